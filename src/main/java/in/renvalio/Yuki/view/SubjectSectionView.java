/*
 * Shows a section title made of an icon and a name above an inner LinearLayout of rows. The icon
 * and name come from XML attributes at construction or from setUpTitle later. Values read from XML
 * reach the title only when the view is attached to a window. addView(View) and removeAllViews act
 * on the inner container rather than on this layout.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class SubjectSectionView extends RelativeLayout {
    @Bind(R.id.titleView)
    TextView titleView;

    @Bind(R.id.container)
    LinearLayout container;

    @Bind(R.id.seeAllButton)
    View seeAllButton;

    private Drawable icon;

    private String name;

    public SubjectSectionView(Context context) {
        super(context);
        init(context, null);
    }

    public SubjectSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SubjectSectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Icon and name are only stored in init, so this is where XML values first reach the
        // title.
        updateTitle();
    }

    private void updateTitle() {
        titleView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        titleView.setText(name);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_subject_section, this);
        // Binding must come first, because updateTitle and the addView override both depend on the
        // bound fields.
        ButterKnife.bind(this, this);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SubjectSectionView);
            icon = typedArray.getDrawable(R.styleable.SubjectSectionView_ssv_icon);
            name = typedArray.getString(R.styleable.SubjectSectionView_ssv_name);
            typedArray.recycle();
        }
    }

    public void setUpTitle(@DrawableRes int iconDrawable, String name) {
        this.icon = getResources().getDrawable(iconDrawable);
        this.name = name;
        // The title is updated at once, so this works whether or not the view is attached yet.
        updateTitle();
    }

    // children go into the inner container, each followed by a separator line
    @Override
    public void addView(@NonNull View child) {
        container.addView(child);
        container.addView(createSeperateLine());
    }

    @Override
    public void removeAllViews() {
        // Removes both the rows and their separators; the title and the see-all button stay in
        // place.
        container.removeAllViews();
    }

    private View createSeperateLine() {
        int margin = getResources().getDimensionPixelSize(R.dimen.margin_padding_x_default);

        View view = new View(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        params.setMargins(margin, 0, margin, 0);
        view.setLayoutParams(params);
        view.setBackgroundResource(R.color.SeperateLine);
        return view;
    }
}
