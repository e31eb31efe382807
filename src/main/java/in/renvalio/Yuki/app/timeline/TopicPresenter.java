/*
 * Drives the detail screen for a group topic: it fetches the topic through TopicAPI, caches it in
 * the shared ugc field, and then pages in replies or votes, pushing each result into the attached
 * UGCActivity. Vote, favorite, stick, select and delete actions call the matching TopicAPI
 * endpoint and update the cached topic so the screen can be redrawn with showPost. Moderation
 * checks compare the signed-in user with the topic group's creator and vice owners. Since ugc is
 * set only after loadPost succeeds, most actions do nothing until the topic has loaded, and
 * callbacks check view before touching the screen.
 */
package in.renvalio.Yuki.app.timeline;

import android.content.Intent;
import android.widget.Toast;

import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.TopicAPI;
import in.renvalio.Yuki.app.group.ReplyTopicActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Reply;
import in.renvalio.Yuki.data.Topic;
import in.renvalio.Yuki.data.TopicReply;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.Vote;
import in.renvalio.Yuki.view.LoginReminderWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TopicPresenter extends UGCPresenter {

    /**
     * Retrofit-backed client created once per presenter; every topic request below goes through
     * it.
     */
    private TopicAPI api;

    public TopicPresenter(String id) {
        super(id);
        api = RetrofitAdapter.getInstance().create(TopicAPI.class);
    }

    /**
     * Requests one page of 20 replies starting at offset, showing the loading footer first. On
     * failure the footer is hidden again and the empty view and an error toast take its place.
     * reload is handed to showReplies unchanged; loadPost calls this with offset 0.
     */
    @Override
    public void loadReplies(int offset, final boolean reload) {
        if (view != null) {
            view.hideEmptyView();
            view.listView.loading();
        }
        api.findTopicReplys(id, offset, 20, new SimpleApiListener<TopicReply[]>(){
            @Override
            protected void onApiSuccess(TopicReply[] replies) {
                if (view != null) {
                    view.showReplies(replies, reload);
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage emsg) {
                if (view != null) {
                    view.listView.hideLoadingFooter();
                    view.showEmptyView(UGCActivity.TYPE_REPLY);
                    view.showToast(ApiErrorMessage.toString("加载回复失败 ~", emsg), true);
                }
            }
        });
    }

    @Override
    public void loadVotes(int offset, final boolean reload) {
        if (view != null) {
            view.hideEmptyView();
            view.listView.loading();
        }
        // Votes are requested newest first by insertedTime. There is no failure override, so
        // errors go to SimpleApiListener's default handling.
        api.findTopicVoteList(id, offset, 20, "insertedTime desc", new SimpleApiListener<Vote[]>() {
            @Override
            protected void onApiSuccess(Vote[] votes) {
                // Votes are shown only once the topic itself has been cached in ugc.
                if (view != null && ugc != null) {
                    view.showVotes(votes, reload);
                }
            }
        });
    }

    @Override
    public void loadPost(final boolean reload) {
        api.loadTopic(id, new SimpleApiListener<Topic>() {
            @Override
            protected void onApiSuccess(Topic topic) {
                // The topic is cached before it is shown, and replies are requested only
                // afterwards, so reply rendering and later actions can rely on ugc being set.
                if (view != null && topic != null) {
                    ugc = topic;
                    view.showPost(topic);
                    loadReplies(0, reload);
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage emsg) {
                super.onApiFailure(emsg);
            }
        });
    }

    /**
     * Anonymous users get the login reminder instead of a request. Otherwise the cached voted flag
     * picks unvote or vote. Only after success is the count moved by one and the flag flipped:
     * count 5 with voted false becomes 6 with voted true, and then the vote list and the post are
     * refreshed.
     */
    @Override
    public void voteUnvote() {
        if (DataReader.getInstance().getCurrentUser() == null) {
            LoginReminderWindow.init(view).show("登录后才能点赞哦~");
        } else if (ugc != null) {
            if (ugc.getVoted()) {
                api.unvoteTopic(id, "", new SimpleApiListener<Topic>() {
                    @Override
                    protected void onApiSuccess(Topic o) {
                        ugc.setVoteCount(ugc.getVoteCount() - 1);
                        ugc.setVoted(!ugc.getVoted());
                        if (view != null) {
                            view.removeVote();
                            view.refreshVote(ugc);
                            view.showPost(ugc);
                        }
                    }
                });
            } else {
                api.voteTopic(id, "", new SimpleApiListener<Topic>() {
                    @Override
                    protected void onApiSuccess(Topic o) {
                        ugc.setVoteCount(ugc.getVoteCount() + 1);
                        ugc.setVoted(!ugc.getVoted());
                        if (view != null) {
                            view.insertVote();
                            view.refreshVote(ugc);
                            view.showPost(ugc);
                        }
                    }
                });
            }
        }
    }

    /**
     * Deletes by topic id and the user captured in onTakeView. On success the screen finishes with
     * result code 1200 and the list position it was opened with (extra pos, default 0).
     */
    @Override
    void deletePost() {
        if (ugc != null) {
            api.deleteTopic(ugc.get_id(), currentUser.get_id(), new BaseApiListener<Serializable>() {
                @Override
                protected void onApiSuccess(Serializable o) {
                    if (view != null) {
                        Toast.makeText(view.getApplicationContext(), "动态删除啦", Toast.LENGTH_LONG).show();
                        view.setResult(1200, new Intent()
                                        .putExtra("pos", view.getIntent().getIntExtra("pos", 0))
                        );
                        view.finish();
                    }
                }

                @Override
                protected void onApiFailure(ApiErrorMessage emsg) {
                    if (view != null) {
                        view.showToast(ApiErrorMessage.toString("删除动态失败 ~", emsg), true);
                    }
                }
            });
        }
    }

    @Override
    boolean canFavorite() {
        return ugc != null && !ugc.isFavorited();
    }

    @Override
    boolean canUnFavorite() {
        return ugc != null && ugc.isFavorited();
    }

    /**
     * Needs a loaded topic, a view and a passed login check. The request is sent without waiting
     * for its result: the toast, the flipped isFavorited flag and the redraw all happen at once.
     */
    @Override
    void favoriteUnfavorite() {
        if (ugc != null
                && view != null
                && view.checkLogin("登录后才能收藏哦~")
                ) {
            if (ugc.isFavorited()) {
                api.unfavTopic(ugc.get_id(),
                        new SimpleApiListener<>());
                view.showToast("取消收藏成功");
            } else {
                api.favTopic(ugc.get_id(),
                        new SimpleApiListener<>());
                view.showToast("收藏成功");
            }
            ugc.setFavorited(!ugc.isFavorited());
            view.showPost(ugc);
        }
    }

    /**
     * The stick, unstick, select and unselect checks read User.current() at call time rather than
     * the currentUser snapshot. They are false for topics without a group.
     */
    @Override
    boolean canStickPost() {
        User current = User.current();
        if (current == null || ugc == null || ugc.getGroup() == null) {
            return false;
        }
        List<User> admins = getUGCAdmins();
        return admins.contains(current) && !ugc.isStick();
    }

    /**
     * Collects the group's creator plus its vice owners. The list is empty when the topic or group
     * is missing, so contains() is then false. Membership relies on User.equals. A creator who is
     * also a vice owner appears twice, which contains() tolerates.
     */
    private List<User> getUGCAdmins() {
        List<User> admins = new ArrayList<>();
        if (ugc != null && ugc.getGroup() != null) {
            if (ugc.getGroup().getCreator() != null) {
                admins.add(ugc.getGroup().getCreator());
            }
            if (ugc.getGroup().getViceOwners() != null) {
                admins.addAll(ugc.getGroup().getViceOwners());
            }
        }
        return admins;
    }

    @Override
    boolean canUnstickPost() {
        User current = User.current();
        if (current == null || ugc == null || ugc.getGroup() == null) {
            return false;
        }
        List<User> admins = getUGCAdmins();
        return admins.contains(current) && ugc.isStick();
    }

    /**
     * As with the other moderation actions, the flag, redraw and toast are applied immediately and
     * the listener's result is not used.
     */
    @Override
    void unstickPost() {
        if (ugc != null && view != null) {
            api.unstick(ugc.get_id(), new SimpleApiListener<>());
            ugc.setStick(false);
            view.showPost(ugc);
            view.showToast("取消置顶成功");
        }
    }

    @Override
    void stickPost() {
        User current = User.current();
        if (current == null || ugc == null || view == null) {
            return;
        }
        // Sticking sends the acting user's id along with the topic id; unstick sends only the
        // topic id.
        api.stickTopic(ugc.get_id(), current.get_id(), new SimpleApiListener<>());
        ugc.setStick(true);
        view.showPost(ugc);
        view.showToast("置顶成功");
    }

    @Override
    public boolean canSelect() {
        User current = User.current();
        if (current == null || ugc == null || ugc.getGroup() == null) {
            return false;
        }
        List<User> admins = getUGCAdmins();
        return admins.contains(current) && !ugc.isSelected();
    }

    @Override
    public void select() {
        User current = User.current();
        if (current == null || ugc == null || view == null) {
            return;
        }
        // Mirrors stickPost: the request carries the user id, and the selected flag is set locally
        // at once.
        api.selectTopic(ugc.get_id(), current.get_id(), new SimpleApiListener<>());
        ugc.setSelected(true);
        view.showPost(ugc);
        view.showToast("加精成功");
    }

    @Override
    public boolean canUnselect() {
        User current = User.current();
        if (current == null || ugc == null || ugc.getGroup() == null) {
            return false;
        }
        List<User> admins = getUGCAdmins();
        return admins.contains(current) && ugc.isSelected();
    }

    @Override
    public void unselect() {
        User current = User.current();
        if (current == null || ugc == null || view == null) {
            return;
        }
        api.unselectTopic(ugc.get_id(), new SimpleApiListener<>());
        ugc.setSelected(false);
        view.showPost(ugc);
        view.showToast("取消加精成功");
    }

    /**
     * Opens the reply editor for the topic itself. The null reply is what sets this apart from
     * onReplyClick, which answers a specific reply.
     */
    @Override
    public void reply() {
        if (view != null) {
            ReplyTopicActivity.show(view, ugc, null);
        }
    }

    @Override
    public void onReplyClick(Reply reply) {
        if (view != null) {
            ReplyTopicActivity.show(view, ugc, reply);
        }
    }

    /**
     * Extends the base rule (author, procurator or admin) so that the group creator and vice
     * owners may also delete. It uses the currentUser snapshot from onTakeView.
     */
    @Override
    public boolean canDeletePost() {
        boolean can = super.canDeletePost();
        if (can) {
            return true;
        }
        List<User> admins = getUGCAdmins();
        return admins.contains(currentUser);
    }
}
