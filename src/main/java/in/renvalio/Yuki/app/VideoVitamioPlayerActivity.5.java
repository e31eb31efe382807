package in.renvalio.Yuki.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.app.emotion.EmotionFragment;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.data.Video;
import in.renvalio.Yuki.data.VideoAd;
import in.renvalio.Yuki.data.VideoPlayInfo;
import in.renvalio.Yuki.data.VideoQuality;
import in.renvalio.Yuki.data.VideoSection;
import in.renvalio.Yuki.download.v2.VideoDownloadMgr;
import in.renvalio.Yuki.download.v2.data.VideoTaskInfo;
import in.renvalio.Yuki.misc.CacheUtil;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.peterson.misc.DensityUtil;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoVitamioPlayerActivity extends BaseActivity implements EmotionFragment.OnEmotionClickListener {
    
    private Ep currentEp;
    
    private long videoStartTime = -1;
    private boolean playLocalFile = false;
    private boolean videoInited;
    private boolean firstLoad;
    
    private boolean firstBuffer;
    
    private VideoPlayInfo videoPlayInfo;
    private VideoAd currentAd;
    private int currentAdIndex = 0;
    private int playAdDuration = 0;
    int adDuration;
    private int retryCurrentPlaySectionIndex = 0;
    private int currentParseSectionIndex = -1;
    private String currentSourceWording;
    private Video currentSelectVideo;
    private boolean adPlayed = false;
    
    
    private View countdownView;
    private TextView countdownText;
    private int currentSectionIndex = 0;
    
    private boolean allowedMultiplyPlay;
    
    private int epNumber;
    private String animeId;
    private long startBufferTime;
    private TextView tip;
    private boolean mEpShowing = false;
    private boolean isInitLoding;
    
    private TextView epBtn;
    private View epContainer;
    private int epCount;
    private GridLayout epLayout;
    private LinearLayout loadingCon;
    private VideoView mVideoView;
    private ImageView operateTips;
    private ViewGroup qualityContainer;
    private TextView qualityText;
    private ViewGroup sourceContainer;
    private View sourceQualityContainer;
    private TextView sourceText;
    private View.OnClickListener menuClick;
    final SparseArray<VideoTaskInfo> videoTaskInfoSparseArray;
    private Handler countdownHandler;
    private Runnable coundownRunnable;
    
    
    
    private void initGestureTips() {
        CachedData cachedGestureTips = CachedData.readFromDatabase("VideoPlayer.Gesture.Tips");
        // The tips are shown only until the flag is stored as true, which happens on the first
        // showing.
        if (cachedGestureTips == null || !((Boolean) cachedGestureTips.getData())) {
            operateTips.setVisibility(View.VISIBLE);
            
            operateTips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    operateTips.setVisibility(View.GONE);
                }
            });
            
            // The danmaku flag is seeded to false only when no cached value exists.
            Object showDanmuTip = CacheUtil.readCache("Danmuku.video.show", -1l);
            if (showDanmuTip == null) {
                CacheUtil.saveData("Danmuku.video.show", new Boolean(false));
            }
            
            CachedData saveData = new CachedData();
            saveData.setData(true);
            saveData.setUpdatedAt(System.currentTimeMillis());
            saveData.save(DataMgr.getInstance(), "VideoPlayer.Gesture.Tips");
        }
    }
    
    private void initEpContainer() {
        List<VideoTaskInfo> videoTaskInfos = VideoDownloadMgr.getInstance(this).getAllTaskInfos();
        for (VideoTaskInfo taskInfo : videoTaskInfos) {
            // Keyed by episode number. A later task for the same episode overwrites an earlier
            // one. Episodes found here play from the local task instead of loading online.
            if (taskInfo.getAnimeId().equals(animeId)) {
                videoTaskInfoSparseArray.put(taskInfo.getEpNumber(), taskInfo);
            }
        }
        
        if (epCount > 0) {
            final RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) epContainer.getLayoutParams();
            // The panel width is 4 tiles of 50dp, plus six 6dp gaps, plus 12dp on each side, which
            // is 260dp.
            l.width = DensityUtil.dip2px(this, 50) * 4 + DensityUtil.dip2px(this, 6) * 6 + DensityUtil.dip2px(this, 12) * 2;
            
            for (int i = 1; i <= epCount; i++) {
                final int index = i;
                final View epview = getLayoutInflater().inflate(R.layout.element_ep_player, null);
                
                int width = DensityUtil.dip2px(VideoVitamioPlayerActivity.this, 50);
                // Tiles are 0.6 times as tall as they are wide: 50dp wide gives 30dp tall.
                int height = (int) (width * 0.6);
                
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.width = width;
                params.height = height;
                
                // Tiles are 1-based in rows of 4. Column 1 (i % 4 == 1) drops its left margin and
                // column 4 (i % 4 == 0) drops its right margin, so the row fits the 260dp width.
                if (i % 4 == 1) {
                    params.setMargins(0, DensityUtil.dip2px(this, 6), DensityUtil.dip2px(this, 6), DensityUtil.dip2px(this, 6));
                } else if (i % 4 == 0) {
                    params.setMargins(DensityUtil.dip2px(this, 6), DensityUtil.dip2px(this, 6), 0, DensityUtil.dip2px(this, 6));
                } else {
                    params.setMargins(DensityUtil.dip2px(this, 6), DensityUtil.dip2px(this, 6), DensityUtil.dip2px(this, 6), DensityUtil.dip2px(this, 6));
                }
                
                epview.setLayoutParams(params);
                
                ((TextView) epview.findViewById(R.id.ep)).setTextSize(14);
                ((TextView) epview.findViewById(R.id.ep)).setText(String.valueOf(i));
                
                epLayout.addView(epview);
                
                if (videoTaskInfoSparseArray.get(i) != null) {
                    epview.findViewById(R.id.flag).setVisibility(View.VISIBLE);
                    final VideoTaskInfo info = videoTaskInfoSparseArray.get(i);
                    epview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    ((ImageView) epview.findViewById(R.id.flag))
                                            .setImageDrawable(getResources().getDrawable(R.drawable.player_btn_episode_corner_current));
                                }
                            });
                            
                            selectLocalEp(info);
                        }
                    });
                    
                } else {
                    epview.findViewById(R.id.flag).setVisibility(View.GONE);
                    epview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    ((ImageView) epview.findViewById(R.id.flag))
                                            .setImageDrawable(getResources().getDrawable(R.drawable.player_btn_episode_corner_current));
                                }
                            });
                            selectEp(index);
                            TrackUtil.trackEvent("player", "ep.change");
                        }
                    });
                    
                }
            }
        }
    }
    
    private void highlightEp(final int ep) {
        // Episodes are 1-based and tile i sits at child i-1. Zero, negatives and numbers with no
        // tile are ignored.
        if (epLayout.getChildCount() > 0 && ep > 0 && (epLayout.getChildAt(ep - 1) != null)) {
            
            TextView epText = (TextView) epLayout.getChildAt(ep - 1).findViewById(R.id.ep);
            epText.setBackgroundColor(getResources().getColor(R.color.Orange));
            
            epText.post(new Runnable() {
                @Override
                public void run() {
                    ((ImageView) epLayout.getChildAt(ep - 1).findViewById(R.id.flag)).setImageDrawable(getResources()
                            .getDrawable(R.drawable.player_btn_episode_corner_current));
                }
            });
        }
    }
    
    private void toggleEpContainer() {
        if (mEpShowing) {
            epContainer.setVisibility(View.VISIBLE);
            // The episode panel and the source/quality panel are never left open together.
            sourceQualityContainer.setVisibility(View.GONE);
            // The delay lets the just-shown container lay out before scrolling.
            findViewById(R.id.epBtn).postDelayed(new Runnable() {
                @Override
                public void run() {
                    int width = DensityUtil.dip2px(VideoVitamioPlayerActivity.this, 70);
                    int height = (int) (width * 0.6);
                    // The scroll offset is a row count from integer division times a 70dp-based
                    // height. For example, epNumber 7 scrolls 2 × 42dp = 84dp.
                    int y = (VideoVitamioPlayerActivity.this.epNumber / 3) * height;
                    ((ScrollView) findViewById(R.id.scrollEp)).smoothScrollTo(0, y);
                }
            }, 100);
        } else {
            epContainer.setVisibility(View.GONE);
        }
    }
    
    private void initPlayer() {
        
        // The return stops setup after finish() on incompatible devices.
        if (!checkCompatibility(this)) {
            finish();
            return;
        }
        if (Build.VERSION.SDK_INT >= 14) {
            getWindow().getDecorView().findViewById(android.R.id.content);
        }
        
    }
    
    private void initPopView() {
        
        // The selector is hidden for local files, when there is no current quality, or when there
        // is at most one quality but several sources. The else branch can therefore read
        // getQuality() without a null check.
        if (playLocalFile) {
            findViewById(R.id.qualitySourceTextContainer).setVisibility(View.GONE);
        } else if (videoPlayInfo.getQuality() == null) {
            findViewById(R.id.qualitySourceTextContainer).setVisibility(View.GONE);
        } else if ((videoPlayInfo.getAvailableQualities() == null || videoPlayInfo.getAvailableQualities().length <= 1 || videoPlayInfo
                .getQuality() == null) && (currentEp != null && currentEp.getVideos() != null && currentEp.getVideos().length > 1)) {
            findViewById(R.id.qualitySourceTextContainer).setVisibility(View.GONE);
        } else {
            
            findViewById(R.id.qualitySourceTextContainer).setVisibility(View.VISIBLE);
            if (currentEp != null) {
                for (final Video video : currentEp.getVideos()) {
                    
                    final TextView qualityItem = (TextView) getLayoutInflater().inflate(R.layout.video_quality_item, null);
                    qualityItem.setText(video.getSourceWording());
                    if (video.getSourceWording() != null && video.getSourceWording().equals(currentSourceWording)) {
                        currentSelectVideo = video;
                        qualityItem.setTextColor(getResources().getColor(R.color.Orange));
                    }
                    qualityItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Progress is recorded before reloading, so the new source can resume
                            // from the same point.
                            currentSourceWording = qualityItem.getText().toString();
                            currentSelectVideo = video;
                            recordPlayProgress();
                            loadVideoInfo();
                            TrackUtil.trackEvent("player", "source.change");
                        }
                    });
                    sourceContainer.addView(qualityItem);
                }
            }
            
            if (videoPlayInfo.getAvailableQualities() != null) {
                for (VideoQuality quality : videoPlayInfo.getAvailableQualities()) {
                    
                    TextView qualityItem = (TextView) getLayoutInflater().inflate(R.layout.video_quality_item, null);
                    qualityItem.setText(quality.getDescription());
                    // The tag carries the VideoQuality for menuClick to read.
                    qualityItem.setTag(quality);
                    qualityItem.setOnClickListener(menuClick);
                    qualityItem.setTextColor(getResources().getColor(
                            quality.getType() == videoPlayInfo.getQuality().getType() ? R.color.Orange : R.color.White));
                    
                    qualityContainer.addView(qualityItem);
                }
            }
            
            findViewById(R.id.qualitySourceTextContainer).setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if (sourceQualityContainer.getVisibility() == View.VISIBLE) {
                        hideQualityContainer();
                    } else {
                        showQualityContainer();
                    }
                }
            });
            
            qualityText.setText(videoPlayInfo.getQuality().getDescription());
            sourceText.setText(currentSourceWording);
            
        }
        
    }
    
    private void loadAd() {
        // The total is summed only while it is still zero or below, so repeat calls do not double
        // it. With no ads, adPlayed is set so the ad step is skipped. Each ad length is truncated
        // to int as it is added.
        if (adDuration <= 0) {
            if (videoPlayInfo == null || videoPlayInfo.getVideoAds() == null || videoPlayInfo.getVideoAds().length <= 0) {
                adPlayed = true;
            } else {
                for (VideoAd videoAd : videoPlayInfo.getVideoAds()) {
                    adDuration += videoAd.getSection().getDuration();
                }
            }
        }
        
    }
    
    /**
     * This is the ad sequence. The first call starts ad 0 and the countdown. Each later call adds
     * the finished ad's length to playAdDuration and moves on. After the last ad it stops the
     * countdown, marks ads played, starts the feature and returns true. The first call expects at
     * least one ad.
     */
    private boolean playAd() {
        if (currentAd == null && currentAdIndex == 0) {
            pauseVideo();
            currentAd = videoPlayInfo.getVideoAds()[currentAdIndex];
            setVideoURI(Uri.parse(currentAd.getSection().getVideoUrl()), currentAd.getSection().getHeaders());
            playVideo();
            countdownHandler.postDelayed(coundownRunnable, 1000);
            countdownText.setText("离广告结束还有" + adDuration + "秒");
            countdownView.setVisibility(View.VISIBLE);
            return false;
        } else if (currentAdIndex + 1 < videoPlayInfo.getVideoAds().length) {
            pauseVideo();
            playAdDuration += currentAd.getSection().getDuration();
            currentAdIndex++;
            currentAd = videoPlayInfo.getVideoAds()[currentAdIndex];
            setVideoURI(Uri.parse(currentAd.getSection().getVideoUrl()), currentAd.getSection().getHeaders());
            playVideo();
            return false;
        } else {
            countdownHandler.removeCallbacks(coundownRunnable);
            countdownView.setVisibility(View.GONE);
            adPlayed = true;
            playSection();
            return true;
        }
    }
    
    private void setVideoURI(Uri uri, Map<String, String> headers) {
        Map<String, String> videoHeaders = new HashMap<String, String>();
        String videoHeadStr = "";
        // All headers are folded into one "headers" entry, one "key:value\r\n" line each. For
        // example, {Referer: x} becomes "Referer:x\r\n". A non-null empty map still adds the
        // entry, with an empty string.
        if (headers != null && headers.keySet() != null) {
            for (String key : headers.keySet()) {
                videoHeadStr += key + ":" + headers.get(key) + "\r\n";
            }
            videoHeaders.put("headers", videoHeadStr);
        }
        if (videoHeaders.size() > 0)
            mVideoView.setVideoURI(uri, videoHeaders);
        else
            mVideoView.setVideoURI(uri);
        // The buffer timer restarts on every URI change, ads and probes included.
        startBufferTime = System.currentTimeMillis();
    }
    
    private AlertDialog adDialog;
    
    private void popAdDialog() {
        if (mVideoView.isPlaying()) {
            pauseVideo();
        }
        adDialog = new AlertDialog.Builder(this).setTitle("确认离开播放页面").setMessage("确定要跳转到广告页面吗").setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                YukiApplication.getInstance().openUrl(currentAd.getUrl());
            }
        })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        adDialog.dismiss();
                    }
                }).create();
        // Both buttons and back end in dismiss, so playback resumes in every case, including after
        // opening the ad link.
        adDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!mVideoView.isPlaying()) {
                    playVideo();
                }
            }
        });
        adDialog.show();
    }
    
    private void initVideo() {
        videoInited = false;
        
        /*
         * 匹配直接解析
         */
        if (videoPlayInfo != null && videoPlayInfo.getSections() != null) {
            // Sections with no URL but a direct-parse host and script are parsed one at a time.
            // parseVideo runs for the first such section and this method returns, so nothing below
            // runs on that pass.
            for (int i = 0; i < videoPlayInfo.getSections().length; i++) {
                if (TextUtils.isEmpty(videoPlayInfo.getSections()[i].getVideoUrl())
                        && !TextUtils.isEmpty(videoPlayInfo.getSections()[i].getDirectParseHost())
                        && !TextUtils.isEmpty(videoPlayInfo.getSections()[i].getDirectParseScript())) {
                    currentParseSectionIndex = i;
                    parseVideo(videoPlayInfo.getSections()[i].getDirectParseHost(), videoPlayInfo.getSections()[i].getDirectParseScript());
                    return;
                }
            }
        }
        
        /**
         * 匹配动态获取播放时长
         * 有些多段的视频片段没有时间
         */
        if (videoPlayInfo != null && videoPlayInfo.getSections() != null && videoPlayInfo.getSections().length > 1) {
            for (int i = 0; i < videoPlayInfo.getSections().length; i++) {
                VideoSection section = videoPlayInfo.getSections()[i];
                if (!TextUtils.isEmpty(section.getVideoUrl())
                        && section.getDuration() <= 0) {
                    currentParseSectionIndex = i;
                    pauseVideo();
                    setVideoURI(Uri.parse(section.getVideoUrl()), section.getHeaders());
                    mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // videoInited guards against a late prepare callback once the start
                            // section has been chosen. The index bounds check covers a sections
                            // array that has been replaced since.
                            if (!videoInited && mVideoView != null && videoPlayInfo != null && videoPlayInfo.getSections() != null
                                    && currentParseSectionIndex >= 0 && currentParseSectionIndex < videoPlayInfo.getSections().length) {
                                videoPlayInfo.getSections()[currentParseSectionIndex]
                                        .setDuration(mVideoView.getDuration() / 1000.0);
                                mVideoView.suspend();
                                initVideo();
                                if(firstBuffer){
                                    TextView tip = getPlayTipTextView();
                                    tip.setText("准备成功");
                                    loadingCon.addView(tip);
                                }
                            }
                        }
                    });
                    playVideo();
                    return;
                }
            }
        }
        
        // The probing listener is replaced by a no-op before real playback, so later prepares do
        // not re-run initVideo.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer arg0) {
                
            }
        });
        
        if (playLocalFile)
            allowedMultiplyPlay = true;
        else
            allowedMultiplyPlay = false;
        
        if (videoPlayInfo != null && videoPlayInfo.getSections() != null && videoPlayInfo.getSections().length > 0) {
            // A nonzero retry index keeps the current section as it is, and is cleared so it
            // applies to one pass only.
            if (retryCurrentPlaySectionIndex == 0) {
                // Skip the sections the start position has already passed; falls back to the first section
                int playIndex = 0, index;
                for (index = 0; index < videoPlayInfo.getSections().length; index++) {
                    // A section is skipped only while the start position lies past its end, and
                    // its whole-second length is taken off. Example: lengths 300s and 300s with a
                    // start of 450000 ms leave 150000 ms in section 1. The test uses the exact
                    // length but the subtraction truncates it first, so 299.7s removes 299000 ms.
                    // With allowedMultiplyPlay the test fails at once and playback starts at index
                    // 0.
                    if (videoStartTime > videoPlayInfo.getSections()[index].getDuration() * 1000.0 && !allowedMultiplyPlay) {
                        videoStartTime -= (int) videoPlayInfo.getSections()[index].getDuration() * 1000;
                    } else {
                        playIndex = index;
                        break;
                    }
                }
                
                currentSectionIndex = playIndex;
            } else {
                retryCurrentPlaySectionIndex = 0;
            }
            
        }
        videoInited = true;
        
        playSection();
    }
    
    private void loadVideo() {
        // The delayed message 6 is only scheduled on the first load of a known video id. Removing
        // any pending one first keeps at most one queued.
        if (firstLoad && videoPlayInfo != null && !TextUtils.isEmpty(videoPlayInfo.getVideoId())) {
            handler.removeMessages(6);
            handler.sendMessageDelayed(handler.obtainMessage(6, this), 10 * 1000);
        }
        
        pauseVideo();
        // Local files are merged into one multi-path source. Durations add through int, truncating
        // at each step: 10.5s and 10.5s give 20, not 21. The sections array is replaced by this
        // single section, so index 0 is the only valid one afterwards.
        if (allowedMultiplyPlay) {
            VideoSection section = new VideoSection();
            int duraction = 0;
            String[] multiplyPath = new String[videoPlayInfo.getSections().length];
            for (int i = 0; i < videoPlayInfo.getSections().length; i++) {
                duraction += videoPlayInfo.getSections()[i].getDuration();
                multiplyPath[i] = videoPlayInfo.getSections()[i].getVideoUrl();
            }
            section.setDuration(duraction);
            currentSectionIndex = 0;
            videoPlayInfo.setSections(new VideoSection[] { section });
            mVideoView.setMultiplyVideoPath(multiplyPath);
        } else {
            setVideoURI(Uri.parse(videoPlayInfo.getSections()[currentSectionIndex].getVideoUrl()),
                    videoPlayInfo.getSections()[currentSectionIndex].getHeaders());
            isInitLoding = true;
        }
        playVideo();
        // The seek happens after playVideo and is followed by a pause. videoStartTime is reset to
        // -1 so later loads start from zero.
        if (videoStartTime > 0) {
            mVideoView.seekTo((int) videoStartTime);
            pauseVideo();
            videoStartTime = -1;
        }
        
    }
    
}
