/*
 * Renders one category tile with an icon, a name and an item count, sized from the screen width.
 * setUp hides the tile for a null category. Otherwise it fills the tile and installs a click
 * listener, which logs a tracking event under the page name set by setPv. The listener then posts
 * a ShowOnairAnimesEvent on the default EventBus, opens the original album route, or opens a route
 * built from the category's id.
 */
package in.renvalio.Yuki.view.ep;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.usepropeller.routable.Router;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.ep.EpCategory;
import in.renvalio.Yuki.event.home.ShowOnairAnimesEvent;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.TrackUtil;

public class EpCategoryView extends RelativeLayout {


    @Bind(R.id.innerView)       LinearLayout innerView;
    @Bind(R.id.imageView)       ImageView imageView;
    @Bind(R.id.titleTextView)   TextView titleTextView;
    @Bind(R.id.epCountTextView) TextView epCountTextView;

    /**
     * This page name is the tracking category for every click, so if setPv is never called, the
     * events are logged with null.
     */
    private String pv;


    public void setPv(String pv) {
        this.pv = pv;
    }



    public EpCategoryView(Context context) {
        super(context);
        init(context, null);
    }

    public EpCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EpCategoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_ep_category, this);
        ButterKnife.bind(this, this);
    }


    /**
     * A null category hides the whole tile. A later non-null call makes it visible again.
     */
    public void setUp(final EpCategory epCategory) {
        if (epCategory == null) {
            setVisibility(View.GONE);
        }
        else {
            setVisibility(View.VISIBLE);
            titleTextView.setText(epCategory.getName());
            ImageDisplayHelper.displayImage(epCategory.getIcon(), imageView);

            // Each call replaces the previous listener with one that captures this epCategory, so
            // clicks act on the category set most recently.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Anime categories are checked first, so a category that reports both anime
                    // and album takes the anime branch.
                    if (epCategory.isAnimeCategory()) {
                        TrackUtil.trackEvent(pv,
                                "category." + epCategory.getName() + ".click");
                        EventBus.getDefault().post(new ShowOnairAnimesEvent());
                    }
                    else if(epCategory.isAlbumCategory()) {
                        TrackUtil.trackEvent(pv,
                                "ep.album.click");
                        Router.sharedRouter().open("album_original_ep");
                    }
                    else {
                        TrackUtil.trackEvent(pv,
                                "category." + epCategory.getName() + ".click");
                        Router.sharedRouter().open(
                                "ep_category/" +
                                epCategory.get_id() +
                                "?naviTitle=" + Uri.encode(epCategory.getName())
                        );
                    }
                }
            });

            // A 1080-pixel-wide screen gives a width of 360. The height multiplies before
            // dividing, so 360 * 3 / 4 is 270, and a width of 361 gives 1083 / 4, which is also
            // 270.
            int imageSize = (int)Math.ceil(getContext().getResources().getDisplayMetrics().widthPixels/3);

            innerView.getLayoutParams().width = imageSize;
            innerView.getLayoutParams().height = imageSize * 3/4;


            // Zero or negative counts hide the label, though its text is still set.
            epCountTextView.setVisibility(epCategory.getCount() > 0 ? View.VISIBLE : View.GONE);
            epCountTextView.setText(getCountString(epCategory.getCount()));
        }
    }



    private String getCountString(int count) {
        // Counts above 99 collapse to the fixed text N+, so 100 shows N+ while 99 shows 99.
        return count > 99 ? "N+" : String.valueOf(count);
    }

}
