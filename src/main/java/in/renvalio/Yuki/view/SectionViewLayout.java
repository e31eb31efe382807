/*
 * A vertical section container whose title row shows an optional leading icon and a name. Both are
 * read from the svl_icon and svl_name attributes in init and pushed to the title on each attach.
 * The setters can replace them, and because the setters also keep the values, a later attach shows
 * them again.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class SectionViewLayout extends LinearLayout {
    @Bind(R.id.titleView) TextView titleView;
    private Drawable icon;
    private String name;

    public SectionViewLayout(Context context) {
        super(context);
        init(context, null);
    }

    public SectionViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SectionViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Set before inflating so the inflated children stack vertically.
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_section_view, this);
        ButterKnife.bind(this, this);
        if(attrs!=null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SectionViewLayout);
            // The icon or the name is null when its attribute is absent.
            icon = typedArray.getDrawable(R.styleable.SectionViewLayout_svl_icon);
            name = typedArray.getString(R.styleable.SectionViewLayout_svl_name);
            typedArray.recycle();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reapplies the stored values on every attach, replacing any icon or text set on titleView
        // directly; a null icon or name clears it.
        titleView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        titleView.setText(name);
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
        // Uses intrinsic bounds so the icon is drawn at its own size without calling setBounds.
        titleView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }

    public void setName(String name) {
        this.name = name;
        titleView.setText(name);
    }
}
