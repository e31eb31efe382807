/*
 * App id passed to Tencent.createInstance when a QQClient is built.
 */
package in.renvalio.Yuki.share.qq;

public class QQConfig {

    public static final String APP_KEY = "YOUR_QQ_APP_ID";

}
