/*
 * Shows a game promotion as a tappable row with its icon, its name and a player count. The
 * constructors inflate the layout and bind the child views, and setUp fills them or hides the row
 * for a null promotion. The promotion passed to setUp is stored so that a tap can open its page
 * through the shared Router. setPressed halves the opacity while the row is held.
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
import in.renvalio.Yuki.data.GamePromotion;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.peterson.misc.DensityUtil;

public class RelatedGamePromotionView extends RelativeLayout implements View.OnClickListener {

    @Bind(R.id.coverView)
    ImageView coverView;
    @Bind(R.id.titleView)
    TextView titleView;
    @Bind(R.id.subtitleView)
    TextView subtitleView;

    /**
     * Holds the promotion for onClick; it is assigned only when setUp receives a non-null value.
     */
    private GamePromotion gamePromotion;

    public RelatedGamePromotionView(Context context) {
        super(context);
        init(context, null);
    }

    public RelatedGamePromotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RelatedGamePromotionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(final Context context, AttributeSet attrs) {
        // Binding must follow inflation, since the views being bound are the children this call
        // adds.
        LayoutInflater.from(context).inflate(R.layout.view_related_game_promotion, this);
        ButterKnife.bind(this, this);
    }

    public void setUp(GamePromotion gamePromotion) {
        if (gamePromotion == null) {
            setVisibility(GONE);
        } else {
            this.gamePromotion = gamePromotion;
            setVisibility(VISIBLE);

            // The icon crop is a square whose two sides both equal DensityUtil's pixel value for
            // 72.
            int size = DensityUtil.dip2px(getContext(), 72);

            if (gamePromotion.getAndroidIcon() != null)
                ImageDisplayHelper.displayImage(gamePromotion.getAndroidIcon().getCropUrl(size, size), coverView);

            titleView.setText(gamePromotion.getName());
            // The text is the download count followed by a fixed suffix; a count of 120 gives "120
            // 人在玩".
            subtitleView.setText(gamePromotion.getDownloadedCount() + " 人在玩");
            // A count of zero or less hides the subtitle, so a row never shows "0 人在玩".
            subtitleView.setVisibility(gamePromotion.getDownloadedCount() > 0 ? VISIBLE : GONE);

            setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // The route is "game_promotion/" plus the stored id, which relies on setUp having run with
        // a non-null promotion first.
        Router.sharedRouter().open("game_promotion/" + gamePromotion.get_id());
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Touch feedback: 0.5 alpha while pressed, and 1.0 once released.
        if (pressed)
            setAlpha(0.5f);
        else
            setAlpha(1.0f);
    }
}
