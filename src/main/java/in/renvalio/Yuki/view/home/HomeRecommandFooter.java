/*
 * A footer view whose single button leads to all episode categories, either by posting an event or
 * by opening a screen. init inflates and binds the layout, and setPv sets the page name used when
 * the click is tracked.
 */
package in.renvalio.Yuki.view.home;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.app.ep.EpCategoryListActivity;
import in.renvalio.Yuki.event.home.ShowEpCategoriesEvent;
import in.renvalio.Yuki.misc.TrackUtil;

public class HomeRecommandFooter extends LinearLayout
{
    private String pv;

    @Bind(R.id.innerView) View innerView;
    @Bind(R.id.seperateLine) View seperateLine;
    @Bind(R.id.allCategoryButton) View allCategoryButton;

    public void setPv(String pv) { this.pv = pv; }

    public HomeRecommandFooter(Context context) {
        super(context);
        init(context);
    }

    public HomeRecommandFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeRecommandFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_home_recommand_footer, this);
        ButterKnife.bind(this, this);
    }

    @OnClick(R.id.allCategoryButton)
    public void showAllCategory() {
        // The click is tracked before either branch, so it is recorded whichever way the
        // categories are shown.
        TrackUtil.trackEvent(pv, "category.all.click");
        // With home_game_center_disable set, nothing is started here: a ShowEpCategoriesEvent goes
        // to the default EventBus and its subscribers decide what to show. Otherwise
        // EpCategoryListActivity is opened directly.
        if (YukiApplication.getInstance().home_game_center_disable) {
            EventBus.getDefault().post(new ShowEpCategoriesEvent());
        }
        else {
            Intent i = new Intent(getContext(), EpCategoryListActivity.class);
            getContext().startActivity(i);
        }
    }
}
