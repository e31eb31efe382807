/*
 * Adapter for topics that gives the adapter's group to any topic without one whenever data is set,
 * appended or the group changes. getView shows a topic only when it is non-null and valid for the
 * current user from StatefulEntityAdapter, and otherwise returns an empty placeholder View. When
 * sticking is enabled, stuck topics get a freshly inflated simple row showing their content. All
 * other topics reuse or create a TopicView and call setUp on it.
 */
package in.renvalio.Yuki.app;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Group;
import in.renvalio.Yuki.data.Topic;
import in.renvalio.Yuki.view.TopicView;
import in.renvalio.peterson.view.IHHListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TopicListAdapter extends StatefulEntityAdapter implements IHHListAdapter<Topic> {

    private DisplayMetrics displaymetrics;
    private Activity activity;
    private Group group;
    private String sortType;

    private final int CONTENT_LENGTH_LIMIT = 80;
    private List<Topic> topics;

    private String TAG = "group";
    private ReplyImageScanListener imageScanListener;
    private boolean enableStick = true;

    /**
     * The Activity supplies the window manager, the layout inflater and the context for each
     * TopicView; enableStick decides whether stuck topics use the separate layout.
     */
    public TopicListAdapter(Activity activity, boolean enableStick) {
        this.activity = activity;
        this.enableStick = enableStick;
        displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    @Override
    public List<Topic> getListData() {
        return (topics == null ? new ArrayList<Topic>() : topics);
    }

    @Override
    public boolean setListData(List<Topic> data) {
        // Keeps the caller's list and writes the adapter's group into those Topic objects that
        // have none; it always returns false.
        topics = data;
        if (topics != null) {
            for (int i = 0; i < topics.size(); i++) {
                if (topics.get(i).getGroup() == null) {
                    topics.get(i).setGroup(group);
                }
            }
        }
        notifyDataSetChanged();
        return false;
    }

    @Override
    public int getCount() {
        return (topics == null) ? 0 : topics.size();
    }

    @Override
    public Object getItem(int position) {
        return (topics == null) ? null : topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Topic topic = (Topic)getItem(position);
        if(topic != null && topic.validForDisplay(getCurrentUser())) {
            // Stick rows are inflated anew rather than recycled, because convertView could be a
            // TopicView or a placeholder with no content view.
            if(enableStick && topic.isStick()) {
                convertView = activity.getLayoutInflater().inflate(R.layout.stick_comment_item, null);
                TextView content = (TextView)convertView.findViewById(R.id.content);
                content.setText(topic.getContent(true));
            } else {
                // convertView is reused only when it is a TopicView; a recycled stick row or
                // placeholder is replaced.
                if(convertView == null || !(convertView instanceof TopicView)) {
                    convertView = new TopicView(activity);
                }
                ((TopicView)convertView).setUp(topic);
            }
            return convertView;
        } else {
            // A missing or invalid topic still needs a row, so a bare View with no content is
            // returned.
            return new View(activity);
        }
    }

    public void setImageScanListener(ReplyImageScanListener imageScanListener) {
        this.imageScanListener = imageScanListener;
    }

    public void setTAG(String TAG) {
        this.TAG = TAG;
    }

    /**
     * Appends to the current list, creating one on first use, and applies the group to incoming
     * topics before adding them. A null array or a null element throws a NullPointerException.
     */
    public void add(Topic[] topics) {
        if (this.topics == null) {
            this.topics = new ArrayList<Topic>();
        }
        for (int i = 0; i < topics.length; i++){
            if (topics[i].getGroup() == null) {
                topics[i].setGroup(group);
            }
        }
        this.topics.addAll(Arrays.asList(topics));
        notifyDataSetChanged();
    }

    public Group getGroup() {
        return group;
    }

    /**
     * Only topics with no group get this one; topics already holding another group keep it. Topics
     * added later get it through add or setListData.
     */
    public void setGroup(Group group) {
        this.group = group;
        if (topics ==null || topics.size() ==0 ) {
            return;
        }
        for (int i = 0; i < topics.size(); i++){
            if (topics.get(i).getGroup() == null) {
                topics.get(i).setGroup(group);
            }
        }
    }
}
