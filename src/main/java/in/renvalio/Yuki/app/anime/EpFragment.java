/*
 * Builds one page of episode buttons for a download picker and keeps a shared list of videos to
 * download in step with the buttons' selected state. The owner must set the video list, source
 * map, source, quality, index range, cache map, download lists and listener before the view is
 * created, since onCreateView runs init with them. A button is enabled when some video for its
 * episode offers the chosen quality, first in the chosen source, then in any source. A tap adds or
 * removes that video in downloadList and notifies the listener. selectAll and unselectAll replay
 * those taps over all buttons.
 */
package in.renvalio.Yuki.app.anime;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.data.Video;
import in.renvalio.Yuki.data.VideoQuality;
import in.renvalio.Yuki.download.v2.DownloadConstants;
import in.renvalio.Yuki.download.v2.data.VideoTaskInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EpFragment extends BaseFragment{

    private String source;
    private List<Video> videoList;
    private GridLayout gridLayout;
    /**
     * start and end are zero-based inclusive indices; index i is labelled and matched as episode i
     * + 1.
     */
    private int start;
    private int end;
    private LayoutInflater inflater;
    /**
     * Videos grouped by source, searched when the chosen source lacks an episode in the chosen
     * quality.
     */
    private Map<String, ArrayList<Video>> sourceDict;
    private AnimeDownloadViewPagerAdapter.OnDownloadSelectedListener listener;
    /**
     * Supplied by the owner and changed in place, so selections are shared with anything holding
     * the same list.
     */
    private ArrayList<Video> downloadList;
    /**
     * Staging list for init, emptied again once its contents are merged into downloadList.
     */
    private ArrayList<Video> downloadTmp;
    /**
     * Keyed by episode number (i + 1), not by index.
     */
    private HashMap<Integer, VideoTaskInfo> cached;
    public void setListener(AnimeDownloadViewPagerAdapter.OnDownloadSelectedListener listener) {
        this.listener = listener;
    }

    public static EpFragment newInstance()  {
        return new EpFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.inflater = inflater;
        View rootView = inflater.inflate(R.layout.fragment_ep, null);
        gridLayout = (GridLayout) rootView.findViewById(R.id.epsLayout);
        init();
        return rootView;
    }

    public void selectAll() {
        // Forcing the unselected state first makes performClick take the add branch. Buttons built
        // disabled have no click listener, so clicking them does nothing. The listener is notified
        // once per enabled button.
        if (gridLayout != null && gridLayout.getChildCount() > 0) {
            for (int i = 0; i < gridLayout.getChildCount(); i++) {
                RelativeLayout btnframe = (RelativeLayout) gridLayout.getChildAt(i);
                TextView btn = (TextView) btnframe.getChildAt(0);
                btn.setSelected(false);
                btn.performClick();
            }
        }
    }

    /**
     * Sets each enabled button selected so performClick takes the remove branch, whichever source
     * its video comes from.
     */
    public void unselectAll() {
        if (gridLayout != null && gridLayout.getChildCount() > 0) {
            for (int i = 0; i < gridLayout.getChildCount(); i++) {

                // init added child i for episode start + i + 1, so the same number finds its video
                // in the chosen source.
                Video tempVideo = null;
                for (Video video : videoList) {
                    if (video.getEpNumber() == (start + i + 1) && video.getSourceWording().equals(source)) {
                            tempVideo = video;
                            break;
                        }
                    }


                    RelativeLayout btnframe = (RelativeLayout) gridLayout.getChildAt(i);
                    TextView btn = (TextView) btnframe.getChildAt(0);
                    boolean enabled = btn.isEnabled();
                    if (tempVideo != null) {
                        for (VideoQuality q : tempVideo.getDownloadableQualities()) {
                            if (q.getDescription().equals(quality)) {
                                enabled = true;
                                break;
                            }
                        }
                    }

                    if (enabled) {
                        btn.setSelected(true);
                        btn.performClick();
                    }
            }
        }
    }

    public void init() {
        if (videoList != null) {
            // With start 10 and end 19, this adds ten buttons labelled 11 to 20. init only
            // appends, so it relies on a freshly inflated grid.
            for (int i = start ; i <= end; i++) {
                View episodeBtn = inflater.inflate(R.layout.episode_element_btn, null);
                final TextView videoBtn = (TextView) episodeBtn.findViewById(R.id.epsBtn);
                ImageView image = (ImageView) episodeBtn.findViewById(R.id.flag);
                ImageView flagLoading = (ImageView) episodeBtn.findViewById(R.id.flag_downloading);

                int padding = getResources().getDimensionPixelSize(R.dimen.margin_padding_x_default);
                int margin = getResources().getDimensionPixelSize(R.dimen.margin_padding_x_small);
                // Five buttons per row, with four gaps and the side padding subtracted. For
                // example, a 1080 px screen with 8 px margins and 16 px padding gives (1080 - 32 -
                // 32) / 5 = 203 px wide and 101 px high.
                int width = (getResources().getDisplayMetrics().widthPixels - margin * 4 - padding * 2) / 5;
                int height = width / 2;
                GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
                lp.width = width;
                lp.height = height;
                episodeBtn.setLayoutParams(lp);
                videoBtn.setText(String.valueOf(i+1));
                if (cached != null && cached.containsKey(i+1)) {
                    // status 5: download completed
                    if (cached.get(i+1).getStatus() == DownloadConstants.COMPLETE) {
                        image.setVisibility(View.VISIBLE);

                        ViewGroup.LayoutParams ps = image.getLayoutParams();
                        // Either flag is sized to 40% of the button height; for a height of 101,
                        // that is (int) 40.4 = 40 px.
                        ps.width = (int)(height * 0.4);
                        ps.height = (int)(height * 0.4);
                    } else {
                        flagLoading.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams ps = flagLoading.getLayoutParams();
                        ps.width = (int)(height * 0.4);
                        ps.height = (int)(height * 0.4);
                    }

                }

                Video tempVideo = null;
                boolean enabled = false;
                // The first video of the chosen source with this episode number that offers the
                // chosen quality wins. A null quality never equals a description, so it enables no
                // button.
                for (Video video : videoList) {
                    if (video.getEpNumber() == (i+1) && video.getSourceWording().equals(source)) {
                        for (VideoQuality q : video.getDownloadableQualities()) {
                            if (q.getDescription().equals(quality)) {
                                enabled = true;
                                tempVideo = video;
                                break;
                            }
                        }
                        if (enabled) {
                            break;
                        }
                    }
                }

                // Every source in sourceDict is searched only when the chosen source fails.
                if (!enabled) {
                    tempVideo = getBackupVideo(i);
                    if (tempVideo != null) {
                        enabled = true;
                    }
                }

                // Disabled buttons get no tag and no click listener.
                videoBtn.setEnabled(enabled);
                if (enabled) {
                    videoBtn.setTag(tempVideo);

                    // Earlier entries for this episode are swapped for this button's video.
                    // Matching entries are collected and the new videos go to downloadTmp because
                    // changing downloadList inside the for-each would throw
                    // ConcurrentModificationException.
                    List<Video> removeList = new ArrayList<Video>();
                    for (Video video : downloadList) {
                        if (video.getEpNumber() == (i+1)) {
                            videoBtn.setSelected(true);
                            downloadTmp.add((Video) videoBtn.getTag());
                            removeList.add(video);
                        }
                    }
                    downloadList.removeAll(removeList);


                    videoBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap toggles the selected state and adds or removes the tagged
                            // video, which remove finds by equals.
                            if (v.isSelected()) {
                                v.setSelected(false);
                                downloadList.remove(v.getTag());
                            } else {
                                videoBtn.setSelected(true);
                                downloadList.add((Video) v.getTag());
                            }
                            // listener must be set before the first tap.
                            listener.downloadChanged();
                        }
                    });
                }

                gridLayout.addView(episodeBtn);
            }
            // Merged only after the loop, then cleared so the same staging list is empty for the
            // next init.
            downloadList.addAll(downloadTmp);
            downloadTmp.clear();
        }

    }

    // Looks in every source for the episode in the chosen quality.
    private Video getBackupVideo(int i) {
        // Sources are scanned in sourceDict's iteration order and the first match is returned, so
        // with several candidates that order decides. i is the zero-based index.
        for (Map.Entry<String, ArrayList<Video>> entry : sourceDict.entrySet()) {
            ArrayList<Video> temp = entry.getValue();
            for (Video video : temp) {
                if ((video.getEpNumber() == (i+1))) {
                    for (VideoQuality q : video.getDownloadableQualities()) {
                        if (q.getDescription().equals(quality)) {
                            return video;
                        }
                    }
                }
            }
        }
        return null;
    }

    public String getQuality() {
        return quality;
    }

    private String quality;

    public String getSource() {
        return source;
    }


    public HashMap<Integer, VideoTaskInfo> getCached() {
        return cached;
    }

    public void setCached(HashMap<Integer, VideoTaskInfo> cached) {
        this.cached = cached;
    }

    public List<Video> getDownloadList() {
        return downloadList;
    }

    public void setDownloadList(ArrayList<Video> downloadList) {
        this.downloadList = downloadList;
        // downloadList must be non-null, since its size is logged.
        Log.i("EpFragment", "downloadlist set is size " + downloadList.size() + getId());
    }

    public List<Video> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<Video> videoList) {
        this.videoList = videoList;
    }

    public void setSourceDict(Map<String, ArrayList<Video>> sourceDict) {
        this.sourceDict = sourceDict;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setDownloadTmp(ArrayList<Video> downloadTmp) {
        this.downloadTmp = downloadTmp;
    }

    public void setQuality(String q) {
        this.quality = q;
    }

    public void setSource(String s) {
        this.source = s;
    }
}
