/*
 * Backs the paged subject lists. It keeps subjects in the order they were added and shows each one
 * as a SubjectItemView, or as a MySubjectItemView when isMy is set. clear and add carry out
 * PageAdapter paging, and both tell the list to redraw.
 */
package in.renvalio.Yuki.app.timeline;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import in.renvalio.Yuki.app.PageAdapter;
import in.renvalio.Yuki.data.Subject;
import in.renvalio.Yuki.view.MySubjectItemView;
import in.renvalio.Yuki.view.SubjectItemView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SubjectListAdapter extends BaseAdapter implements PageAdapter<Subject> {

    private Activity activity;
    private List<Subject> subjects = new ArrayList<Subject>();
    /**
     * When true, the first row is drawn with a top margin.
     */
    private boolean showTopMargin;
    /**
     * Read only when a new row view is created; recycled rows keep the class they were created
     * with.
     */
    private boolean isMy;

    public SubjectListAdapter(Activity activity, boolean showTopMargin) {
        this.activity = activity;
        this.showTopMargin = showTopMargin;
    }

    public void setMy(boolean my) {
        isMy = my;
    }

    public boolean isMy() {
        return isMy;
    }

    @Override
    public int getCount() {
        return subjects.size();
    }

    @Override
    public Object getItem(int position) {
        return subjects.get(position);
    }

    /**
     * Uses the position as the id, so ids shift whenever the list is cleared and reloaded.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            if (isMy) {
                convertView = new MySubjectItemView(activity);
            } else {
                convertView = new SubjectItemView(activity);
            }
        }
        SubjectItemView itemView = (SubjectItemView) convertView;
        Subject subject = (Subject) getItem(position);
        // The second flag is true only for row 0, and only when showTopMargin is set. The third is
        // true only for the last row; with 5 items that is position 4.
        itemView.setUp(subject,
                showTopMargin && position == 0,
                position + 1 == getCount());
        return convertView;
    }

    @Override
    public void clear() {
        subjects.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends the page after the existing items; data must not be null.
     */
    @Override
    public void add(Subject[] data) {
        subjects.addAll(Arrays.asList(data));
        notifyDataSetChanged();
    }

}
