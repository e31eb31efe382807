/*
 * Entry strip with two equal image buttons: one opens the anime category screen, the other the
 * timetable. Each click logs a tracking event under the pv category and then opens its route
 * through the shared Router. At construction the strip inflates its layout, binds, sizes both
 * buttons from the screen width and hides its content until showInnerView is called.
 */
package in.renvalio.Yuki.view.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.ThemeImageView;

public class AnimeTabView extends LinearLayout {
    @Bind(R.id.innerView) LinearLayout innerView;
    @Bind(R.id.categoryButton) ThemeImageView categoryBtn;
    @Bind(R.id.timetableButton) ThemeImageView timetableBtn;

    /**
     * Event category for both buttons. If setPv has not been called before a click, null is passed
     * to trackEvent.
     */
    private String pv;

    public void setPv(String pv) {
        this.pv = pv;
    }

    @OnClick(R.id.timetableButton)
    void timetable() {
        TrackUtil.trackEvent(pv, "entrance_timetable.click");
        Router.sharedRouter().open("timetable");
    }

    @OnClick(R.id.categoryButton)
    void category() {
        TrackUtil.trackEvent(pv, "entrance_category.click");
        Router.sharedRouter().open("anime_category");
    }

    public AnimeTabView(Context context) {
        super(context);
        init(context);
    }

    public AnimeTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnimeTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_anime_tab, this);
        ButterKnife.bind(this, this);

        // The content stays hidden until showInnerView.
        innerView.setVisibility(GONE);
        // The width is what remains of the screen after three margins (left, middle, right), split
        // in two. Example: 1080 px with a 30 px margin gives (1080 - 90) / 2 = 495. Integer math
        // then gives a height of 495 * 13 / 60 = 107.
        int width = (ScreenUtil.getWidth() - getResources().getDimensionPixelSize(R.dimen.margin_padding_x_default) * 3) / 2;
        categoryBtn.getLayoutParams().width = width;
        // Multiplying before dividing keeps precision; dividing 13 / 60 first would give 0.
        categoryBtn.getLayoutParams().height = width * 13 / 60;
        timetableBtn.getLayoutParams().width = width;
        timetableBtn.getLayoutParams().height = width * 13 / 60;

        categoryBtn.setPressedAlphaChanges(true);
        timetableBtn.setPressedAlphaChanges(true);
    }

    public void showInnerView() {
        innerView.setVisibility(VISIBLE);
    }
}
