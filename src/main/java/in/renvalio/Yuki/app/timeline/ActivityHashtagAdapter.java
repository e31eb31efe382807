/*
 * Lists activity hashtags as rows, reusing row views through a holder kept in each view's tag. The
 * list grows through add and empties through clear, and each tells the list view to redraw. Each
 * row shows the name wrapped in # marks. A top margin and top line appear only on the first row, a
 * bottom line only on the last, and a divider on every row but the last.
 */
package in.renvalio.Yuki.app.timeline;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.PageAdapter;
import in.renvalio.Yuki.data.ActivityHashtag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActivityHashtagAdapter extends BaseAdapter implements PageAdapter<ActivityHashtag> {
    private List<ActivityHashtag> activityHashtags = new ArrayList<>();
    private Activity activity;

    public ActivityHashtagAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activityHashtags.size();
    }

    @Override
    public Object getItem(int position) {
        return activityHashtags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when rows before it are cleared
        // or added.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled view already carries its holder in the tag, so the views are looked up only
        // when a row is first inflated.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.element_activity_hashtag, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ActivityHashtag hashtag = (ActivityHashtag) getItem(position);
        // In a one-item list both flags are true, so the row shows the margin and both lines but
        // no divider.
        viewHolder.setUp(hashtag, position == 0, position == getCount() - 1);
        return convertView;
    }

    @Override
    public void clear() {
        activityHashtags.clear();
        notifyDataSetChanged();
    }

    @Override
    public void add(ActivityHashtag[] data) {
        // Appends after the existing items so each loaded page extends the list. Passing null
        // throws a NullPointerException.
        activityHashtags.addAll(Arrays.asList(data));
        notifyDataSetChanged();
    }

    static class ViewHolder {
        @Bind(R.id.topMargin)
        View topMargin;
        @Bind(R.id.seperateLineTop)
        View seperateLineTop;
        @Bind(R.id.seperateLineBottom)
        View seperateLineBottom;
        @Bind(R.id.divider)
        View divider;
        @Bind(R.id.textView)
        TextView textView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public void setUp(ActivityHashtag hashtag, boolean isFirst, boolean isLast) {
            topMargin.setVisibility(isFirst? View.VISIBLE : View.GONE);
            seperateLineTop.setVisibility(isFirst? View.VISIBLE : View.GONE);
            seperateLineBottom.setVisibility(isLast? View.VISIBLE : View.GONE);
            divider.setVisibility(isLast? View.GONE : View.VISIBLE);
            textView.setText("#" + hashtag.getName() + "#");
        }
    }
}
