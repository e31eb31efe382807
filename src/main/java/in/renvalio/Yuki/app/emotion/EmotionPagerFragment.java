/*
 * Splits the lines of the emotions.txt asset into pages of 16 and shows them as swipeable
 * EmotionFragment pages with a circle indicator. onCreateView builds the pager adapter, which
 * reads the asset once, slices the list and creates one EmotionFragment per slice. Every slice
 * gets the click listener held here. That listener must be set before onCreateView, because each
 * page copies it when created and a later setter call does not reach existing pages.
 */
package in.renvalio.Yuki.app.emotion;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.misc.CloseableUtil;
import in.renvalio.Yuki.view.LimitedCirclePageIndicator;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class EmotionPagerFragment extends BaseFragment {
    @Bind(R.id.viewPager)
    ViewPager viewPager;
    @Bind(R.id.indicator)
    LimitedCirclePageIndicator indicator;

    private EmotionFragment.OnEmotionClickListener onEmotionClickListener;
    private EmotionPagerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emotion_pager, container, false);
        ButterKnife.bind(this, view);

        // Uses the child fragment manager because the pages live inside this fragment.
        adapter = new EmotionPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);

        return view;
    }

    public void setOnEmotionClickListener(EmotionFragment.OnEmotionClickListener onEmotionClickListener) {
        this.onEmotionClickListener = onEmotionClickListener;
    }

    public static EmotionPagerFragment newInstance(EmotionFragment.OnEmotionClickListener onEmotionClickListener) {
        EmotionPagerFragment emotionPagerFragment = new EmotionPagerFragment();
        emotionPagerFragment.setOnEmotionClickListener(onEmotionClickListener);

        return emotionPagerFragment;
    }

    class EmotionPagerAdapter extends FragmentPagerAdapter {
        public static final int EMOTIONS_PER_PAGE = 16;
        private List<EmotionFragment> emotionFragments = new ArrayList<>();
        private List<String> emotions;
        private int size;

        public EmotionPagerAdapter(FragmentManager fm) {
            super(fm);

            emotions = readEmotionsFromAsset();
            // Ceiling division. With 40 lines, (39)/16+1 gives 3 pages. An empty list gives
            // (-1)/16+1 = 1, which is a single empty page.
            size = (emotions.size() - 1) / EMOTIONS_PER_PAGE + 1;

            for (int i = 0; i < size; ++i) {
                int start = i * EMOTIONS_PER_PAGE;
                int end = start + EMOTIONS_PER_PAGE;
                // The last page is clipped to the list size, so page 3 of 40 covers items 32 to
                // 40.
                end = end > emotions.size() ? emotions.size() : end;

                // Each subList is a view over the one list read from the asset.
                EmotionFragment emotionFragment = EmotionFragment.newInstance(emotions.subList(start, end), onEmotionClickListener);
                emotionFragments.add(emotionFragment);
            }
        }

        @Override
        public Fragment getItem(int position) {
            return emotionFragments.get(position);
        }

        @Override
        public int getCount() {
            return size;
        }

        public List<String> readEmotionsFromAsset() {
            // The field is still null while the constructor runs, so the asset is read on the
            // first call and later calls return the cached list.
            if (emotions == null) {
                InputStream is = null;
                try {
                    is = getActivity().getAssets().open("emotions.txt");
                    String source = IOUtils.toString(is);
                    // One emotion per line. String.split drops trailing empty strings, so a final
                    // newline adds no blank item.
                    String[] parts = source.split("\n");
                    emotions = Arrays.asList(parts);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A read failure falls back to an empty list, which still produces one empty
                    // page.
                    emotions = new ArrayList<String>();
                } finally {
                    CloseableUtil.close(is);
                }
            }

            return emotions;
        }
    }
}
