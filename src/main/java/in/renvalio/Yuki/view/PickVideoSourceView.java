/*
 * Shows an overlay grid with one button per video source of an episode and starts playback for the
 * source the user taps. setUp fills the grid from the episode's videos, and each button asks the
 * video API for play info. The button then launches either the native player or WebVideoActivity,
 * with the episode details as extras. Tapping elsewhere on the overlay removes it from the
 * activity's content root. The view needs an Activity context, since both the dismiss handler and
 * the dialogs cast getContext() to Activity.
 */
package in.renvalio.Yuki.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.WebVideoActivity;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.VideoAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.data.Setting;
import in.renvalio.Yuki.data.Video;
import in.renvalio.Yuki.data.VideoPlayInfo;
import in.renvalio.Yuki.misc.CacheUtil;
import in.renvalio.Yuki.misc.CounterUtils;
import in.renvalio.Yuki.misc.ProgressDialogHelper;
import in.renvalio.Yuki.misc.VideoPlayer;

public class PickVideoSourceView extends RelativeLayout {

  @Bind(R.id.authFullSourceContainer)
  GridLayout sourceContainer;

  /**
   * Shared by all source buttons: each tap replaces it with a new progress dialog, and the request
   * callbacks dismiss whichever dialog is current.
   */
  private Dialog progressDialog;

  public PickVideoSourceView(final Context context) {
    super(context);
    init(context);
  }

  public PickVideoSourceView(final Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public PickVideoSourceView(final Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  private void init(final Context context) {
    LayoutInflater.from(context).inflate(R.layout.view_pick_video_source, this);
    ButterKnife.bind(this, this);
    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        // Assumes the overlay was added directly to the activity's content view; removing it from
        // that root is how it is dismissed.
        ViewGroup rootView = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        rootView.removeView(PickVideoSourceView.this);
      }
    });
  }

  public void setUp(Ep ep, final int epCount) {
    // Leaves the grid unchanged when there is no episode or no video list.
    if (ep == null || ep.getVideos() == null) return;
    final VideoAPI videoAPI = RetrofitAdapter.getInstance().create(VideoAPI.class);
    // Clears buttons from a previous setUp call so sources are not duplicated.
    sourceContainer.removeAllViews();
    final Video[] videos = ep.getVideos();
    for (final Video video : videos) {
      // Inflated with attachToRoot false so the grid's layout params apply, then added explicitly
      // at the end of the loop.
      TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_source_light, sourceContainer, false);
      textView.setText(video.getSourceWording());
      textView.setCompoundDrawablesWithIntrinsicBounds(getImageBySource(video.getSource()), 0, 0, 0);
      textView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          // Start time for the load-latency counter checked in the success callback.
          final long startTime = System.currentTimeMillis();
          CounterUtils.countEvent("field:video_play_stat;video_id:" + video.getId() + ";key:play");
          // The count is cached per episode and source wording and read with a maximum age of 20
          // minutes (20 * 60 * 1000 = 1,200,000 ms).
          final Integer count = (Integer) CacheUtil.readCache("forbidden.source." + ep.getId() + "." + video.getSourceWording(), 20 * 60 * 1000L);
          // When other sources exist and this source's count is above two, e.g. 3, the user is
          // told to try another source and no request is made; with a single video the count is
          // ignored.
          if (videos.length > 1 && count != null && count > 2) {
            ProgressDialogHelper.showConfirmAlertWithoutTitle(
                    (Activity) getContext(), "试试看其他的源吧", "确定", "取消", null, null).show();
          } else {
            progressDialog = ProgressDialogHelper.showProgressWithRim((Activity) getContext(),
                    "视频加载中");
            // Quality defaults to 3 unless a saved player quality selection exists.
            int quality = 3;
            CachedData cachedData = CachedData.readFromDatabase("VideoPlayer.QualitySelection");
            if (cachedData != null) {
              quality = (Integer) cachedData.getData();
            }
            // Captured before the request so the callback uses the wording of the tapped source.
            final String source = video.getSourceWording();
            videoAPI.loadVideoPlayInfo(video.getId(), 0, quality, String.valueOf(VideoPlayInfo.DEVICE_TYPE_ANDROID), new BaseApiListener<VideoPlayInfo>() {
              @Override
              protected void onApiSuccess(VideoPlayInfo videoPlayInfo) {
                Intent intent = null;
                // Native playback happens only when the server allows direct play with no delay;
                // any delay, or no direct play, goes to WebVideoActivity.
                if (videoPlayInfo.isPlayDirectly() && videoPlayInfo.getPlayDelay() == 0) {
                  intent = new Intent(PickVideoSourceView.this.getContext(), VideoPlayer.get());
                  intent.putExtra("videoPlayInfo", videoPlayInfo);
                  intent.putExtra("EP", ep);
                  intent.putExtra("episodeId", ep.getId());
                  if (!TextUtils.isEmpty(ep.getAnimeName())) {
                    intent.putExtra("title", ep.getAnimeName() + " 第 " + ep.getNumber() + " 话");
                  }
                  intent.putExtra("source", source);
                  CachedData cachedData = new CachedData();
                  cachedData.setData(true);
                  cachedData.setUpdatedAt(System.currentTimeMillis());
                  // Marks the episode watched under a key built from the anime id and episode
                  // number, e.g. anime 12 episode 3 gives Anime.Watched12-3.
                  DataMgr.getInstance().updateSetting(new Setting("Anime.Watched" + ep.getAnimeId() + "-" + ep.getNumber(), cachedData));
                } else {
                  intent = new Intent(PickVideoSourceView.this.getContext(), WebVideoActivity.class);
                  intent.putExtra("videoPlayInfo", videoPlayInfo);
                  intent.putExtra("episodeId", ep.getId());
                  intent.putExtra("EP", ep);
                  if (!TextUtils.isEmpty(ep.getAnimeName())) {
                    intent.putExtra("title", ep.getAnimeName() + " 第 " + ep.getNumber() + " 话");
                  }
                  if (video.getSourceWording() != null) intent.putExtra("source", video.getSourceWording());
                }
                // Applies to both branches and sets the same source wording again when it is not
                // null.
                if (source != null) intent.putExtra("source", source);
                intent.putExtra("animeId", ep.getAnimeId());
                intent.putExtra("epCount", epCount);
                intent.putExtra("epNumber", ep.getNumber());
                progressDialog.dismiss();
                long cost = System.currentTimeMillis() - startTime;
                // Loads slower than 3000 ms, e.g. 3500 ms, are counted under a single key.
                if (cost > 3000) {
                  CounterUtils.countSingleKey("loadPlayinfoMoreThan3s");
                }
                PickVideoSourceView.this.getContext().startActivity(intent);
              }

              @Override
              protected void onApiFailure(ApiErrorMessage errorMessage) {
                progressDialog.dismiss();
                Toast.makeText(PickVideoSourceView.this.getContext(), "加载数据出错", Toast.LENGTH_SHORT).show();
              }
            });
            // Reported as soon as the play-info request is sent, independent of that request's
            // result.
            videoAPI.watchVideo(video.getId(), new SimpleApiListener<>());
          }
        }
      });
      sourceContainer.addView(textView);
    }
  }


  /**
   * Source ids SOURCE_PUDDING and SOURCE_QINIU share one icon. Any id without a case gets the
   * default icon.
   */
  private int getImageBySource(int source) {
    switch (source) {
      case Video.SOURCE_PUDDING:
      case Video.SOURCE_QINIU:
        return R.drawable.detail_source_pudding;
      case Video.SOURCE_YOUKU:
        return R.drawable.detail_source_youku;
      case Video.SOURCE_TUDOU:
        return R.drawable.detail_source_tudou;
      case Video.SOURCE_LETV:
        return R.drawable.detail_source_letv;
      case Video.SOURCE_QIYI:
        return R.drawable.detail_source_iqiyi;
      case Video.SOURCE_SOHU:
        return R.drawable.detail_source_sohu;
      case Video.SOURCE_QQ:
        return R.drawable.detail_source_qq;
      case Video.SOURCE_PPTV:
        return R.drawable.detail_source_pptv;
      case Video.SOURCE_FUNSHION:
        return R.drawable.detail_source_funshion;
      case Video.SOURCE_PPS:
        return R.drawable.detail_source_pps;
      case Video.SOURCE_DM530:
        return R.drawable.detail_source_dm530;
      case Video.SOURCE_XUNLEI:
        return R.drawable.detail_source_xunlei;
    }
    return R.drawable.detail_source_default;
  }
}
