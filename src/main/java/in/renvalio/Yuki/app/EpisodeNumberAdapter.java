package in.renvalio.Yuki.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.renvalio.Yuki.R;

/**
 * Rows of the episode page picker. Row i stands for page i, its item is the page's first episode
 * number and its label the range, e.g. "16-30", capped at the episode count.
 */
public class EpisodeNumberAdapter extends BaseAdapter {

    private Activity activity;
    private int maxEpNumber;
    private int countPerPage = 15;

    public EpisodeNumberAdapter(Activity activity, int maxEpNumber) {
        this.activity = activity;
        this.maxEpNumber = maxEpNumber;
    }

    public void setCountPerPage(int countPerPage) {
        if (countPerPage > 0) {
            this.countPerPage = countPerPage;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Rounds up: 31 episodes at 15 per page give 3 rows.
        return maxEpNumber <= 0 ? 0 : (maxEpNumber - 1) / countPerPage + 1;
    }

    @Override
    public Object getItem(int position) {
        return position * countPerPage + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = (TextView) activity.getLayoutInflater().inflate(R.layout.spinner_checked_text_view, parent, false);
        }
        int first = (Integer) getItem(position);
        int last = Math.min(first + countPerPage - 1, maxEpNumber);
        textView.setText(first + "-" + last);
        return textView;
    }
}
