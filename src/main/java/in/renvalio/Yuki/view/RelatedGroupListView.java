/*
 * Shows a vertical list of related groups, each preceded by a one-pixel divider line, and opens
 * the group's route through the shared Router when a row is tapped. Nothing is cleared before
 * adding, so each setUp call appends to the views already present.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Group;

public class RelatedGroupListView extends LinearLayout {
    public RelatedGroupListView(Context context) {
        super(context);
        init();
    }

    public RelatedGroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Builds the rows for a null array as no rows. A null element ends the whole loop, so groups
     * after it are not added.
     */
    public void setUp(final Group[] groups) {
        if (groups != null) {
            for (final Group group : groups) {
                if (group == null) {
                    return;
                }
                // The same pixel size is used for the divider's side margins and for all four
                // paddings of the row.
                final int padding = getResources().getDimensionPixelSize(R.dimen.global_arrow_margin);

                View line = new View(getContext());
                // Height 1 is in pixels, not dp, so the divider stays one pixel thick on every
                // screen.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
                lp.setMargins(padding, 0, padding, 0);
                line.setLayoutParams(lp);
                line.setBackgroundResource(R.color.SeperateLine);

                GroupItemView groupItemView = new GroupItemView(getContext());
                groupItemView.setUp(group);
                LinearLayout.LayoutParams groupLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                groupItemView.setLayoutParams(groupLp);
                groupItemView.setPadding(padding, padding, padding, padding);
                groupItemView.setBackgroundResource(R.drawable.bg_transparent_lightlightgray);
                groupItemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The route is "group/" followed by the group's id, read when the tap
                        // happens.
                        Router.sharedRouter().open("group/" + group.get_id());
                    }
                });

                addView(line);
                addView(groupItemView);
            }
        }
    }

    private void init() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.view_related_group, this);
        // A one-pixel padding on every side of the list.
        setPadding(1, 1, 1, 1);
    }
}
