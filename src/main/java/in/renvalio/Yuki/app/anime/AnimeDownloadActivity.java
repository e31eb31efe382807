/*
 * Lets the user pick episodes of one anime to cache offline. On creation it asks the video API for
 * the anime's downloadable videos, groups them by source wording, gathers quality descriptions and
 * builds a paged episode grid for the chosen source and quality. The shared downloadList is handed
 * to the pager adapter, which reports selection changes back through downloadChanged so the button
 * count stays current. Source, quality and episode-range pickers are dialogs over list views, and
 * changing source or quality rebuilds the pager. The download button sends one service command per
 * selected video and then closes the screen.
 */
package in.renvalio.Yuki.app.anime;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.VideoAPI;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.app.EpisodeNumberAdapter;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Video;
import in.renvalio.Yuki.data.VideoPlayInfo;
import in.renvalio.Yuki.data.VideoQuality;
import in.renvalio.Yuki.download.Constant;
import in.renvalio.Yuki.download.v2.VideoDownloadMgr;
import in.renvalio.Yuki.download.v2.VideoDownloadV2Service;
import in.renvalio.Yuki.download.v2.data.VideoTaskInfo;
import in.renvalio.Yuki.view.LimitedCirclePageIndicator;
import in.renvalio.Yuki.view.ShareNaviBar;
import in.renvalio.peterson.misc.DensityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the pager adapter's selection listener so the download button label can be refreshed
 * whenever episodes are toggled.
 */
public class AnimeDownloadActivity extends BaseActivity implements AnimeDownloadViewPagerAdapter.OnDownloadSelectedListener {

    private VideoAPI videoAPI;

    private TextView qualitySpinner;
    private TextView sourceSpinner;

    private ArrayAdapter<String> qualitiesAdapter;
    private ArrayAdapter<String> sourcesAdapter;

    /**
     * Indexes into qualtiesWordings and sourcesWordings; they start at 0 and are clamped or
     * reassigned whenever those lists are rebuilt.
     */
    private int selectedQualityIndex;
    private int selectedSourceIndex;

    /**
     * Source wording to that source's videos, each list kept sorted. LinkedHashMap keeps
     * first-seen order, so sourcesWordings built from its keys lines up with the server's order.
     */
    private Map<String, ArrayList<Video>> sourceDict;
    /**
     * Distinct qualities across every video, deduplicated with contains, so VideoQuality equality
     * decides what counts as a repeat; qualityOf searches it to map a description back to a
     * quality.
     */
    private ArrayList<VideoQuality> qualityList;

    /**
     * Backing list of qualitiesAdapter, cleared and refilled in place so the adapter sees new
     * content after notifyDataSetChanged; after loading it holds only the selected source's
     * descriptions.
     */
    private ArrayList<String> qualtiesWordings;
    private ArrayList<String> sourcesWordings;

    /**
     * Full server result, kept so the source picker can rescan it for that source's qualities.
     */
    private Video[] allVideos;

    private String animeId;
    /**
     * Highest episode number among all videos; it sets the 30-episode page ranges and the grid
     * height.
     */
    private int maxEpNumber;

    private ViewPager viewpager;
    private LimitedCirclePageIndicator pageIndicator;

    private TextView episodeTextView;
    private TextView indicator;

    /**
     * Selected videos to download; the same list object is passed to the pager adapter, so both
     * sides see one selection.
     */
    private ArrayList<Video> downloadList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView, so this call must stay above
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_anime_download);

        setUpLoadingView();

        final Bundle intentExtras = getIntent().getExtras();
        // The anime id is used both for the API request and to filter existing download tasks in
        // getCachedEps.
        animeId = (String) intentExtras.get("animeId");

        String naviTitle = (String) intentExtras.get("naviTitle");

        qualtiesWordings = new ArrayList<>();
        sourcesWordings = new ArrayList<>();

        downloadList = new ArrayList<>();

        viewpager = (ViewPager) findViewById(R.id.epContainer);
        pageIndicator = (LimitedCirclePageIndicator) findViewById(R.id.epIndicator);

        qualitySpinner = (TextView) findViewById(R.id.qualitySpinner);
        sourceSpinner = (TextView) findViewById(R.id.sourceSpinner);
        indicator = (TextView) findViewById(R.id.indicator);
        indicator.setVisibility(View.VISIBLE);
        episodeTextView = (TextView) findViewById(R.id.episodeTextView);
        qualityList = new ArrayList<>();
        sourceDict = new LinkedHashMap<>();


        // Both adapters wrap the wording lists directly; the lists stay empty until
        // sortAnimeDownloadableVideos fills them.
        qualitiesAdapter = new ArrayAdapter<>(this, R.layout.spinner_checked_text_view, qualtiesWordings);
        qualitiesAdapter.setDropDownViewResource(R.layout.alert_dialog_confirm);
        qualitySpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQualityWindow();
            }
        });

        sourcesAdapter = new ArrayAdapter<>(this, R.layout.spinner_checked_text_view, sourcesWordings);
        qualitiesAdapter.setDropDownViewResource(R.layout.spinner_checked_text_view);
        sourceSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSourceWindow();
            }
        });

        final TextView downloadChooseBtn = (TextView) findViewById(R.id.chooseAllBtn);
        downloadChooseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The pager adapter only exists once videos have loaded and setupDownloadBtnView
                // ran, so taps before that do nothing.
                if (viewpager == null || viewpager.getAdapter() == null) {
                    return;
                }
                // The button's own selected state is the toggle: unselected means the tap selects
                // every episode on the current page, selected means it clears the selection.
                if (!v.isSelected()) {
                    // Cleared first so the selection holds only what selectall adds for the
                    // current page, not leftovers from other pages.
                    downloadList.clear();
                    v.setSelected(true);
                    downloadChooseBtn.setText("全部取消");
                    // The drawable changes are posted to the view's message queue, so they run
                    // after this click handler returns.
                    downloadChooseBtn.post(new Runnable() {
                        @Override
                        public void run() {
                            downloadChooseBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.anime_footer_btn_cancel, 0, 0, 0);
                            downloadChooseBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.light_btn_bg));
                        }
                    });

                    AnimeDownloadViewPagerAdapter adapter = (AnimeDownloadViewPagerAdapter) viewpager.getAdapter();
                    adapter.selectall(viewpager.getCurrentItem());
                } else {
                    downloadChooseBtn.setText("全选");
                    downloadChooseBtn.post(new Runnable() {
                        @Override
                        public void run() {
                            downloadChooseBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_btn_bg));
                            downloadChooseBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.anime_footer_btn_all, 0, 0, 0);
                        }
                    });

                    v.setSelected(false);
                    downloadList.clear();
                    AnimeDownloadViewPagerAdapter adapter = (AnimeDownloadViewPagerAdapter) viewpager.getAdapter();
                    adapter.unselectAll();

                }
                // Runs on both branches so the count in the download label matches the now-changed
                // list.
                setupDownloadBtn();
            }
        });

        TextView downloadBtn = (TextView) findViewById(R.id.downloadBtn);
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing download with nothing chosen shows a toast and keeps the screen open.
                if (downloadList == null || downloadList.isEmpty()) {
                    showToast("还没选择分集 ~", true);
                    return;
                }
                // Each selected video becomes its own ADD command. Anime id, name and image URL
                // come from the launching intent's extras, and only the per-episode fields come
                // from the video.
                for (Video downloadVideo: downloadList) {
                    Intent intent = new Intent(AnimeDownloadActivity.this, VideoDownloadV2Service.class);
                    intent.putExtra("command", Constant.Command.ADD);
                    intent.putExtra("animeId", intentExtras.getString("animeId"));
                    intent.putExtra("animeName", intentExtras.getString("naviTitle"));
                    intent.putExtra("animeImageUrl", intentExtras.getString("animeImageUrl"));
                    intent.putExtra("epNumber", downloadVideo.getEpNumber().toString());
                    intent.putExtra("sourceDescription", downloadVideo.getSourceWording());
                    intent.putExtra("videoId", downloadVideo.getId());
                    // Every queued episode gets the one quality currently selected, found by
                    // matching its description in qualityList and sent as a string.
                    intent.putExtra("quality_type", "" + qualityOf(qualtiesWordings.get(selectedQualityIndex)).getType());
                    Log.i("dev_tag", "download:"+ downloadVideo.getEpId());
                    intent.putExtra("epId", downloadVideo.getEpId());
                    startService(intent);
                }
                Toast.makeText(AnimeDownloadActivity.this, "已开始缓存", Toast.LENGTH_LONG).show();
                // The screen closes once all commands are started; the service carries on with the
                // downloads.
                finish();
            }
        });

        setupDownloadBtn();

        if(naviTitle != null) {
            ShareNaviBar naviBar = (ShareNaviBar)findViewById(R.id.navi);
            naviBar.setTitle(naviTitle);
        }

        // Opens the download manager for this anime; getCachedEps decides whether this section is
        // visible at all.
        findViewById(R.id.allDownloadSection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AnimeDownloadManagerActivity.class);
                intent.putExtra("animeId", animeId);
                intent.putExtra("naviTitle", naviTitle);
                startActivity(intent);
            }
        });

        videoAPI = RetrofitAdapter.getVideoAdapter().create(VideoAPI.class);
        // The request is asynchronous. Both callbacks call finishLoading, and an empty result or a
        // failure both end in showUnableDownload, which closes the activity.
        videoAPI.findVideoDownloadableInfosByAnime(animeId, String.valueOf(VideoPlayInfo.DEVICE_TYPE_ANDROID), new BaseApiListener<Video[]>() {
            @Override
            protected void onApiSuccess(Video[] videos) {
                finishLoading();

                if (videos.length == 0) {
                    showUnableDownload();
                    indicator.setVisibility(View.GONE);
                } else {
                    // Stored before sorting because sortAnimeDownloadableVideos and the source
                    // picker both read allVideos.
                    allVideos = videos;
                    sortAnimeDownloadableVideos();
                    indicator.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage message) {
                finishLoading();
                showUnableDownload();
            }

        });

    }

    /**
     * Maps episode number to download task for this anime, taken from every task the download
     * manager knows. When two tasks share an episode number the later one overwrites the earlier.
     * As a side effect it shows or hides the download-manager section based on cNum, which counts
     * tasks rather than distinct episodes: two tasks for episode 3 give a map of size 1 but cNum
     * 2.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, VideoTaskInfo> getCachedEps() {

        List<VideoTaskInfo> infos = VideoDownloadMgr.getInstance(YukiApplication.getInstance()).getAllTaskInfos();
        HashMap<Integer, VideoTaskInfo> map = new HashMap<>();
        int cNum = 0;
        for (VideoTaskInfo info: infos) {
            if (animeId.equals(info.getAnimeId())) {
                map.put(info.getEpNumber(), info);
            }

            if (animeId.equals(info.getAnimeId())) {
                cNum ++;
            }
        }

        Log.i("dev_tag", "cache "+map.keySet().size());
        if (cNum > 0) {
            findViewById(R.id.allDownloadSection).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.allDownloadSection).setVisibility(View.GONE);
        }

        return map;

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    /**
     * One pass over allVideos finds maxEpNumber, collects distinct qualities and files each video
     * under its source, re-sorting that source's list after every insert. It then takes the source
     * with the most videos as the default and rebuilds the quality wordings from that source alone
     * before building the pager. The caller only gets here with a non-empty result, so
     * sourcesWordings has at least one entry.
     */
    private void sortAnimeDownloadableVideos() {
        maxEpNumber = 0;
        for (Video video : allVideos) {
            maxEpNumber = Math.max(maxEpNumber, video.getEpNumber());
            for (VideoQuality quality : video.getDownloadableQualities()) {
                if (!qualityList.contains(quality)) {
                    qualityList.add(quality);
                }
            }
            ArrayList<Video> videos = sourceDict.get(video.getSourceWording());
            if (videos == null) {
                videos = new ArrayList<>();
            }
            videos.add(video);
            Collections.sort(videos);
            sourceDict.put(video.getSourceWording(), videos);
        }

        sourcesWordings.clear();
        sourcesWordings.addAll(sourceDict.keySet());
        if (selectedSourceIndex > sourcesWordings.size() - 1) {
            selectedQualityIndex = 0;
        }


        // All quality descriptions are listed here first; further down they are replaced by the
        // selected source's descriptions.
        ArrayList<String> temp = new ArrayList<>();

        for (VideoQuality quality : qualityList) {
            temp.add(quality.getDescription());
        }

        qualtiesWordings.clear();
        qualtiesWordings.addAll(temp);

        if (selectedQualityIndex > qualtiesWordings.size() - 1) {
            selectedQualityIndex = 0;
        }

        // Starting at -1 means the first source always wins the first comparison. Strict > keeps
        // the earliest source on ties: sources A with 3 videos and B with 5 give index 1, while 5
        // and 5 give index 0.
        int max = -1;
        for (int i = 0; i < sourcesWordings.size(); i++) {
            if (sourceDict.get(sourcesWordings.get(i)).size() > max) {
                max = sourceDict.get(sourcesWordings.get(i)).size();
                selectedSourceIndex = i;
            }
        }

        String source = sourcesWordings.get(selectedSourceIndex);
        ArrayList<String> tep = new ArrayList<>();

        // Only videos of the chosen source add descriptions; each description is kept once, in
        // first-seen order.
        for (Video video : allVideos) {
            for (VideoQuality quality : video.getDownloadableQualities()) {
                if (!source.equals(video.getSourceWording())) {
                    continue;
                }
                if (!tep.contains(quality.getDescription())) {
                    tep.add(quality.getDescription());
                } else {
                    continue;
                }
            }
        }
        qualtiesWordings.clear();
        qualtiesWordings.addAll(tep);
        qualitiesAdapter.notifyDataSetChanged();

        // Keeps the quality index inside the rebuilt list, e.g. index 3 with two wordings becomes
        // 1.
        if (selectedQualityIndex >= qualtiesWordings.size()) {
            selectedQualityIndex = Math.max(qualtiesWordings.size() - 1, 0);
        }

        // Builds the pager only after the source and quality indexes are final, because it reads
        // both.
        setupDownloadBtnView();

        Log.i("dev_tag", "max source is " + sourcesWordings.get(selectedSourceIndex));
        qualitiesAdapter.notifyDataSetChanged();
        sourcesAdapter.notifyDataSetChanged();
        sourceSpinner.setText(source);
        qualitySpinner.setText(qualtiesWordings.get(selectedQualityIndex));
    }


    /**
     * Builds a fresh pager adapter on every call from the cached episodes, the shared
     * downloadList, the selected quality and source, that source's videos and the whole source
     * map. init runs before the adapter is attached. It then sets up the page indicator, the range
     * label and the pager height. It needs a valid quality index, since qualtiesWordings.get is
     * called with it.
     */
    private void setupDownloadBtnView() {
        HashMap<Integer, VideoTaskInfo> cachedEps = getCachedEps();
        if (selectedSourceIndex < sourcesWordings.size()) {
            ArrayList<Video> vds = sourceDict.get(sourcesWordings.get(selectedSourceIndex));
            if (vds != null) {
                AnimeDownloadViewPagerAdapter adapter = new AnimeDownloadViewPagerAdapter(getSupportFragmentManager());
                adapter.setCachedList(cachedEps);
                adapter.setDownloadList(downloadList);
                adapter.setQuality(qualtiesWordings.get(selectedQualityIndex));
                adapter.setSource(sourcesWordings.get(selectedSourceIndex));
                adapter.setVideoList(vds);
                adapter.setSourceDict(sourceDict);
                adapter.setListener(this);
                adapter.init();
                if (viewpager == null || adapter == null) {
                    return;
                }
                viewpager.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                pageIndicator.setViewPager(viewpager);
                pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i2) { }

                    @Override
                    public void onPageSelected(int i) {
                        // Each page covers 30 episodes. With maxEpNumber 65, 65/30 is 2, so pages
                        // 0 and 1 show 1-30 and 31-60 and page 2 shows 61-65.
                        if (i < maxEpNumber / 30) {
                            episodeTextView.setText("选集:" + (i * 30 + 1) + "-" + (i * 30 + 30));
                        } else {
                            episodeTextView.setText("选集:" + (i * 30 + 1) + "-" + maxEpNumber);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) { }
                });
                // Label for the first page, which is the one shown after a new adapter is
                // attached.
                if (maxEpNumber > 30) {
                    episodeTextView.setText("选集:1-30");
                } else {
                    episodeTextView.setText("选集:1-" + maxEpNumber);
                }

                // Tapping the range label opens the dialog for jumping to another 30-episode page.
                episodeTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showEpWindow();
                    }
                });

                DisplayMetrics dm;
                dm = getResources().getDisplayMetrics();
                // Cell width is the screen width minus the 48-unit margin, split over 5 columns,
                // and height is 0.55 of that. With a 1080-pixel screen and 144 pixels of margin,
                // width is 187 and height 102. Up to 30 episodes gives maxEpNumber/5+1 rows (12
                // episodes give 3 rows). Beyond 30 the height is fixed at 6 rows, enough for one
                // full page.
                int width = (dm.widthPixels - DensityUtil.dip2px(this, 48)) / 5;
                int height = (int) (width * 0.55);
                int maxnum = maxEpNumber / 5 + 1;
                int h;
                if (maxEpNumber <= 30) {
                    h = height * (maxnum) + DensityUtil.dip2px(this, (maxnum) * 12 + 10);
                } else {
                    h = height * 6 + DensityUtil.dip2px(this, 70);
                }
                Log.i("dev_tag", "calculate height = " + h);
                // The pager's existing layout params are changed in place; without params no
                // height is applied.
                if (viewpager.getLayoutParams() != null) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewpager.getLayoutParams();
                    layoutParams.height = h;
                }
                setupDownloadBtn();
            }
        }
    }

    /**
     * Used when the server returns no videos or the request fails; it shows a toast and closes the
     * screen.
     */
    private void showUnableDownload() {
        Toast.makeText(this, "没有可缓存的源", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Linear search by description that returns the first match, or null if none matches.
     */
    private VideoQuality qualityOf(String description) {
        for (VideoQuality quality : qualityList) {
            if (quality.getDescription().equals(description)) {
                return quality;
            }
        }
        return null;
    }

    /**
     * The label carries the selection count in parentheses once at least one episode is selected.
     */
    private void setupDownloadBtn() {
        TextView downloadBtn = (TextView) findViewById(R.id.downloadBtn);
        if (downloadList.size() > 0) {
            downloadBtn.setText(String.format("缓存 (%d)", downloadList.size()));
        } else {
            downloadBtn.setText("缓存");
        }
    }

    /**
     * Lists the starting episode of each 30-episode page, using maxEpNumber as the total. Picking
     * row i moves the pager to page i and labels the range from that start to start+29, capped at
     * maxEpNumber: start 31 with 45 episodes shows 31-45. Any exception is printed, and the dialog
     * stays open if the exception comes before cancel.
     */
    private void showEpWindow() {
        final Dialog dialog = new Dialog(this, R.style.alert_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getLayoutInflater().inflate(R.layout.layout_list_popup, null);
        dialog.setContentView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ListView listView = (ListView) view.findViewById(R.id.listView);
        EpisodeNumberAdapter adapter = new EpisodeNumberAdapter(AnimeDownloadActivity.this, maxEpNumber);
        adapter.setCountPerPage(30);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    viewpager.setCurrentItem(position);
                    episodeTextView.setText(AnimeDownloadActivity.this.getString(R.string.anthologyDot) +
                            (Integer) parent.getAdapter().getItem(position) + "-" +
                            Math.min((Integer) parent.getAdapter().getItem(position) + 29, maxEpNumber));
                    if (dialog != null && dialog.isShowing()) {
                        dialog.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }

    /**
     * Choosing a row updates the index and label, then rebuilds the pager so the new adapter gets
     * the new quality description.
     */
    private void showQualityWindow() {
        final Dialog dialog = new Dialog(this, R.style.alert_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getLayoutInflater().inflate(R.layout.layout_list_popup, null);
        dialog.setContentView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ListView listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectedQualityIndex = i;
                qualitySpinner.setText(qualitiesAdapter.getItem(i));
                setupDownloadBtnView();
                dialog.dismiss();
            }
        });
        listView.setAdapter(qualitiesAdapter);
        dialog.show();
    }

    /**
     * Choosing a source rescans allVideos for that source's quality descriptions, refills the
     * quality list and clamps the quality index. Only then does it set the source index and
     * rebuild the pager. The order matters because setupDownloadBtnView reads both indexes and the
     * refreshed quality list.
     */
    private void showSourceWindow() {
        final Dialog dialog = new Dialog(this, R.style.alert_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getLayoutInflater().inflate(R.layout.layout_list_popup, null);
        dialog.setContentView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ListView listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                String source = (String) parent.getAdapter().getItem((i));
                ArrayList<String> temp = new ArrayList<String>();
                for (Video video : allVideos) {
                    for (VideoQuality quality : video.getDownloadableQualities()) {
                        if (!source.equals(video.getSourceWording())) {
                            continue;
                        }
                        if (!temp.contains(quality.getDescription())) {
                            temp.add(quality.getDescription());
                        } else {
                            continue;
                        }
                    }
                }
                qualtiesWordings.clear();
                qualtiesWordings.addAll(temp);
                qualitiesAdapter.notifyDataSetChanged();

                if (selectedQualityIndex >= qualtiesWordings.size()) {
                    selectedQualityIndex = Math.max(qualtiesWordings.size() - 1, 0);
                }

                selectedSourceIndex = i;
                setupDownloadBtnView();

                dialog.dismiss();
                sourceSpinner.setText(source);
                qualitySpinner.setText(qualtiesWordings.get(selectedQualityIndex));
            }
        });
        listView.setAdapter(sourcesAdapter);
        dialog.show();
    }

    /**
     * Called by the pager adapter when the shared selection changes; it only refreshes the
     * download button label.
     */
    @Override
    public void downloadChanged() {
        setupDownloadBtn();
    }
}
