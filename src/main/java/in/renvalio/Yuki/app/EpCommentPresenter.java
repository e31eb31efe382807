/*
 * Drives the detail screen for a single episode comment, identified by the id given to the
 * constructor. loadComment fetches the comment, stores it and shows it, then chains the first page
 * of replies. Replies, reposts and votes are fetched 20 at a time from a given offset, and a
 * reload clears the empty view and shows the loading footer first. Voting, replying, reposting and
 * deleting act on the stored comment. Every UI update checks that the attached view is not null.
 */
package in.renvalio.Yuki.app;

import android.content.Intent;
import android.support.annotation.Nullable;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.ActivityAPI;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.EpCommentAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.app.repost.RepostActivityActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.CommentReply;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.EpComment;
import in.renvalio.Yuki.data.Vote;
import in.renvalio.Yuki.view.LoginReminderWindow;

import java.io.Serializable;

class EpCommentPresenter implements Presenter<EpCommentActivity> {

    /**
     * Used for get, replies, votes, vote toggling and delete. loadReposts and sendReply each
     * create their own client through getInstance() with no argument.
     */
    private EpCommentAPI api =
            RetrofitAdapter.getInstance(true).create(EpCommentAPI.class);
    private String id;
    /**
     * Set by onTakeView. Every callback checks it for null because responses can arrive while no
     * view is attached.
     */
    @Nullable EpCommentActivity view;
    /**
     * Null until loadComment succeeds with a view attached. Until then loadReposts, voteUnvote and
     * repost do nothing, and a successful sendReply skips its local update.
     */
    @Nullable EpComment comment;
    /**
     * Forwarded as the source argument to vote, unvote and postReply.
     */
    private String source;

    EpCommentPresenter(String id) {
        this.id = id;
    }

    @Override
    public void onTakeView(EpCommentActivity view) {
        this.view = view;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public void load(final boolean reload) {
        loadComment(reload);
    }

    public void loadReplies(int offset, final boolean reload) {
        if (reload) {
            if (view != null) {
                view.listView.loading();
                view.hideEmptyView();
            }
        }
        // Requests 20 replies starting at offset. The reload flag tells showReplies whether to
        // replace the list or append to it.
        api.findReplys(id, offset, 20, new SimpleApiListener<CommentReply[]>() {
            @Override
            protected void onApiSuccess(CommentReply[] replies) {
                if (view != null) {
                    view.showReplies(replies, reload);
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage message) {
                if (view != null) {
                    view.listView.hideLoadingFooter();
                    view.showEmptyView(EpCommentActivity.TYPE_REPLY);
                    view.showToast(ApiErrorMessage.toString("加载回复失败 ~", message), true);
                }
            }
        });
    }

    public void loadReposts(int offset, final boolean reload) {
        if (reload) {
            if (view != null) {
                view.listView.loading();
                view.hideEmptyView();
            }
        }
        // Reposts are keyed by the comment's activityId and come from the activity API, so nothing
        // is requested until the comment has loaded. The arguments are limit 20 first, then
        // offset.
        if (comment != null) {
            if (view != null) {
                view.hideEmptyView();
                view.listView.loading();
            }
            RetrofitAdapter.getInstance().create(ActivityAPI.class)
                    .findRepostList(comment.getActivityId(), 20, offset, new SimpleApiListener<Activity[]>() {
                        @Override
                        protected void onApiSuccess(Activity[] replies) {
                            if (view != null) {
                                view.showReposts(replies, reload);
                            }
                        }

                        @Override
                        protected void onApiFailure(ApiErrorMessage message) {
                            if (view != null) {
                                view.listView.hideLoadingFooter();
                                view.showEmptyView(EpCommentActivity.TYPE_REPOST);
                                view.showToast(ApiErrorMessage.toString("获取转发列表失败 ~", message), true);
                            }
                        }
                    });
        }
    }

    public void loadVotes(int offset, final boolean reload) {
        if (reload) {
            if (view != null) {
                view.hideEmptyView();
                view.listView.loading();
            }
        }
        // Unlike findReplys, this call takes the limit before the offset. Votes are shown only
        // once the comment itself has loaded.
        api.findVotelist(id, 20, offset, new SimpleApiListener<Vote[]>() {
            @Override
            protected void onApiSuccess(Vote[] votes) {
                if (view != null && comment != null) {
                    view.showVotes(votes, reload);
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage message) {
                if (view != null) {
                    view.listView.hideLoadingFooter();
                    view.showEmptyView(EpCommentActivity.TYPE_VOTE);
                    view.showToast(ApiErrorMessage.toString("加载点赞列表失败 ~", message), true);
                }
            }
        });
    }

    public void loadComment(final boolean reload) {
        api.get(id, new SimpleApiListener<EpComment>() {
            @Override
            protected void onApiSuccess(EpComment epComment) {
                // The comment is stored only when a view is attached. Replies start at offset 0
                // only after the comment is shown, so the header always renders first.
                if (view != null && epComment != null) {
                    comment = epComment;
                    view.showComment(epComment);
                    loadReplies(0, reload);
                }
            }
        });
    }

    public void voteUnvote() {
        // The login check comes first, so a signed-out user gets the reminder even before the
        // comment has loaded.
        if (DataReader.getInstance().getCurrentUser() == null) {
            LoginReminderWindow.init(view).show("登录后才能点赞哦~");
        } else {
            if (comment == null) return;
            // The endpoint is chosen by the current isVoted flag, and local state changes only in
            // the success callback. For example, a voted comment with 5 votes becomes 4 and not
            // voted once unvote succeeds.
            if (comment.isVoted()) {
                api.unvote(id, source, new SimpleApiListener<Vote>() {
                    @Override
                    protected void onApiSuccess(Vote vote) {
                        comment.setVoteCount(comment.getVoteCount() - 1);
                        comment.setVoted(!comment.isVoted());
                        if (view != null) view.updateVote(comment);
                    }
                });
            } else {
                api.vote(id, source, new SimpleApiListener<Vote>() {
                    @Override
                    protected void onApiSuccess(Vote vote) {
                        comment.setVoteCount(comment.getVoteCount() + 1);
                        comment.setVoted(!comment.isVoted());
                        if (view != null) view.updateVote(comment);
                    }
                });
            }
        }
    }

    public void repost() {
        if (view != null && comment != null && comment.getActivityId() != null) {
            Intent intent = new Intent(view, RepostActivityActivity.class);
            intent.putExtra("activityId", comment.getActivityId());
            view.startActivity(intent);
        }
    }

    public void sendReply(String replyText, final CommentReply relatedReply) {
        if (view != null) {
            // The input is cleared before the request is sent, so the typed text is gone even if
            // posting fails.
            view.resetInputView();
        }
        // relatedId is null when replying to the comment itself, and the id of the targeted reply
        // otherwise.
        String relatedId = relatedReply == null ? null : relatedReply.get_id();
        RetrofitAdapter.getInstance().create(EpCommentAPI.class)
                .postReply(id, replyText, source, relatedId,
                        new BaseApiListener<CommentReply>() {
                            @Override
                            protected void onApiSuccess(CommentReply reply) {
                                // On success the reply count goes up by one, and the reply gets
                                // the related reply and current user attached locally. The header
                                // is redrawn, and the single reply is appended with reload set to
                                // false.
                                if (reply != null && comment != null && view != null) {
                                    comment.setReplyCount(comment.getReplyCount() + 1);
                                    reply.setRelatedReply(relatedReply);
                                    reply.setUser(DataReader.getInstance().getCurrentUser());
                                    view.showComment(comment);
                                    view.showReplies(new CommentReply[] {reply}, false);
                                }
                            }

                            @Override
                            protected void onApiFailure(ApiErrorMessage message) {
                                if (view != null) {
                                    view.showToast(
                                            ApiErrorMessage.toString(view.getString(R.string.reply_failure), message), true);
                                }
                            }
                        });
    }

    @Nullable
    public EpComment getComment() {
        return comment;
    }

    public void report() {
    }

    public void delete() {
        // On success a toast is shown and the screen is closed. There is no failure handler, so a
        // failed delete shows nothing.
        api.delete(id, new SimpleApiListener<Serializable>() {
            @Override
            protected void onApiSuccess(Serializable serializable) {
                if (view != null) {
                    view.showToast("删除成功!", true);
                    view.finish();
                }
            }
        });
    }
}
