/*
 * Shows a button for each playback source of one episode. Full sources and search sources go in
 * two flow layouts, plus a local-file button when a completed download of that episode exists.
 * setUp must be called after construction: it stores the episode and count that every click
 * handler reads, fills the layouts, then looks up downloads before adding the local button. A tap
 * requests play info through VideoAPI and opens one of three player activities, chosen by the
 * source wording and the returned flags; a long press requests play info at a fixed quality and
 * opens the general player. Taps also report a watch to the server, and direct or local play store
 * a watched flag in settings.
 */
package in.renvalio.Yuki.view.ep;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.WebVideoActivity;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.VideoAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.data.LocalVideoTaskInfoList;
import in.renvalio.Yuki.data.Setting;
import in.renvalio.Yuki.data.Video;
import in.renvalio.Yuki.data.VideoPlayInfo;
import in.renvalio.Yuki.data.VideoSection;
import in.renvalio.Yuki.download.v2.DownloadConstants;
import in.renvalio.Yuki.download.v2.VideoDownloadMgr;
import in.renvalio.Yuki.download.v2.data.VideoTaskInfo;
import in.renvalio.Yuki.misc.CacheUtil;
import in.renvalio.Yuki.misc.CounterUtils;
import in.renvalio.Yuki.misc.ProgressDialogHelper;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.misc.VideoPlayer;
import in.renvalio.Yuki.tencent.TencentVideoPlayerActivity;

import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

/**
 * ep, epCount, localInfo and localInfos are filled only by setUp and are then read by the click
 * listeners, so no button is usable before setUp has run.
 */
public class EpSourceSelectionView extends RelativeLayout {

    /**
     * Shared by all source buttons; each tap that loads replaces it, and the success and failure
     * callbacks dismiss whichever dialog is current when they run.
     */
    private Dialog progressDialog;
    @Bind(R.id.titleView) TextView titleView;
    @Bind(R.id.authFullSourceContainer) LinearLayout authFullSourceContainer;
    @Bind(R.id.authFullSourceLayout) FlowLayout authFullSourceLayout;
    @Bind(R.id.authSearchSourceContainer) LinearLayout authSearchSourceContainer;
    @Bind(R.id.authSearchSourceLayout) FlowLayout authSearchSourceLayout;
    @Bind(R.id.seperateLine) View seperateLine;
    private Ep ep;
    /**
     * Passed unchanged to every player intent under "epCount".
     */
    private int epCount;
    /**
     * All completed downloads of this anime, handed to the local player under "localinfos".
     */
    private LocalVideoTaskInfoList localInfos;
    /**
     * The completed download matching this episode; the local button is created only when this is
     * non-null.
     */
    private VideoTaskInfo localInfo;

    public EpSourceSelectionView(Context context) {
        super(context);
        init(context, null);
    }

    public EpSourceSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EpSourceSelectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Inflating with this view as root attaches the layout's children directly, so ButterKnife can
     * find them by id afterwards; binding first would find none of them.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_ep_source_selection, this);
        ButterKnife.bind(this, this);
    }

    /**
     * A null ep returns at once, leaving every section as inflated. If both arrays are empty, both
     * containers and the separator are hidden. With only full sources, the search container and
     * separator go. With only search sources, the full container is reused, retitled and given
     * icon buttons. With both, each list fills its own layout and the separator stays.
     */
    public void setUp(Ep ep, int epCount) {
        if (ep == null) {
            return;
        }
        this.ep = ep;
        this.epCount = epCount;
        Video[] fullVideos = ep.getAuthTypeFullVideos();
        Video[] searchVideos = ep.getAuthTypeSearchVideos();

        if (fullVideos == null || fullVideos.length == 0) {
            authFullSourceContainer.setVisibility(GONE);
            seperateLine.setVisibility(GONE);
        }
        if (fullVideos != null && fullVideos.length > 0) {
            setUpVideoSourceSelectionView(fullVideos, false, false, authFullSourceLayout);
        }

        if (searchVideos == null || searchVideos.length == 0) {
            authSearchSourceContainer.setVisibility(GONE);
            seperateLine.setVisibility(GONE);
        }
        if (searchVideos != null && searchVideos.length > 0) {
            if (fullVideos == null || fullVideos.length == 0) {
                authSearchSourceContainer.setVisibility(GONE);
                authFullSourceContainer.setVisibility(VISIBLE);
                titleView.setText("搜索播放源");
                setUpVideoSourceSelectionView(searchVideos, true, true, authFullSourceLayout);
            } else {
                setUpVideoSourceSelectionView(searchVideos, true, false, authSearchSourceLayout);
            }
        }

        // getLocalEp must run first because addLocalVideo reads the localInfo it sets. The local
        // button re-shows the full container even when the code above hid it.
        getLocalEp(ep);
        addLocalVideo();
    }

    /**
     * isSearch alone selects the icon-less search button layout, while isSearchSingle reverts to
     * the icon layout. For example, (true, false) gives icon-less buttons, while (true, true) and
     * (false, false) give buttons with source icons. Each button's listeners capture their own
     * video.
     */
    private void setUpVideoSourceSelectionView(Video[] videos, boolean isSearch, boolean isSearchSingle, FlowLayout toSourceLayout) {
        VideoAPI videoAPI = RetrofitAdapter.getVideoAdapter().create(VideoAPI.class);
        final Activity activity = (Activity) getContext();

        // The episode's primary video list; the repeated-failure check below applies only when it
        // holds more than one video.
        final Video[] fisrtTypeVideos = ep.getVideos();

        for (final Video video : videos) {

            int layout = R.layout.episode_source_btn;
            if (isSearch && !isSearchSingle)
                layout = R.layout.btn_ep_auth_search_source;
            LinearLayout source = (LinearLayout) LayoutInflater.from(getContext()).inflate(layout, null);
            TextView srcText = (TextView) source.findViewById(R.id.sourceText);
            if (!isSearch || isSearchSingle) {
                ImageView srcImage = (ImageView) source.findViewById(R.id.sourceImage);
                srcImage.setImageResource(getImageBySource(video.getSource()));
            }

            srcText.setText(video.getSourceWording());
            // WRAP_CONTENT for both width and height; margins go on the right and bottom only.
            FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, getContext().getResources().getDimensionPixelOffset(R.dimen.margin_padding_x_default), getContext().getResources().getDimensionPixelOffset(R.dimen.margin_padding_y_default));
            source.setLayoutParams(params);
            toSourceLayout.addView(source);

            // A long press skips tracking, the failure check and the progress dialog, asks for
            // quality 3 and opens the general player on success.
            source.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    videoAPI.loadVideoPlayInfo(video.getId(), 0, 3, String.valueOf(VideoPlayInfo.DEVICE_TYPE_ANDROID), new SimpleApiListener<VideoPlayInfo>() {

                        @Override
                        protected void onApiSuccess(VideoPlayInfo videoPlayInfo) {
                            Intent intent = new Intent(getContext(), VideoPlayer.get());
                            intent.putExtra("videoPlayInfo", videoPlayInfo);
                            activity.startActivityForResult(intent, 100);
                        }
                    });
                    return true;
                }
            });

            source.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taken before any work so the success callback measures the whole time from
                    // tap to result.
                    final long loadingStartTime = System.currentTimeMillis();
                    CounterUtils.countEvent("field:video_play_stat;video_id:" + video.getId() + ";key:play");
                    if (ep.isAnimeEp())
                        TrackUtil.trackEvent("ep_anime", "source_" + video.getSourceWording() + ".click");
                    else
                        TrackUtil.trackEvent("ep", "source_" + video.getSourceWording() + ".click");

                    // a source that failed repeatedly within the last 20 minutes is discouraged
                    Integer failcount = (Integer) CacheUtil.readCache("forbidden.source." + ep.getId() + "." + video.getSourceWording(), 60 * 20 * 1000l);
                    // Example: with two primary videos and a cached count of 3 for this source,
                    // the confirm alert shows and no request is sent. A count of 2, a missing or
                    // expired entry, or a single primary video goes straight to loading.
                    if (fisrtTypeVideos.length > 1 && failcount != null &&
                            (failcount > 2)) {
                        ProgressDialogHelper.showConfirmAlertWithoutTitle(activity, "试试看其他的源吧", "确定", "取消", null, null).show();
                    } else {
                        progressDialog = ProgressDialogHelper.showProgressWithRim((Activity) getContext(), "视频加载中");
                        // Defaults to 3 unless a value is stored under the quality-selection key,
                        // in which case the stored value is used.
                        int quality = 3;
                        CachedData data = CachedData.readFromDatabase("VideoPlayer.QualitySelection");
                        if (data != null) {
                            quality = (int) data.getData();
                        }
                        // Captured once so the callbacks compare against, and forward, the wording
                        // of the tapped video.
                        final String currentSourceWording = video.getSourceWording();
                        videoAPI.loadVideoPlayInfo(video.getId(), 0, quality, String.valueOf(VideoPlayInfo.DEVICE_TYPE_ANDROID), new BaseApiListener<VideoPlayInfo>() {

                            @Override
                            protected void onApiSuccess(VideoPlayInfo videoPlayInfo) {

                                Intent intent;
                                // Wording equal to this literal routes to its dedicated player
                                // whatever the play flags say. That branch adds the same episode
                                // extras and dismisses the dialog itself just before launching.
                                if ("腾讯".equals(currentSourceWording)) {
                                    intent = new Intent(getContext(), TencentVideoPlayerActivity.class);
                                    intent.putExtra("videoPlayInfo", videoPlayInfo);
                                    intent.putExtra("videoPlayInfo", videoPlayInfo);

                                    intent.putExtra("EP", ep);
                                    intent.putExtra("episodeId", ep.getId());
                                    if (!TextUtils.isEmpty(ep.getAnimeName())) {
                                        // For anime name A and episode number 3 the title becomes
                                        // "A 第 3 话"; a null or empty name adds no title extra at
                                        // all.
                                        intent.putExtra("title", ep.getAnimeName() + " " + "第 " + ep.getNumber() + " 话");
                                    }

                                    intent.putExtra("animeId", ep.getAnimeId());
                                    intent.putExtra("epCount", epCount);
                                    intent.putExtra("epNumber", ep.getNumber());
                                    intent.putExtra("source", currentSourceWording);
                                    progressDialog.dismiss();
                                    activity.startActivityForResult(intent, 100);
                                } else {
                                    // direct play
                                    if (videoPlayInfo.isPlayDirectly() && videoPlayInfo.getPlayDelay() == 0) {
                                        intent = new Intent(getContext(), VideoPlayer.get());
                                        intent.putExtra("videoPlayInfo", videoPlayInfo);
                                        intent.putExtra("EP", ep);
                                        intent.putExtra("episodeId", ep.getId());
                                        if (!TextUtils.isEmpty(ep.getAnimeName())) {
                                            intent.putExtra("title", ep.getAnimeName() + " " + "第 " + ep.getNumber() + " 话");
                                        }
                                        intent.putExtra("source", currentSourceWording);
                                        CachedData cachedData = new CachedData();
                                        cachedData.setData(true);
                                        cachedData.setUpdatedAt(System.currentTimeMillis());
                                        DataMgr.getInstance().updateSetting(new Setting("Anime.Watched" + ep.getAnimeId() + "-" + ep.getNumber(), cachedData));
                                    } else {

                                        intent = new Intent(getContext(), WebVideoActivity.class);
                                        intent.putExtra("videoPlayInfo", videoPlayInfo);
                                        intent.putExtra("episodeId", ep.getId());
                                        intent.putExtra("EP", ep);
                                        if (!TextUtils.isEmpty(ep.getAnimeName())) {
                                            intent.putExtra("title", ep.getAnimeName() + " " + "第 " + ep.getNumber() + " 话");
                                        }
                                        if (video.getSourceWording() != null) {
                                            intent.putExtra("source", video.getSourceWording());
                                        }
                                    }
                                    // Puts the tapped wording under "source" again, so both
                                    // branches end with the same value there when it is non-null.
                                    if (currentSourceWording != null) {
                                        intent.putExtra("source", currentSourceWording);
                                    }
                                    intent.putExtra("animeId", ep.getAnimeId());
                                    intent.putExtra("epCount", epCount);
                                    intent.putExtra("epNumber", ep.getNumber());

                                    // Dismissal is skipped when the dialog is already gone, and
                                    // any exception from it is swallowed so the player still
                                    // launches.
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        try {
                                            progressDialog.dismiss();
                                        } catch (Exception e) {
                                        }
                                    }
                                    // A load taking over 3000 ms, for example 3500 ms from tap to
                                    // callback, increments one counter; the launch happens either
                                    // way.
                                    if (System.currentTimeMillis() - loadingStartTime > 3000) {
                                        CounterUtils.countSingleKey("loadPlayinfoMoreThan3s");
                                    }
                                    // Every launch from this view uses request code 100, so the
                                    // host activity receives all their results under one code.
                                    activity.startActivityForResult(intent, 100);
                                }
                            }

                            @Override
                            protected void onApiFailure(ApiErrorMessage errorMessage) {
                                // Failure only closes the dialog and shows a toast; nothing is
                                // launched.
                                progressDialog.dismiss();
                                Toast.makeText(getContext(), "加载数据出错", Toast.LENGTH_SHORT).show();
                            }
                        });
                        // Sent right after the play-info request is dispatched, without waiting
                        // for its result, so a watch is reported even when loading then fails.
                        RetrofitAdapter.getVideoAdapter().create(VideoAPI.class).watchVideo(video.getId(), new SimpleApiListener<>());
                    }

                }
            });

        }
    }

    /**
     * Attached only to the local button, which exists only when localInfo was found, so localInfo
     * is set whenever this runs.
     */
    private View.OnClickListener playLocalListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ep.isAnimeEp())
                TrackUtil.trackEvent("ep_anime", "source." + "本地" + ".click");
            else
                TrackUtil.trackEvent("ep", "source." + "本地" + ".click");

            final Activity activity = (Activity) getContext();
            List<String> filePaths = localInfo.getFilePathList();
            // A completed task with no file paths only shows a toast; nothing is launched or
            // recorded.
            if (filePaths == null || filePaths.size() == 0) {
                Toast.makeText(getContext(), getContext().getString(R.string.downloadFileInvalid), Toast.LENGTH_SHORT).show();
            } else {
                VideoPlayInfo videoPlayInfo = new VideoPlayInfo();
                videoPlayInfo.setVideoId(localInfo.getVideoId());
                videoPlayInfo.setVideoPageUrl(localInfo.getVideoPlayInfo().getVideoPageUrl());
                // One section per file path. Durations are copied only for indices below the
                // task's section count, so three paths with a section count of 2 leave the third
                // section without a duration.
                videoPlayInfo.setSections(new VideoSection[filePaths.size()]);
                int i = 0;
                for (String filePath : filePaths) {
                    videoPlayInfo.getSections()[i] = new VideoSection();
                    videoPlayInfo.getSections()[i].setVideoUrl(filePath);
                    if (localInfo.getSectionCount() > i) {
                        videoPlayInfo.getSections()[i].setDuration(localInfo.getSectionTaskInfos().get(i).getDuration());
                    }
                    i++;
                }

                Intent intent = new Intent(getContext(), VideoPlayer.get());
                intent.putExtra("localinfos", localInfos);
                intent.putExtra("epCount", epCount);
                intent.putExtra("epNumber", ep.getNumber());
                intent.putExtra("videoPlayInfo", videoPlayInfo);
                intent.putExtra("playLocalFile", true);
                intent.putExtra("source", "local");
                intent.putExtra("animeId", ep.getAnimeId());
                intent.putExtra("episodeId", ep.getId());
                activity.startActivityForResult(intent, 100);

                // After the launch, the watch is reported and the watched flag is stored under the
                // same anime-and-number key as direct online play.
                RetrofitAdapter.getVideoAdapter().create(VideoAPI.class).watchVideo(localInfo.getVideoId(), new SimpleApiListener<>());
                CachedData cachedData = new CachedData();
                cachedData.setData(true);
                cachedData.setUpdatedAt(System.currentTimeMillis());
                DataMgr.getInstance().updateSetting(new Setting("Anime.Watched" + ep.getAnimeId() + "-" + ep.getNumber(), cachedData));
            }
        }
    };

    /**
     * Uses the icon button layout with the local label and icon; index 0 puts it ahead of every
     * online source in the full layout.
     */
    private void addLocalVideo() {
        if (localInfo != null) {
            LinearLayout source = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.episode_source_btn, null);
            TextView srcText = (TextView) source.findViewById(R.id.sourceText);
            ImageView srcImage = (ImageView) source.findViewById(R.id.sourceImage);
            srcText.setText("本地");
            srcImage.setImageResource(R.drawable.detail_source_local);
            source.setOnClickListener(playLocalListener);
            authFullSourceLayout.addView(source, 0);
            authFullSourceContainer.setVisibility(VISIBLE);
        }
    }

    // collects finished downloads of this anime; status 5 marks a completed task
    private void getLocalEp(Ep ep) {
        // Each call starts a fresh list, then scans every known download task.
        localInfos = new LocalVideoTaskInfoList();
        List<VideoTaskInfo> taskInfos = VideoDownloadMgr.getInstance(YukiApplication.getInstance()).getAllTaskInfos();
        for (VideoTaskInfo taskInfo : taskInfos) {
            // A completed task matches by anime id plus episode number, or otherwise by episode
            // id. When several match, the last one in getAllTaskInfos order ends up in localInfo.
            if (ep != null && ep.getAnimeId() != null && ep.getAnimeId().equals(taskInfo.getAnimeId()) &&
                    ep.getNumber() == taskInfo.getEpNumber() && taskInfo.getStatus() == DownloadConstants.COMPLETE)
                localInfo = taskInfo;
            else if (ep != null && ep.getId() != null && ep.getId().equals(taskInfo.getEpId()) && taskInfo.getStatus() == DownloadConstants.COMPLETE) {
                localInfo = taskInfo;
            }
            // Separately from the episode match, every completed task of the same anime joins
            // localInfos, including the one chosen as localInfo. The list is created on the first
            // hit, so it stays null when none match.
            if (ep != null && ep.getAnimeId() != null && ep.getAnimeId().equals(taskInfo.getAnimeId()) && taskInfo.getStatus() == DownloadConstants.COMPLETE) {
                if (localInfos.getLocalInfos() == null) {
                    localInfos.setLocalInfos(new ArrayList<VideoTaskInfo>());
                }
                localInfos.getLocalInfos().add(taskInfo);
            }
        }
    }

    /**
     * Maps a source code to its icon. SOURCE_PUDDING and SOURCE_QINIU share one icon, and any
     * unlisted code gets the default.
     */
    private int getImageBySource(int source) {
        switch (source) {
            case Video.SOURCE_QQ:
                return R.drawable.detail_source_qq;
            case Video.SOURCE_YOUKU:
                return R.drawable.detail_source_youku;
            case Video.SOURCE_TUDOU:
                return R.drawable.detail_source_tudou;
            case Video.SOURCE_LETV:
                return R.drawable.detail_source_letv;
            case Video.SOURCE_PUDDING:
            case Video.SOURCE_QINIU:
                return R.drawable.detail_source_pudding;
            case Video.SOURCE_QIYI:
                return R.drawable.detail_source_iqiyi;
            case Video.SOURCE_SOHU:
                return R.drawable.detail_source_sohu;
            case Video.SOURCE_XUNLEI:
                return R.drawable.detail_source_xunlei;
            case Video.SOURCE_DM530:
                return R.drawable.detail_source_dm530;
            case Video.SOURCE_FUNSHION:
                return R.drawable.detail_source_funshion;
            case Video.SOURCE_PPTV:
                return R.drawable.detail_source_pptv;
            case Video.SOURCE_PPS:
                return R.drawable.detail_source_pps;
            default:
                return R.drawable.detail_source_default;
        }
    }
}
