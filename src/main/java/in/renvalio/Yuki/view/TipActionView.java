/*
 * Compound layout that shows a title, a subtitle and one action button, and forwards button taps
 * to an optional Callback. Each constructor first inflates the layout and binds the views. The XML
 * constructor then reads tav_title, tav_subtitle and tav_action, and render pushes the stored
 * strings into the views. set replaces all three strings and the callback in one call, then
 * renders again.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renvalio.Yuki.R;

public class TipActionView extends RelativeLayout {

    private String title;
    private String subtitle;
    private String action;

    public interface Callback {
        void onActionClick();
    }

    /**
     * Null until setCallback or set is called; until then, taps on the button do nothing.
     */
    private Callback callback;

    @Bind(R.id.titleView)
    TextView titleView;

    @Bind(R.id.subtitleView)
    TextView subtitleView;

    @Bind(R.id.followBtn)
    ButtonView actionButton;

    @OnClick(R.id.followBtn)
    void follow() {
        if (callback != null) {
            callback.onActionClick();
        }
    }

    public TipActionView(Context context) {
        super(context);
        init();
    }

    public TipActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init must run before render, because render writes into views that exist only after
        // inflation and binding.
        init();
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TipActionView);
            title = typedArray.getString(R.styleable.TipActionView_tav_title);
            subtitle = typedArray.getString(R.styleable.TipActionView_tav_subtitle);
            action = typedArray.getString(R.styleable.TipActionView_tav_action);
            // The TypedArray is recycled only after its three strings have been copied into
            // fields.
            typedArray.recycle();
        }
        render();
    }

    /**
     * A null string leaves its view's current text untouched, so set(null, ...) does not clear an
     * earlier title, subtitle or button label.
     */
    protected void render() {
        if (title != null) {
            titleView.setText(title);
        }

        if (subtitle != null) {
            subtitleView.setText(subtitle);
        }

        if (action != null) {
            actionButton.setText(action);
        }

    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_tip_action, this);
        ButterKnife.bind(this, this);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void set(String title, String subtitle, String action, Callback callback) {
        this.title = title;
        this.subtitle = subtitle;
        this.action = action;
        this.callback = callback;
        render();
    }

}
