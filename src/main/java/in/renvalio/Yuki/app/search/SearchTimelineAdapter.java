/*
 * List adapter for activity items that picks a row view from each item's type. A valid item maps
 * to a view type by the position of its type in the comma-separated list of user-generated types,
 * and that list's length is the view type count. Invalid items get the ignored type and a blank
 * view. getView builds or reuses the view class that matches the type and fills it through setUp
 * with the follow-button flag. The current user, used to judge validity, is read lazily and then
 * cached.
 */
package in.renvalio.Yuki.app.search;

import android.view.View;
import android.view.ViewGroup;

import in.renvalio.Yuki.app.SingleTypeAdapter;
import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.EpComment;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.view.timeline.ActivityCreateJoinGroupView;
import in.renvalio.Yuki.view.timeline.ActivityEpCommentView;
import in.renvalio.Yuki.view.timeline.ActivityPostAudioView;
import in.renvalio.Yuki.view.timeline.ActivityPostVideoView;
import in.renvalio.Yuki.view.timeline.ActivityRepostView;
import in.renvalio.Yuki.view.timeline.ActivityTimelinePostView;
import in.renvalio.Yuki.view.timeline.ActivityTopicView;
import in.renvalio.Yuki.view.timeline.ActivityVideoCommentView;

import java.util.Arrays;
import java.util.List;

public class SearchTimelineAdapter extends SingleTypeAdapter<Activity> {

    /**
     * Context for every row view created; in getItemViewType a local of the same name hides it.
     */
    protected android.app.Activity activity;
    private User currentUser;
    /**
     * Passed to every row's setUp; it is true unless changed, and a change reaches only rows bound
     * afterwards.
     */
    private boolean displayFollowUserButton = true;
    /**
     * Built once per adapter. Entry order decides each view type number: a type whose string is
     * the first entry gets view type 0, the second gets 1.
     */
    private List<String> types = Arrays.asList(Activity.getUGCTypesInString().split(","));

    public SearchTimelineAdapter(android.app.Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setDisplayFollowUserButton(boolean displayFollowUserButton) {
        this.displayFollowUserButton = displayFollowUserButton;
    }

    @Override
    public int getItemViewType(int position) {
        Activity activity = getItem(position);
        if (!activity.validForDisplay(getCurrentUser())) {
            // Rows of the ignored view type are never recycled. Types missing from the list also
            // give -1, the same value, from indexOf.
            return IGNORE_ITEM_VIEW_TYPE;
        }
        // The int type is matched as a string, so list entries must equal String.valueOf output
        // exactly, with no spaces around the commas.
        int type = activity.getType();
        return types.indexOf(String.valueOf(type));
    }

    @Override
    public int getViewTypeCount() {
        return types.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Activity item = getItem(position);
        // A null or invalid item gets a new empty view on every call, without reusing convertView.
        if (item == null || !item.validForDisplay(getCurrentUser())) {
            convertView = new View(activity);
            return convertView;
        }
        // In this branch and the others without an instanceof check, a non-null convertView is
        // cast directly. This relies on the list handing back only views that were built for the
        // same view type.
        if (item.getType() == Activity.TYPE_TIMELINE_POST) {
            if (convertView == null) {
                convertView = new ActivityTimelinePostView(activity);
            }
            ((ActivityTimelinePostView)convertView).setUp(item, displayFollowUserButton);
        } else if (item.getType() == Activity.TYPE_USER_EP_COMMENT) {
            EpComment epComment = (EpComment) item.getRelatedObject();
            if (epComment != null && epComment.getEp() != null) {
                if (epComment.getEp().isAnimeEp()) {
                    // TYPE_USER_EP_COMMENT covers both anime-episode comments and video comments under one
                    // view type. The recycled view may therefore be of the other class, hence the
                    // instanceof check.
                    if (convertView == null || !(convertView instanceof ActivityEpCommentView)) {
                        convertView = new ActivityEpCommentView(activity);
                    }
                    ((ActivityEpCommentView) convertView).setUp(item, displayFollowUserButton);
                } else {
                    if (convertView == null || !(convertView instanceof ActivityVideoCommentView)) {
                        convertView = new ActivityVideoCommentView(activity);
                    }
                    ((ActivityVideoCommentView) convertView).setUp(item, displayFollowUserButton);
                }
            } else {
                // A comment without an episode gets a plain View. A later row of the same type
                // replaces it, because the instanceof checks above fail for a plain View.
                convertView = new View(activity);
            }
        } else if (item.getType() == Activity.TYPE_USER_EPISODE) {
            if (convertView == null) {
                convertView = new ActivityPostVideoView(activity);
            }
            ((ActivityPostVideoView)convertView).setUp(item, displayFollowUserButton);
        } else if (item.getType() == Activity.TYPE_USER_AUDIO) {
            if (convertView == null) {
                convertView = new ActivityPostAudioView(activity);
            }
            ((ActivityPostAudioView)convertView).setUp(item, displayFollowUserButton);
        } else if (item.getType() == Activity.TYPE_USER_JOIN_GROUP || item.getType() == Activity.TYPE_USER_CREATE_GROUP) {
            // Join-group and create-group items share one view class and the same setUp call.
            if (convertView == null) {
                convertView = new ActivityCreateJoinGroupView(activity);
            }
            ((ActivityCreateJoinGroupView)convertView).setUp(item, displayFollowUserButton);
        }else if (item.getType() == Activity.TYPE_USER_TOPIC) {
            if (convertView == null) {
                convertView = new ActivityTopicView(activity);
            }
            ((ActivityTopicView) convertView).setUp(item, displayFollowUserButton);
        } else if (item.getType() == Activity.TYPE_USER_ACTIVITY) {
            if (convertView == null) {
                convertView = new ActivityRepostView(activity);
            }
            ((ActivityRepostView) convertView).setUp(item, displayFollowUserButton, true);
        } else {
            // Types with no branch here get an empty view, built anew each time.
            convertView = new View(activity);
        }
        return convertView;
    }

    /**
     * Read from DataReader on first use and then kept. A null result is fetched again on the next
     * call, while a found user is never refreshed for this adapter.
     */
    private User getCurrentUser() {
        if (currentUser == null) {
            currentUser = DataReader.getInstance().getCurrentUser();
        }
        return currentUser;
    }
}
