/*
 * Inflates a fixed layout holding an icon and a title into this RelativeLayout and fills them from
 * a Group in setUp. A null group leaves both views as they are, and a group without an icon keeps
 * whatever image the icon view already shows.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Group;
import in.renvalio.Yuki.misc.ImageDisplayHelper;

/**
 * Row under a post naming the group it was posted in (icon and name); its owner makes it open the
 * group.
 */
public class GroupEntranceView extends RelativeLayout {

    private ImageView imageView;
    private TextView titleView;

    public GroupEntranceView(Context context) {
        super(context);
        init(context);
    }

    public GroupEntranceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors run this, so the two child views are looked up once the layout is
     * inflated; setUp relies on them being set.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_group_entrance, this);
        imageView = (ImageView) findViewById(R.id.imageView);
        titleView = (TextView) findViewById(R.id.titleView);
    }

    public void setUp(Group group) {
        if (group == null) {
            return;
        }
        if (group.getIcon() != null) {
            ImageDisplayHelper.displayImage(group.getIcon().getUrlInDp(getContext(), 30, 30), imageView);
        }
        titleView.setText(group.getName());
    }
}
