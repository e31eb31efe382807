package in.renvalio.Yuki.event;

import in.renvalio.Yuki.R;

/**
 * Posted when the tab bar button that is already selected is clicked again; holds its view id.
 */
public class CheckCheckedTabEvent {
    private int checkedId;

    public CheckCheckedTabEvent(int checkedId) {
        this.checkedId = checkedId;
    }

    public int getCheckedId() {
        return checkedId;
    }

    public boolean isAnime() {
        return checkedId == R.id.tabbar_btn_home;
    }

    public boolean isTimeline() {
        return checkedId == R.id.tabbar_btn_timeline;
    }

    public boolean isCyberspace() {
        return checkedId == R.id.tabbar_btn_cyber_space;
    }
}
