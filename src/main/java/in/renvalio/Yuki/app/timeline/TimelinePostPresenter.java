/*
 * Drives the screen for a single timeline post. It loads the post by its id and then its replies,
 * and handles vote, reply, delete and stick actions by calling the post and subject APIs and
 * updating the attached screen. The state comes from the base presenter: the id passed to the
 * constructor, the loaded post in ugc, the current user, and the attached view, which may be null,
 * so callbacks check it first. Most actions do nothing until loadPost has set ugc. Favorite and
 * select are switched off for posts: their checks return false and their actions are empty.
 */
package in.renvalio.Yuki.app.timeline;

import android.content.Intent;
import android.widget.Toast;

import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.SubjectAPI;
import in.renvalio.Yuki.api.TimelinePostAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.PostReply;
import in.renvalio.Yuki.data.Reply;
import in.renvalio.Yuki.data.StickedActivity;
import in.renvalio.Yuki.data.TimelinePost;
import in.renvalio.Yuki.data.Vote;
import in.renvalio.Yuki.view.LoginReminderWindow;

import java.io.Serializable;

public class TimelinePostPresenter extends UGCPresenter {

    /**
     * Used for all post, reply and vote requests. Stick and unstick instead build a SubjectAPI
     * when they are called.
     */
    private TimelinePostAPI api = RetrofitAdapter.getInstance().create(TimelinePostAPI.class);

    public TimelinePostPresenter(String id) {
        super(id);
    }

    @Override
    public void loadReplies(int offset, final boolean reload) {
        if (view != null) {
            view.hideEmptyView();
            view.listView.loading();
        }
        api.findPostReplys(id, offset, 20, new SimpleApiListener<PostReply[]>() {
            @Override
            protected void onApiSuccess(PostReply[] postReplies) {
                if (view != null) {
                    view.showReplies(postReplies, reload);
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                // On failure it hides the footer, shows the empty view for replies, and shows a
                // toast built from a fixed message and the server error.
                if (view != null) {
                    view.listView.hideLoadingFooter();
                    view.showEmptyView(UGCActivity.TYPE_REPLY);
                    view.showToast(ApiErrorMessage.toString("加载回复失败 ~", error), true);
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
        api.findVoteList(id, offset, 20, new SimpleApiListener<Vote[]>() {
            @Override
            protected void onApiSuccess(Vote[] votes) {
                if (view != null && ugc != null) {
                    view.showVotes(votes, reload);
                }
            }
        });
    }

    @Override
    public void loadPost(final boolean reload) {
        api.loadPost(id, new SimpleApiListener<TimelinePost>() {
            @Override
            protected void onApiSuccess(TimelinePost post) {
                if (view != null && post != null) {
                    ugc = post;
                    view.showPost(post);
                    loadReplies(0, reload);
                }
            }
        });
    }

    @Override
    public void reply() {
        if (view != null) {
            // A null reply means the new reply answers the post itself rather than an earlier
            // reply.
            ReplyTimelinePostActivity.show(view, ugc, null);
        }
    }

    @Override
    public void voteUnvote() {
        // People who are not signed in get the login reminder instead of a request.
        if (DataReader.getInstance().getCurrentUser() == null) {
            LoginReminderWindow.init(view).show("登录后才能点赞哦~");
            return;
        }
        if (ugc != null) {
            // The cached voted flag picks the request. On success the count and flag change
            // locally, and the returned post is not used. For example, a voted post at 5 becomes 4
            // and not voted.
            if (ugc.getVoted()) {
                api.unvotePost(id, "", new SimpleApiListener<TimelinePost>() {
                    @Override
                    protected void onApiSuccess(TimelinePost post) {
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
                // This is the vote branch. A post at 5 that was not voted becomes 6 and voted, and
                // the screen then adds the voter and redraws the counts and post.
                api.votePost(id, "", new SimpleApiListener<TimelinePost>() {
                    @Override
                    protected void onApiSuccess(TimelinePost post) {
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

    @Override
    void deletePost() {
        if (ugc != null) {
            // Deletes by the post id and the current user's id. On success it shows a toast,
            // returns result code 1200 with the list position the screen was opened with (0 if
            // there was none), and closes the screen.
            api.deletePost(ugc.get_id(), currentUser.get_id(), new BaseApiListener<Serializable>() {
                @Override
                protected void onApiSuccess(Serializable serializable) {
                    if (view != null) {
                        Toast.makeText(view.getApplicationContext(), "动态删除啦", Toast.LENGTH_LONG).show();
                        view.setResult(1200, new Intent().putExtra("pos", view.getIntent().getIntExtra(
                                "pos", 0)));
                        view.finish();
                    }
                }

                @Override
                protected void onApiFailure(ApiErrorMessage error) {
                    if (view != null) {
                        view.showToast(ApiErrorMessage.toString("删除动态失败 ~", error), true);
                    }
                }
            });
        }
    }

    @Override
    boolean canFavorite() {
        return false;
    }

    @Override
    boolean canUnFavorite() {
        return false;
    }

    @Override
    void favoriteUnfavorite() {

    }

    @Override
    public void onReplyClick(Reply reply) {
        if (view != null) {
            ReplyTimelinePostActivity.show(view, ugc, reply);
        }
    }

    @Override
    public boolean canStickPost(){
        return currentUser != null && ugc != null && ugc.getSubject() != null && ugc.getSubject().getUserId() != null
                && ugc.getActivity() != null && ugc.getSubject().getUserId()
                .equals(currentUser.get_id()) && !ugc.getActivity().isStickInScene(ugc.getSubject().get_id());
    }

    @Override
    public boolean canUnstickPost(){
        return currentUser != null && ugc != null && ugc.getSubject() != null && ugc.getSubject().getUserId() != null
                && ugc.getActivity() != null && ugc.getSubject().getUserId()
                .equals(currentUser.get_id()) && ugc.getActivity().isStickInScene(ugc.getSubject().get_id());
    }

    @Override
    public void unstickPost(){
        if (ugc != null && ugc.getActivityId() != null) {
            RetrofitAdapter.getInstance()
                    .create(SubjectAPI.class)
                    .unstick(ugc.getActivityId(), new SimpleApiListener<Void>() {
                        @Override
                        protected void onApiSuccess(Void aVoid) {
                            if (view != null) {
                                Toast.makeText(view, "话题内取消置顶动态成功 ~", Toast.LENGTH_SHORT).show();
                                ugc.getActivity().setStickedActivities(null);
                            }
                        }

                        @Override
                        protected void onApiFailure(ApiErrorMessage error) {
                            if (view != null && error != null)
                                view.showToast(ApiErrorMessage.toString("取消置顶动态失败 ~", error), true);
                        }
                    });
        }
    }

    @Override
    public void stickPost(){
        if (ugc != null && ugc.getActivityId() != null) {
            RetrofitAdapter.getInstance()
                    .create(SubjectAPI.class)
                    .stick(ugc.getActivityId(), new SimpleApiListener<Void>() {
                        @Override
                        protected void onApiSuccess(Void aVoid) {
                            if (view != null) {
                                Toast.makeText(view, "话题内置顶动态成功 ~", Toast.LENGTH_SHORT).show();
                                StickedActivity stickedActivity = new StickedActivity();
                                stickedActivity.setScene(ugc.getSubject().get_id());
                                ugc.getActivity().setStickedActivities(new StickedActivity[]{stickedActivity});
                            }
                        }

                        @Override
                        protected void onApiFailure(ApiErrorMessage error) {
                            if (view != null && error != null)
                                view.showToast(ApiErrorMessage.toString("置顶动态失败 ~", error), true);
                        }
                    });
        }
    }

    @Override
    public boolean canSelect() {
        return false;
    }

    @Override
    public void select() {

    }

    @Override
    public boolean canUnselect() {
        return false;
    }

    @Override
    public void unselect() {

    }

}
