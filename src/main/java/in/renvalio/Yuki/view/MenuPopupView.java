/*
 * Builds a dimmed popup menu. Callers chain add or addWithWarn calls to append items, then call
 * show to attach it to the activity's content view with a fade-in. Any tap on the dimmed area or
 * on an item fades it out and then removes it from that content view. Items go into the bound
 * container, with a thin separator line placed before each item except the first. Show and hide do
 * nothing when the context is not an Activity.
 */
package in.renvalio.Yuki.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.misc.SimpleAnimatorListener;

public class MenuPopupView extends RelativeLayout {

    @Bind(R.id.menuContainer)
    LinearLayout container;

    public MenuPopupView(Context context) {
        super(context);
        init(context, null);
    }

    public MenuPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MenuPopupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Inflates into this view before binding so the container id can be found. The translucent
     * background is what forms the dimmed area around the menu.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_menu_popup, this);
        ButterKnife.bind(this, this);

        setBackgroundResource(R.color.TransparentBlack40);
        // click to hide
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });
    }

    public MenuPopupView add(int icon, String text, final OnClickListener listener) {
        return add(true, icon, text, listener);
    }

    /**
     * When condition is false, nothing is added and the same popup is returned, so callers can
     * include items conditionally within one call chain.
     */
    public MenuPopupView add(boolean condition, int icon, String text, final OnClickListener listener) {
        if (condition) {
            MenuItemView item = new MenuItemView(getContext());
            // The popup starts hiding before the caller's listener runs, and a null listener just
            // closes the menu.
            item.setUp(icon, text).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
            // A separator goes in front of every item but the first, so three items give the
            // children item, line, item, line, item.
            if (container.getChildCount() > 0){
                container.addView(createSeperateLine());
            }
            container.addView(item);
        }
        return this;
    }

    public MenuPopupView addWithWarn(int icon, String text, final OnClickListener listener) {
        return addWithWarn(true, icon, text, listener);
    }
    public MenuPopupView addWithWarn(boolean condition, int icon, String text, final OnClickListener listener) {
        if (condition){
            // Same as add, but it uses the warning-styled item view.
            MenuItemView item = new WarnMenuItemView(getContext());
            item.setUp(icon, text).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
            if (container.getChildCount() > 0){
                container.addView(createSeperateLine());
            }
            container.addView(item);
        }
        return this;
    }

    private View createSeperateLine() {
        // Makes a one-pixel-high line, inset on both sides by the arrow margin dimension.
        int margin = getResources().getDimensionPixelSize(R.dimen.global_arrow_margin);
        View line = new View(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 1);
        lp.setMargins(margin, 0, margin, 0);
        line.setLayoutParams(lp);
        line.setBackgroundResource(R.color.SeperateLine);
        return line;
    }

    public MenuPopupView show() {
        Context context = getContext();
        if (context instanceof Activity) {
            ViewGroup viewGroup = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
            viewGroup.addView(this);

            // Starts fully transparent and reaches full opacity over 100 ms.
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 0, 1);
            animator.setDuration(100);
            animator.start();
        }
        return this;
    }

    private void hide() {
        Context context = getContext();
        if (context instanceof Activity) {
            final ViewGroup viewGroup = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 1, 0);
            animator.setDuration(100);
            // Removal waits for the fade to end so the fade-out stays visible. The view remains
            // attached and clickable during those 100 ms.
            animator.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    viewGroup.removeView(MenuPopupView.this);
                }
            });
            animator.start();
        }
    }

}
