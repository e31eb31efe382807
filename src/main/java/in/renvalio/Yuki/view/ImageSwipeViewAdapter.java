/*
 * Pager adapter that makes a list of banner items look endless. It reports Integer.MAX_VALUE pages
 * when the list is non-empty and maps each page position onto a list index by modulo. Each page is
 * a new center-cropped ImageView showing the item's image. A tap logs a click event under
 * whichever of the pv and totalPv page names is set, then opens the item's URL through the
 * application. getBannerCount gives the real number of items.
 */
package in.renvalio.Yuki.view;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.FeatureBannerItem;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.TrackUtil;

import java.util.List;

public class ImageSwipeViewAdapter extends InfiniteBanner {

    /**
     * Must not be null, since getCount calls isEmpty on it.
     */
    private List<FeatureBannerItem> imageItems;
    private Activity activity;
    /**
     * Tracking page names; a null one skips its event.
     */
    private String pv;
    private String totalPv;

    public void setTotalPv(String totalPv) {
        this.totalPv = totalPv;
    }

    public ImageSwipeViewAdapter(List<FeatureBannerItem> imageItems, Activity activity) {
        this.imageItems = imageItems;
        this.activity = activity;
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    @Override
    public int getCount() {
        return imageItems.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public int getBannerCount() {
        return imageItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page key returned by instantiateItem is the ImageView itself, so a page matches only
        // its own view.
        return view == ((ImageView) o);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        );
        imageView.setLayoutParams(layoutParams);
        // For example, with three items position 7 shows item 1. An empty list has no pages, so
        // this never divides by zero.
        final int p = position % imageItems.size();
        ImageDisplayHelper.displayImage(imageItems.get(p).getImageUrl(), imageView);
        ((ViewPager) container).addView(imageView, 0);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a key, the event is "banner.click." plus the key. Without one, it uses the
                // 1-based index, so item 0 gives "banner.1.click".
                if (pv != null) {
                    if (imageItems.get(p).getKey() != null) {
                        TrackUtil.trackEvent(pv, "banner.click." + imageItems.get(p).getKey());
                    } else {
                        TrackUtil.trackEvent(pv, "banner." + (p + 1) + ".click");
                    }
                }
                if (totalPv != null) {
                    if (imageItems.get(p).getKey() != null) {
                        TrackUtil.trackEvent(totalPv, "banner.click." + imageItems.get(p).getKey());
                    } else {
                        TrackUtil.trackEvent(totalPv, "banner." + (p + 1) + ".click");
                    }
                }
                YukiApplication.getInstance().openUrl(imageItems.get(p).getUrl());
            }
        });
        return imageView;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((ImageView) object);
    }

}
