/*
 * Shows the detail page for one anime, picked by an id from the launching intent or, failing that,
 * from saved state. onCreate binds the views, stacks six header views above the list and then
 * calls loadData to fetch the user-anime record. On success, setupAfterUserAnimeLoaded fills the
 * headers and wires the follow and download buttons, and loadRelatedEps then decides how the work
 * view is set up. userAnime is the shared state most handlers read, and it stays null until a load
 * succeeds. On destroy, the comment count is cached and the anime is handed to the update helper.
 */
package in.renvalio.Yuki.app.anime;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.AnimeAPI;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.app.SingleTypeAdapter;
import in.renvalio.Yuki.app.chat.LatestWaveActivity;
import in.renvalio.Yuki.app.picture.PicturePostActivity;
import in.renvalio.Yuki.app.share.SharePopWindow;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Setting;
import in.renvalio.Yuki.data.UserAnime;
import in.renvalio.Yuki.data.ep.EpsTip;
import in.renvalio.Yuki.download.v2.DownloadConstants;
import in.renvalio.Yuki.download.v2.VideoDownloadMgr;
import in.renvalio.Yuki.download.v2.data.VideoTaskInfo;
import in.renvalio.Yuki.misc.ADUtil;
import in.renvalio.Yuki.misc.AnimeUpdateHelper;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.ButtonView;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.ShareNaviBar;
import in.renvalio.Yuki.view.anime.AnimeEpsView;
import in.renvalio.Yuki.view.anime.AnimeInfoView;
import in.renvalio.Yuki.view.anime.AnimeUploadEntranceView;
import in.renvalio.Yuki.view.anime.AnimeWorkView;
import in.renvalio.Yuki.view.ep.EpUserView;

import java.util.HashMap;
import java.util.List;

public class AnimeActivity extends BaseActivity {

    /**
     * Bundle key for animeId. It is written in onSaveInstanceState and read back in onCreate only
     * when the intent gives no id.
     */
    private static final String KEY_ANIME_ID = "KEY_ANIME_ID";
    /**
     * Page name sent to page-view tracking once per onCreate.
     */
    private final String pv = "anime";

    private String animeId;
    /**
     * Set only when loadData succeeds with a non-null anime. The share, follow, download and
     * destroy paths read it, and the share and destroy paths check it for null first.
     */
    private UserAnime userAnime;
    private SingleTypeAdapter singleTypeAdapter;
    private SharePopWindow shareWindow;

    /**
     * Built from RetrofitAdapter.getInstance(true) and used only for follow and unfollow requests.
     * validAnimeAPI comes from the no-argument instance and is used for loading.
     */
    private AnimeAPI animeAPI;
    private AnimeAPI validAnimeAPI;

    private AnimeInfoView animeInfoView;
    private AnimeEpsView animeEpsView;
    private EpUserView epUserView;
    private AnimeWorkView animeWorkView;
    private AnimeUploadEntranceView animeUploadEntranceView;
    private RelativeLayout adContainer;

    @Bind(R.id.navi)
    ShareNaviBar naviBar;
    @Bind(R.id.listView)
    PageListView listView;
    @Bind(R.id.followBtn)
    ButtonView followBtn;
    @Bind(R.id.downloadBtn)
    ButtonView downloadBtn;

    @OnItemClick(R.id.listView)
    void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anime);
        ButterKnife.bind(this, this);

        TrackUtil.trackPageView(pv);

        // The intent extra takes precedence. The saved bundle is consulted only when the extra is
        // null and the key is present.
        animeId = (String) getIntent().getExtras().get("animeId");
        if (savedInstanceState != null && animeId == null && savedInstanceState.containsKey(KEY_ANIME_ID)) {
            animeId = savedInstanceState.getString(KEY_ANIME_ID);
        }

        animeAPI = RetrofitAdapter.getInstance(true).create(AnimeAPI.class);
        validAnimeAPI = RetrofitAdapter.getInstance().create(AnimeAPI.class);

        animeInfoView = new AnimeInfoView(this);
        animeEpsView = new AnimeEpsView(this);
        epUserView = new EpUserView(this);
        animeWorkView = new AnimeWorkView(this);
        animeUploadEntranceView = new AnimeUploadEntranceView(this);
        adContainer = new RelativeLayout(this);
        // Adds an 8dp top padding above the ad; dp2px gives pixels as a float, and the cast drops
        // the fraction.
        adContainer.setPadding(0, (int) ScreenUtil.dp2px(8f), 0, 0);

        // The headers show in the order they are added: info, episodes, studio user, work, ad,
        // upload entrance. Passing false for isSelectable keeps the header rows from being
        // selectable list items.
        listView.addHeaderView(animeInfoView, null, false);
        listView.addHeaderView(animeEpsView, null, false);
        listView.addHeaderView(epUserView, null, false);
        listView.addHeaderView(animeWorkView, null, false);

        listView.addHeaderView(adContainer, null, false);
        listView.addHeaderView(animeUploadEntranceView, null, false);

        initADBanner();

        singleTypeAdapter = new SingleTypeAdapter(this) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return null;
            }
        };

        listView.setAdapter(singleTypeAdapter);

        naviBar.setTitle("动画详情");

        // The right navigation button opens the share window, which returns without showing
        // anything until the anime and its name are loaded.
        naviBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareWindow();
            }
        });

        loadData();
    }

    private void loadData() {

        // Both callbacks first end the list's loading-more state and mark it as at the end, so the
        // footer is settled whether or not data arrived.
        validAnimeAPI.loadUserAnime(animeId, new BaseApiListener<UserAnime>() {
            @Override
            protected void onApiSuccess(UserAnime resultUserAnime) {
                listView.loadingMoreFinish();
                listView.loadingMoreReachEnd();
                // A success carrying a null record or a null anime is handled like a failure: a
                // toast is shown and userAnime keeps its previous value.
                if (resultUserAnime == null || resultUserAnime.getAnime() == null) {
                    showToast("加载失败 ~", true);
                } else {
                    userAnime = resultUserAnime;
                    // Setup must come before loadRelatedEps, because the related-eps callback
                    // calls userAnime.getAnime() and relies on userAnime already being assigned.
                    setupAfterUserAnimeLoaded();
                    loadRelatedEps();
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage message) {
                listView.loadingMoreFinish();
                listView.loadingMoreReachEnd();
                // a failure without a message means the anime has been taken down
                if(message == null) {
                    showToast("根据相关法律法规和政策，该动画已下架。", true);
                } else {
                    // The server's message is combined with the generic failure prefix by
                    // ApiErrorMessage.toString.
                    showToast(ApiErrorMessage.toString("加载失败 ~" , message), true);
                }
            }
        });
    }

    private void loadRelatedEps() {
        if (animeId != null) {
            // Reached only from loadData's success path, so userAnime is set when the callback
            // runs. A new API object is created here instead of reusing validAnimeAPI, from the
            // same no-argument RetrofitAdapter instance.
            in.renvalio.Yuki.apiv2.RetrofitAdapter.getInstance().create(AnimeAPI.class).loadAnimeRelatedEps(animeId, 0, 5, new BaseApiListener<EpsTip>() {
                @Override
                protected void onApiSuccess(EpsTip epsTip) {
                    listView.hideLoadingFooter();
                    // The flag passed to the work view is true only when at least one related
                    // episode came back. For example, a null tip, null eps or an empty array gives
                    // false, and three eps give true.
                    if (epsTip == null || epsTip.getEps() == null || epsTip.getEps().length == 0) {
                        animeWorkView.setUp(userAnime.getAnime(), false);
                    } else {
                        animeWorkView.setUp(userAnime.getAnime(), true);
                    }

                    // The upload entrance is shown after any successful response. On failure,
                    // neither it nor the work view is set up, and only the list's loading state is
                    // closed.
                    animeUploadEntranceView.show();
                    singleTypeAdapter.notifyDataSetChanged();
                }

                @Override
                protected void onApiFailure(ApiErrorMessage message) {
                    listView.loadingMoreFinish();
                    listView.loadingMoreReachEnd();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy. Both this call and the update helper skip their work when
        // userAnime or its anime is null, for example after a failed load.
        saveCommentCount();

        if (userAnime != null && userAnime.getAnime() != null) {
            AnimeUpdateHelper.update(userAnime.getAnime());
        }
    }

    /**
     * Repeats the caller's null check, so a call before data arrives does nothing, including
     * leaving the buttons without listeners.
     */
    private void setupAfterUserAnimeLoaded() {

        if (userAnime != null && userAnime.getAnime() != null) {

            animeEpsView.setUp(userAnime);
            animeInfoView.setUp(userAnime.getAnime());

            // The tracking event fires only when a studio user exists, but epUserView.setUp
            // receives the value even when it is null.
            if (userAnime.getAnime().getStudioUser() != null) {
                    TrackUtil.trackEvent("anime", "studio.exist");
            }

            epUserView.setUp(userAnime.getAnime().getStudioUser());

            followBtn.setVisibility(View.VISIBLE);
            // The selected state mirrors getWatched, and the branch below sets the same state
            // again with the matching label. The click handler reads this selected state to choose
            // between follow and unfollow.
            followBtn.setSelected(userAnime.getAnime().getWatched());
            if (userAnime.getAnime().getWatched()) {
                followBtn.setSelected(true);
                followBtn.setText("已收藏");
            } else {
                followBtn.setSelected(false);
                followBtn.setText("收藏");
            }

            followBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no current user, a login reminder is shown and no request is sent,
                    // whatever the button state.
                    if (DataReader.getInstance().getCurrentUser() == null) {
                        LoginReminderWindow.init(AnimeActivity.this).show("登录后才能收藏哦~");
                    } else if (!followBtn.isSelected()) {
                        TrackUtil.trackEvent("anime", "fav.click");
                        // Follow sends animeId, while unfollow sends userAnime.get_id(), the
                        // loaded record's own id. The button changes only in the success
                        // callbacks, so a failed request leaves it as it was.
                        animeAPI.watchAnime(animeId, new BaseApiListener<UserAnime>() {
                            @Override
                            protected void onApiSuccess(UserAnime userAnime) {
                                followBtn.setSelected(true);
                                followBtn.setText("已收藏");
                                showToast("已收藏至追番记录 ~");
                            }

                            @Override
                            protected void onApiFailure(ApiErrorMessage message) {
                                showToast(ApiErrorMessage.toString("收藏失败 ~", message), true);
                            }
                        });
                    } else {
                        TrackUtil.trackEvent("anime", "unfav.click");
                        animeAPI.unwatchAnime(userAnime.get_id(), new BaseApiListener<UserAnime>() {
                            @Override
                            protected void onApiSuccess(UserAnime userAnime) {
                                // Resets the button to the unfollowed state. Following sets the
                                // selected state and label inline instead of through a helper.
                                updateCollectButton();
                                showToast("取消收藏成功");
                            }

                            @Override
                            protected void onApiFailure(ApiErrorMessage message) {
                                showToast(ApiErrorMessage.toString("取消收藏失败 ~", message), true);
                            }
                        });
                    }
                }
            });

            // The name, id and image URL are read from the loaded anime at click time and passed
            // as extras to the download screen.
            downloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TrackUtil.trackEvent("anime", "download.click");
                    Intent intent = new Intent(YukiApplication.getInstance(), AnimeDownloadActivity.class);
                    intent.putExtra("naviTitle", userAnime.getAnime().getName());
                    intent.putExtra("animeId", userAnime.getAnime().get_id());
                    intent.putExtra("animeImageUrl", userAnime.getAnime().getImage().getUrl());
                    startActivity(intent);
                }
            });
            singleTypeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Puts the follow button back to the unselected "收藏" label. It is called after a successful
     * unfollow.
     */
    private void updateCollectButton() {
        followBtn.setSelected(false);
        followBtn.setText("收藏");
    }

    /**
     * Stores the anime's comment count with the current time under the key "Anime.Comment.Count."
     * plus the anime id; for an id "abc", the key is "Anime.Comment.Count.abc".
     */
    private void saveCommentCount() {
        if (userAnime != null && userAnime.getAnime() != null) {
            CachedData cachedData = new CachedData();
            cachedData.setData(userAnime.getAnime().getCommentCount());
            cachedData.setUpdatedAt(System.currentTimeMillis());
            Setting setting = new Setting("Anime.Comment.Count." + userAnime.getAnime().get_id(), cachedData);
            DataMgr.getInstance().updateSetting(setting);
        }
    }

    /**
     * Maps episode number to download task for this anime, keeping only tasks whose status equals
     * DownloadConstants.COMPLETE. If two tasks share an episode number, the later one in the list
     * replaces the earlier. The annotation silences the lint hint to use SparseArray for Integer
     * keys.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, VideoTaskInfo> getCachedEps() {
        List<VideoTaskInfo> taskInfoList = VideoDownloadMgr.getInstance(YukiApplication.getInstance()).getAllTaskInfos();
        HashMap<Integer, VideoTaskInfo> cachedEps = new HashMap<>();
        for (VideoTaskInfo taskInfo: taskInfoList) {
            if (animeId.equals(taskInfo.getAnimeId()) && taskInfo.getStatus() == DownloadConstants.COMPLETE) {
                cachedEps.put(taskInfo.getEpNumber(), taskInfo);
            }
        }
        return cachedEps;
    }

    private void showShareWindow() {
        // Without a loaded anime and name, the method returns silently and no window is built.
        if (userAnime == null || userAnime.getAnime() == null || userAnime.getAnime().getName() == null) {
            return;
        }

        // The window is built once and reused on later taps, and its handlers read userAnime when
        // clicked rather than when built.
        if (shareWindow == null) {
            shareWindow = new SharePopWindow(this, userAnime.getAnime());
            shareWindow.enableWaveBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), LatestWaveActivity.class);
                    // The message is the share content followed directly by the share URL, with no
                    // separator between them.
                    intent.putExtra("message", userAnime.getAnime().createShare().getContent() + userAnime.getAnime().createShare().getUrl());
                    startActivity(intent);
                }
            });

            shareWindow.enableQZoneBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            shareWindow.enableQQBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            shareWindow.enableWeiboBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            shareWindow.enableCopyBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            shareWindow.enableWechatBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            shareWindow.enableMomentBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            shareWindow.enableCancelBtn(null);
        }
        shareWindow.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, and among them only request code 700; every other
        // code falls through to the default and is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // picked image is posted as a picture of this anime
                case 700: {
                    // The picked image URI is passed on as a string together with the anime id and
                    // the loaded anime's name.
                    Uri imageUri = data.getData();

                    Intent intent = new Intent(this, PicturePostActivity.class);
                    intent.putExtra("imageUri", imageUri.toString());
                    intent.putExtra("animeId", animeId);
                    intent.putExtra("animeName", userAnime.getAnime().getName());
                    startActivity(intent);
                }
                break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the id so onCreate can fall back to it when the recreated intent carries none.
        outState.putString(KEY_ANIME_ID, animeId);
    }

    private void initADBanner() {
        // ADUtil fills adContainer, which is already in the list as the fifth header, with a
        // banner of the ANIME type.
        ADUtil.getInstance().initBannerAD(this, adContainer, ADUtil.Type.ANIME);
    }

}
