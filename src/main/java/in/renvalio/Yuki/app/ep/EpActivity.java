/*
 * Shows one episode page. It fetches the episode, plays its first video inline or behind a
 * web-player tip, and fills a list topped by six header views: banner, info, actions, uploader,
 * tabs and comment title. Rows come from either a related-episodes adapter or a comment adapter.
 * loadEp is the entry point: on success it sets ep, epId and isAnimePage, then runs view setup,
 * danmaku input, playback, banner, related list and download info, each issuing its own API call.
 * Related episodes page in fives, and when none come back the list switches to comments, loaded
 * hot-first and then by time from an offset. isDestroyed guards API callbacks that arrive after
 * onDestroy, and sticky EventBus events received between onStart and onStop refresh the comments
 * after a post.
 */
package in.renvalio.Yuki.app.ep;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.WebVideoActivity;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.ConfigAPI;
import in.renvalio.Yuki.api.DanmukuAPI;
import in.renvalio.Yuki.api.EpAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.UserReportAPI;
import in.renvalio.Yuki.api.VideoAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.app.PostEpCommentActivity;
import in.renvalio.Yuki.app.UserReportActivity;
import in.renvalio.Yuki.app.anime.AnimeDownloadManagerActivity;
import in.renvalio.Yuki.app.chat.LatestWaveActivity;
import in.renvalio.Yuki.app.repost.RepostActivityActivity;
import in.renvalio.Yuki.app.share.SharePopWindow;
import in.renvalio.Yuki.app.video.VideoDownloadManagerActivity;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.Danmuku;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.data.EpComment;
import in.renvalio.Yuki.data.FeatureBannerItem;
import in.renvalio.Yuki.data.LocalVideoTaskInfoList;
import in.renvalio.Yuki.data.PlayNPSConfig;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.Video;
import in.renvalio.Yuki.data.VideoPlayInfo;
import in.renvalio.Yuki.data.VideoQuality;
import in.renvalio.Yuki.data.ep.EpFeedTip;
import in.renvalio.Yuki.data.ep.EpsTip;
import in.renvalio.Yuki.download.Constant;
import in.renvalio.Yuki.download.v2.DownloadConstants;
import in.renvalio.Yuki.download.v2.VideoDownloadMgr;
import in.renvalio.Yuki.download.v2.VideoDownloadV2Service;
import in.renvalio.Yuki.download.v2.data.VideoTaskInfo;
import in.renvalio.Yuki.event.EpCommentListRefreshEvent;
import in.renvalio.Yuki.event.EpCommentPostEvent;
import in.renvalio.Yuki.misc.CacheUtil;
import in.renvalio.Yuki.misc.EpFeedTipAlertShowKeeper;
import in.renvalio.Yuki.misc.MarketUtil;
import in.renvalio.Yuki.misc.ProgressDialogHelper;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.misc.TimeUtils;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.BannerScrollView;
import in.renvalio.Yuki.view.FakeStatusBarView;
import in.renvalio.Yuki.view.LineBreakLayout;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.SearchSectionTitleView;
import in.renvalio.Yuki.view.TabSwitchView;
import in.renvalio.Yuki.view.ep.EpActionView;
import in.renvalio.Yuki.view.ep.EpCustomFeedCoinDialog;
import in.renvalio.Yuki.view.ep.EpFeedCoinSelectionDialog;
import in.renvalio.Yuki.view.ep.EpInfoView;
import in.renvalio.Yuki.view.ep.EpUserView;
import in.renvalio.Yuki.view.timeline.ActivityEmptyFooterView;
import in.renvalio.peterson.misc.DensityUtil;
import in.renvalio.peterson.network.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Which adapter is installed on listView decides what onItemClick and the load-next listener do.
 */
public class EpActivity extends BaseActivity {
    /**
     * Created in onCreate: epAPI and danmukuAPI come from the default Retrofit adapter, videoAPI
     * from the video adapter.
     */
    private EpAPI epAPI;
    private VideoAPI videoAPI;
    private DanmukuAPI danmukuAPI;

    @Bind(R.id.listView)
    PageListView listView;

    @Bind(R.id.videoStatusBar)
    FakeStatusBarView fakeStatusBarView;
    @Bind(R.id.danmukuInputContainer)
    View danmukuInputContainer;
    @Bind(R.id.danmukuInputView)
    EditText danmukuInputView;
    /**
     * Records whether the player was playing when the danmaku keyboard opened, so onKeyboardHide
     * resumes playback only in that case.
     */
    private boolean isPlaying;

    private EpUserView epUserView;
    private EpInfoView epInfoView;
    private EpActionView epActionView;
    private TabSwitchView tabSwitchView;
    private SearchSectionTitleView epCommentTitleView;
    private EpRelatedListAdapter epRelatedListAdapter;
    private EpCommentListAdapter epCommentListAdapter;
    private ActivityEmptyFooterView emptyView;
    private BannerScrollView bannerScrollView;

    private SharePopWindow shareWindow;
    private InputMethodManager imm;

    //视频播放相关的组件
    @Bind(R.id.videoView)
    View videoView;
    @Bind(R.id.noVideoSourceView)
    View noVideoSourceView;
    @Bind(R.id.webViewPlayTip)
    View webViewPlayTip;
    /**
     * Stays null until playVideo receives a direct-play info. While it is null, landscape is
     * refused in onConfigurationChanged and sent danmaku are not added to the player.
     */
    private EpPlayerFragment playerFragment;
    private FragmentManager fragmentManager;
    /**
     * Maps a source's display wording to its Video. Two videos with the same wording keep only the
     * one put last.
     */
    private final Map<String, Video> qualityMap = new HashMap<>();
    /**
     * Rebuilt by setUpPopupDownloadWindow on each successful downloadable-info answer; until then
     * it is null and downloadEp shows nothing.
     */
    private Dialog downloadWindow;
    /**
     * These three fields hold the download dialog's selection: the chosen source button, the
     * chosen quality button and the video of the chosen source. The download button matches
     * currentQuality's text against currentVideo's qualities.
     */
    private LinearLayout currentSource;
    private TextView currentQuality;
    private Video currentVideo;
    private String animeId;
    /**
     * Parsed from the epNumber string extra; stays 0 when that extra is missing.
     */
    private int epNumber;
    /**
     * Defaults to 1 when the launch intent has no epCount extra.
     */
    private int epCount;
    private String epId;
    /**
     * Ordered playlist that nextEp walks for autoplay; null turns autoplay off.
     */
    private String[] epIds;
    /**
     * Playback position captured when the keyboard opens and sent with the danmaku. A value of 0
     * means nothing has been captured yet, and it is reset after each send attempt.
     */
    private long danmukuTime;
    private boolean showAnimeSection;
    /**
     * First set from whether animeId was passed, then replaced by ep.getT() == 0 once the episode
     * loads.
     */
    private boolean isAnimePage;

    /**
     * Set when the first related page comes back empty or fails. From then on the list shows
     * comments, and the tab index no longer gates comment paging.
     */
    private boolean isRelatedEpsEmpty = false;
    private final String trackCategory = "ep";

    private Ep ep;
    /**
     * Boxed so that null can mean "still loading" in downloadButtonClick. It starts false in the
     * constructor and becomes true or false after the downloadable-info call.
     */
    private Boolean isDownloadable;

    /**
     * Server offset for time-ordered comments. It grows by each page's raw length, including
     * comments that are filtered out locally.
     */
    private int epCommentOffset;

    /**
     * A completed download task matching this episode. When it is set, the download button opens
     * the manager screen instead of the dialog.
     */
    private VideoTaskInfo localInfo;
    /**
     * Collects every completed task of this anime. getLocalEp appends to it on each call and never
     * clears it.
     */
    private final LocalVideoTaskInfoList localInfos = new LocalVideoTaskInfoList();
    /**
     * Set in onDestroy; read by playVideo and its callback so that playback does not start after
     * destruction.
     */
    private boolean isDestroyed;

    public EpActivity() {
        isDownloadable = false;
        epCommentOffset = 0;
    }

    /**
     * Bound to the send button through the view binder. A logged-out user gets a login prompt, and
     * empty text gets a toast. Otherwise the button stays disabled until the API answers, the
     * keyboard is hidden, and the text is sent with danmukuTime, the position captured when the
     * keyboard opened.
     */
    @OnClick(R.id.danmukuSendBtn)
    void sendDanmaku(final View btn) {
        if (DataReader.getInstance().getCurrentUser() == null) {
            LoginReminderWindow.init(this).show("登录后才能发弹幕哦~");
        } else if (TextUtils.isEmpty(danmukuInputView.getText().toString())) {
            showToast("不能发送空弹幕～");
        } else {
            btn.setEnabled(false);
            imm.hideSoftInputFromWindow(danmukuInputView.getWindowToken(), 0);
            final String content = danmukuInputView.getText().toString();
            danmukuAPI.sendDanmukuForEp(epId, content, danmukuTime, new BaseApiListener<Danmuku>() {
                @Override
                protected void onApiSuccess(Danmuku danmaku) {
                    btn.setEnabled(true);
                    showToast("发送弹幕成功~~");
                    if (playerFragment != null) {
                        // The local copy is placed at the player's current danmaku time plus 5,
                        // not at danmukuTime; a player at 120 puts it at 125.
                        danmaku.setTimePoint((int) playerFragment.getDanmukuTime() + 5);
                        danmaku.setUser(DataReader.getInstance().getCurrentUser());
                        // Uses the text that was sent, not the current input.
                        danmaku.setContent(content);
                        playerFragment.addDanmuku(danmaku);
                        playerFragment.play();
                    }
                    // Clearing the input and bumping the bullet count happen only on success, so a
                    // failure keeps the typed text.
                    danmukuInputView.setText("");
                    clearDanmukuTime();
                    // incrDanmukuCount also redraws the episode views through setUpEp.
                    incrDanmukuCount();
                }

                @Override
                protected void onApiFailure(ApiErrorMessage message) {
                    btn.setEnabled(true);
                    // Error code 501 gets the duplicate-send message. Every other failure,
                    // including one with a null error, gets the generic failure toast.
                    if (message.getError()!= null && message.getError().getCode() == 501) {
                        showToast("刚刚已经发送成功啦,请不要重复发送哦～");
                    } else {
                        showToast("抱歉，发送弹幕失败~~");
                    }
                    clearDanmukuTime();
                    if (playerFragment != null) {
                        playerFragment.play();
                    }
                }
            });
        }
    }

    /**
     * Acts only while related episodes are listed; taps on comment rows are ignored. position
     * counts the six header views because the ListView passes back its header-wrapping adapter.
     * Header and footer rows carry the null data given to addHeaderView and addFooterView, which
     * the null check skips.
     */
    @OnItemClick(R.id.listView)
    void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!isRelatedEpsEmpty && tabSwitchView.getActive() == 0) {
            TrackUtil.trackEvent(trackCategory, "similar.ep_single.click");
            Ep ep = (Ep) parent.getAdapter().getItem(position);
            if (ep != null) {
                YukiApplication.getInstance().openOriginalEp(ep);
            }
        }
    }

    /**
     * Logs the tap, then either asks the user to log in or opens the coin selection dialog. The
     * balance is read once into userCoinCount when the dialog opens, and every check and the
     * post-success balance use that snapshot. Both routes end in feedEp: a preset amount from the
     * selection dialog, or a typed amount from the custom dialog opened by its custom button.
     */
    private void throwCoin() {
        TrackUtil.trackEvent(trackCategory, "pay.click");
        if (User.current() != null) {
            TrackUtil.trackEvent(trackCategory, "pay.click.login");
            TrackUtil.trackEvent(trackCategory, "pay.click", "user.coin", (long) User.current().getCoinCount());
        } else {
            TrackUtil.trackEvent(trackCategory, "pay.click.unlogin");
        }
        if (User.current() == null) {
            LoginReminderWindow.init(this).show("登录后才能投菓子哦~");
        } else {
            // The explanatory toast appears only the first time; hasShown records it before the
            // toast is shown.
            if (!EpFeedTipAlertShowKeeper.isShown()) {
                EpFeedTipAlertShowKeeper.hasShown();
                Toast.makeText(
                        getApplicationContext(),
                        "给喜欢的视频投稿，将帮助视频获得更多曝光，让更多人能够看到该视频。此外，视频作者还将获得一定的菓子奖励。",
                        Toast.LENGTH_LONG).show();
            }
            final float userCoinCount = User.current().getCoinCount();
            final EpFeedCoinSelectionDialog epFeedCoinSelectionDialog = new EpFeedCoinSelectionDialog(this);
            epFeedCoinSelectionDialog.setConfirmClickListener(new EpFeedCoinSelectionDialog.OnEpFeedCoinSelectionDialogClickListener() {
                @Override
                public void onClick(EpFeedCoinSelectionDialog epFeedCoinSelectionDialog, final int coinCount) {
                    // The preset path checks for a zero balance and a zero selection, but not
                    // whether the amount exceeds the balance. In that case the success branch
                    // clamps the stored balance at 0.
                    if (userCoinCount == 0) {
                        showToast("您暂时没有菓子 > <", true);
                    } else if (coinCount == 0) {
                        showToast("请选择菓子数量 > <", true);
                    } else {
                        RetrofitAdapter.getInstance().create(EpAPI.class).feedEp(epId, coinCount, new BaseApiListener<EpFeedTip>() {
                            @Override
                            protected void onApiSuccess(EpFeedTip epFeedTip) {
                                // Counts are updated locally instead of reloading the episode, and
                                // the action view is redrawn from ep.
                                showFeedSuccess(coinCount);
                                User currentUser = User.current();
                                // update ep#coinCount
                                EpActivity.this.ep.setCoinCount(EpActivity.this.ep.getCoinCount() + coinCount);
                                epActionView.setUp(EpActivity.this.ep);
                                // update user#coinCount
                                if (userCoinCount >= coinCount) {
                                    currentUser.setCoinCount(userCoinCount - coinCount);
                                } else {
                                    currentUser.setCoinCount(0);
                                }
                                // Persists the updated user with a fresh timestamp under the User
                                // cache key.
                                saveUserData(currentUser);
                            }

                            @Override
                            protected void onApiFailure(ApiErrorMessage message) {
                                showToast(message.getDescription(), true);
                            }
                        });
                        // The dialog closes as soon as the request is sent, before its result
                        // arrives.
                        epFeedCoinSelectionDialog.dismissWithAnimation();
                    }
                }
            });
            epFeedCoinSelectionDialog.setCustomClickListener(new EpFeedCoinSelectionDialog.OnEpFeedCoinSelectionDialogClickListener() {
                @Override
                public void onClick(EpFeedCoinSelectionDialog epFeedCoinSelectionDialog, final int coinCount) {
                    // The selection dialog closes first, so a zero balance ends the flow with only
                    // a toast.
                    epFeedCoinSelectionDialog.dismissWithAnimation();
                    if (userCoinCount == 0) {
                        showToast("您暂时没有菓子 > <", true);
                    } else {
                        EpCustomFeedCoinDialog epCustomFeedCoinDialog = new EpCustomFeedCoinDialog(EpActivity.this);
                        epCustomFeedCoinDialog.setConfirmClickListener(new EpCustomFeedCoinDialog.OnEpCustomFeedCoinListener() {
                            @Override
                            public void onClick(EpCustomFeedCoinDialog epCustomFeedCoinDialog, final int coinCount) {
                                if (coinCount == 0) {
                                    showToast("请输入菓子数量 > <", true);
                                } else if (coinCount > userCoinCount) {
                                    if (userCoinCount == (int) userCoinCount) {
                                        showToast("您只剩 " + (int) userCoinCount + " 菓子啦 >_<", true);
                                    } else {
                                        showToast("您只剩 " + userCoinCount + " 菓子啦 >_<", true);
                                    }
                                } else {
                                    RetrofitAdapter.getInstance().create(EpAPI.class).feedEp(epId, coinCount, new BaseApiListener<EpFeedTip>() {
                                        @Override
                                        protected void onApiSuccess(EpFeedTip epFeedTip) {
                                            showFeedSuccess(coinCount);
                                            User currentUser = User.current();
                                            // update ep#coinCount
                                            EpActivity.this.ep.setCoinCount(EpActivity.this.ep.getCoinCount() + coinCount);
                                            epActionView.setUp(EpActivity.this.ep);
                                            // update user#coinCount
                                            if (userCoinCount >= coinCount) {
                                                currentUser.setCoinCount(userCoinCount - coinCount);
                                            } else {
                                                currentUser.setCoinCount(0);
                                            }
                                            saveUserData(currentUser);
                                        }

                                        @Override
                                        protected void onApiFailure(ApiErrorMessage message) {
                                            showToast(message.getDescription(), true);
                                        }
                                    });
                                    epCustomFeedCoinDialog.dismissWithAnimation();
                                }
                            }
                        });
                        epCustomFeedCoinDialog.setCancelClickListener(new EpCustomFeedCoinDialog.OnEpCustomFeedCoinListener() {
                            @Override
                            public void onClick(EpCustomFeedCoinDialog epCustomFeedCoinDialog, int coinCount) {
                            }
                        });
                        epCustomFeedCoinDialog.setOutsideCancelClickListener(new EpCustomFeedCoinDialog.OnEpCustomFeedCoinListener() {
                            @Override
                            public void onClick(EpCustomFeedCoinDialog epCustomFeedCoinDialog, int coinCount) {
                            }
                        });
                        epCustomFeedCoinDialog.show();
                    }
                }
            });
            // setUp runs after show. Anime episodes pass the whole episode; other episodes pass
            // the uploader.
            epFeedCoinSelectionDialog.show();
            if (ep.getAnime() != null) {
                epFeedCoinSelectionDialog.setUp(ep);
            } else {
                epFeedCoinSelectionDialog.setUp(ep.getUser());
            }
        }
    }

    /**
     * The exposure count shown is computed locally, not taken from epFeedTip: (80..99) × coinCount
     * + (0..49). For 2 coins it falls between 160 and 247.
     */
    private void showFeedSuccess(final int coinCount) {
        TrackUtil.trackEvent(trackCategory, "pay_success");
        Random random = new Random();
        int showCount = (random.nextInt(20) + 80) * coinCount + random.nextInt(50);
        showToast("成功投食 " + coinCount + " 菓子，本视频将获得额外 " + showCount + " 次首页展示 ^ ^", true);
    }

    /**
     * Wraps data with the current time in a CachedData and saves it under the User key of DataMgr.
     */
    private void saveUserData(Object data) {
        CachedData saveData = new CachedData();
        saveData.setData(data);
        saveData.setUpdatedAt(System.currentTimeMillis());
        saveData.save(DataMgr.getInstance(), "User");
    }

    //用户点击评论按钮
    private void sendComment() {
        if (ep != null) {
            TrackUtil.trackEvent(trackCategory, "comment.click");
            Intent intent = new Intent(this, PostEpCommentActivity.class);
            intent.putExtra("episodeId", ep.getId());
            intent.putExtra("epCoverImage", ep.getAnimeImageUrl());
            intent.putExtra("link", "http://anime-site.example/anime/" + animeId
                    + "/ep/" + epNumber);
            startActivity(intent);
        }
    }

    //用户点击缓存按钮
    private void downloadButtonClick() {
        TrackUtil.trackEvent(trackCategory, "download.click");
        if (isDownloadable == null) {
            showToast(getString(R.string.loading_cache_source));
        } else if (!isDownloadable) {
            showToast(getString(R.string.no_cache_source_tip));
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            //当前网络不可用
            Toast.makeText(this, "当前没有可用的网络连接", Toast.LENGTH_SHORT).show();
        } else if (!NetworkUtils.isWifiConnected(this)) {
            //非 WiFi 网络下，只有允许使用流量缓存时才询问用户是否继续
            CachedData data = CachedData.readFromDatabase("Download.GPRS");
            // A missing record counts as 0, which refuses mobile downloads.
            int gprs = data == null ? 0 : (Integer) data.getData();
            if (gprs == 1) {
                final SweetAlertDialog dialog = new SweetAlertDialog(this, 8);
                dialog.setConfirmText("继续");
                dialog.setCancelText("取消");
                dialog.setContentText("当前没有可用的 WiFi 连接，继续下载将使用移动流量");
                dialog.showCancelButton(true);
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        downloadEp();
                        dialog.dismiss();
                    }
                });
                dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                Toast.makeText(this, "没有可用的 WiFi 连接", Toast.LENGTH_SHORT).show();
            }
        } else {
            downloadEp();
        }

    }

    /**
     * Rechecks isDownloadable, because it is also reached from the confirm dialog. With no
     * finished local copy it opens the dialog built by setUpPopupDownloadWindow, and does nothing
     * if that has not run yet. With a local copy it opens a download manager: the anime manager
     * scoped to animeId on anime pages, otherwise the video manager with the fixed id "empty".
     */
    private void downloadEp() {
        if (isDownloadable != null && isDownloadable) {
            if (localInfo == null) {
                if (downloadWindow != null) {
                    downloadWindow.show();
                }
            } else {
                if (isAnimePage) {
                    Intent intent = new Intent(getApplicationContext(), AnimeDownloadManagerActivity.class);
                    intent.putExtra("animeId", animeId);
                    if (ep != null) {
                        intent.putExtra("naviTitle", ep.getAnimeName());
                    }
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getApplicationContext(), VideoDownloadManagerActivity.class);
                    intent.putExtra("animeId", "empty");
                    intent.putExtra("naviTitle", getString(R.string.video));
                    startActivity(intent);
                }
            }
        } else {
            showToast("暂时无法缓存 > <");
        }
    }

    /**
     * The window is built once, with the ep current at that moment, and reused on later opens; the
     * wave and timeline handlers read the ep field when clicked. Reporting is offered only when
     * epId is known.
     */
    private void showShareWindow() {
        TrackUtil.trackEvent(trackCategory, "share.click");
        if (ep != null) {
            if (shareWindow == null) {
                shareWindow = new SharePopWindow(this, ep);
                shareWindow.enableWaveBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), LatestWaveActivity.class);
                        intent.putExtra("message", ep.createShare().getContent() + ep.createShare().getUrl());
                        startActivity(intent);
                    }
                });
                // 有 ActivityId 时才能转发到时间线
                if (ep.getActivityId() != null) {
                    shareWindow.enableTimelineBtn(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getApplicationContext(), RepostActivityActivity.class);
                            intent.putExtra("activityId", ep.getActivityId());
                            startActivity(intent);
                        }
                    });
                }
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
                if (epId != null) {
                    shareWindow.enableReportBtn(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getApplicationContext(), UserReportActivity.class);
                            intent.putExtra("targetId", epId);
                            intent.putExtra("targetType", UserReportAPI.TARGET_TYPE_EP);
                            startActivity(intent);
                        }
                    });
                }
                shareWindow.enableCancelBtn(null);
            }
            shareWindow.show();
        }
    }

    /**
     * Reads the launch extras, creates the API clients and the list scaffolding, then runs
     * getLocalEp before loadEp so that localInfo is known before any download tap.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        animeId = getIntent().getStringExtra("animeId");
        isAnimePage = animeId != null;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ep);
        ButterKnife.bind(this);

        TrackUtil.trackPageView("ep");
        this.imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        this.epId = getIntent().getStringExtra("epId");
        this.epIds = getIntent().getStringArrayExtra("epIds");
        String epNumberString = getIntent().getStringExtra("epNumber");
        if (epNumberString != null) {
            // A non-numeric epNumber extra throws NumberFormatException here; a missing one leaves
            // 0.
            this.epNumber = Integer.parseInt(epNumberString);
        }
        this.epCount = getIntent().getIntExtra("epCount", 1);
        this.showAnimeSection = getIntent().getBooleanExtra("showAnimeSection", true);
        epAPI = RetrofitAdapter.getInstance().create(EpAPI.class);
        videoAPI = RetrofitAdapter.getVideoAdapter().create(VideoAPI.class);
        danmukuAPI = RetrofitAdapter.getInstance().create(DanmukuAPI.class);

        epRelatedListAdapter = new EpRelatedListAdapter(this);
        epCommentListAdapter = new EpCommentListAdapter(this);

        // ListView上方的元素
        bannerScrollView = new BannerScrollView(this);
        epInfoView = new EpInfoView(this);
        epActionView = new EpActionView(this);
        epUserView = new EpUserView(this);
        tabSwitchView = new TabSwitchView(this);
        epCommentTitleView = new SearchSectionTitleView(this);

        // 还需要手动增加一个EmptyView
        this.emptyView = new ActivityEmptyFooterView(this);
        // Stays hidden until setUpEmptyCommentView finds no comments.
        emptyView.hide();
        listView.addHeaderView(bannerScrollView, null, false);
        listView.addHeaderView(epInfoView, null, false);
        listView.addHeaderView(epActionView, null, false);
        listView.addHeaderView(epUserView, null, false);
        listView.addHeaderView(tabSwitchView, null, false);
        listView.addHeaderView(epCommentTitleView, null, false);
        listView.addFooterView(emptyView, null, false);
        // Related episodes are listed first; loadAllEpComments swaps in the comment adapter later.
        listView.setAdapter(epRelatedListAdapter);
        listView.setLoadNextListener(new PageListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // Related paging needs at least one loaded row and tab 0, so the first page comes
                // from loadEp, not from here. Comment paging runs once related episodes are empty
                // or tab 1 is active.
                if (epRelatedListAdapter.getCount() > 0 && tabSwitchView.getActive() == 0) {
                    loadRelatedEps();
                }
                if (isRelatedEpsEmpty || tabSwitchView.getActive() == 1) {
                    loadEpComments();
                }
            }
        });
        getLocalEp();
        loadEp();

        MarketUtil.count(this);
    }

    /**
     * Anime pages query by animeId and epNumber, other pages by epId. On success the loaded ep
     * replaces epId and isAnimePage, and the setup chain runs in order. On failure setUpEp and
     * playVideo still run: they act on an ep kept from an earlier load and return at once when
     * there is none.
     */
    private void loadEp() {
        BaseApiListener<Ep> cb = new BaseApiListener<Ep>() {
            @Override
            protected void onApiSuccess(final Ep ep) {
                if (ep != null) {
                    EpActivity.this.ep = ep;
                    // getT() == 0 marks an anime episode here, which can flip the page type
                    // decided in onCreate.
                    EpActivity.this.isAnimePage = ep.getT() == 0;
                    EpActivity.this.epId = ep.getId();
                    setUpEp();
                    setUpDanmuku();
                    playVideo();
                    loadEpBanner();
                    loadRelatedEps();
                    loadVideoDownloadableInfos();
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage message) {
                listView.loadingMoreFinish();
                setUpEp();
                playVideo();
            }
        };
        if (isAnimePage) {
            epAPI.show(animeId, epNumber, cb);
        } else {
            epAPI.show(epId, cb);
        }
    }

    /**
     * The banner header changes only when at least one item arrives; failures are ignored.
     */
    private void loadEpBanner() {
        if (ep.getId() != null) {
            epAPI.loadEpBanner(ep.getId(), new SimpleApiListener<FeatureBannerItem[]>() {
                @Override
                protected void onApiSuccess(FeatureBannerItem[] featureBannerItems) {
                    if (featureBannerItems != null && featureBannerItems.length > 0) {
                        bannerScrollView.setUp(featureBannerItems, 3);
                        bannerScrollView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                protected void onApiFailure(ApiErrorMessage message) {
                }
            });
        }
    }

    /**
     * Requests 5 related episodes starting at the adapter's current count, so each call fetches
     * the next page: after 10 rows it asks for offset 10.
     */
    private void loadRelatedEps() {
        if (ep.getId() != null) {
            RetrofitAdapter.getInstance().create(EpAPI.class).loadRelatedEps(ep.getId(), epRelatedListAdapter.getCount(), 5, new BaseApiListener<EpsTip>() {
                @Override
                protected void onApiSuccess(EpsTip epsTip) {
                    listView.loadingMoreFinish();

                    // 如果后端正常返回了null对象，证明没有相关视频
                    if ((epsTip == null || epsTip.getEps() == null || epsTip.getEps().length == 0)
                            && epRelatedListAdapter.getCount() == 0) {
                        isRelatedEpsEmpty = true;
                        loadAllEpComments();
                    }

                    if (epsTip == null || epsTip.getEps() == null || epsTip.getEps().length == 0) {
                        if (epRelatedListAdapter.getCount() > 0) {
                            listView.loadingMoreReachEnd();
                        }
                    } else {
                        // Tabs are set up only once related episodes exist, and they are set again
                        // on every non-empty page.
                        setUpTabView();
                        TrackUtil.trackEvent(trackCategory, "similar.ep_show");
                        epRelatedListAdapter.add(epsTip.getEps());
                    }
                }

                @Override
                protected void onApiFailure(ApiErrorMessage message) {
                    listView.loadingMoreFinish();
                    if (epRelatedListAdapter.getCount() > 0) {
                        listView.loadingMoreReachEnd();
                    } else if (epRelatedListAdapter.getCount() == 0) {
                        // 接口出错，直接显示评论列表
                        isRelatedEpsEmpty = true;
                        loadAllEpComments();
                    }
                }
            });
        }
    }

    /**
     * Installs the comment adapter, then loads up to 5 hot comments from offset 0, followed by
     * time-ordered comments from epCommentOffset. A failed hot load skips straight to the
     * time-ordered load. Callers that want a fresh list reset epCommentOffset and clear the
     * adapter first.
     */
    private void loadAllEpComments() {
        listView.setAdapter(epCommentListAdapter);
        // 先获取热门评论的第一页，再按时间加载评论
        if (ep != null && ep.getId() != null) {
            epAPI.findCommentsOrderByHot(ep.getId(), 0, 5, new BaseApiListener<EpComment[]>() {
                @Override
                protected void onApiSuccess(EpComment[] epComments) {
                    setUpCommentTitleView();
                    if (epComments != null && epComments.length > 0) {
                        epCommentListAdapter.setEp(ep);
                        // Only displayable comments are counted: of 5 hot comments with one
                        // rejected by validForDisplay, the adapter is told 4.
                        int hotCommentsCount = 0;
                        User currentUser = User.current();
                        for (EpComment epComment : epComments) {
                            if (epComment != null && epComment.validForDisplay(currentUser)) {
                                hotCommentsCount++;
                            }
                        }
                        epCommentListAdapter.setHotCommentsCount(hotCommentsCount);
                    }
                    addEpComments(epComments);
                    loadEpComments();
                }

                @Override
                protected void onApiFailure(ApiErrorMessage message) {
                    loadEpComments();
                }
            });
        }
    }

    /**
     * Loads 20 time-ordered comments from epCommentOffset. The offset advances by the raw page
     * length, so a 20-row page with 2 hidden comments shows 18 rows but advances by 20. An empty
     * page or a failure marks the end of paging.
     */
    private void loadEpComments() {
        epAPI.findCommentsOrderTime(ep.getId(), epCommentOffset, 20, new BaseApiListener<EpComment[]>() {
            @Override
            protected void onApiSuccess(EpComment[] epComments) {
                setUpCommentTitleView();
                epCommentOffset = epCommentOffset + (epComments == null ? 0 : epComments.length);
                addEpComments(epComments);
                listView.loadingMoreFinish();
                if (epComments == null || epComments.length == 0) {
                    listView.loadingMoreReachEnd();
                }
                // Runs after every page, so an empty adapter shows the prompt footer.
                setUpEmptyCommentView();
            }

            @Override
            protected void onApiFailure(ApiErrorMessage message) {
                listView.loadingMoreFinish();
                listView.loadingMoreReachEnd();
            }
        });
    }

    /**
     * The title header gets its label only in the comments-only layout; with tabs it is left
     * unset.
     */
    private void setUpCommentTitleView() {
        if (isRelatedEpsEmpty) {
            epCommentTitleView.setUp("吐槽");
        }
    }

    /**
     * With no comments, the loading footer is replaced by a prompt that opens the comment composer
     * when tapped.
     */
    private void setUpEmptyCommentView() {
        if (epCommentListAdapter.getCount() == 0) {
            listView.hideLoadingFooter();
            emptyView.showComment();
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendComment();
                }
            });
        }
    }

    /**
     * Filters a page before adding it. Nulls, comments that validForDisplay rejects for the
     * current user, and comments already in the adapter (compared with contains) are dropped, so a
     * comment returned by both the hot and the time-ordered query appears once. A null or empty
     * page adds nothing.
     */
    private synchronized void addEpComments(EpComment[] epComments) {
        if (epComments != null && epComments.length != 0) {
            ArrayList<EpComment> epCommentArrayList = new ArrayList<>(epComments.length);
            User currentUser = User.current();
            for (EpComment epComment : epComments) {
                // epComment 也可能是 null
                if (epComment != null && epComment.validForDisplay(currentUser)
                        && !epCommentListAdapter.getData().contains(epComment)) {
                    epCommentArrayList.add(epComment);
                }
            }
            epCommentListAdapter.add(epCommentArrayList.toArray(new EpComment[epCommentArrayList.size()]));
        }
    }

    /**
     * Anime pages ask for downloadable videos by anime id and episode number and may get several
     * sources. Other pages ask by the first video's id and get one VideoPlayInfo, whose qualities
     * are copied onto that video. In both cases a non-empty answer builds the download dialog and
     * enables the button, and an empty answer disables it.
     */
    private void loadVideoDownloadableInfos() {
        if (ep != null) {
            if (isAnimePage) {
                videoAPI.findVideoDownloadableInfos(ep.getAnimeId(), String.valueOf(ep.getNumber()), String.valueOf(VideoPlayInfo.DEVICE_TYPE_ANDROID),
                        new SimpleApiListener<Video[]>() {
                            @Override
                            protected void onApiSuccess(final Video[] videos) {
                                if (videos != null && videos.length > 0) {
                                    setUpPopupDownloadWindow(videos);
                                    isDownloadable = true;
                                    epActionView.enableDownload();
                                } else {
                                    isDownloadable = false;
                                    epActionView.disableDownload();
                                }
                            }
                        }
                );
            } else if (ep.getVideos() != null && ep.getVideos().length > 0 && ep.getVideos()[0] != null) {
                final Video video = ep.getVideos()[0];
                videoAPI.findVideoDownloadableInfos(
                        video.getId(),
                        new SimpleApiListener<VideoPlayInfo>() {
                            @Override
                            protected void onApiSuccess(final VideoPlayInfo info) {
                                if (info != null && info.getAvailableQualities() != null && info.getAvailableQualities().length > 0) {
                                    video.setDownloadableQualities(info.getAvailableQualities());
                                    setUpPopupDownloadWindow(new Video[]{video});
                                    isDownloadable = true;
                                    epActionView.enableDownload();
                                } else {
                                    isDownloadable = false;
                                    epActionView.disableDownload();
                                }
                            }
                        });
            }
        }
    }

    /**
     * Redraws the info, action and uploader views from ep and rewires the four action buttons.
     * Each call also switches the layout to portrait, including the calls from incrVidePlayCount
     * and incrDanmukuCount.
     */
    private void setUpEp() {
        if (ep != null) {
            enterPortraitVersion();
            epInfoView.setUp(ep);
            epActionView.setUp(ep);
            epActionView.setDownloadBtnOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadButtonClick();
                }
            });
            epActionView.setShareBtnOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShareWindow();
                }
            });
            epActionView.setCommentBtnOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendComment();
                }
            });
            epActionView.setThrowCoinBtnOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    throwCoin();
                }
            });
            epUserView.setUp(ep.getUser());
        }
    }

    /**
     * The danmaku input appears only after an episode has loaded.
     */
    private void setUpDanmuku() {
        if (ep != null) {
            danmukuInputContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Labels the comment tab with the count when it is positive; 12 comments gives a label ending
     * in (12). Choosing tab 0 clears and reloads related episodes from offset 0. Choosing tab 1
     * resets epCommentOffset, clears the comments and reloads hot then time-ordered comments.
     */
    private void setUpTabView() {
        if (ep != null && ep.getCommentCount() > 0) {
            tabSwitchView.setTabs(new String[]{"类似视频", "吐槽(" + ep.getCommentCount() + ")"});
        } else {
            tabSwitchView.setTabs(new String[]{"类似视频", "吐槽"});
        }
        tabSwitchView.setOnTabActiveListener(new TabSwitchView.OnTabActiveListener() {
            @Override
            public void onTabActive(int index) {
                emptyView.hide();
                listView.loading();
                if (index == 0) {
                    epRelatedListAdapter.clear();
                    listView.setAdapter(epRelatedListAdapter);
                    loadRelatedEps();
                } else {
                    epCommentOffset = 0;
                    epCommentListAdapter.clear();
                    loadAllEpComments();
                }
            }
        });
    }

    /**
     * Builds a bottom dialog with one button per video source and a row of quality buttons for the
     * selected source. The first source starts selected with its first quality. Tapping a source
     * rebuilds the quality row for that source's video and selects its first quality.
     */
    private void setUpPopupDownloadWindow(Video[] videos) {

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(
                LAYOUT_INFLATER_SERVICE);
        LinearLayout downloadPopupLayout = (LinearLayout) layoutInflater.inflate(
                R.layout.download_popup, null);
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        final float density = getResources().getDisplayMetrics().density;
        final float screenWidth = outMetrics.widthPixels;

        downloadWindow = new Dialog(this, R.style.PopupTheme);
        downloadWindow.setContentView(downloadPopupLayout);

        LineBreakLayout srcContainer = (LineBreakLayout) downloadPopupLayout.findViewById(R.id.authFullSourceContainer);
        final LinearLayout qualityContainer = (LinearLayout) downloadPopupLayout.findViewById(R.id.qualityContainer);

        srcContainer.setDividerCol(30);
        srcContainer.setDividerLine(30);

        //生成视频来源列表，生成默认的视频来源和清晰度
        for (int i = 0; i < videos.length; i++) {
            final Video video = videos[i];
            final LinearLayout source = (LinearLayout) getLayoutInflater().inflate(R.layout.episode_source_btn, null);
            final TextView srcText = (TextView) source.findViewById(R.id.sourceText);
            final ImageView srcImage = (ImageView)source.findViewById(R.id.sourceImage);
            srcText.setText(video.getSourceWording());
            srcImage.setImageResource(getImageBySource(video.getSource()));
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Source buttons take a fifth of the screen width minus 150 px: a 1080 px screen gives
            // 186 px each.
            lp.width = (ScreenUtil.getWidth()- 150) / 5;
            lp.height = DensityUtil.dip2px(getApplicationContext(), 30);
            srcContainer.addView(source, lp);
            source.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //切换源
                    if (currentSource != null) {
                        currentSource.setSelected(false);
                    }
                    currentSource = source;
                    source.setSelected(true);

                    // The lookup uses the label text; the matching entry is put further down in
                    // the same loop iteration, before any click can happen.
                    currentVideo = qualityMap.get(srcText.getText().toString());
                    qualityContainer.removeAllViews();

                    for (int j = 0; j < qualityMap.get(srcText.getText().toString()).getDownloadableQualities().length; j++) {
                        final VideoQuality videoQuality = qualityMap.get(srcText.getText().toString()).getDownloadableQualities()[j];
                        final TextView qualityBtn = new TextView(getApplicationContext());
                        qualityBtn.setText(videoQuality.getDescription());
                        qualityBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.global_light_stroke_btn));
                        qualityBtn.setGravity(Gravity.CENTER);
                        qualityBtn.setTextColor(getResources().getColor(R.color.Gray));
                        qualityBtn.setTextSize(getResources().
                                getDimensionPixelSize(R.dimen.MediumSubtextFontSize) / density);
                        LinearLayout.LayoutParams lp =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        lp.setMargins(15, 8, 15, 8);
                        qualityBtn.setPadding(16,10,16,10);
                        // The cast applies to the difference before the division: 1080 px gives
                        // 875 / 5 = 175 px per quality button.
                        lp.width = (int) (screenWidth - 205) / 5;
                        lp.height = DensityUtil.dip2px(getApplicationContext(), 30);
                        qualityContainer.addView(qualityBtn, lp);

                        // 默认选中第一个清晰度
                        if (j == 0) {
                            currentQuality = qualityBtn;
                            qualityBtn.setSelected(true);
                        }

                        qualityBtn.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (currentQuality != null) {
                                            currentQuality.setSelected(false);
                                        }
                                        currentQuality = qualityBtn;
                                        qualityBtn.setSelected(true);
                                    }
                                }
                        );
                    }
                }
            });
            qualityMap.put(video.getSourceWording(), video);
            // The first source's quality row is built here directly because no click has happened
            // yet; it repeats the click handler's button setup.
            if (i == 0) {
                currentVideo = video;
                currentSource = source;
                srcContainer.setSelected(true);
                for (int j = 0; j < qualityMap.get(srcText.getText().toString()).getDownloadableQualities().length; j++) {
                    final VideoQuality videoQuality = qualityMap.get(srcText.getText().toString()).getDownloadableQualities()[j];
                    final TextView qualityBtn = new TextView(getApplicationContext());
                    qualityBtn.setText(videoQuality.getDescription());
                    qualityBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.global_light_stroke_btn));
                    qualityBtn.setGravity(Gravity.CENTER);
                    qualityBtn.setTextColor(getResources().getColor(R.color.Gray));
                    qualityBtn.setTextSize(getResources().
                            getDimensionPixelSize(R.dimen.MediumSubtextFontSize) / density);
                    LinearLayout.LayoutParams lpsrc =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lpsrc.setMargins(15, 8, 15, 8);
                    lpsrc.width = (int) (screenWidth - 205) / 5;
                    lpsrc.height = DensityUtil.dip2px(getApplicationContext(), 30);
                    qualityBtn.setTextSize(getResources().
                            getDimensionPixelSize(R.dimen.MediumSubtextFontSize) / density);
                    qualityBtn.setPadding(16,10,16,10);
                    qualityContainer.addView(qualityBtn, lpsrc);

                    // 默认选中第一个清晰度
                    if (j == 0) {
                        currentQuality = qualityBtn;
                        qualityBtn.setSelected(true);
                    }

                    qualityBtn.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (currentQuality != null) {
                                        currentQuality.setSelected(false);
                                    }
                                    currentQuality = qualityBtn;
                                    qualityBtn.setSelected(true);
                                }
                            }
                    );
                }
            }
        }

        //设置按钮的操作
        TextView downloadBtn = (TextView) downloadPopupLayout
                .findViewById(R.id.downloadBtn);
        TextView cancelBtn = (TextView) downloadPopupLayout
                .findViewById(R.id.cancel_btn);

        cancelBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadWindow.dismiss();
                    }
                }
        );
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EpActivity.this, VideoDownloadV2Service.class);
                // Finds the quality whose description equals the selected button's text; if none
                // matches, no quality_type extra is sent.
                for (VideoQuality videoQuality : currentVideo.getDownloadableQualities()) {
                    if (videoQuality.getDescription().equals(currentQuality.getText().toString())) {
                        intent.putExtra("quality_type", "" + videoQuality.getType());
                        break;
                    }
                }
                intent.putExtra("animeImageUrl", getIntent().getStringExtra("animeImageUrl"));
                // Sent with the ADD command and the episode and source extras; the title is added
                // only for non-anime episodes.
                intent.putExtra("command", Constant.Command.ADD);
                intent.putExtra("animeId", animeId);
                intent.putExtra("animeName", ep.getAnimeName());
                intent.putExtra("epNumber", epNumber + "");
                intent.putExtra("sourceDescription", currentVideo.getSourceWording());
                intent.putExtra("videoId", currentVideo.getId());
                intent.putExtra("epFromAnime", isAnimePage);
                if (!ep.isAnimeEp()) {
                    intent.putExtra("videoTitle", ep.getTitle());
                }
                intent.putExtra("epId", epId);
                startService(intent);
                downloadWindow.dismiss();
                Toast.makeText(getApplicationContext(), "已开始缓存", Toast.LENGTH_SHORT).show();
            }
        });

        // The dialog spans the full width at the bottom, and a tap outside dismisses it.
        downloadWindow.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        downloadWindow.getWindow().setGravity(Gravity.BOTTOM);
        downloadWindow.setCanceledOnTouchOutside(true);
    }

    /**
     * Maps a Video source code to its badge drawable; unknown codes keep the default badge
     * assigned first.
     */
    private int getImageBySource(int code) {
        int source = R.drawable.detail_source_pudding;
        switch (code) {
            case Video.SOURCE_YOUKU:
                source = R.drawable.detail_source_youku;
                break;
            case Video.SOURCE_TUDOU:
                source = R.drawable.detail_source_tudou;
                break;
            case Video.SOURCE_LETV:
                source = R.drawable.detail_source_letv;
                break;
            case Video.SOURCE_QIYI:
                source = R.drawable.detail_source_iqiyi;
                break;
            case Video.SOURCE_SOHU:
                source = R.drawable.detail_source_sohu;
                break;
            case Video.SOURCE_QQ:
                source = R.drawable.detail_source_qq;
                break;
            case Video.SOURCE_PPTV:
                source = R.drawable.detail_source_pptv;
                break;
            case Video.SOURCE_FUNSHION:
                source = R.drawable.detail_source_funshion;
                break;
            case Video.SOURCE_PPS:
                source = R.drawable.detail_source_pps;
                break;
            case Video.SOURCE_XUNLEI:
                source = R.drawable.detail_source_xunlei;
                break;
            case Video.SOURCE_DM530:
                source = R.drawable.detail_source_dm530;
                break;
            default:
                break;
        }
        return source;
    }

    /**
     * 事件绑定
     * **/
    public void onEventMainThread(EpCommentPostEvent event) {
        // Because onStart registers for sticky events, a post event sent while the activity was
        // stopped still arrives when it returns. Comments reload, after a 500 ms wait, only when
        // they are the list being shown. Marking the event invalid stops a redelivered sticky copy
        // from reloading again.
        if (ep != null && event.isValid()) {
            if (isRelatedEpsEmpty || tabSwitchView.getActive() == 1) {
                emptyView.hide();
                listView.loading();
                epCommentOffset = 0;
                epCommentListAdapter.clear();
                // 延迟 500ms 后重新加载评论
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadAllEpComments();
                    }
                }, 500);
            }
            event.setValid(false);
        }
    }

    /**
     * 事件绑定
     * **/
    public void onEventMainThread(EpCommentListRefreshEvent event) {
        // 只需要刷新ListView即可
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only redraws existing rows after 500 ms; no data is fetched.
                epCommentListAdapter.notifyDataSetChanged();
            }
        }, 500);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so events are handled only while the activity is
        // started.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onDestroy() {
        // Set before super so that API callbacks arriving afterwards see it.
        isDestroyed = true;
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Scans every download task for completed ones that belong to this episode: on anime pages by
     * animeId and epNumber, otherwise by epId. The last matching task becomes localInfo, and on
     * anime pages every completed task of the anime is also appended to localInfos. A call that
     * finds no match keeps any localInfo from an earlier call.
     */
    private void getLocalEp() {
        List<VideoTaskInfo> taskInfos = VideoDownloadMgr.getInstance(YukiApplication.getInstance())
                .getAllTaskInfos();
        for (VideoTaskInfo info : taskInfos) {
            if (isAnimePage && animeId.equals(info.getAnimeId()) && epNumber == info.getEpNumber()
                    && info.getStatus() == DownloadConstants.COMPLETE) {
                localInfo = info;
            }
            if (!isAnimePage && epId.equals(info.getEpId())
                    && info.getStatus() == DownloadConstants.COMPLETE) {
                localInfo = info;
            }
            if (isAnimePage && animeId.equals(info.getAnimeId())
                    && info.getStatus() == DownloadConstants.COMPLETE) {
                if (localInfos.getLocalInfos() == null) {
                    localInfos.setLocalInfos(new ArrayList<VideoTaskInfo>());
                }
                localInfos.getLocalInfos().add(info);
            }
        }
    }

    /**
     * Counts OK results from any started activity, including the web player launched with request
     * code 100. The first OK result stores 1 and each later one adds 1. The call that reads 5
     * stores 6 and fetches the survey config, and from 6 on nothing changes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 统计播放返回次数，第 5 次时按配置邀请用户填写问卷
        if (resultCode == RESULT_OK) {
            final String key = "Play.VitamioGPV3.NPS-3.1.6";
            if (CacheUtil.readCache(key, -1L) != null) {
                final int count = (Integer) CacheUtil.readCache(key, -1L);
                if (count < 5) {
                    CacheUtil.saveData(key, count + 1);
                } else if (count == 5) {
                    CacheUtil.saveData(key, count + 1);
                    RetrofitAdapter.getInstance().create(ConfigAPI.class).loadPlayNps(new SimpleApiListener<PlayNPSConfig>() {
                        @Override
                        protected void onApiSuccess(final PlayNPSConfig playNPSConfig) {
                            // The confirm dialog appears only when the config is present and
                            // enabled and its version string matches; confirming opens the
                            // configured URL.
                            if (playNPSConfig != null
                                    && playNPSConfig.isPlay_NPS_enable()
                                    && playNPSConfig.getPlay_NPS_version().equals("3.1.6")) {
                                ProgressDialogHelper.showConfirmAlertWithoutTitle(EpActivity.this,
                                        "帮我们做一份调查问卷吧~",
                                        "确定", "取消", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                YukiApplication.getInstance().openUrl(playNPSConfig.getPlay_NPS_URL());
                                            }
                                        }, null);
                            }
                        }
                    });
                }
            } else {
                CacheUtil.saveData(key, 1);
            }
        }
    }

    /**
     * Portrait restores the normal layout. Landscape goes fullscreen only when a player exists;
     * otherwise the orientation is forced back to portrait. Any exception is printed and
     * swallowed, so super.onConfigurationChanged still runs.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            Log.d("EpActivity", "onConfigurationChanged");
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                enterPortraitVersion();
            } else {
                if (playerFragment != null) {
                    enterLandscapeVersion();
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
            Log.d("EpActivity", "" + newConfig.orientation);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Sizes the video container, the danmaku view and the player surface to the real screen size,
     * then hides the list and the status bar view.
     */
    private void enterLandscapeVersion() {
        enterFullscreen();
        int width = ScreenUtil.getRealWidth();
        int height = ScreenUtil.getRealHeight();
        videoView.getLayoutParams().width = width;
        videoView.getLayoutParams().height = height;
        if (playerFragment != null) {
            playerFragment.setDanmukuViewWidth(width);
            playerFragment.setDanmukuViewHeight(height);
            playerFragment.changeSurfaceSize(width, height);
            playerFragment.setFullscreen(true);
        }
        listView.setVisibility(View.GONE);
        fakeStatusBarView.setVisibility(View.GONE);
    }

    /**
     * Requires ep to be set. It uses the screen width and the portrait player-height dimension.
     */
    public void enterPortraitVersion() {
        exitFullscreen();
        int width = ScreenUtil.getWidth();
        int height = (int) getResources().getDimension(R.dimen.video_player_height_portrait);
        // Audio episodes get a square area: on a 1080 px wide screen the height also becomes 1080.
        if (ep.isFromAudio()) {
            height = width;
        }
        videoView.getLayoutParams().width = width;
        videoView.getLayoutParams().height = height;
        if (playerFragment != null) {
            playerFragment.setDanmukuViewWidth(ScreenUtil.getWidth());
            playerFragment.setDanmukuViewHeight(height);
            playerFragment.changeSurfaceSize(width, height);
            playerFragment.setFullscreen(false);
        }
        listView.setVisibility(View.VISIBLE);
        fakeStatusBarView.setVisibility(View.VISIBLE);
    }

    /**
     * Only non-anime episodes play here. The first video's play is counted, then its play info
     * decides: direct play with zero delay attaches an EpPlayerFragment to the video container,
     * reusing one already there; otherwise a tip opens the web player. Without videos the page is
     * locked to portrait and shows the no-source view.
     */
    public void playVideo() {
        // 动漫 Ep 不在这里播放
        if (isDestroyed || ep == null || ep.isAnimeEp()) {
            return;
        }


        if (ep.getVideos() != null && ep.getVideos().length != 0) {
            final Video video = ep.getVideos()[0];
            incrVidePlayCount(video);
            videoAPI.loadVideoPlayInfo(
                    video.getId(),
                    0,
                    3,
                    String.valueOf(VideoPlayInfo.DEVICE_TYPE_ANDROID),
                    new SimpleApiListener<VideoPlayInfo>() {
                        @Override
                        protected void onApiSuccess(final VideoPlayInfo videoPlayInfo) {
                            // Checked again because the answer may arrive after onDestroy.
                            if (!isDestroyed && videoPlayInfo != null) {
                                if (videoPlayInfo.isPlayDirectly() && videoPlayInfo.getPlayDelay() == 0) {
                                    fragmentManager = getSupportFragmentManager();
                                    playerFragment = (EpPlayerFragment) fragmentManager.findFragmentById(R.id.videoView);
                                    if (playerFragment == null && !isDestroyed) {
                                        video.setEpId(epId);
                                        playerFragment = EpPlayerFragment.newInstance(ep, video, videoPlayInfo, null, epCount, false);
                                        // commitAllowingStateLoss is used because this runs in an
                                        // async callback that may arrive after the activity state
                                        // has been saved.
                                        fragmentManager.beginTransaction().add(R.id.videoView, playerFragment).commitAllowingStateLoss();
                                    }
                                } else {
                                    // 网页播放控件
                                    webViewPlayTip.setVisibility(View.VISIBLE);
                                    webViewPlayTip.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(getApplicationContext(), WebVideoActivity.class);
                                            intent.putExtra("videoPlayInfo", videoPlayInfo);
                                            intent.putExtra("episodeId", ep.getId());
                                            intent.putExtra("EP", ep);
                                            intent.putExtra("title", ep.getAnimeName() + " 第 " + epNumber + " 话");
                                            if (video.getSourceWording() != null) {
                                                intent.putExtra("source", video.getSourceWording());
                                            }
                                            intent.putExtra("animeId", ep.getAnimeId());
                                            intent.putExtra("epCount", epCount);
                                            intent.putExtra("epNumber", ep.getNumber());
                                            // The result of this launch is counted in
                                            // onActivityResult.
                                            startActivityForResult(intent, 100);
                                        }
                                    });
                                }
                            }
                        }
                    });
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            noVideoSourceView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reports the watch without handling the reply, then bumps the local play count and redraws
     * through setUpEp.
     */
    private void incrVidePlayCount(Video video) {
        videoAPI.watchVideo(video.getId(), new SimpleApiListener<>());
        ep.setPlayCount(ep.getPlayCount() + 1);
        setUpEp();
    }

    public void incrDanmukuCount() {
        ep.setBulletCount(ep.getBulletCount() + 1);
        setUpEp();
    }

    /**
     * Captures the player position only when none is held yet, clamping negatives to 0, and shows
     * it in the input hint. Without a player the time stays 0.
     */
    private void setDanmukuTime() {
        if (danmukuTime==0) {
            if (playerFragment != null) {
                danmukuTime = playerFragment.getDanmukuTime();
                if (danmukuTime < 0) {
                    danmukuTime = 0;
                }
            }
        }
        danmukuInputView.setHint("在 " + TimeUtils.formatDuration(danmukuTime) + " 处插入弹幕");
    }

    /**
     * Resetting to 0 lets the next keyboard opening capture a fresh position; the default hint is
     * restored.
     */
    private void clearDanmukuTime() {
        danmukuTime = 0;
        danmukuInputView.setHint("来一发弹幕~");
    }

    //监听虚拟键盘
    @Override
    protected boolean monitorKeyboard() {
        return true;
    }

    /**
     * Acts only for the danmaku input: captures the insert time and pauses the player, remembering
     * whether it was playing.
     */
    @Override
    public void onKeyboardShow() {
        if (getCurrentFocus() != null && getCurrentFocus() == danmukuInputView) {
            setDanmukuTime();
            if (playerFragment != null) {
                isPlaying = playerFragment.isPlaying();
                playerFragment.pause();
            }
        }
    }

    /**
     * Clears the time on every keyboard hide, and resumes playback only if the player was playing
     * when the keyboard opened.
     */
    @Override
    public void onKeyboardHide() {
        clearDanmukuTime();
        if (playerFragment != null && isPlaying) {
            playerFragment.play();
        }
    }

    /**
     * Only requests landscape; the layout switches in onConfigurationChanged when the rotation
     * arrives.
     */
    public void enterFullScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * 外部抛出事件
     * **/
    private void enableDanmakuInput() {
        // Removes any touch listener from the input; onVideoBufferedEnd calls this.
        danmukuInputView.setOnTouchListener(null);
    }

    /**
     * 外部抛出事件
     * **/
    public void onVideoBufferedEnd() {
        enableDanmakuInput();
    }

    /**
     * 外部抛出事件
     * **/
    public void onVideoReachEnd() {
        // With a playlist, moves to the next id and reloads the local downloads and the episode;
        // at the end of the list, or without a playlist, it returns to portrait. loadEp chooses
        // its query by isAnimePage, so the new epId is used only on non-anime pages.
        if (epIds == null) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            String nextEp = nextEp();
            if (!TextUtils.isEmpty(nextEp)) {
                this.epId = nextEp;
                getLocalEp();
                loadEp();
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * Returns the id after epId in epIds. For [a, b, c] and b it gives c; for c, or for an epId
     * not in the list, it gives null.
     */
    private String nextEp() {
        String s = null;
        if (epIds != null) {
            for (int i = 0; i < epIds.length; i++) {
                if (epId.equals(epIds[i])) {
                    if (i + 1 < epIds.length) {
                        s = epIds[i + 1];
                    }
                    break;
                }
            }
        }
        return s;
    }

    /**
     * The market prompt takes precedence when it is due. Otherwise back first leaves fullscreen by
     * forcing portrait, and only a later press closes the page.
     */
    @Override
    public void onBackPressed() {
        if (MarketUtil.isShowAlert(this)) {
            MarketUtil.showMarketDialog(this);
        } else {
            if (playerFragment != null && playerFragment.isFullscreen()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                super.onBackPressed();
            }
        }
    }
}
