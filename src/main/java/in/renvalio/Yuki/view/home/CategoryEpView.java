/*
 * Renders one episode card in a category grid. Each constructor inflates the card's own layout and
 * binds its child views. setUp sizes the cover to half the screen width, loads the cover image,
 * fills in the title and play count, and shows a rank badge for the first four positions. A card
 * can be set up again with another episode, and each call resets the badge so a reused card does
 * not keep an old one.
 */
package in.renvalio.Yuki.view.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Channel;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.misc.CountUtil;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.view.RoundImageView;

public class CategoryEpView extends RelativeLayout {

    @Bind(R.id.innerView)
    RelativeLayout innerView;
    @Bind(R.id.coverImageView)
    RoundImageView coverImageView;
    @Bind(R.id.rankImageView)
    ImageView rankImageView;
    @Bind(R.id.itemCountView)
    TextView playCountView;
    @Bind(R.id.titleTextView)
    TextView titleTextView;
    @Bind(R.id.icon)
    ImageView icon;

    public CategoryEpView(Context context) {
        super(context);
        init(context);
    }

    public CategoryEpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CategoryEpView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Every constructor ends up here. Binding has to follow inflation because the bound ids only
     * exist once the layout is inflated with this view as its root.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_category_ep, this);
        ButterKnife.bind(this, this);
    }

    /**
     * Position -1 matches none of the rank branches, so the badge is hidden.
     */
    public void setUp(Ep ep) {
        setUp(ep, -1);
    }

    public void setUp(Ep ep, int position) {
        // The margin is 1.5 times the default padding dimension, truncated to an int. The width is
        // half the screen minus that margin, and the height is 60% of the width. Example: a 1080px
        // screen with 16px padding gives margin 24, width 516 and height 309.
        int margin = (int)(getContext().getResources().getDimensionPixelSize(R.dimen.margin_padding_x_default) * 1.5);
        int width = getContext().getResources().getDisplayMetrics().widthPixels / 2 - margin;
        int height = (int) (width * 0.6);
        coverImageView.getLayoutParams().width = width;
        coverImageView.getLayoutParams().height = height;
        innerView.getLayoutParams().width = width;

        Image coverImage = ep.getImage();
        // Without a cover image the url stays null and is still passed to the display helper.
        String url = null;

        if (coverImage != null) {
            url = coverImage.getUrl(width, height);
        }
        ImageDisplayHelper.displayImage(url, coverImageView);
        titleTextView.setText(ep.getTitle());
        playCountView.setText(CountUtil.count2StringWithOneDigit(ep.getPlayCount()));

        // Visibility is restored first so that positions 0 to 3 show the badge again after an
        // earlier call hid it.
        rankImageView.setVisibility(VISIBLE);

        if (position == 0) {
            rankImageView.setImageResource(R.drawable.category_ep_rank_number_1);
        } else if (position == 1) {
            rankImageView.setImageResource(R.drawable.category_ep_rank_number_2);
        } else if (position == 2) {
            rankImageView.setImageResource(R.drawable.category_ep_rank_number_3);
        } else if (position == 3) {
            rankImageView.setImageResource(R.drawable.category_ep_rank_number_4);
        } else {
            rankImageView.setVisibility(GONE);
        }
    }

    /**
     * Implemented by the caller. CategoryEpsRefreshView calls it with the clicked episode and its
     * channel.
     */
    public interface OnEpClickListener {
        void onEpClick(View view, Ep ep, Channel channel);
    }
}
