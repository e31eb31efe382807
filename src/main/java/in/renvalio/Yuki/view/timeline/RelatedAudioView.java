/*
 * Shows a compact, fixed-height card for an Audio item with its cover, title and duration, and
 * opens the audio's route when tapped. setUp fills the card and stores the audio that onClick
 * uses. setPressed dims the card while it is held as touch feedback.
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
import in.renvalio.Yuki.data.Audio;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.peterson.misc.DensityUtil;

public class RelatedAudioView extends RelativeLayout implements View.OnClickListener {

    @Bind(R.id.coverView) ImageView coverView;
    @Bind(R.id.titleView) TextView titleView;
    @Bind(R.id.durationView) TextView durationView;

    private Audio audio;

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.item_related_audio, this);
        setBackgroundResource(R.color.Background);
        ButterKnife.bind(this, this);
    }

    public RelatedAudioView(Context context) {
        super(context);
        init(context, null);
    }

    public RelatedAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RelatedAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * A null argument hides the card and leaves the stored audio and the click listener as they
     * were.
     */
    public void setUp(Audio audio) {
        if (audio == null) {
            setVisibility(GONE);
            return;
        }
        this.audio = audio;
        setVisibility(VISIBLE);

        // Without a cover, no image is requested. Otherwise a crop with the same value for width
        // and height, and so square, is loaded into coverView.
        if (audio.getCover() != null) {
            int width = DensityUtil.dip2px(getContext(), 72f);
            int height = DensityUtil.dip2px(getContext(), 72f);
            ImageDisplayHelper.displayImage(audio.getCover().getCropUrl(width, height), coverView);
        }
        titleView.setText(audio.getTitle());
        durationView.setText(audio.getFormatedDuration());

        setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to exactly the pixel size DensityUtil returns for 72, whatever the
        // layout asked for. The width spec is passed through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(DensityUtil.dip2px(getContext(), 72f), MeasureSpec.EXACTLY));
    }

    @Override
    public void onClick(View v) {
        // The route is "audio/" plus the id, so an audio with id 7 opens "audio/7".
        Router.sharedRouter().open("audio/" + audio.get_id());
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
