package in.renvalio.Yuki.view.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import in.renvalio.Yuki.R;

/**
 * Footer button under the category grid that invites users to submit a video. The whole view
 * takes the click.
 */
public class SubmitButton extends FrameLayout {

    public SubmitButton(Context context) {
        super(context);
        init(context);
    }

    public SubmitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.button_submit, this);
    }
}
