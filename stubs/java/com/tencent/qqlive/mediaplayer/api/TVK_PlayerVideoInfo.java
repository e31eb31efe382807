// Stand-in for Tencent's TVK player API's TVK_PlayerVideoInfo: which video the player opens.
package com.tencent.qqlive.mediaplayer.api;

public class TVK_PlayerVideoInfo {

    private String vid;
    private String cid;
    private int playType;
    private boolean ifSwitchDefinition;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public boolean isIfSwitchDefinition() {
        return ifSwitchDefinition;
    }

    public void setIfSwitchDefinition(boolean ifSwitchDefinition) {
        this.ifSwitchDefinition = ifSwitchDefinition;
    }
}
