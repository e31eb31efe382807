/*
 * Shows one anime as a card in one of two layouts, both inflated together: a square-cover tile in
 * multipleContainer for MULTIPLE, or a full-width row with a 2:3 cover in singleContainer for
 * SINGLE. Every constructor runs init, which inflates the layout into this RelativeLayout, binds
 * the fields and hides innerView. setUp then picks a container, sizes the card and its cover from
 * the screen width, loads the cover through ImageDisplayHelper, and fills the title, the play
 * count and an episode-status line. setUp edits getLayoutParams() in place, so the card must
 * already have layout params, for example by having been added to a parent.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Anime;
import in.renvalio.Yuki.misc.CountUtil;
import in.renvalio.Yuki.misc.ImageDisplayHelper;

public class UserStudioAnimeView extends RelativeLayout {

    /**
     * Selects which container setUp shows. MULTIPLE fills the views without a suffix; SINGLE fills
     * the views ending in 1.
     */
    public enum Type {
        SINGLE,
        MULTIPLE,
    }

    @Bind(R.id.multipleContainer) View multipleContainer;
    @Bind(R.id.singleContainer) View singleContainer;
    @Bind(R.id.coverImageView) ImageView coverImageView;
    @Bind(R.id.titleTextView) TextView titleTextView;
    @Bind(R.id.infoTextView) TextView infoTextView;
    @Bind(R.id.playCountTextView) TextView playCountTextView;
    /**
     * Stays GONE from init until setUp gets a non-null anime, so a card that was never set up
     * shows nothing.
     */
    @Bind(R.id.innerView) View innerView;

    @Bind(R.id.coverImageView1) ImageView coverImageView1;
    @Bind(R.id.titleTextView1) TextView titleTextView1;
    @Bind(R.id.infoTextView1) TextView infoTextView1;
    @Bind(R.id.playCountTextView1) TextView playCountTextView1;

    public UserStudioAnimeView(Context context) {
        super(context);
        init(context, null);
    }

    public UserStudioAnimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public UserStudioAnimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Inflating with this as the root attaches the layout's children here. That must happen before
     * bind, because the binder finds every id inside this view.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_user_studio_anime, this);
        ButterKnife.bind(this, this);
        innerView.setVisibility(GONE);
    }

    /**
     * A null anime changes nothing. Both containers are hidden first, so calling setUp again with
     * the other type leaves only one container visible.
     */
    public void setUp(final Anime anime, Type type) {
        if (anime != null) {
            multipleContainer.setVisibility(GONE);
            singleContainer.setVisibility(GONE);

            innerView.setVisibility(VISIBLE);

            if (type == Type.MULTIPLE) {
                multipleContainer.setVisibility(VISIBLE);

                // Smaller square cover on screens narrower than 1080px
                int width = 400;
                // Example: a 720 px wide display gives 250, while 1080 px or wider gives 400. The
                // card width and both sides of the square cover use this value.
                if (getContext().getResources().getDisplayMetrics().widthPixels < 1080) {
                    width = 250;
                }
                // Changes the existing params object and sets it back to request a new layout.
                // This throws if the card has no params yet.
                ViewGroup.LayoutParams params = getLayoutParams();
                params.width = width;
                setLayoutParams(params);

                ViewGroup.LayoutParams coverParams = coverImageView.getLayoutParams();
                coverParams.width = width;
                coverParams.height = width;
                coverImageView.setLayoutParams(coverParams);

                // With no image or no URL, the load is skipped and the ImageView keeps whatever it
                // showed before.
                if (anime.getImage() != null && anime.getImage().getUrl() != null) {
                    ImageDisplayHelper.displayImage(anime.getImage().getUrl(), coverImageView);
                }

                playCountTextView.setText(CountUtil.count2StringWithOneDigit(anime.getDisplayPlayCount()));
                titleTextView.setText(anime.getName());
                // Examples: total 12 and on-air 12 or more gives "12 话全" (all episodes). Total 12
                // and on-air 5 gives "更新至第 5 话 / 共 12话" (up to 5 of 12). Total 0 and on-air 3
                // gives "更新至第 3 话". With neither count, the tip is shown if it is non-null;
                // otherwise the text is left as it was.
                if (anime.getTotalEpCount() > 0) {
                    if (anime.getTotalEpCount() <= anime.getOnairEpNumber()) {
                        infoTextView.setText(anime.getTotalEpCount() + " 话全");
                    } else {
                        infoTextView.setText("更新至第 " + anime.getOnairEpNumber() + " 话 / 共 " + anime.getTotalEpCount() + "话");
                    }
                } else if (anime.getOnairEpNumber() > 0) {
                    infoTextView.setText("更新至第 " + anime.getOnairEpNumber() + " 话");
                } else if (anime.getTip() != null) {
                    infoTextView.setText(anime.getTip());
                }
            } else {
                singleContainer.setVisibility(VISIBLE);

                // The single row spans the full screen width in pixels.
                int width = getContext().getResources().getDisplayMetrics().widthPixels;
                ViewGroup.LayoutParams params = getLayoutParams();
                params.width = width;
                setLayoutParams(params);

                ViewGroup.LayoutParams coverParams = coverImageView1.getLayoutParams();
                // Both sizes keep a 2:3 cover: 200x300 below 1080 px, 240x360 otherwise.
                if (getContext().getResources().getDisplayMetrics().widthPixels < 1080) {
                    coverParams.width = 200;
                    coverParams.height = 300;
                } else {
                    coverParams.width = 240;
                    coverParams.height = 360;
                }
                coverImageView1.setLayoutParams(coverParams);

                if (anime.getImage() != null && anime.getImage().getUrl() != null) {
                    ImageDisplayHelper.displayImage(anime.getImage().getUrl(), coverImageView1);
                }

                playCountTextView1.setText(CountUtil.count2StringWithOneDigit(anime.getDisplayPlayCount()));
                titleTextView1.setText(anime.getName());
                // Same episode rules as the MULTIPLE branch, written to the suffixed text view.
                if (anime.getTotalEpCount() > 0) {
                    if (anime.getTotalEpCount() <= anime.getOnairEpNumber()) {
                        infoTextView1.setText(anime.getTotalEpCount() + " 话全");
                    } else {
                        infoTextView1.setText("更新至第 " + anime.getOnairEpNumber() + " 话 / 共 " + anime.getTotalEpCount() + "话");
                    }
                } else if (anime.getOnairEpNumber() > 0) {
                    infoTextView1.setText("更新至第 " + anime.getOnairEpNumber() + " 话");
                } else if (anime.getTip() != null) {
                    infoTextView1.setText(anime.getTip());
                }
            }
        }
    }
}
