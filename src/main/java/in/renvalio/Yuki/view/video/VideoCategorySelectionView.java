/*
 * A selectable list row for an episode category that shows its icon and name, a check mark on the
 * selected row, and a parent-name header when the category has a parent. The row reads the next
 * entry in the whole category array to choose whether to end with a thin separator or a full
 * border.
 */
package in.renvalio.Yuki.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.ep.EpCategory;
import in.renvalio.Yuki.misc.ImageDisplayHelper;

public class VideoCategorySelectionView extends RelativeLayout {
    @Bind(R.id.parentTitleTextView) TextView parentTitleTextView;
    @Bind(R.id.iconImageView) ImageView iconImageView;
    @Bind(R.id.titleTextView) TextView titleTextView;
    @Bind(R.id.checkBox) View checkBox;

    @Bind(R.id.topBorderLine) View topBorderLine;
    @Bind(R.id.bottomBorderLine) View bottomBorderLine;
    @Bind(R.id.bottomSepLine) View bottomSepLine;

    public VideoCategorySelectionView(Context context) {
        super(context);
        init();
    }

    public VideoCategorySelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_video_category_selection, this);
        ButterKnife.bind(this, this);
    }

    /**
     * `epCategories` must hold at least `total` entries, and `position` indexes into it; the next
     * entry is read when `position + 1 < total`.
     */
    public void setUp(EpCategory category, int position, int total, int selectedPosition, EpCategory[] epCategories) {
        if (category != null) {
            // INVISIBLE rather than GONE keeps the check mark's space, so unselected rows keep the
            // same layout.
            checkBox.setVisibility(selectedPosition == position ? VISIBLE : INVISIBLE);

            ImageDisplayHelper.displayImage(category.getIcon(), iconImageView);
            titleTextView.setText(category.getName());
            // A category with a parent starts with a header showing the parent's name and a top
            // border.
            if (category.getParent() == null) {
                parentTitleTextView.setVisibility(GONE);
                topBorderLine.setVisibility(GONE);
            } else {
                parentTitleTextView.setVisibility(VISIBLE);
                parentTitleTextView.setText(category.getParent().getName());
                topBorderLine.setVisibility(VISIBLE);
            }

            // 底部分隔线
            bottomBorderLine.setVisibility(GONE);
            bottomSepLine.setVisibility(VISIBLE);
            // If the next category has a parent, it opens a new headed group, so this row closes
            // with a border instead of a separator.
            if (position + 1 < total) {
                EpCategory nextCategory = epCategories[position + 1];
                if (nextCategory.getParent() != null) {
                    bottomBorderLine.setVisibility(VISIBLE);
                    bottomSepLine.setVisibility(GONE);
                }
            }
            // The last row always closes with a border; for example, with a total of 3, position 2
            // does.
            if (position == total - 1) {
                bottomBorderLine.setVisibility(VISIBLE);
                bottomSepLine.setVisibility(GONE);
            }
        }
    }
}
