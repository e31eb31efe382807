/*
 * Builds a swipeable pager of the welcome pictures found in the asset folder and tells the host
 * activity when the user swipes past the last one. The file list is read once per view creation
 * and shared by the adapter and the page listener. The listener compares the selected page with
 * that list's length.
 */
package in.renvalio.Yuki.app.welcome;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseFragment;

import java.io.IOException;

/**
 * The welcome pictures shown once after an install or upgrade, one page each, from the app's
 * assets/welcome folder. Swiping onto the empty page after the last picture ends them.
 */
public class WelcomePageFragment extends BaseFragment {
    private static final String FOLDER = "welcome";

    /**
     * Implemented by the host activity to learn that the pictures are done.
     */
    public interface WelcomePageReachEndCallback {
        void onWelcomePageReachEnd();
    }

    public static WelcomePageFragment newInstance() {
        return new WelcomePageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_welcome_page, container, false);
        // Final so the page listener below can use the same array the adapter was given.
        final String[] files = listWelcomeFiles();
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        viewPager.setAdapter(new WelcomeAdapter(getChildFragmentManager(), files));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Activity activity = getActivity();
                // Picture pages run from 0 to files.length - 1, so index files.length is the page
                // after the last; with 3 pictures, selecting page 3 fires the callback. A host
                // that does not implement the interface gets no call.
                if (position == files.length && activity instanceof WelcomePageReachEndCallback) {
                    ((WelcomePageReachEndCallback) activity).onWelcomePageReachEnd();
                }
            }
        });
        return view;
    }

    private String[] listWelcomeFiles() {
        try {
            String[] names = getActivity().getAssets().list(FOLDER);
            String[] files = new String[names.length];
            for (int i = 0; i < names.length; i++) {
                files[i] = "assets://" + FOLDER + "/" + names[i];
            }
            return files;
        } catch (IOException e) {
            // An unreadable folder gives an empty list instead of failing the view, and the end
            // check then matches page 0.
            return new String[0];
        }
    }
}
