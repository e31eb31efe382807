/*
 * Holds the WeChat app id used by WeChatClient.init.
 */
package in.renvalio.Yuki.share.wechat;

public class WeChatConfig {
    public static final String APP_KEY = "YOUR_WECHAT_APP_ID";
}
