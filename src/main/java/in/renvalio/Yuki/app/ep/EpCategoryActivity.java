/*
 * Shows one video category as an episode list that is paged in from the server under three header
 * views: a banner strip, a weekly most-played section and a category header. onCreate reads the
 * category id and title from the intent, builds the tracking names, the headers and the list, and
 * then starts three separate requests. The banner and rank headers stay hidden unless their
 * request returns data. Further list pages load when the list asks for the next page, and each
 * request uses the current adapter count as its offset. Page views and events are always tracked
 * under both a per-category and a shared name.
 */
package in.renvalio.Yuki.app.ep;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.EpAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.apiv2.EpCategoryAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.app.search.NewSearchActivity;
import in.renvalio.Yuki.app.video.ContributeVideoActivity;
import in.renvalio.Yuki.app.video.VideoURLInputActivity;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Channel;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.data.FeatureBannersTip;
import in.renvalio.Yuki.data.ep.EpsTip;
import in.renvalio.Yuki.misc.StringUtil;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.BannerScrollView;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.ShareNaviBar;
import in.renvalio.Yuki.view.ep.EpCategoryHeaderNewView;
import in.renvalio.Yuki.view.home.CategoryEpsView;
import in.renvalio.peterson.misc.DensityUtil;

public class EpCategoryActivity extends BaseActivity {
    @Bind(R.id.navi)
    ShareNaviBar navi;
    @Bind(R.id.listView)
    PageListView listView;

    private EpListAdapter adapter;
    /**
     * Category id taken from the intent. Every request filters by it.
     */
    private String cId;
    private EpAPI epAPI;
    private BannerScrollView bannerScrollView;
    private CategoryEpsView rankCategoryEpsView;
    private EpCategoryHeaderNewView epCategoryHeaderNewView;
    private String title;
    /**
     * Per-category tracking name. totalPv is the same for all categories.
     */
    private String pv;
    private String totalPv;

    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(EpCategoryActivity.this, NewSearchActivity.class);
            startActivity(intent);
        }
    };

    @OnItemClick(R.id.listView)
    void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // getItem goes through the list's header wrapper, so the position, which counts the three
        // header views, still maps to the right episode.
        Ep ep = (Ep) adapterView.getAdapter().getItem(position);
        if (ep != null) {
            // Event names number items from one. For example, id 0 is tracked as
            // ep.latest_single.1.click.
            TrackUtil.trackEvent(pv, "ep.latest_single." + (id+1) + ".click");
            TrackUtil.trackEvent(totalPv, "ep.latest_single." + (id+1) + ".click");

            if (ep != null) {
                YukiApplication.getInstance().openOriginalEp(ep);
            }
        }
    }

    @OnClick(R.id.submitBtn)
    void onSubmitBtnClicked() {
        TrackUtil.trackEvent(pv, "submit.click");
        TrackUtil.trackEvent(totalPv, "submit.click");

        final String[] actions = {"填写视频地址", "通过电脑投稿"};
        // The dialog offers two actions. The first opens VideoURLInputActivity and the second
        // opens ContributeVideoActivity.
        final Dialog dialog = new Dialog(this, R.style.alert_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View layout = LayoutInflater.from(this).inflate(R.layout.element_listview, null);
        // The content is 200 dp wide and as tall as its rows need.
        dialog.setContentView(layout, new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 200), LinearLayout.LayoutParams.WRAP_CONTENT));
        ListView listView = (ListView)layout.findViewById(R.id.listView);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.element_textview, R.id.textView, actions);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    // The first action needs a signed-in user. Without one, a login reminder
                    // appears and the early return leaves the dialog open.
                    if (DataReader.getInstance().getCurrentUser() == null) {
                        LoginReminderWindow.init(EpCategoryActivity.this).show("登录后才能投稿哦~");
                        return;
                    } else {
                        Intent intent = new Intent(EpCategoryActivity.this, VideoURLInputActivity.class);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(EpCategoryActivity.this, ContributeVideoActivity.class);
                    startActivity(intent);
                }

                // Both paths that start a screen close the dialog afterwards.
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ep_category);
        ButterKnife.bind(this);

        cId = getIntent().getStringExtra("cId");
        title = getIntent().getStringExtra("naviTitle");

        // A missing title still builds a name, because string concatenation turns null into
        // video.category.null.home.
        pv = "video.category." + title + ".home";
        totalPv = "video.category.home";
        TrackUtil.trackPageView(pv);
        TrackUtil.trackPageView(totalPv);

        // Without a title, the bar shows a fixed fallback heading.
        if (title == null)
            navi.setTitle("分类详情");
        else
            navi.setTitle(title);
        navi.setRightClickListener(searchClickListener);

        epAPI = RetrofitAdapter.getInstance().create(EpAPI.class);

        // banner
        bannerScrollView = new BannerScrollView(this);
        bannerScrollView.setVisibility(View.GONE);
        bannerScrollView.setPv(pv);
        bannerScrollView.setTotalPv(totalPv);

        // rank category eps
        rankCategoryEpsView = new CategoryEpsView(this);
        rankCategoryEpsView.setPv(pv);
        rankCategoryEpsView.setTotalPv(totalPv);
        rankCategoryEpsView.setClick("rank");
        rankCategoryEpsView.setVisibility(View.GONE);


        // new category view
        epCategoryHeaderNewView = new EpCategoryHeaderNewView(this);

        adapter = new EpListAdapter(this);
        adapter.setIsBackgroundWhite(false);
        // Headers are added before setAdapter, which older ListView versions require. Passing
        // false makes them unselectable.
        listView.addHeaderView(bannerScrollView, null, false);
        listView.addHeaderView(rankCategoryEpsView, null, false);
        listView.addHeaderView(epCategoryHeaderNewView, null, false);
        listView.setAdapter(adapter);
        // Paging hook: each call loads the page that follows the rows already in the adapter.
        listView.setLoadNextListener(new PageListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                loadEps();
            }
        });

        // All three requests start here, and each callback updates only its own view.
        loadRankEps();
        loadBanner();
        loadEps();
    }

    private void loadBanner() {
        RetrofitAdapter.getInstance().create(EpCategoryAPI.class).loadEpCategoryBanners(cId, new SimpleApiListener<FeatureBannersTip>() {
            @Override
            protected void onApiSuccess(FeatureBannersTip featureBannersTip) {
                if (featureBannersTip != null && featureBannersTip.getBanners() != null && featureBannersTip.getBanners().length > 0) {
                    bannerScrollView.setUp(featureBannersTip.getBanners(), 3);
                    bannerScrollView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {

            }
        });
    }

    private void loadRankEps() {
        // Asks for the six most-played episodes in this category over the last week. The start
        // time is now minus 7×24×3600 = 604800 seconds and the end time is now, both in Unix
        // seconds.
        epAPI.loadEps(adapter.getCount(), 6, null, "playCount DESC", null, cId, System.currentTimeMillis() / 1000 - 7 * 24 * 3600L, System.currentTimeMillis() / 1000, StringUtil.implode(",", Ep.STATUS_NORMAL), new BaseApiListener<EpsTip>() {
            @Override
            protected void onApiSuccess(EpsTip epsTip) {
                // An empty result or a failure leaves the rank header hidden. A non-empty result
                // is wrapped in a Channel so CategoryEpsView can render it.
                if (epsTip != null && epsTip.getEps() != null && epsTip.getEps().length != 0) {
                    Channel channel = new Channel();
                    channel.set_id(cId);
                    channel.setName("排行榜");
                    channel.setEps(epsTip.getEps());

                    rankCategoryEpsView.setUp(channel, R.drawable.ep_category_icon_rank);
                    rankCategoryEpsView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onApiFailure(in.renvalio.Yuki.data.ApiErrorMessage errorMessage) {

            }
        });
    }

    private void loadEps() {
        // Requests pages of 20 starting at the adapter's current count. After 40 rows, for
        // example, the next request starts at offset 40.
        epAPI.loadEps(adapter.getCount(), 20, null, null, null, cId, 0, 0, StringUtil.implode(",", Ep.STATUS_NORMAL), new BaseApiListener<EpsTip>() {
            @Override
            protected void onApiSuccess(EpsTip epsTip) {
                handleEpsTip(epsTip);
            }

            @Override
            protected void onApiFailure(in.renvalio.Yuki.data.ApiErrorMessage errorMessage) {
                handleEpsTipError();
            }
        });
    }

    private void handleEpsTip(EpsTip epsTip) {
        // The loading state is cleared first, so the list can ask for another page later unless it
        // is marked as at the end.
        listView.loadingMoreFinish();
        if (epsTip == null) {
            listView.loadingMoreReachEnd();
        } else {
            epCategoryHeaderNewView.showInnerView();
            // Rows are appended rather than replaced, which keeps the count-based offset of the
            // next request in step.
            adapter.add(epsTip.getEps());
            // An empty page marks the end. A category whose episode count is an exact multiple of
            // 20 therefore needs one extra, empty request.
            if (epsTip.getEps() == null || epsTip.getEps().length == 0) {
                listView.loadingMoreReachEnd();
            }
        }
    }

    private void handleEpsTipError() {
        // A failure marks the list as at the end, the same as an empty page does.
        listView.loadingMoreFinish();
        listView.loadingMoreReachEnd();
    }
}
