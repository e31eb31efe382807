/*
 * Shows the group home screen: a ShareNaviTabs header kept in step with a ViewPager whose pages
 * come from GroupViewPagerAdapter on the child fragment manager. The selected index is read from
 * the cached setting "Group.Tab.Position" when the view is built and written back in onDestroy. A
 * tab tap moves the pager, and a page change goes through refreshSegmentState, which marks the
 * matching tab and records currIndex. Selecting page 1 with no logged-in user shows a login
 * reminder. The navi's right button opens GroupSearchActivity, and the back button finishes the
 * host activity.
 */
package in.renvalio.Yuki.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Setting;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.Yuki.view.ShareNaviTabs;

import java.lang.reflect.Field;

/**
 * 小组 Fragment
 *
 */
public class GroupHomeFragment extends BaseFragment {

    private ViewPager viewPager;
    private ShareNaviTabs naviTabs;

    private GroupViewPagerAdapter pagerAdapter;
    /**
     * Index of the page whose tab is marked active; refreshSegmentState reads it as the previous
     * index before overwriting it, and saveTabPosition persists it.
     */
    private int currIndex = 0;

    public static GroupHomeFragment newInstance() {
        return new GroupHomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.fragment_groups, null);
        naviTabs = (ShareNaviTabs) root.findViewById(R.id.navi);
        naviTabs.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity().getApplicationContext(), GroupSearchActivity.class);
                startActivity(intent);
            }
        });


        // Returns null when nothing has been stored yet, so the default 0 stays; the stored value
        // is the autoboxed int written by saveTabPosition, hence the Integer cast.
        CachedData savedPosition = CachedData.readFromDatabase("Group.Tab.Position");
        if (savedPosition != null) {
            currIndex = (Integer) savedPosition.getData();
        }

        // The tab is set here directly because the page listener is attached only after the first
        // setCurrentItem, so that first selection never reaches onPageSelected; an index outside
        // 0..2 leaves no tab marked.
        if (currIndex == 0) {
            activeT1();
        } else if (currIndex == 1) {
            activeT2();
        } else if (currIndex == 2) {
            activeT3();
        }

        FragmentManager fm = this.getChildFragmentManager();
        pagerAdapter = new GroupViewPagerAdapter(fm);

        viewPager = (ViewPager) root.findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currIndex);
        viewPager.setOnPageChangeListener(new HomeOnPageChangeListener());

        naviTabs.setOnTabActiveListener(new ShareNaviTabs.OnTabActiveListener() {
            @Override
            public void onTabActive(int index) {
                viewPager.setCurrentItem(index);
            }
        });

        root.findViewById(R.id.naviBackBtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                }
        );


        return root;
    }

    private void activeT3() {
        naviTabs.setActive(2);
    }

    private void activeT2() {
        naviTabs.setActive(1);
    }

    private void activeT1() {
        naviTabs.setActive(0);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Clears the support Fragment's private mChildFragmentManager field by reflection, so
            // the child manager is not kept once the fragment is detached; if the field is missing
            // or not accessible, the checked exception is rethrown unchecked and detaching
            // crashes.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Here position equals currIndex, so none of the switch conditions hold and the call only
        // reassigns currIndex; the tab chosen in onCreateView stays.
        refreshSegmentState(currIndex);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        saveTabPosition();
    }

    /**
     * Stores currIndex with a timestamp under the same key that onCreateView reads, so the next
     * instance opens on the last page shown.
     */
    private void saveTabPosition() {
        CachedData cachedData = new CachedData();
        cachedData.setData(currIndex);
        cachedData.setUpdatedAt(System.currentTimeMillis());

        DataMgr.getInstance().updateSetting(new Setting("Group.Tab.Position", cachedData));
    }

    /**
     * Compares the new position with the old currIndex before overwriting it, and calls setActive
     * only on a change; for example, currIndex 0 and position 1 calls activeT2, then currIndex
     * becomes 1. A position outside 0..2 matches no case but is still stored.
     */
    private void refreshSegmentState(int position) {
        switch (position) {
            case 0:
                if (currIndex == 1 || currIndex == 2) {
                    activeT1();
                }
                break;
            case 1:
                if (currIndex == 0 || currIndex == 2) {
                    activeT2();
                }
                break;
            case 2:
                if (currIndex == 0 || currIndex == 1) {
                    activeT3();
                }
                break;
        }
        currIndex = position;
    }

    public class HomeOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int i) {
            refreshSegmentState(i);
            // Page 1 is the favourites page; the reminder only shows a message and the pager still
            // switches to it.
            if (i == 1) { // 收藏
                User user = DataReader.getInstance().getCurrentUser();
                if (user == null) {
                    LoginReminderWindow.init(getActivity()).show("登录后才能查看收藏哦~");
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }


    /**
     * Moves the pager to the fixed index given at construction.
     */
    public class HomeOnClickListener implements View.OnClickListener {

        private int index = 0;

        public HomeOnClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View view) {
            viewPager.setCurrentItem(index);
        }
    }

}
