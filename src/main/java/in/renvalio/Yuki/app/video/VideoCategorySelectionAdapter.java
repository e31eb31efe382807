/*
 * List adapter of EpCategory rows that tracks one selected index. getView reuses the given view or
 * creates a VideoCategorySelectionView. It then sets that view up with the row's category, its
 * position, the item count, the selected index and an array of all items.
 */
package in.renvalio.Yuki.app.video;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import in.renvalio.Yuki.app.SingleTypeAdapter;
import in.renvalio.Yuki.data.ep.EpCategory;
import in.renvalio.Yuki.view.video.VideoCategorySelectionView;

public class VideoCategorySelectionAdapter extends SingleTypeAdapter<EpCategory> {

    /**
     * Integer.MAX_VALUE means no selection, since no row index can reach it.
     */
    private int selected = Integer.MAX_VALUE;

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public VideoCategorySelectionAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new VideoCategorySelectionView(getActivity());
        }
        VideoCategorySelectionView selectionView = (VideoCategorySelectionView) convertView;

        EpCategory epCategory = getItem(position);

        // Sized to getCount so toArray fills this array instead of allocating another; it is
        // rebuilt for every row drawn.
        EpCategory[] epCategories = new EpCategory[getCount()];
        selectionView.setUp(epCategory, position, getCount(), this.selected, this.getData().toArray(epCategories));

        return convertView;
    }
}
