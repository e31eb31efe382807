/*
 * Holds the Weibo app key, redirect URL and permission scope used to build SSO authorization.
 */
package in.renvalio.Yuki.share.weibo;

public class WeiboConfig {
  public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";

  public static final String REDIRECT_URL = "http://redirect.example";

  public static final String SCOPE =
          "follow_app_official_microblog";
}
