/*
 * Shared base for post detail presenters: it keeps the attached UGCActivity, the loaded post
 * (ugc), its id and the user read at attach time. It declares the load, vote, favorite, stick,
 * select and reply operations that each post type implements. onTakeView must run before any
 * permission check, because that is where currentUser is captured. The concrete methods here cover
 * features common to posts: delete permission, listing and launching reposts, removing the
 * subject, and the local repost count.
 */
package in.renvalio.Yuki.app.timeline;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.widget.Toast;

import in.renvalio.Yuki.api.ActivityAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.SubjectAPI;
import in.renvalio.Yuki.app.Presenter;
import in.renvalio.Yuki.app.repost.RepostActivityActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Reply;
import in.renvalio.Yuki.data.UGC;
import in.renvalio.Yuki.data.User;

public abstract class UGCPresenter implements Presenter<UGCActivity> {
    /**
     * Both may be null: view until a screen attaches, and ugc until a post has loaded. Methods
     * check them before use.
     */
    @Nullable UGCActivity view;
    @Nullable UGC ugc;
    protected String id;
    protected User currentUser;

    public UGCPresenter(String id) {
        this.id = id;
    }

    @Override
    public void onTakeView(UGCActivity view) {
        this.view = view;
        currentUser = DataReader.getInstance().getCurrentUser();
    }

    public void load(boolean reload) {
        loadPost(reload);
    }

    abstract void loadPost(boolean reload);
    abstract void loadReplies(int offset, boolean reload);
    abstract void loadVotes(int offset, boolean reload);
    abstract void voteUnvote();
    abstract void deletePost();

    abstract boolean canFavorite();
    abstract boolean canUnFavorite();
    abstract void favoriteUnfavorite();
    abstract boolean canStickPost();
    abstract boolean canUnstickPost();
    abstract void unstickPost();
    abstract void stickPost();
    public abstract boolean canSelect();
    public abstract void select();
    public abstract boolean canUnselect();
    public abstract void unselect();

    abstract void reply();
    abstract void onReplyClick(Reply reply);

    /**
     * True for the post's author, matched by id, or for any procurator or admin, and false when no
     * user is captured. The author branch needs ugc to be loaded.
     */
    public boolean canDeletePost() {
        return (currentUser != null && ugc != null && ugc.getUser().get_id().equals(currentUser.get_id())
                || currentUser != null && currentUser.isProcurator()
                || currentUser != null && currentUser.isAdmin());
    }

    public void loadReposts(int offset, final boolean reload) {
        if (ugc == null) return;
        if (view != null) {
            view.hideEmptyView();
            view.listView.loading();
        }
        // Reposts are looked up by the post's activity id, with the page size of 20 given before
        // the offset, which is the reverse of the TopicAPI paging calls.
        RetrofitAdapter.getInstance().create(ActivityAPI.class).findRepostList(ugc.getActivityId(), 20, offset, new SimpleApiListener<Activity[]>() {
            @Override
            protected void onApiSuccess(Activity[] reposts) {
                if (view != null) {
                    view.showReposts(reposts, reload);
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage emsg) {
                if (view != null) {
                    view.listView.hideLoadingFooter();
                    view.showEmptyView(UGCActivity.TYPE_REPOST);
                }
            }
        });
    }

    /**
     * Opens the repost screen with the activity id under request code 1900. Nothing happens
     * without a view and a loaded post that has an activity id.
     */
    public void repost() {
        if (view == null) return;
        if (ugc == null || ugc.getActivityId() == null) return;
        Intent intent = new Intent(view, RepostActivityActivity.class);
        intent.putExtra("activityId", ugc.getActivityId());
        view.startActivityForResult(intent, 1900);
    }

    void reportPost() {
        if (view == null || ugc == null) return;
    }

    @Nullable
    public UGC getSharable() {
        return ugc;
    }

    /**
     * Only the subject's owner may remove it, and only when the post has an activity id, because
     * unbind works by activity id.
     */
    public boolean canRemoveSubject() {
        return currentUser != null && ugc != null
                && ugc.getSubject() != null && ugc.getSubject().getUserId() != null && ugc.getActivityId() != null ?
                ugc.getSubject().getUserId().equals(currentUser.get_id()) : false;
    }

    public void removeSubject() {
        if (ugc == null || ugc.getActivityId() == null) return;
        RetrofitAdapter.getInstance().create(SubjectAPI.class).unbind(ugc.getActivityId(), new SimpleApiListener<Void>() {
            @Override
            protected void onApiSuccess(Void aVoid) {
                if (view != null) {
                    Toast.makeText(view, "移出话题成功 ~", Toast.LENGTH_SHORT).show();
                    // The subject is cleared locally only after the server confirms, and then the
                    // post is redrawn.
                    ugc.setSubject(null);
                    view.showPost(ugc);
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage emsg) {
                if (view != null && emsg != null) {
                    view.showToast(ApiErrorMessage.toString("移出话题失败 ~", emsg), true);
                }
            }
        });
    }

    /**
     * Bumps the cached repost count on the post's activity by one, so 3 becomes 4, then redraws.
     * It sends no request.
     */
    public void incrRepostCount() {
        if (getSharable() != null && getSharable().getActivity() != null) {
            getSharable().getActivity().setRepostCount(getSharable().getActivity().getRepostCount() + 1);
        }
        if (view != null) {
            view.showPost(ugc);
        }
    }
}
