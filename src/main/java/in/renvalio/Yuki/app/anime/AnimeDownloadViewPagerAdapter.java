/*
 * Splits a video list into pager pages of 30 episodes each and builds one EpFragment per page. The
 * fragments are all built at once on the first getItem call, and each gets the same cached map,
 * video list, source dict, source, quality, download lists and listener. Callers set the data and
 * call init(), which needs videoList, before the pager asks for pages. To rebuild, they call
 * update() and then notifyDataSetChanged. getItemId mixes an update counter into each id, so
 * rebuilt pages are not matched to old fragments, and selectall and unselectAll act only on pages
 * already built.
 */
package in.renvalio.Yuki.app.anime;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import in.renvalio.Yuki.data.Video;
import in.renvalio.Yuki.download.v2.data.VideoTaskInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AnimeDownloadViewPagerAdapter extends FragmentPagerAdapter {

    private int pageNumber;
    /**
     * Highest episode slot used for page ranges; set by init(), zero before that.
     */
    private int max;

    private ArrayList<Video> videoList;
    private ArrayList<Video> downloadList;

    private HashMap<Integer, VideoTaskInfo> cachedList;

    private ArrayList<EpFragment> epFragments = new ArrayList<>();
    private Map<String, ArrayList<Video>> sourceDict;
    /**
     * Source, quality, the lists and the listener are handed to each page when it is built, so
     * later changes reach the pages only after update() and a rebuild.
     */
    private String source;
    private String quality;
    /**
     * One list owned by the adapter and given to every page, so all pages share the same temporary
     * selection.
     */
    private ArrayList<Video> downloadTmp = new ArrayList<>();
    /**
     * Counts update() calls and forms the high 32 bits of every page id.
     */
    private int updateCount;

    private OnDownloadSelectedListener listener;

    public AnimeDownloadViewPagerAdapter(FragmentManager fm) {
        super(fm);
        // Empties the list fm.getFragments() returns, when it is not null, before any page is
        // built.
        if (fm.getFragments() != null) {
            fm.getFragments().clear();
        }
    }

    /**
     * Needs a non-empty videoList. max is the larger of the list size and the last episode's
     * number. For example, max 45 gives 2 pages covering 0–29 and 30–44, and max 30 one page.
     */
    public void init() {
        max = videoList.size();
        if (videoList.get(videoList.size() - 1).getEpNumber() > max) {
            max = videoList.get(videoList.size() - 1).getEpNumber();
        }
        pageNumber = ((max - 1) / 30) + 1;
    }

    @Override
    public Fragment getItem(int position) {
        Log.i("EpPager", "my size is " + epFragments.size()+","+source+quality);
        // Pages are built only when none exist, so later calls reuse them. For example, with max
        // 45 and two pages, i=0 gets 0–29, and i=1 has 59 >= 45 and gets 30–44.
        if (epFragments.size() == 0) {
            for (int i = 0; i < pageNumber; i++) {
                EpFragment fragment = EpFragment.newInstance();
                fragment.setCached(cachedList);
                Log.i("EpPager","downloadlist is "+downloadList.size()+","+downloadTmp.size());
                fragment.setVideoList(videoList);
                fragment.setSourceDict(sourceDict);
                fragment.setSource(source);
                fragment.setQuality(quality);
                fragment.setDownloadTmp(downloadTmp);
                fragment.setListener(listener);
                // The last page is cut at max - 1 when its 30-slot range would reach max. With max
                // 30, i=0 gives 29 >= 30 false, so the range is still 0–29.
                if (i * 30 + 29 >= max) {
                    fragment.setStart(i * 30);
                    fragment.setEnd(max - 1);
                } else {
                    fragment.setStart(i * 30);
                    fragment.setEnd(i * 30 + 29);
                }
                epFragments.add(fragment);
                fragment.setDownloadList(downloadList);
            }
        }
        // A position past the built pages gets a new blank EpFragment that is not kept in
        // epFragments.
        if (position < epFragments.size()) {
            return epFragments.get(position);
        }
        return EpFragment.newInstance();
    }

    @Override
    public int getCount() {
        // Zero until init() or setPageNumber runs, so the pager shows no pages before that.
        return pageNumber;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages dropped by update() are replaced on notifyDataSetChanged.
        return epFragments.contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
    }

    /**
     * For example, after one update() position 2 gets id 4294967296 + 2 = 4294967298 instead of 2.
     */
    @Override
    public long getItemId(int position) {
        // The pager finds a page's fragment by this id, so pages rebuilt after update() get new ones.
        return ((long) updateCount << 32) + position;
    }


    public HashMap<Integer, VideoTaskInfo> getCachedList() {
        return cachedList;
    }

    public void setCachedList(HashMap<Integer, VideoTaskInfo> cachedList) {
        this.cachedList = cachedList;
    }

    public ArrayList<Video> getVideoList() {
        return videoList;
    }

    public void setVideoList(ArrayList<Video> videoList) {
        this.videoList = videoList;
    }

    public void setSourceDict(Map<String, ArrayList<Video>> dict) {
        this.sourceDict = dict;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    /**
     * Overrides the count init() derived; the next build makes this many pages, with ranges still
     * bounded by max.
     */
    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public ArrayList<Video> getDownloadList() {
        return downloadList;
    }

    public void setDownloadList(ArrayList<Video> downloadList) {
        this.downloadList = downloadList;
    }

    public void setListener(OnDownloadSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Drops the built pages, so after notifyDataSetChanged the pager shows them rebuilt by getItem
     * with the current source, quality and lists.
     */
    public void update() {
        epFragments.clear();
        // Raising the counter changes every getItemId, so the pager does not reattach fragments it
        // stored under the old ids.
        updateCount++;
    }

    public interface OnDownloadSelectedListener {
        void downloadChanged();
    }

    public void selectall(int position) {

        // Needs at least one built page. An out-of-range position selects the nearest end page, so
        // 5 with two pages selects page 1.
        int i = Math.min(Math.max(position, 0), epFragments.size() - 1);
        epFragments.get(i).selectAll();

    }

    public void unselectAll() {
        // Acts only on built pages; with none built it does nothing.
        for(EpFragment fragment:epFragments){
            fragment.unselectAll();
        }

    }
    /**
     * Returns the adapter's own list, so changes made through it change what getItem returns.
     */
    public ArrayList<EpFragment> getEpFragments(){
        return epFragments;
    }
}
