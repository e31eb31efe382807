/*
 * Builds a list footer that switches between a hidden state, a loading animation, a text message
 * and a finished logo. The constructor inflates the layout and loads the animation at once, so the
 * activity must already provide resources and an inflater. Callers add getView() to their list and
 * call loading, showText or loadFinished as loading progresses. Every state method toggles the
 * same image and text views, so the last call decides what shows.
 */
package in.renvalio.Yuki.widget;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import in.renvalio.Yuki.R;

public class LoadMoreFooter {
    View view;
    ImageView imageView;
    TextView textView;
    AnimationDrawable animation;
    private Activity activity;
    private LayoutInflater layoutInflater;

    public LoadMoreFooter(Activity activity) {
        this.activity = activity;
        this.layoutInflater = activity.getLayoutInflater();
        init();
    }

    private void init() {
        view = layoutInflater.inflate(R.layout.layout_loading_more_footer, null);
        imageView = (ImageView)view.findViewById(R.id.footer);
        textView = (TextView)view.findViewById(R.id.footerText);
        // Both views start hidden, so the footer shows nothing until a state method runs.
        textView.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        // One AnimationDrawable is reused by every loading call.
        animation = (AnimationDrawable)activity.getResources().getDrawable(R.drawable.loading_footer_animation);
    }

    public void loading() {
        textView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageDrawable(animation);
        ((ViewGroup.MarginLayoutParams)imageView.getLayoutParams()).setMargins(0, 40, 0, 40);
        // The 40-pixel top and bottom margins set above are raw pixels, not dp; the animation
        // starts 200 ms later through the image view's message queue.
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i("yukidev", "start run");
                animation.start();
            }
        }, 200);
    }

    public void showText(String string) {
        textView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        textView.setText(string);
    }

    public void loadFinished() {
        ((ViewGroup.MarginLayoutParams)imageView.getLayoutParams()).setMargins(0, 0, 0, 0);
        // Margins go back to zero, removing the 40-pixel spacing that loading added.
        textView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.loading_logo));
    }

    public View getView() {
        return view;
    }

    /**
     * imageView and textView keep pointing at the originally inflated views, so the state methods
     * still act on that layout.
     */
    public void setView(View view) {
        this.view = view;
    }

    public void showFooterBarPosition() {
        // Looks up footerBar in whichever view getView returns, so after setView the new view must
        // contain that id.
        getView().findViewById(R.id.footerBar).setVisibility(View.VISIBLE);
    }
}
