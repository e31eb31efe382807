/*
 * Shows a fixed-height card for an episode with its anime cover, a title and the category names,
 * and routes to the episode when tapped. setUp fills the card and stores the Ep, and onClick reads
 * it. setPressed fades the card while it is held.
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
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.peterson.misc.DensityUtil;
import in.renvalio.peterson.misc.StringUtil;

public class RelatedEpView extends RelativeLayout implements View.OnClickListener {

    @Bind(R.id.coverView) ImageView coverView;
    @Bind(R.id.titleView) TextView titleView;
    @Bind(R.id.subtitleView) TextView subtitleView;

    private Ep ep;

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.item_related_ep, this);
        setBackgroundResource(R.color.Background);
        ButterKnife.bind(this, this);
    }

    public RelatedEpView(Context context) {
        super(context);
        init(context, null);
    }

    public RelatedEpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RelatedEpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * A null argument hides the card and keeps any Ep stored by an earlier call.
     */
    public void setUp(Ep ep) {
        if (ep == null) {
            setVisibility(GONE);
            return;
        }
        this.ep = ep;
        setVisibility(VISIBLE);

        ImageDisplayHelper.displayImage(ep.getAnimeImageUrl(), coverView);
        // The title joins the anime name and the episode number. For example, name Foo with number
        // 3 gives "Foo EP 3".
        titleView.setText(ep.getAnimeName() + " EP " + ep.getNumber());
        // The category names are passed to StringUtil.implode with " / " as the separator.
        subtitleView.setText(StringUtil.implode(ep.getAnimeCategoryNames(), " / "));

        setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is replaced with an exact one of DensityUtil's pixel value for 72, so
        // layout parameters cannot change the card's height. The width follows the parent.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(DensityUtil.dip2px(getContext(), 72f), MeasureSpec.EXACTLY));
    }

    @Override
    public void onClick(View v) {
        if (ep != null) {
            Router.sharedRouter().open("ep/" + ep.getId());
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed) {
            setAlpha(0.5f);
        } else {
            setAlpha(1f);
        }
    }
}
