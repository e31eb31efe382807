/*
 * A bar of two equal image buttons, each opening AnimeListActivity for one fixed category. init
 * inflates and binds the layout, then sizes both buttons from the screen width so they fit side by
 * side. The two click handlers differ only in the category id and title they pass. The pv extra is
 * the title prefixed with anime.category.
 */
package in.renvalio.Yuki.view.home;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.anime.AnimeListActivity;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.view.ThemeImageView;

public class CategoryTabView extends LinearLayout {

    private String pv;

    public void setPv(String pv) {
        this.pv = pv;
    }

    @Bind(R.id.innerView) LinearLayout innerView;

    @Bind(R.id.latestCollectBtn) ThemeImageView latestCollectBtn;
    @Bind(R.id.latelyCloseBtn) ThemeImageView latelyCloseBtn;

    @OnClick(R.id.latestCollectBtn)
    void latestCollectBtnOnClick() {
        Intent i = new Intent(getContext(), AnimeListActivity.class);
        i.putExtra("categoryId", "564ac432e397fabc098b45a1");
        i.putExtra("naviTitle", "最新收录");
        i.putExtra("pv", "anime.category." + "最新收录");
        getContext().startActivity(i);
    }

    @OnClick(R.id.latelyCloseBtn)
    void latelyCloseBtnOnClick() {
        Intent i = new Intent(getContext(), AnimeListActivity.class);
        i.putExtra("categoryId", "569c6454e597fa51498b456f");
        i.putExtra("naviTitle", "最近完结");
        i.putExtra("pv", "anime.category." + "最近完结");
        getContext().startActivity(i);
    }

    public CategoryTabView(Context context) {
        super(context);
        init(context);
    }

    public CategoryTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CategoryTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_category_tab, this);
        ButterKnife.bind(this, this);
        // Width is half of what remains after three small margins. On a 1080 px screen with 16 px
        // margins, (1080 - 48) / 2 = 516 px, and the height is 516 * 2 / 7 = 147 px after integer
        // division.
        int width = (ScreenUtil.getWidth()
                - 3 * getResources().getDimensionPixelSize(R.dimen.margin_padding_x_small)) / 2;
        // The layout params can be changed in place because the buttons were just inflated into
        // this view, which is still being constructed and has not been laid out yet.
        latestCollectBtn.getLayoutParams().width = width;
        latestCollectBtn.getLayoutParams().height = width * 2 / 7;
        latestCollectBtn.setPressedAlphaChanges(true);
        latelyCloseBtn.getLayoutParams().width = width;
        latelyCloseBtn.getLayoutParams().height = width * 2 / 7;
        latelyCloseBtn.setPressedAlphaChanges(true);
    }
}
