/*
 * A RelativeLayout that inflates the video control bar layout into itself and binds its child
 * views into package-private fields: play and next buttons, time labels, screenshot, danmaku and
 * lock buttons, and a seek bar. toggleVisibility shows or hides the whole bar.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class VideoControlView extends RelativeLayout {

    /**
     * Package-private so the binder class in this package can assign them; all are set once init
     * has run.
     */
    @Bind(R.id.bottomToolBar) View bottomToolBar;
    @Bind(R.id.play) View play;
    @Bind(R.id.playNext) View playNext;
    @Bind(R.id.playedTime) TextView playedTime;
    @Bind(R.id.timeLength) TextView timeLength;
    @Bind(R.id.screenShotBtn) View screenShotBtn;
    @Bind(R.id.toggleDanmakuBtn) View toggleDanmakuBtn;
    @Bind(R.id.writeDanmakuBtn) View writeDanmakuBtn;
    @Bind(R.id.lockBtn) View lockBtn;
    @Bind(R.id.seekBar) SeekBar seekBar;

    /**
     * Only constructors taking an AttributeSet exist, so the view is built from layout XML or with
     * an explicit attribute set.
     */
    public VideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as root makes the layout's contents children of this view; this must
        // happen before bind, which looks the ids up among them.
        LayoutInflater.from(context).inflate(R.layout.view_video_control, this);
        ButterKnife.bind(this, this);
    }

    public void toggleVisibility() {
        // An INVISIBLE bar also becomes VISIBLE here; GONE also frees the bar's layout space.
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

}
