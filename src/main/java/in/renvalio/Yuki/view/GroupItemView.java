/*
 * A row view for a group. The constructors inflate its layout into this RelativeLayout and bind
 * the image, title and info fields, and setUp fills those fields from a Group.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Group;
import in.renvalio.Yuki.misc.ImageDisplayHelper;

public class GroupItemView extends RelativeLayout {

    @Bind(R.id.imageView) ImageView imageView;
    @Bind(R.id.titleView) TextView titleView;
    @Bind(R.id.infoView) TextView infoView;

    public GroupItemView(Context context) {
        super(context);
        init(context);
    }

    public GroupItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_group_item, this);
        ButterKnife.bind(this, this);
    }

    /**
     * A null group leaves the row unchanged, and a group without an icon keeps the previous image.
     * Group icons are requested at 60 by 60 dp.
     */
    public void setUp(Group group) {
        if (group != null) {
            if (group.getIcon() != null)
                ImageDisplayHelper.displayImage(group.getIcon().getUrlInDp(getContext(), 60, 60), imageView);
            titleView.setText(group.getName());
            // Joins the member count and today's topic count into one line. For example, 12
            // members and 3 topics give 成员: 12  |  今日主题: 3.
            infoView.setText("成员: " + group.getMemberCount() + "  |  " + "今日主题: " + group.getTodayTopicCount());
        }
    }

}
