// Stand-in for Tencent's TVK player API's TVK_UserInfo: the viewer's account for the player.
package com.tencent.qqlive.mediaplayer.api;

public class TVK_UserInfo {

    private String loginCookie = "";
    private String uin = "";

    public String getLoginCookie() {
        return loginCookie;
    }

    public void setLoginCookie(String loginCookie) {
        this.loginCookie = loginCookie;
    }

    public String getUin() {
        return uin;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }
}
