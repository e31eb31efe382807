// Stand-in for the Tencent player UI SDK's DefnInfoUI: one video definition (quality) as the controller shows it.
package com.tencent.qqlive.mediaplayer.playerController;

/**
 * A definition: its key (mDefn, what reOpen takes), the name shown on its button, and whether it
 * is for VIP users.
 */
public class DefnInfoUI {

    private String mDefn;
    private String mDefnShowName;
    private boolean mIsVip;

    public String getmDefn() {
        return mDefn;
    }

    public void setmDefn(String mDefn) {
        this.mDefn = mDefn;
    }

    public String getmDefnShowName() {
        return mDefnShowName;
    }

    public void setmDefnShowName(String mDefnShowName) {
        this.mDefnShowName = mDefnShowName;
    }

    public boolean isVip() {
        return mIsVip;
    }

    public void setIsVip(boolean isVip) {
        this.mIsVip = isVip;
    }
}
