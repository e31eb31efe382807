/*
 * Shows an anime's episodes as pages of a ViewPager, under a header that says how many episodes
 * are out and which range is on screen. setUp must run first: it stores the UserAnime, picks 6
 * cover-image or 15 text episodes per page, and opens the page holding the latest watched episode.
 * That page, a pick from the range dialog, or a swipe all go through showImageEpPage or
 * showTextEpPage. These build the adapter and page listener once, then size the pager for one page
 * and move to it. The shared isClickChangePage flag lets the page listener tell a dialog pick from
 * a swipe when tracking.
 */
package in.renvalio.Yuki.view.anime;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.app.EpisodeNumberAdapter;
import in.renvalio.Yuki.app.anime.AnimeImageEpsViewPagerAdapter;
import in.renvalio.Yuki.app.anime.AnimeTextEpsViewPagerAdapter;
import in.renvalio.Yuki.data.UserAnime;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.LimitedCirclePageIndicator;
import in.renvalio.Yuki.view.TextButtonView;
import in.renvalio.peterson.misc.DensityUtil;

public class AnimeEpsView extends RelativeLayout {

    @Bind(R.id.innerView) View innerView;
    @Bind(R.id.epLabel) TextView epLabel;
    @Bind(R.id.onairTextView) TextView onairTextView;
    @Bind(R.id.epTextView) TextButtonView epTextView;
    @Bind(R.id.epSelectIcon) ImageView epSelectIcon;
    @Bind(R.id.epSeperateLine) View epSeperateLine;
    @Bind(R.id.epsContainer) LinearLayout epsContainer;
    @Bind(R.id.epsViewPager) ViewPager epsViewPager;
    @Bind(R.id.epIndicator) LimitedCirclePageIndicator epIndicator;

    /**
     * Created on first use and kept; its page count is fixed at that moment.
     */
    private AnimeImageEpsViewPagerAdapter animeImageEpsViewPagerAdapter;
    private AnimeTextEpsViewPagerAdapter animeTextEpsViewPagerAdapter;
    /**
     * Stored by setUp. Both show methods return early while it or its Anime is null.
     */
    private UserAnime userAnime;
    private String pv = "anime";
    /**
     * Episodes per page. setUp sets it to 6 or 15, and every range label and page count below
     * divides by it.
     */
    int epCountPerPage = 15;
    /**
     * Set just before a dialog pick changes the page, so that the next onPageSelected skips the
     * slide tracking event; that callback then resets it.
     */
    private boolean isClickChangePage = false;
    /**
     * Guards the one-time adapter and listener wiring. Both show methods share it, so whichever
     * runs first decides which adapter the pager holds.
     */
    private boolean isViewPagerSetUp = false;

    public AnimeEpsView(Context context) {
        super(context);
        init(context);
    }

    public AnimeEpsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_anime_eps, this);
        ButterKnife.bind(this, this);
        // Stays hidden until setUp receives a UserAnime that has an Anime.
        this.innerView.setVisibility(GONE);
    }

    public void setUp(UserAnime userAnime) {
        // With missing data the view stays hidden and nothing else is touched.
        if (userAnime == null || userAnime.getAnime() == null) return;

        this.innerView.setVisibility(VISIBLE);
        epCountPerPage = userAnime.getAnime().isShowEpCoverImage() ? 6 : 15;
        this.userAnime = userAnime;
        // intValue compares the numbers, where == on two Integer objects would compare references.
        // Equal counts mean the anime has finished airing: a positive total labels the full count,
        // while a zero total with a tip shows the tip and hides the episode list. Otherwise the
        // label gives the number aired so far.
        if (userAnime.getAnime().getOnairEpNumber().intValue() == userAnime.getAnime().getTotalEpCount().intValue()) {
            if (userAnime.getAnime().getTotalEpCount() > 0)
                epLabel.setText(userAnime.getAnime().getTotalEpCount() + " 话全");
            else if (userAnime.getAnime().getTip() != null) {
                epLabel.setText(userAnime.getAnime().getTip());
                epSeperateLine.setVisibility(GONE);
                epsContainer.setVisibility(GONE);
            }
        } else {
            epLabel.setText("更新到 " + userAnime.getAnime().getOnairEpNumber() + " 话");
        }
        onairTextView.setText(userAnime.getAnime().getOnairRuleDescription());
        // The range picker is only offered when more episodes have aired than fit on one page, for
        // example 20 aired at 15 per page; otherwise both the range text and its icon are hidden.
        if (userAnime.getAnime().getOnairEpNumber() > epCountPerPage) {
            epTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnimeEpsView.this.showEpWindow();
                }
            });
        } else {
            epTextView.setVisibility(GONE);
            epSelectIcon.setVisibility(GONE);
        }
        if (userAnime.getLatestWatchedEpNumber() == null) {
            // No watched episode yet, so the first page is labelled, for example 1-12 when only 12
            // have aired.
            epTextView.setText(new StringBuilder(getContext().getString(R.string.anthologyDot)).append(1).append("-").append(Math.min(epCountPerPage, userAnime.getAnime().getOnairEpNumber())).toString());
            if (userAnime.getAnime().isShowEpCoverImage()) {
                showImageEpPage(0);
            } else {
                showTextEpPage(0);
            }

        } else {
            // Ceiling division gives the 1-based page holding the latest watched episode. With 15
            // per page, episode 16 gives (16 + 14) / 15 = 2, labelled 16-30 capped at the aired
            // count, and page index 1 is shown.
            int pageNo = (userAnime.getLatestWatchedEpNumber() + epCountPerPage - 1) / epCountPerPage;
            epTextView.setText(new StringBuilder(getContext().getString(R.string.anthologyDot)).append(epCountPerPage * pageNo - epCountPerPage + 1).append("-").append(Math.min(epCountPerPage * pageNo, userAnime.getAnime().getOnairEpNumber())).toString());
            if (userAnime.getAnime().isShowEpCoverImage()) {

                showImageEpPage(pageNo - 1);
            } else {
                showTextEpPage(pageNo - 1);
            }
        }
    }

    /**
     * Opens a dialog listing one entry per page. A pick relabels the range, shows that page and
     * closes the dialog. Both casts assume the view's context is an Activity.
     */
    private void showEpWindow() {
        final Dialog dialog = new Dialog(getContext(), R.style.alert_dialog);
        View popupView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.layout_list_popup, null);
        dialog.setContentView(popupView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(true);
        ListView listView = (ListView) popupView.findViewById(R.id.listView);
        // The click handler reads each item as the Integer first episode of a page and uses the
        // item's position as the 0-based page index.
        EpisodeNumberAdapter listAdapter = new EpisodeNumberAdapter(((Activity) getContext()), userAnime.getAnime().getOnairEpNumber());
        listAdapter.setCountPerPage(epCountPerPage);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                TrackUtil.trackEvent(pv, "ep_click.to.change.page");
                // Set before the page changes so that the page listener counts this change as a
                // click, not a slide.
                isClickChangePage = true;

                epTextView.setText(new StringBuilder(getContext().getString(R.string.anthologyDot))
                        .append(((Integer) adapterView.getAdapter().getItem(position)))
                        .append("-")
                        .append(Math.min(((Integer) adapterView.getAdapter().getItem(position)) + epCountPerPage - 1, userAnime.getAnime().getOnairEpNumber())).toString());
                if (userAnime.getAnime().isShowEpCoverImage()) {
                    showImageEpPage(position);
                } else {
                    showTextEpPage(position);
                }

                if (null != dialog && dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        });

        dialog.show();
    }

    /**
     * Shows cover-image page currentPage (0-based). The pager is sized for two rows of covers, or
     * for one or two rows when every episode fits on a single page.
     */
    private void showImageEpPage(int currentPage) {
        if (userAnime == null || userAnime.getAnime() == null) return;
        if (userAnime.getAnime().getOnairEpNumber() <= 0) return;
        if (animeImageEpsViewPagerAdapter == null) {
            animeImageEpsViewPagerAdapter = new AnimeImageEpsViewPagerAdapter(((BaseActivity) getContext()).getSupportFragmentManager());
            // Page count by ceiling division of the aired count: 13 aired at 6 per page gives (13
            // - 1) / 6 + 1 = 3. The guard above ensures at least one page.
            animeImageEpsViewPagerAdapter.setTotalPageCount((userAnime.getAnime().getOnairEpNumber() - 1) / epCountPerPage + 1);
            animeImageEpsViewPagerAdapter.setAnime(userAnime.getAnime());
        }
        int innerSpace = getResources().getDimensionPixelSize(R.dimen.margin_padding_x_small);

        // The pager gets its adapter, offscreen limit and indicator listener only once; later
        // calls only resize the pager and move to a page.
        if (!isViewPagerSetUp) {
            isViewPagerSetUp = true;
            epsViewPager.setAdapter(animeImageEpsViewPagerAdapter);
            epsViewPager.setOffscreenPageLimit(2);
            epIndicator.setViewPager(epsViewPager);
            epIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (!isClickChangePage) {
                        TrackUtil.trackEvent(pv, "ep_slide.to.change.page");
                    }
                    isClickChangePage = false;
                    // Relabels the range for the new 0-based page. For example, page 2 at 15 per
                    // page with 40 aired gives 31-40.
                    epTextView.setText(new StringBuilder(getContext().getString(R.string.anthologyDot))
                            .append(epCountPerPage * position + 1)
                            .append("-")
                            .append(Math.min((position + 1) * epCountPerPage, userAnime.getAnime().getOnairEpNumber())).toString());

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
        int height;
        // Only a single-page list, where page 0 is also the last page, gets a height fitted to its
        // episode count; the indicator is hidden because there is nothing to swipe.
        if (animeImageEpsViewPagerAdapter.getTotalPageCount() == currentPage + 1 && currentPage == 0) {
            // A cover button's height is a fifth of the screen width less four inner gaps, plus 38
            // dp for the area below the image.
            int width = (getResources().getDisplayMetrics().widthPixels - innerSpace * 4) / 5;
            int btnHeight = width + DensityUtil.dip2px(getContext(), 38);

            int lastPageHeight = 0;

            // Uses the total count when it is positive, else the aired count; on page 0 this is
            // the whole list.
            int lastPageEpCount = (userAnime.getAnime().getTotalEpCount() > 0 ? userAnime.getAnime().getTotalEpCount() : userAnime.getAnime().getOnairEpNumber()) - epCountPerPage * currentPage;
            // one row of covers for up to 3 episodes, two rows otherwise
            if (lastPageEpCount > 3) {
                lastPageHeight = 2 * btnHeight + DensityUtil.dip2px(getContext(), 20);
            } else {
                lastPageHeight = btnHeight + DensityUtil.dip2px(getContext(), 20);

            }
            height = lastPageHeight;
            epIndicator.setVisibility(GONE);
        } else {
            int width = (getResources().getDisplayMetrics().widthPixels - innerSpace * 4) / 5;
            int btnHeight = width + DensityUtil.dip2px(getContext(), 38);
            height = DensityUtil.dip2px(getContext(), 20) + 2 * btnHeight;
        }
        // The height is only applied when the pager already has layout params, and the cast
        // assumes its parent is a LinearLayout.
        if (this.epsViewPager.getLayoutParams() != null)
            ((LinearLayout.LayoutParams) epsViewPager.getLayoutParams()).height = height;
        this.epsViewPager.setCurrentItem(currentPage);
    }

    /**
     * Shows text page currentPage (0-based). The pager is sized to three rows of five number
     * buttons, or to just enough rows when every episode fits on one page.
     */
    private void showTextEpPage(int currentPage) {
        if (userAnime == null || userAnime.getAnime() == null) return;
        if (userAnime.getAnime().getOnairEpNumber() <= 0) return;
        if (animeTextEpsViewPagerAdapter == null) {
            animeTextEpsViewPagerAdapter = new AnimeTextEpsViewPagerAdapter(((BaseActivity) getContext()).getSupportFragmentManager());
            animeTextEpsViewPagerAdapter.setTotalPageCount((userAnime.getAnime().getOnairEpNumber() - 1) / epCountPerPage + 1);
            animeTextEpsViewPagerAdapter.setAnime(userAnime);
        }
        int space = getResources().getDimensionPixelSize(R.dimen.margin_padding_x_default);
        int innerSpace = getResources().getDimensionPixelSize(R.dimen.margin_padding_x_small);

        if (!isViewPagerSetUp) {
            isViewPagerSetUp = true;
            epsViewPager.setAdapter(animeTextEpsViewPagerAdapter);
            epsViewPager.setOffscreenPageLimit(2);
            epIndicator.setViewPager(epsViewPager);
            epIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (!isClickChangePage) {
                        TrackUtil.trackEvent(pv, "ep_slide.to.change.page");
                    }
                    isClickChangePage = false;
                    epTextView.setText(new StringBuilder(getContext().getString(R.string.anthologyDot))
                            .append(epCountPerPage * position + 1)
                            .append("-")
                            .append(Math.min((position + 1) * epCountPerPage, userAnime.getAnime().getOnairEpNumber())).toString());

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        // Same button size that AnimeEpButton.setUp computes, so the pager's rows line up with the
        // buttons inside it.
        int width = (getResources().getDisplayMetrics().widthPixels - innerSpace * 4 - space * 2) / 5;
        int height = width / 2;
        int newHeight;
        if (animeTextEpsViewPagerAdapter.getTotalPageCount() == currentPage + 1 && currentPage == 0) {

            int lastPageEpCount = userAnime.getAnime().getOnairEpNumber() - epCountPerPage * currentPage;
            // The row count is a ceiling of episodes over 5, and each row is a button plus one
            // gap, with one trailing gap. For example, 12 episodes with height 101 and innerSpace
            // 8 give (101 + 8) * 3 + 8 = 335.
            newHeight = (height + innerSpace) * ((lastPageEpCount - 1) / 5 + 1) + innerSpace;
            epIndicator.setVisibility(GONE);
        } else {
            // A full text page holds 15 episodes, three rows of five, so the pager is three rows
            // high.
            newHeight = ((height + innerSpace) * 3) + innerSpace;
        }
        if (this.epsViewPager.getLayoutParams() != null)
            ((LinearLayout.LayoutParams) epsViewPager.getLayoutParams()).height = newHeight;
        this.epsViewPager.setCurrentItem(currentPage);
    }
}
