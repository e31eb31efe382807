/*
 * Shows a related video episode as a fixed-size card with a cover image and a trimmed title, and
 * it opens the episode through the application when tapped. The constructors inflate
 * item_related_video, set a background color and bind the views. setUp fills the card or hides it
 * when given null. onMeasure ignores the parent's constraints and sizes the card from the screen
 * width, and setPressed dims it while it is held.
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

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.ScreenUtil;

public class RelatedVideoView extends RelativeLayout implements View.OnClickListener {

    @Bind(R.id.coverView)
    ImageView coverView;
    @Bind(R.id.titleTextView)
    TextView titleTextView;

    /**
     * Set by setUp and checked in onClick; it stays null until setUp receives an episode.
     */
    private Ep ep;

    public RelatedVideoView(Context context) {
        super(context);
        init(context, null);
    }

    public RelatedVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RelatedVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(final Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.item_related_video, this);
        // The background is applied to this container, not to the inflated child.
        setBackgroundResource(R.color.Background);

        ButterKnife.bind(this, this);
    }

    public void setUp(Ep ep) {
        if (ep == null) {
            setVisibility(GONE);
        } else {
            this.ep = ep;
            setVisibility(VISIBLE);

            // Unlike the other related rows, this loads the image's full URL with no crop size.
            if (ep.getImage() != null)
                ImageDisplayHelper.displayImage(ep.getImage().getUrl(), coverView);

            // A null title clears the text, so a reused card does not keep the previous episode's
            // title.
            if (ep.getTitle() != null) {
                titleTextView.setText(ep.getTitle().trim());
            } else {
                titleTextView.setText("");
            }

            setOnClickListener(this);
        }
    }

    // Two thirds of the screen width, with a 16:9 height for that width.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For a 1080-pixel screen the width is 1080*2/3 = 720 and the height is 1080*18/48 = 405,
        // which is 720*9/16; integer division truncates both values.
        int width = ScreenUtil.getWidth();
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(width * 2 / 3, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(width * 9 * 2 / (16 * 3), MeasureSpec.EXACTLY));

    }

    @Override
    public void onClick(View view) {
        // Taps before setUp has received an episode do nothing.
        if (ep != null)
            YukiApplication.getInstance().openOriginalEp(ep);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Pressed cards are drawn at half opacity, and release restores full opacity.
        if (pressed)
            setAlpha(0.5f);
        else
            setAlpha(1.0f);
    }
}
