/*
 * Shows an icon that a themed image can override. A theme key is looked up through ThemeUtil, and
 * any image URL found is loaded through ImageDisplayHelper after the fallback drawable is set. The
 * view keeps a normal key and drawable and a selected key and drawable, and setSelected switches
 * between the two pairs. Only the two-argument constructor reads these pairs from XML and applies
 * the normal one. The view can also dim to half opacity while pressed.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.AppIcon;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.ThemeUtil;

public class ThemeImageView extends ImageView {

    public ThemeImageView(Context context) {
        super(context);
    }

    public ThemeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ThemeImageView);

            originalSrc = typedArray.getDrawable(R.styleable.ThemeImageView_originalSrc);
            themeKey = typedArray.getString(R.styleable.ThemeImageView_themeKey);

            selectedOriginalSrc = typedArray.getDrawable(R.styleable.ThemeImageView_selectedOriginalSrc);
            selectedThemeKey = typedArray.getString(R.styleable.ThemeImageView_selectedThemeKey);

            typedArray.recycle();
        }

        // If either attribute was absent, this call returns without touching the image.
        setThemeKey(themeKey, originalSrc);
    }

    public ThemeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private String themeKey;

    private Drawable originalSrc;

    private String selectedThemeKey;
    private Drawable selectedOriginalSrc;

    public void setThemeKey(String themeKey, Drawable originalSrc) {
        // Both values are needed. When either is null, nothing is stored or shown, and the
        // previous pair stays.
        if (themeKey == null || originalSrc == null)
            return;

        this.themeKey = themeKey;
        this.originalSrc = originalSrc;

        AppIcon appIcon = ThemeUtil.getAppIcon(getContext(), themeKey);

        if (originalSrc != null) {
            // The fallback is shown first, so it remains the image whenever the key yields no URL.
            setImageDrawable(originalSrc);
        }

        // a themed icon, if configured, replaces the default drawable
        if (appIcon != null && !TextUtils.isEmpty(appIcon.getImageUrl())) {
            ImageDisplayHelper.displayImageNoPlaceholder(appIcon.getImageUrl(), this);
        }
    }

    public void setThemeKeySelected(String selectedThemeKey, Drawable selectedOriginalSrc) {
        if (selectedThemeKey == null || selectedOriginalSrc == null)
            return;

        this.selectedThemeKey = selectedThemeKey;
        this.selectedOriginalSrc = selectedOriginalSrc;

        AppIcon appIcon = ThemeUtil.getAppIcon(getContext(), selectedThemeKey);

        if (selectedOriginalSrc != null) {
            setImageDrawable(selectedOriginalSrc);
        }

        if (appIcon != null && !TextUtils.isEmpty(appIcon.getImageUrl())) {
            ImageDisplayHelper.displayImageNoPlaceholder(appIcon.getImageUrl(), this);
        }
    }

    public void setThemeKey(String themeKey, int originalSrcResource) {
        // Resolves the resource id to a drawable and delegates. The id must exist, or getDrawable
        // throws.
        setThemeKey(themeKey, getResources().getDrawable(originalSrcResource));
    }

    public void setThemeKeySelected(String selectedThemeKey, int selectedOriginalSrc) {
        setThemeKeySelected(selectedThemeKey, getResources().getDrawable(selectedOriginalSrc));
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Reads the state back after super and re-applies the matching pair. If that pair was
        // never set, the call does nothing.
        if (isSelected()) {
            setThemeKeySelected((selectedThemeKey), selectedOriginalSrc);
        } else {
            setThemeKey((themeKey), originalSrc);
        }
    }

    // setPressed alpha change
    private boolean isPressedAlphaChanges = false;


    public boolean isPressedAlphaChanges() {
        return isPressedAlphaChanges;
    }

    public void setPressedAlphaChanges(boolean pressedAlphaChanges) {
        isPressedAlphaChanges = pressedAlphaChanges;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Applies only after setPressedAlphaChanges(true). The view is at 0.5 alpha while pressed
        // and back to 1 on release.
        if (isPressedAlphaChanges) {
            if (pressed) {
                setAlpha(0.5f);
            } else {
                setAlpha(1f);
            }
        }
    }
}
