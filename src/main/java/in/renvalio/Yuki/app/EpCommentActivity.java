/*
 * Shows one episode comment above three switchable lists (replies, reposts and votes), with a
 * reply box and an emoji panel. The activity works with an EpCommentPresenter. onCreate reads the
 * intent extras, attaches itself with onTakeView, builds the list and input views and asks the
 * presenter to load. The public show and update methods put loaded data on screen. One
 * PageListView serves all three lists: the header's select methods swap its adapter, paging
 * listener and click handlers. Each list asks for its next page at an offset equal to its
 * adapter's count.
 */
package in.renvalio.Yuki.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.UserReportAPI;
import in.renvalio.Yuki.app.chat.LatestWaveActivity;
import in.renvalio.Yuki.app.emotion.EmotionFragment;
import in.renvalio.Yuki.app.emotion.EmotionPagerFragment;
import in.renvalio.Yuki.app.repost.RepostActivityActivity;
import in.renvalio.Yuki.app.share.SharePopWindow;
import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.data.CommentReply;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.EpComment;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.Vote;
import in.renvalio.Yuki.misc.ProgressDialogHelper;
import in.renvalio.Yuki.view.ContentActionBar;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.ReplyInputView;
import in.renvalio.Yuki.view.ShareNaviBar;
import in.renvalio.Yuki.view.ep.EpCommentDetailView;
import in.renvalio.Yuki.view.timeline.ActivityEmptyFooterView;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class EpCommentActivity extends BaseActivity {

    /**
     * Kinds passed to showEmptyView to choose the empty-list message. Any other value leaves the
     * footer unchanged.
     */
    public static final int TYPE_REPLY = 0;
    public static final int TYPE_REPOST = 1;
    public static final int TYPE_VOTE = 2;

    @Bind(R.id.navi) ShareNaviBar naviBar;
    @Bind(R.id.ptrLayout) PullToRefreshLayout pullToRefreshLayout;
    @Bind(R.id.listView) PageListView listView;
    @Bind(R.id.replyInputView) ReplyInputView replyInputView;
    @Bind(R.id.emotionFragment) View emotionFragment;
    @Bind(R.id.activityActionBar) ContentActionBar activityActionBar;

    /**
     * Read from the intent and used once in onStart to open the reply input.
     */
    private boolean showKeyboard;
    private String commentId;
    private SharePopWindow shareWindow;

    private EpCommentHeader header;
    private ActivityLightAdapter<Activity> repostAdapter;
    private ReplyListAdapter adapter;
    private ActivityEmptyFooterView emptyView;
    private VoteListAdapter voteListAdapter;

    private EpCommentPresenter presenter;

    /**
     * Comes from the episodePage extra, defaulting to true, and is passed through to the detail
     * view's setUp in showComment.
     */
    private boolean episodePage;
    /**
     * The reply that the next sent reply answers, or null when replying to the comment itself.
     * Tapping a reply row sets it, sendReply receives it, and onKeyboardHide clears it.
     */
    private CommentReply relatedReply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ep_comment);
        ButterKnife.bind(this);

        // A missing extra leaves commentId null. It keys the presenter and the report target.
        this.commentId = getIntent().getStringExtra("commentId");
        this.showKeyboard = getIntent().getBooleanExtra("showKeyboard", false);
        this.episodePage = getIntent().getBooleanExtra("episodePage", true);
        String source = getIntent().getStringExtra("source");

        this.presenter = new EpCommentPresenter(commentId);
        // Attaches this activity to the presenter before anything can load. onDestroy undoes this
        // with onTakeView(null).
        this.presenter.onTakeView(this);

        // The empty footer starts hidden. The show methods display it only when their list ends up
        // with no rows.
        this.emptyView = new ActivityEmptyFooterView(this);
        this.emptyView.hide();
        this.presenter.setSource(source);

        // Header, adapters, input and loading views are all built before the first load, so the
        // display methods have what they need.
        this.initListView();
        this.setUpReplyInputView();
        this.setUpLoadingView();
        this.setUpPullToRefreshLayout(pullToRefreshLayout);

        // false marks a normal first load. onRefreshStarted passes true for pull-to-refresh.
        presenter.load(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every onStart, but showKeyboard is cleared on first use, so returning to
        // the screen does not reopen the input.
        if (showKeyboard) {
            showKeyboard = false;
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    replyInputView.active();
                }
            }, 200);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with onTakeView(this) in onCreate, giving the presenter a null view.
        presenter.onTakeView(null);
    }

    @Override
    protected void onRefreshStarted(View view) {
        // showReplies calls setRefreshComplete to end the refresh indicator.
        presenter.load(true);
    }

    private void initListView() {
        // header
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_ep_comment, null);
        header = new EpCommentHeader(headerView);
        // The header is added as a non-selectable row. List positions count it, and the adapter
        // returned by adapterView.getAdapter() wraps the header so getItem still maps positions
        // correctly.
        listView.addHeaderView(headerView, null, false);

        adapter = new ReplyListAdapter(this);
        repostAdapter = new ActivityLightAdapter<>(this);
        voteListAdapter = new VoteListAdapter(this, false);

        // The replies list is the first list shown.
        listView.setAdapter(adapter);
        listView.addFooterView(emptyView, null, false);

        listView.setLoadNextListener(new PageListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // The next page starts after the rows already loaded. For example, with 20 replies
                // shown it asks for offset 20.
                presenter.loadReplies(adapter.getCount(), false);
            }
        });

        // The reply adapter handles long presses itself. The repost and vote tabs remove this
        // listener.
        listView.setOnItemLongClickListener(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i includes the header row, and the wrapping adapter turns it back into
                // the tapped reply.
                relatedReply = (CommentReply)adapterView.getAdapter().getItem(i);
                // The hint shows who is being answered, for example "@" followed by the nickname.
                replyInputView.setHint("@" + relatedReply.getUser().getNickname());
                replyInputView.active();
            }
        });
    }

    /**
     * Switches the shared empty footer to the message for the active tab.
     */
    public void showEmptyView(int type) {
        switch (type) {
            case TYPE_REPLY:
                emptyView.showReply();
                break;
            case TYPE_REPOST:
                emptyView.showRepost();
                break;
            case TYPE_VOTE:
                emptyView.showVote();
                break;
            default:
                break;
        }

    }

    public void hideEmptyView() {
        emptyView.hide();
    }

    /**
     * reload clears the list before adding rows. A null or empty page marks the end of paging;
     * otherwise the loading footer goes back to its ready state. For example, a reload that
     * returns zero reposts clears the list, reaches the end, counts 0 and shows the repost empty
     * message with no loading footer.
     */
    public void showReposts(Activity[] reposts, boolean reload) {
        if (reload)
            repostAdapter.clear();
        if (reposts == null || reposts.length == 0)
            listView.loadingMoreReachEnd();
        else {
            repostAdapter.add(reposts);
            listView.loadingMoreFinish();
        }

        if (getDisplayedRepostCount() == 0) {
            showEmptyView(TYPE_REPOST);
            listView.hideLoadingFooter();
        }
        else
            hideEmptyView();
    }

    /**
     * These counts come from the adapters, so they include every page loaded since the last reload
     * and serve as the next paging offsets.
     */
    public int getDisplayedRepliesCount() {
        return adapter.getCount();
    }

    public int getDisplayedRepostCount() {
        return repostAdapter.getCount();
    }

    public int getDisplayVoteCount() {
        return voteListAdapter.getCount();
    }



    /**
     * Paging listener for the reposts tab, installed by selectRepost.
     */
    private PageListView.OnLoadNextListener loadRepostListener
            = new PageListView.OnLoadNextListener() {
        @Override
        public void onLoadNext() {
            int offset = repostAdapter.getCount();
            presenter.loadReposts(offset, false);
        }
    };

    /**
     * Opens the tapped repost through the shared Router with the route "activity/" plus its id. A
     * null item does nothing.
     */
    private AdapterView.OnItemClickListener clickRepostListenr
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            Activity repost
                    = (Activity)adapterView.getAdapter().getItem(i);
            if (repost != null)
                Router.sharedRouter().open("activity/" + repost.get_id());
        }
    };

    private PageListView.OnLoadNextListener loadReplyListener
            = new PageListView.OnLoadNextListener() {
        @Override
        public void onLoadNext() {
            int offset = adapter.getCount();
            presenter.loadReplies(offset, false);
        }
    };

    /**
     * Click handler for the replies tab, installed by selectReply. It answers the tapped reply,
     * unchecks the sync-to-origin option and hides it.
     */
    private AdapterView.OnItemClickListener clickReplyListenr
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            relatedReply = (CommentReply)adapterView.getAdapter().getItem(i);
            Log.i("yuki_dev", "reply is " + relatedReply);
            replyInputView.setHint("@" + relatedReply.getUser().getNickname());
            replyInputView.active();
            replyInputView.setSyncToOriginChecked(false);
            replyInputView.hideSyncContainer();
        }
    };

    /**
     * Paging listener for the votes tab, installed by selectVote.
     */
    private PageListView.OnLoadNextListener loadVoteListener
            = new PageListView.OnLoadNextListener() {
        @Override
        public void onLoadNext() {
            int offset = voteListAdapter.getCount();
            presenter.loadVotes(offset, false);
        }
    };



    private void setUpReplyInputView() {
        // A reply needs a logged-in user and text that is not blank. Blank text such as "   " only
        // shows a toast. The text goes to the presenter untrimmed, together with relatedReply.
        replyInputView.setOnSendClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkLogin("登录后才能回复哦~"))
                    return;
                if (replyInputView.getText().trim().length() == 0) {
                    showToast("回复内容不能为空哦 ~");
                }
                else {
                    presenter.sendReply(replyInputView.getText(), relatedReply);
                }
            }
        });

        replyInputView.setOnEmojiButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's selected state records whether the emoji panel is open. Closing
                // refocuses the input and hides the panel 200 ms later. Opening hides the keyboard
                // and shows the panel 200 ms later.
                if (view.isSelected()) {
                    replyInputView.active();
                    view.setSelected(false);
                    replyInputView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            emotionFragment.setVisibility(View.GONE);
                        }
                    }, 200);
                }
                else {
                    view.setSelected(true);
                    replyInputView.hideKeyboard();
                    replyInputView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            emotionFragment.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                }
            }
        });

        initEmotionView();
    }

    /**
     * Adds the emoji pager only if the container has no fragment yet, so a fragment restored with
     * the activity is not joined by a second one. Tapping an emotion inserts it into the reply
     * input.
     */
    private void initEmotionView() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.emotionFragment);
        if (fragment == null) {
            fm.beginTransaction()
                    .replace(R.id.emotionFragment,
                            EmotionPagerFragment.newInstance(new EmotionFragment.OnEmotionClickListener() {
                                @Override
                                public void onClick(String emotion) {
                                    replyInputView.insert(emotion);
                                }
                            })).commit();
        }
    }

    /**
     * Fills the header detail and counts, ends the loading state, hooks the share button and sets
     * up the bottom action bar.
     */
    public void showComment(final EpComment comment) {
        this.header.epCommentDetailView.setUp(comment, null, null, null, true, episodePage);

        this.header.setUpCount(comment);

        this.finishLoading();

        this.naviBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareWindow();
            }
        });
        // The comment button opens the input as a reply to the comment itself, with the sync
        // option unchecked and hidden.
        OnClickListener commentNullListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                replyInputView.active();
                replyInputView.setSyncToOriginChecked(false);
                replyInputView.hideSyncContainer();
            }
        };
        activityActionBar.setComment(0, commentNullListener).
                setVote(comment.getVoteCount(), comment.isVoted(), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.voteUnvote();
                    }
                });


        // The repost button is set only when the comment has an activity id. It opens the repost
        // screen with request code 1900.
        if (comment.getActivityId() != null) {
            activityActionBar.setRepost(0, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), RepostActivityActivity.class);
                    intent.putExtra("activityId", comment.getActivityId());
                    startActivityForResult(intent, 1900);
                }
            });
        }
    }

    /**
     * Does nothing until the presenter holds a comment. The window is built on first use and
     * reused afterwards, so its buttons reflect the comment and user at that first opening.
     */
    public void showShareWindow() {
        final EpComment comment = presenter.getComment();
        if (comment == null)
            return;

        if (this.shareWindow == null) {
            this.shareWindow = new SharePopWindow(this, comment);
            this.shareWindow.enableWaveBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), LatestWaveActivity.class);
                    // The wave message is the share content followed directly by the share URL.
                    intent.putExtra("message", comment.createShare().getContent()
                            + comment.createShare().getUrl());
                    startActivity(intent);
                }
            });

            // Posting to the timeline goes through presenter.repost and is offered only when the
            // comment has an activity id.
            if (comment != null  && comment.getActivityId() != null)
            this.shareWindow.enableTimelineBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.repost();
                }
            });

            this.shareWindow.enableQZoneBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            this.shareWindow.enableQQBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            this.shareWindow.enableWeiboBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            this.shareWindow.enableCopyBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            this.shareWindow.enableWechatBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            this.shareWindow.enableMomentBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            this.shareWindow.enableReportBtn(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), UserReportActivity.class);
                    intent.putExtra("targetId", commentId);
                    intent.putExtra("targetType", UserReportAPI.TARGET_TYPE_COMMENT);
                    startActivity(intent);
                }
            });

            // Delete is offered to the comment's author, a procurator or an admin. With no
            // logged-in user, all three checks are false.
            User currentUser = DataReader.getInstance().getCurrentUser();
            boolean isMe = currentUser != null && presenter.getComment() != null
                    && currentUser.equals(presenter.getComment().getUser());
            boolean isProcurator = currentUser != null && currentUser.isProcurator();
            boolean isAdmin = currentUser != null && currentUser.isAdmin();

            if (isMe || isProcurator || isAdmin) {
                this.shareWindow.enableDeleteBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion runs only after the user confirms in the dialog.
                        ProgressDialogHelper.showConfirmAlertWithoutTitle(EpCommentActivity.this,
                                "确定要删除这个吐槽?", "确定", "取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        presenter.delete();
                                    }
                                }, null);
                    }
                });
            }

            this.shareWindow.enableCancelBtn(null);
        }
        this.shareWindow.show();
    }

    /**
     * Works like showReposts for the replies list. It also ends the pull-to-refresh indicator.
     */
    public void showReplies(CommentReply[] replies, boolean reload) {
        if (reload)
            adapter.clear();
        if (replies == null || replies.length == 0)
            listView.loadingMoreReachEnd();
        else {
            adapter.add(replies);
            listView.loadingMoreFinish();
        }
        if (getDisplayedRepliesCount() == 0) {
            showEmptyView(TYPE_REPLY);
            listView.hideLoadingFooter();
        }
        else
            hideEmptyView();
        pullToRefreshLayout.setRefreshComplete();
    }

    /**
     * Updates both vote displays and re-attaches the toggle listener. For example, a comment with
     * 12 votes shows "12 赞" in the header.
     */
    public void updateVote(EpComment comment) {
        activityActionBar.setVote(comment.getVoteCount(), comment.isVoted(), new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.voteUnvote();
            }
        });
        header.voteCountView.setText(comment.getVoteCount() + " 赞");
    }

    /**
     * Works like showReposts for the votes list.
     */
    public void showVotes(Vote[] votes, boolean reload) {
        if (reload)
            voteListAdapter.clear();
        if (votes == null || votes.length == 0)
            listView.loadingMoreReachEnd();
        else {
            voteListAdapter.add(votes);
            listView.loadingMoreFinish();
        }
        if (getDisplayVoteCount() == 0) {
            showEmptyView(TYPE_VOTE);
            listView.hideLoadingFooter();
        }
        else
            hideEmptyView();
    }

    /**
     * Clears the input, unselects the emoji button and hides the panel, so the emoji button and
     * panel states stay in step.
     */
    public void resetInputView() {
        replyInputView.reset();
        replyInputView.setEmojiSelected(false);
        emotionFragment.setVisibility(View.GONE);
    }

    @Override
    protected boolean monitorKeyboard() {
        return true;
    }

    /**
     * While typing, the input replaces the action bar and the emoji panel closes.
     */
    @Override
    public void onKeyboardShow() {
        replyInputView.setEmojiSelected(false);
        emotionFragment.setVisibility(View.GONE);
        activityActionBar.setVisibility(View.GONE);
        replyInputView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onKeyboardHide() {
        // If the keyboard hid because the emoji panel opened, the input stays on screen. Otherwise
        // the action bar returns and the reply target goes back to the comment itself.
        if (!replyInputView.isEmojiSelected()) {
            activityActionBar.setVisibility(View.VISIBLE);
            replyInputView.setVisibility(View.GONE);
            replyInputView.setHint("回复");
            this.relatedReply = null;
        }
    }

    /**
     * Header views bound in the constructor. Being an inner class lets the select methods switch
     * the activity's shared list view.
     */
    class EpCommentHeader {
        @Bind(R.id.commentDetailView) EpCommentDetailView epCommentDetailView;
        @Bind(R.id.replyCountTextView) TextView replyCountView;
        @Bind(R.id.repostCountTextView) TextView repostCountView;
        @Bind(R.id.voteCountTextView) TextView voteCountView;
        @Bind(R.id.replyListSelectedLine) View replyListSelectedLine;
        @Bind(R.id.repostListSelectedLine) View repostListSelectedLine;
        @Bind(R.id.voteListSelectedLine) View voteListSelectedLine;
        @Bind(R.id.seperateLine) View seperateLine;

        public EpCommentHeader(View view) {
            ButterKnife.bind(this, view);
            this.epCommentDetailView.hideActionBar();
        }

        /**
         * Each select method colours its own label orange and the other two light grey, and shows
         * only its own underline. It then installs its adapter and listeners and reloads from
         * offset 0 with reload set to true.
         */
        @OnClick(R.id.repostCountTextView)
        public void selectRepost() {
            repostCountView.setTextColor(YukiApplication.getInstance()
                    .getResources().getColor(R.color.Orange));
            voteCountView.setTextColor(YukiApplication.getInstance()
                    .getResources().getColor(R.color.LightLightGray));
            replyCountView.setTextColor(YukiApplication.getInstance()
                    .getResources().getColor(R.color.LightLightGray));
            replyListSelectedLine.setVisibility(View.GONE);
            repostListSelectedLine.setVisibility(View.VISIBLE);
            voteListSelectedLine.setVisibility(View.GONE);
            listView.setAdapter(repostAdapter);
            listView.setLoadNextListener(loadRepostListener);
            listView.setOnItemClickListener(clickRepostListenr);
            // Repost rows have no long-press action.
            listView.setOnItemLongClickListener(null);
            presenter.loadReposts(0, true);
        }

        @OnClick(R.id.replyCountTextView)
        public void selectReply() {
            replyCountView.setTextColor(YukiApplication.getInstance()
                    .getResources().getColor(R.color.Orange));
            repostCountView.setTextColor(YukiApplication.getInstance()
                    .getResources().getColor(R.color.LightLightGray));
            voteCountView.setTextColor(YukiApplication.getInstance()
                    .getResources().getColor(R.color.LightLightGray));
            replyListSelectedLine.setVisibility(View.VISIBLE);
            repostListSelectedLine.setVisibility(View.GONE);
            voteListSelectedLine.setVisibility(View.GONE);
            listView.setAdapter(adapter);
            listView.setLoadNextListener(loadReplyListener);
            listView.setOnItemClickListener(clickReplyListenr);
            // Restores the reply adapter's long-press handling that the other tabs removed.
            listView.setOnItemLongClickListener(adapter);
            presenter.loadReplies(0, true);
        }

        @OnClick(R.id.voteCountTextView)
        public void selectVote() {
            voteCountView.setTextColor(YukiApplication.getInstance()
                    .getResources().getColor(R.color.Orange));
            repostCountView.setTextColor(YukiApplication.getInstance()
                    .getResources().getColor(R.color.LightLightGray));
            replyCountView.setTextColor(YukiApplication.getInstance()
                    .getResources().getColor(R.color.LightLightGray));
            replyListSelectedLine.setVisibility(View.GONE);
            repostListSelectedLine.setVisibility(View.GONE);
            voteListSelectedLine.setVisibility(View.VISIBLE);
            listView.setAdapter(voteListAdapter);
            listView.setLoadNextListener(loadVoteListener);
            // Vote rows respond to neither a tap nor a long press.
            listView.setOnItemClickListener(null);
            listView.setOnItemLongClickListener(null);
            presenter.loadVotes(0, true);
        }

        /**
         * Each label shows its count followed by a word, for example "3 回复" for three replies.
         */
        public void setUpCount(EpComment comment) {
            // A null comment leaves the labels unchanged.
            if (comment != null) {
                replyCountView.setText(comment.getReplyCount() + " 回复");
                repostCountView.setText(comment.getRepostCount() + " 转发");
                voteCountView.setText(comment.getVoteCount() + " 赞");
            }
        }
    }
}
