/*
 * Shows a related game gift as a tappable row with a cover image, a title and a subtitle. The
 * constructors inflate a layout into this RelativeLayout and bind its child views. setUp then
 * fills the row from a GameGift, or hides it when given null. The gift's promotion is kept in a
 * field so that onClick can build a route from its id, and setPressed dims the row while it is
 * touched.
 */
package in.renvalio.Yuki.view.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.GameGift;
import in.renvalio.Yuki.data.GamePromotion;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.peterson.misc.DensityUtil;

public class RelatedGameGiftView extends RelativeLayout implements View.OnClickListener {

    @Bind(R.id.coverView)
    ImageView coverView;
    @Bind(R.id.titleView)
    TextView titleView;
    @Bind(R.id.subtitleView)
    TextView subtitleView;

    /**
     * Set by setUp from the gift and may be null when the gift has no promotion; onClick checks
     * for that.
     */
    private GamePromotion gamePromotion;

    public RelatedGameGiftView(Context context) {
        super(context);
        init(context, null);
    }

    public RelatedGameGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RelatedGameGiftView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(final Context context, AttributeSet attrs) {
        // Inflating must come before binding, because the binder searches the children this call
        // adds; the layout is view_related_game_promotion, the same one the promotion row
        // inflates.
        LayoutInflater.from(context).inflate(R.layout.view_related_game_promotion, this);
        ButterKnife.bind(this, this);
    }

    public void setUp(GameGift gameGift) {
        if (gameGift == null) {
            setVisibility(GONE);
        } else {
            gamePromotion = gameGift.getGamePromotion();
            setVisibility(VISIBLE);

            // The icon is requested as a square crop, with both sides equal to DensityUtil's pixel
            // value for 72.
            int size = DensityUtil.dip2px(getContext(), 72);

            // With no promotion or no icon the cover is left alone, so a reused row keeps whatever
            // image it showed before.
            if (gamePromotion != null && gamePromotion.getAndroidIcon() != null)
                ImageDisplayHelper.displayImage(gamePromotion.getAndroidIcon().getCropUrl(size, size), coverView);

            titleView.setText(gameGift.getTitle());
            subtitleView.setText(gameGift.getIntro());

            // The listener is attached only in the non-null branch; setUp(null) neither attaches
            // nor removes it.
            setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // A gift without a promotion ignores taps; otherwise the route is "game_promotion/"
        // followed by the promotion's id.
        if (gamePromotion != null)
            Router.sharedRouter().open("game_promotion/" + gamePromotion.get_id());
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Half opacity gives touch feedback, and releasing restores full opacity.
        if (pressed)
            setAlpha(0.5f);
        else
            setAlpha(1.0f);
    }
}
