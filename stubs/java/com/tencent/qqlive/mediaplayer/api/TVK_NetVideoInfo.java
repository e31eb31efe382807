// Stand-in for Tencent's TVK player API's TVK_NetVideoInfo: what the player learnt of an opened video.
package com.tencent.qqlive.mediaplayer.api;

import java.util.ArrayList;

/**
 * Duration and play times are in seconds. mExem 0 means playing is not limited.
 */
public class TVK_NetVideoInfo {

    private String mTitle;
    private int duration;
    private int prePlayTime;
    private long playTime;
    private int mExem;
    private DefnInfo curDefinition;
    private ArrayList<DefnInfo> definitionList = new ArrayList<DefnInfo>();

    public static class DefnInfo {

        private String mDefn;
        private String mDefnName;
        private boolean vip;

        public String getmDefn() {
            return mDefn;
        }

        public void setmDefn(String mDefn) {
            this.mDefn = mDefn;
        }

        public String getmDefnName() {
            return mDefnName;
        }

        public void setmDefnName(String mDefnName) {
            this.mDefnName = mDefnName;
        }

        public boolean isVip() {
            return vip;
        }

        public void setVip(boolean vip) {
            this.vip = vip;
        }
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getPrePlayTime() {
        return prePlayTime;
    }

    public void setPrePlayTime(int prePlayTime) {
        this.prePlayTime = prePlayTime;
    }

    public long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public int getmExem() {
        return mExem;
    }

    public void setmExem(int mExem) {
        this.mExem = mExem;
    }

    public DefnInfo getCurDefinition() {
        return curDefinition;
    }

    public void setCurDefinition(DefnInfo curDefinition) {
        this.curDefinition = curDefinition;
    }

    public ArrayList<DefnInfo> getDefinitionList() {
        return definitionList;
    }

    public void setDefinitionList(ArrayList<DefnInfo> definitionList) {
        this.definitionList = definitionList;
    }
}
