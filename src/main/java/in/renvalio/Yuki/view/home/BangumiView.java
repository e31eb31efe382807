/*
 * Same two-button entry as AnimeTabView, hosted in a RelativeLayout with its own layout and event
 * names. Each click logs under the pv category and opens the category or timetable route through
 * the shared Router. init hides the content and sizes both buttons as two equal halves of the
 * screen minus three margins. setUp then reveals the content.
 */
package in.renvalio.Yuki.view.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.ThemeImageView;

public class BangumiView extends RelativeLayout {
    @Bind(R.id.innerView) View innerView;
    @Bind(R.id.categoryButton) ThemeImageView categoryBtn;
    @Bind(R.id.timetableButton) ThemeImageView timetableBtn;

    /**
     * Tracking category, set by setPv. Without it, clicks log with a null category.
     */
    private String pv;

    public void setPv(String pv) {
        this.pv = pv;
    }

    @OnClick(R.id.timetableButton)
    void onTimetableBtnClick() {
        // The event name differs from AnimeTabView's, so the two entries can be told apart in
        // tracking.
        TrackUtil.trackEvent(pv, "entrance_anime.timetable.click");
        Router.sharedRouter().open("timetable");
    }

    @OnClick(R.id.categoryButton)
    void onCategoryBtnClick() {
        TrackUtil.trackEvent(pv, "entrance_anime.category.click");
        Router.sharedRouter().open("anime_category");
    }

    public BangumiView(Context context) {
        super(context);
        init(context);
    }

    public BangumiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BangumiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_bangumi, this);
        ButterKnife.bind(this, this);

        // The content stays hidden until setUp is called.
        innerView.setVisibility(GONE);
        // Example: a 720 px screen with a 24 px margin gives (720 - 72) / 2 = 324 wide and 324 *
        // 13 / 60 = 70 high.
        int width = (ScreenUtil.getWidth() - getResources().getDimensionPixelSize(R.dimen.margin_padding_x_default) * 3) / 2;
        categoryBtn.getLayoutParams().width = width;
        categoryBtn.getLayoutParams().height = width * 13 / 60;
        timetableBtn.getLayoutParams().width = width;
        timetableBtn.getLayoutParams().height = width * 13 / 60;

        categoryBtn.setPressedAlphaChanges(true);
        timetableBtn.setPressedAlphaChanges(true);
    }

    /**
     * This only reveals the content; the sizes were already set in init.
     */
    public void setUp() {
        innerView.setVisibility(VISIBLE);
    }
}
