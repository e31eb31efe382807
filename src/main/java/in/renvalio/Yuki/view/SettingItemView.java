/*
 * Shows one settings row made of a themed icon, a label and a tip marker. The constructors inflate
 * the row layout, bind its three child views, then copy the icon, label and theme key from XML
 * attributes. Every setter stores its value in a field and calls updateView, which pushes the
 * fields onto the child views. Attaching to a window pushes them once more.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.misc.ThemeUtil;

public class SettingItemView extends RelativeLayout {
    @Bind(R.id.iconView)
    ThemeImageView iconView;
    @Bind(R.id.textView)
    TextView textView;
    @Bind(R.id.tipView)
    TextView tipView;

    private Drawable icon;
    private String text;
    private String tip;
    private String themeKey;


    public SettingItemView(Context context) {
        super(context);
        init(context, null);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SettingItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_setting_item, this);
        // Binding must follow inflation, since updateView, reached through setThemeKey below and
        // through every setter, dereferences the three bound views.
        ButterKnife.bind(this, this);

        if (attrs != null) {
            // Without attrs every field stays null.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView);
            icon = typedArray.getDrawable(R.styleable.SettingItemView_siv_icon);
            text = typedArray.getString(R.styleable.SettingItemView_siv_text);
            themeKey = typedArray.getString(R.styleable.SettingItemView_siv_theme_key);
            // Runs after icon and text are read, so its updateView already shows the XML values.
            setThemeKey(themeKey);
            typedArray.recycle();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateView();
    }

    private void updateView() {
        iconView.setThemeKey(themeKey, icon);
        textView.setText(text);
        // Only visibility depends on tip: null or "" gives GONE, while "new" gives VISIBLE.
        if (!TextUtils.isEmpty(tip)) {
            tipView.setVisibility(VISIBLE);
        } else {
            tipView.setVisibility(GONE);
        }
    }


    public void setIcon(Drawable icon) {
        this.icon = icon;
        updateView();
    }

    public void setIcon(Bitmap bm) {
        // Wrapping with the view's resources gives the bitmap drawable the display density.
        setIcon(new BitmapDrawable(this.getResources(), bm));
    }

    public void setIcon(String url) {
        // The icon field is left as it was, and the next updateView passes that field to
        // iconView.setThemeKey again.
        ThemeUtil.display(iconView, url);
    }

    public void setText(String text) {
        this.text = text;
        updateView();
    }

    public void setTip(String tip) {
        this.tip = tip;
        updateView();
    }

    public void setThemeKey(String themeKey) {
        this.themeKey = themeKey;
        updateView();
    }
}
