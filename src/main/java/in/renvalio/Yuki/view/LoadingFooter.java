/*
 * Footer for a paged list, switching between a looping loading animation, a static logo and a text
 * message. It inflates its own view, which callers fetch with getView and attach to the list.
 * Callers drive the footer mainly through setState, which records the current State and picks the
 * matching display. The delayed overload of setState posts that same change onto the view's
 * message queue. The methods loading, loadFinished, showText and hide change what is shown without
 * touching the recorded state.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import in.renvalio.Yuki.R;

public class LoadingFooter {
    /**
     * Starts as Idle, so a first setState(Idle) returns early and changes nothing on screen.
     */
    protected State mState = State.Idle;
    View view;
    ImageView imageView;
    TextView textView;
    AnimationDrawable animation;
    private Context context;
    private LayoutInflater layoutInflater;

    public LoadingFooter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        init();
    }

    private void init() {
        // The layout is inflated without a parent. Both children start hidden until a state or
        // text is shown.
        view = layoutInflater.inflate(R.layout.layout_loading_more_footer, null);
        imageView = (ImageView) view.findViewById(R.id.footer);
        textView = (TextView) view.findViewById(R.id.footerText);
        textView.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        // One AnimationDrawable is created here and reused by every loading() call.
        animation = (AnimationDrawable) context.getResources().getDrawable(R.drawable.loading_footer_animation);
    }

    public void loading() {
        textView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageDrawable(animation);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        // Adds 40 px of margin above and below the spinner while it is loading. The margins are
        // changed in place on the existing params object, and loadFinished sets them back to zero.
        params.setMargins(0, 40, 0, 40);
        // The animation is started 200 ms after it is attached rather than immediately.
        imageView.postDelayed(new Runnable() {
            @Override public void run() {
                Log.i("devlog", "start run");
                animation.start();
            }
        }, 200);
    }

    public void showText(String string) {
        textView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        textView.setText(string);
    }

    /**
     * Shows the static logo in place of the animation and removes the loading margins.
     */
    public void loadFinished() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        params.setMargins(0, 0, 0, 0);

        textView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.loading_logo));
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    /**
     * Requires the current view, which setView may have replaced, to contain a child with the
     * footerBar id.
     */
    public void showFooterBarPosition() {
        View footerBar = getView().findViewById(R.id.footerBar);
        footerBar.setVisibility(View.VISIBLE);
    }

    public State getState() {
        return mState;
    }

    /**
     * The change runs after delay milliseconds on the view's thread, and it goes through the same
     * same-state check when it runs.
     */
    public void setState(final State status, long delay) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(status);
            }
        }, delay);
    }

    public void setState(final State status) {
        // Setting the current state again does nothing, so repeated Loading calls do not restart
        // the animation.
        if (mState == status) {
            return;
        }
        mState = status;
        view.setVisibility(View.VISIBLE);
        // Idle and TheEnd both end up in loadFinished, so only Loading looks different on screen.
        switch (status) {
            case Loading:
                loading();
                break;
            case TheEnd:
                loadFinished();
                break;
            default:
                loadFinished();
                break;
        }
    }

    /**
     * hide leaves mState as it is. A later setState with the same state therefore returns early
     * and does not bring the footer back.
     */
    public void hide() {
        imageView.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
    }

    public enum State {
        Idle, TheEnd, Loading
    }

}
