/*
 * Shows a related group as a tappable row with its icon and name, and opens the group's page when
 * tapped. The constructors inflate item_related_group and bind the two child views. setUp fills
 * them from a Group or hides the row for null, and it keeps the group so that onClick can route to
 * "group/" plus its id. Pressing the row halves its opacity.
 */
package in.renvalio.Yuki.view.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Group;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.peterson.misc.DensityUtil;

public class RelatedGroupView extends RelativeLayout implements View.OnClickListener {

    @Bind(R.id.coverView)
    ImageView coverView;
    @Bind(R.id.titleView)
    TextView titleView;

    /**
     * Stored by setUp for onClick; it stays null until setUp receives a group.
     */
    private Group group;

    public RelatedGroupView(Context context) {
        super(context);
        init(context, null);
    }

    public RelatedGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RelatedGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(final Context context, AttributeSet attrs) {
        // Inflation has to precede ButterKnife.bind, because the binder searches these new
        // children.
        LayoutInflater.from(context).inflate(R.layout.item_related_group, this);
        ButterKnife.bind(this, this);
    }

    public void setUp(Group group) {
        if (group == null) {
            setVisibility(GONE);
        } else {
            this.group = group;
            setVisibility(VISIBLE);

            // The icon is fetched as a square crop, both sides set to DensityUtil's pixel value
            // for 72.
            int size = DensityUtil.dip2px(getContext(), 72);

            // Without an icon the cover keeps its previous image.
            if (group.getIcon() != null)
                ImageDisplayHelper.displayImage(group.getIcon().getCropUrl(size, size), coverView);

            titleView.setText(group.getName());

            setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The route depends on setUp having stored a non-null group before any tap.
        Router.sharedRouter().open("group/" + group.get_id());
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Pressed rows drop to 0.5 alpha, and release returns them to 1.0.
        if (pressed)
            setAlpha(0.5f);
        else
            setAlpha(1.0f);
    }
}
