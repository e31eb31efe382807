/*
 * Shows one post or topic with a header above a single list that switches between replies, reposts
 * and votes. onCreate picks a TopicPresenter or a TimelinePostPresenter from the intent, gives it
 * this activity as its view and asks it to load. The presenter then calls back into showPost,
 * showReplies, showReposts, showVotes and the vote helpers. Three adapters live side by side, and
 * the header's tab methods swap which one the shared PageListView shows, along with its paging and
 * click listeners. The share window offers only the favorite and moderation actions that the
 * presenter permits.
 */
package in.renvalio.Yuki.app.timeline;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.usepropeller.routable.Router;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.UserReportAPI;
import in.renvalio.Yuki.app.ActivityLightAdapter;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.app.ReplyListAdapter;
import in.renvalio.Yuki.app.UserReportActivity;
import in.renvalio.Yuki.app.VoteListAdapter;
import in.renvalio.Yuki.app.chat.LatestWaveActivity;
import in.renvalio.Yuki.app.group.ReplyTopicActivity;
import in.renvalio.Yuki.app.share.SharePopWindow;
import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Reply;
import in.renvalio.Yuki.data.Topic;
import in.renvalio.Yuki.data.UGC;
import in.renvalio.Yuki.data.Vote;
import in.renvalio.Yuki.event.ActivityRemoveEvent;
import in.renvalio.Yuki.misc.ProgressDialogHelper;
import in.renvalio.Yuki.view.ContentActionBar;
import in.renvalio.Yuki.view.GroupEntranceView;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.ShareNaviBar;
import in.renvalio.Yuki.view.UGCDetailView;
import in.renvalio.Yuki.view.timeline.ActivityEmptyFooterView;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class UGCActivity extends BaseActivity {

    /**
     * Tab codes passed to showEmptyView to pick the footer's empty message; any other value leaves
     * the footer unchanged.
     */
    public static final int TYPE_REPLY = 0;
    public static final int TYPE_REPOST = 1;
    public static final int TYPE_VOTE = 2;

    @Bind(R.id.navi)    ShareNaviBar naviBar;
    @Bind(R.id.ptrLayout)
    PullToRefreshLayout pullToRefreshLayout;
    @Bind(R.id.listView)    PageListView listView;
    @Bind(R.id.activityActionBar)       ContentActionBar activityActionBar;

    /**
     * Each tab keeps its rows in its own adapter, so rows stay loaded while another tab is shown.
     */
    private VoteListAdapter voteListAdapter;

    private UGCHeader header;
    private ReplyListAdapter adapter;
    private ActivityLightAdapter<Activity> repostAdapter;
    /**
     * A single footer is shared by all three tabs, and showEmptyView switches its message.
     */
    private ActivityEmptyFooterView emptyView;

    /**
     * Created in onCreate, and given a null view again in onDestroy.
     */
    private UGCPresenter presenter;

    private String postId;
    /**
     * Read from the showGroup extra, which defaults to true; showPost shows the group entrance
     * only when this is true and the post has a group.
     */
    private boolean showGroup;

    /**
     * Paging offset is the number of reposts already held. For example, after 20 rows the next
     * request uses offset 20 with reload false, so the new rows are appended.
     */
    private PageListView.OnLoadNextListener loadRepostListener = new PageListView.OnLoadNextListener(){
        @Override
        public void onLoadNext() {
            int offset = repostAdapter.getCount();
            presenter.loadReposts(offset, false);
        }
    };

    /**
     * Same offset rule for replies. initListView installs this listener first, because replies are
     * the default tab.
     */
    private PageListView.OnLoadNextListener loadReplyListener = new PageListView.OnLoadNextListener(){
        @Override
        public void onLoadNext() {
            int offset = adapter.getCount();
            presenter.loadReplies(offset, false);
        }
    };

    private PageListView.OnLoadNextListener loadVoteListener = new PageListView.OnLoadNextListener(){
        @Override
        public void onLoadNext() {
            int offset = voteListAdapter.getCount();
            presenter.loadVotes(offset, false);
        }
    };

    /**
     * Reply-tab item clicks pass the tapped Reply to the presenter. The item is read through
     * parent.getAdapter(), which wraps the header and footer, so the position needs no header
     * offset.
     */
    private AdapterView.OnItemClickListener clickReplyListenr = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Reply relatedReply = (Reply) parent.getAdapter().getItem(position);
            presenter.onReplyClick(relatedReply);
        }
    };

    /**
     * Repost clicks open the activity by id through the router; a null item is ignored.
     */
    private AdapterView.OnItemClickListener clickRepostListenr = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Activity repost = (Activity) parent.getAdapter().getItem(position);
            if (repost != null) {
                Router.sharedRouter().open("activity/" + repost.get_id());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timeline_post);
        // Binding must happen before naviBar, listView or pullToRefreshLayout are used below.
        ButterKnife.bind(this);

        showGroup = getIntent().getBooleanExtra("showGroup", true);

        // isTopic chooses both the extra that holds the id (topicId or postId) and the presenter
        // type; only topics get a title set here.
        boolean isTopic = getIntent().getBooleanExtra("isTopic", false);
        if (isTopic) {
            postId = getIntent().getStringExtra("topicId");
            presenter = new TopicPresenter(postId);
            naviBar.setTitle("帖子详情");
        } else {
            postId = getIntent().getStringExtra("postId");
            presenter = new TimelinePostPresenter(postId);
        }

        // The view is attached before load so that the presenter has somewhere to deliver its
        // results.
        presenter.onTakeView(this);

        // initListView creates the adapters and the header that the load callbacks fill, so it
        // runs before presenter.load.
        initListView();
        setUpLoadingView();
        setUpPullToRefreshLayout(pullToRefreshLayout);
        presenter.load(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1900: repost result, 1700: reply result
        if (requestCode == 1900 && resultCode == RESULT_OK) {
            // The returned repost is appended to the repost adapter whether or not that tab is on
            // screen, and the presenter then raises its repost count.
            Activity repostActivity = (Activity) data.getExtras().get("activity");
            repostAdapter.add(new Activity[]{repostActivity});
            presenter.incrRepostCount();

        } else if (requestCode == ReplyTopicActivity.REQ_REPLY_UGC && resultCode == RESULT_OK){
            // A missing reply extra is skipped rather than added as a null row.
            Reply reply = (Reply) data.getSerializableExtra("reply");
            if (reply != null) {
                adapter.add(new Reply[]{reply});
            }
        }
    }

    /**
     * Rows currently held by each adapter; the paging listeners use the same counts as their next
     * offset.
     */
    public int getDisplayedRepliesCount(){
        return adapter.getCount();
    }

    public int getDisplayedRepostCount(){
        return repostAdapter.getCount();
    }

    public int getDisplayVoteCount(){
        return voteListAdapter.getCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands the presenter a null view when the activity is destroyed.
        presenter.onTakeView(null);
    }

    @Override
    protected void onRefreshStarted(View view) {
        // Pull to refresh asks for a reload (true), unlike the first load from onCreate, which
        // passes false.
        presenter.load(true);
    }

    private void initListView(){
        // The header is inflated without a parent and added as a non-selectable header, so it
        // scrolls with the list and does not trigger item clicks.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_timeline_post, null);
        header = new UGCHeader(headerView);
        listView.addHeaderView(headerView, null, false);

        adapter = new ReplyListAdapter(this);
        repostAdapter = new ActivityLightAdapter<Activity>(this);
        voteListAdapter = new VoteListAdapter(this, false);

        // The empty footer starts hidden; a show method reveals it only when a tab ends up with no
        // rows.
        emptyView = new ActivityEmptyFooterView(this);
        emptyView.hide();

        // The list starts on the reply tab, and the reply adapter also serves as the long-click
        // listener.
        listView.setLoadNextListener(loadReplyListener);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(adapter);
        // The footer is added as non-selectable, with listView as its data object.
        listView.addFooterView(emptyView, listView, false);
        listView.setOnItemClickListener(clickReplyListenr);
    }

    public void showEmptyView(int type) {
        switch (type){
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

    public void hideEmptyView(){
        emptyView.hide();

    }

    public void showPost(final UGC ugc) {
        // The reply adapter receives the post's group, which can be null.
        adapter.setGroup(ugc.getGroup());

        // The three listeners go, in order, to voteUnvote, reply and repost; the final true is
        // passed through to setUp.
        header.ugcView.setUp(ugc, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.voteUnvote();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.reply();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.repost();
            }
        }, true);

        // setUpCount fills the tab labels from the post's own counts.
        header.setUpCount(ugc);
        // Loading ends only after the header has its content.
        finishLoading();

        naviBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareWindow();
            }
        });

        // Comment and vote are set up with 0, and the vote button takes its state from
        // ugc.getVoted(); setComment returns the bar, so setVote chains on it.
        activityActionBar.setComment(0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.reply();
            }
        }).setVote(0, ugc.getVoted(), new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                presenter.voteUnvote();
            }
        });

        // The repost action is added to the bar only when the post has an activity id.
        if (ugc.getActivityId() != null) {
            activityActionBar.setRepost(0, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.repost();
                }
            });
        }

        // The group entrance needs both a group on the post and the intent's permission; otherwise
        // it is set to GONE so it takes no space.
        if (ugc.getGroup() != null && showGroup) {
            header.groupEntranceView.setVisibility(View.VISIBLE);
            header.groupEntranceView.setUp(ugc.getGroup());
            header.groupEntranceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The group is read from the captured final ugc when the entrance is clicked.
                    Router.sharedRouter().open("group/" + ugc.getGroup().get_id());
                }
            });
        } else {
            header.groupEntranceView.setVisibility(View.GONE);
        }
    }



    /**
     * Builds a share window for the presenter's sharable post and returns at once when there is
     * none. Each optional action is enabled only when the presenter permits it. Delete and report
     * are exclusive: when deletion is permitted, the report button is not enabled.
     */
    public void showShareWindow() {
        final UGC ugc = presenter.getSharable();
        if (ugc == null) return;

        SharePopWindow shareWindow = new SharePopWindow(this, ugc);

        shareWindow.enableWaveBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), LatestWaveActivity.class);
                // The message is the share content followed directly by its URL, with no
                // separator.
                intent.putExtra("message", ugc.createShare().getContent() + ugc.createShare().getUrl());
                startActivity(intent);
            }
        });

        shareWindow.enableTimelineBtn(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Sharing to the timeline runs the same repost action as the header and the action
                // bar.
                presenter.repost();
            }
        });
        shareWindow.enableQZoneBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        shareWindow.enableQQBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        shareWindow.enableWeiboBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        shareWindow.enableCopyBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        shareWindow.enableWechatBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        shareWindow.enableMomentBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Favorite acts at once, while unfavorite first asks for confirmation.
        if(presenter.canFavorite()) {
        shareWindow.enableCollectBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  presenter.favoriteUnfavorite();
            }
        });}
        if(presenter.canUnFavorite()) {
        shareWindow.enableUncollectBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgressDialogHelper.showConfirmAlertWithoutTitle(UGCActivity.this, "确定取消收藏？", "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.favoriteUnfavorite();
                    } }, null);
            }
        });}
        // Stick and unstick use the untitled confirm dialog with explicit button labels, and a
        // null second listener.
        if(presenter.canStickPost()) {
            shareWindow.enableStickBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProgressDialogHelper.showConfirmAlertWithoutTitle(UGCActivity.this, "确定置顶？", "确定", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.stickPost();
                        } }, null);
                }
            });}
        if(presenter.canUnstickPost()) {
            shareWindow.enableUnstickBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProgressDialogHelper.showConfirmAlertWithoutTitle(UGCActivity.this, "确定取消置顶？", "确定", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.unstickPost();
                        } }, null);
                }
            });}
        // Select, unselect and remove use the other confirm dialog, which takes only a message and
        // a confirm listener.
        if(presenter.canSelect()) {
            shareWindow.enableSelectBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProgressDialogHelper.showConfirmAlert(UGCActivity.this, "确定加精？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.select();
                        }
                    });
                }
            });}
        if(presenter.canUnselect()) {
            shareWindow.enableUnselectBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProgressDialogHelper.showConfirmAlert(UGCActivity.this, "确定取消加精？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.unselect();
                        }
                    });
                }
            });}

        if(presenter.canRemoveSubject()) {
            shareWindow.enableRemoveBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProgressDialogHelper.showConfirmAlert(UGCActivity.this, "确定移出话题？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.removeSubject();
                        }
                    });
                }
            });
        }

        if(presenter.canDeletePost()) {
            shareWindow.enableDeleteBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProgressDialogHelper.showConfirmAlertWithoutTitle(UGCActivity.this, "确定删除？", "确定", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The ActivityRemoveEvent for the post's activity is posted on the
                            // default bus right after deletePost is called, without waiting for a
                            // result from the presenter.
                            presenter.deletePost();
                            EventBus.getDefault().post(new ActivityRemoveEvent(ugc.getActivity()));
                        }
                } , null);
                }
            });
        } else {
        shareWindow.enableReportBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), UserReportActivity.class);
                intent.putExtra("targetId", ugc.get_id());
                // The report target type follows the runtime class: a Topic is reported as a
                // topic, and anything else as a post.
                if (ugc instanceof Topic) {
                    intent.putExtra("targetType", UserReportAPI.TARGET_TYPE_TOPIC);
                } else {
                    intent.putExtra("targetType", UserReportAPI.TARGET_TYPE_POST);
                }
                startActivity(intent);
            }
        });

        }
        shareWindow.enableCancelBtn(null);

        // The window is shown only after every button has been set up.
        shareWindow.show();
    }

    /**
     * Shows a page of replies. A reload clears the adapter first. A null or empty page marks the
     * list as having reached its end; otherwise paging finishes normally. Emptiness is judged on
     * the adapter's total, not on the page. For example, a reload with 0 replies leaves a count of
     * 0, so the reply empty message shows and the loading footer hides. An empty later page after
     * 20 rows keeps those rows and hides the empty view.
     */
    public void showReplies(Reply[] replies, boolean reload) {
        if (reload){
            adapter.clear();
        }

        if (replies == null || replies.length == 0) {
            listView.loadingMoreReachEnd();

        } else {
            adapter.add(replies);
            listView.loadingMoreFinish();
        }

        if (getDisplayedRepliesCount() == 0) {
            showEmptyView(TYPE_REPLY);
            listView.hideLoadingFooter();
        } else {
            hideEmptyView();
        }

        // Of the three list callbacks, only this one ends the pull-to-refresh indicator.
        pullToRefreshLayout.setRefreshComplete();
    }

    /**
     * The flow matches showReplies.
     */
    public void showReposts(Activity[] reposts, boolean reload) {
        if (reload) {
            repostAdapter.clear();
        }

        if (reposts == null || reposts.length == 0) {
            listView.loadingMoreReachEnd();

        } else {
            repostAdapter.add(reposts);
            listView.loadingMoreFinish();
        }

        if (getDisplayedRepostCount() == 0) {
            showEmptyView(TYPE_REPOST);
            listView.hideLoadingFooter();}
        else{
            hideEmptyView();
        }
    }


    /**
     * Same steps as showReplies, applied to the vote adapter and the vote empty message.
     */
    public void showVotes(Vote[] votes, boolean reload) {
        if (reload){
            voteListAdapter.clear();
        }

        if (votes == null || votes.length == 0) {
            listView.loadingMoreReachEnd();

        } else {
            voteListAdapter.add(votes);
            listView.loadingMoreFinish();
        }

        if (getDisplayVoteCount() == 0) {
            showEmptyView(TYPE_VOTE);
            listView.hideLoadingFooter();

        } else {
            hideEmptyView();
        }
    }

    public void removeVote(){
        Vote fakeVote = new Vote();
        fakeVote.setUser(DataReader.getInstance().getCurrentUser());
    }

    /**
     * Appends a vote for the current user to the end of the vote list, so it appears without a
     * reload; no check is made for an existing vote by that user.
     */
    public void insertVote(){
        Vote fakeVote = new Vote();
        fakeVote.setUser(DataReader.getInstance().getCurrentUser());
        voteListAdapter.add(new Vote[]{fakeVote});
    }

    /**
     * Only the detail view's vote state is refreshed; the header's count labels are left as they
     * were.
     */
    public void refreshVote(UGC ugc){
        header.ugcView.refreshVote(ugc);
    }

    /**
     * Holds the header views and performs tab switching. It is an inner class, so its tab methods
     * reach the activity's list, adapters, listeners and presenter directly.
     */
    class UGCHeader {
        @Bind(R.id.timelinePostView)
        UGCDetailView ugcView;
        @Bind(R.id.groupEntranceView)
        GroupEntranceView groupEntranceView;

        @Bind(R.id.replyCountTextView)
        TextView replyCountView;
        @Bind(R.id.repostCountTextView)
        TextView repostCountView;
        @Bind(R.id.voteCountTextView)
        TextView voteCountView;

        @Bind(R.id.replyListSelectedLine)
        View replyListSelectedLine;
        @Bind(R.id.repostListSelectedLine)
        View repostListSelectedLine;
        @Bind(R.id.voteListSelectedLine)
        View voteListSelectedLine;

        public UGCHeader(View view) {
            ButterKnife.bind(this, view);

            // The detail view's own action bar is hidden, and the activity's ContentActionBar
            // provides reply, vote and repost instead.
            ugcView.hideActionBar();
        }

        /**
         * Each tab method does the same steps: it colors its own label orange and the other two
         * light gray, shows only its own underline, swaps the list's adapter and listeners, and
         * reloads from offset 0.
         */
        @OnClick(R.id.replyCountTextView)
        public void selectReply() {
            replyCountView.setTextColor(YukiApplication.getInstance().getResources().getColor(R.color.Orange));
            repostCountView.setTextColor(YukiApplication.getInstance().getResources().getColor(R.color.LightLightGray));
            voteCountView.setTextColor(YukiApplication.getInstance().getResources().getColor(R.color.LightLightGray));

            replyListSelectedLine.setVisibility(View.VISIBLE);
            repostListSelectedLine.setVisibility(View.GONE);
            voteListSelectedLine.setVisibility(View.GONE);

            // The adapter and paging listener are swapped before the reload, so the results and
            // later pages go to the adapter on screen.
            listView.setAdapter(adapter);
            listView.setLoadNextListener(loadReplyListener);
            listView.setOnItemClickListener(clickReplyListenr);
            // Only the reply tab keeps long-click handling; the vote tab clears both click
            // listeners, and the repost tab keeps only item clicks.
            listView.setOnItemLongClickListener(adapter);
            presenter.loadReplies(0,true);
        }

        @OnClick(R.id.voteCountTextView)
        public void selectVote() {
            voteCountView.setTextColor(YukiApplication.getInstance().getResources().getColor(R.color.Orange));
            repostCountView.setTextColor(YukiApplication.getInstance().getResources().getColor(R.color.LightLightGray));
            replyCountView.setTextColor(YukiApplication.getInstance().getResources().getColor(R.color.LightLightGray));

            replyListSelectedLine.setVisibility(View.GONE);
            repostListSelectedLine.setVisibility(View.GONE);
            voteListSelectedLine.setVisibility(View.VISIBLE);

            listView.setAdapter(voteListAdapter);
            listView.setLoadNextListener(loadVoteListener);
            listView.setOnItemClickListener(null);
            listView.setOnItemLongClickListener(null);
            presenter.loadVotes(0,true);
        }

        @OnClick(R.id.repostCountTextView)
        public void selectRepost() {
            voteCountView.setTextColor(YukiApplication.getInstance().getResources().getColor(R.color.LightLightGray));
            repostCountView.setTextColor(YukiApplication.getInstance().getResources().getColor(R.color.Orange));
            replyCountView.setTextColor(YukiApplication.getInstance().getResources().getColor(R.color.LightLightGray));

            replyListSelectedLine.setVisibility(View.GONE);
            repostListSelectedLine.setVisibility(View.VISIBLE);
            voteListSelectedLine.setVisibility(View.GONE);

            listView.setAdapter(repostAdapter);
            listView.setLoadNextListener(loadRepostListener);
            listView.setOnItemClickListener(clickRepostListenr);
            listView.setOnItemLongClickListener(null);
            presenter.loadReposts(0,true);
        }

        /**
         * The counts come straight from the post, with a text suffix; a null post leaves the
         * labels unchanged.
         */
        public void setUpCount(UGC post) {
            if (post != null) {
                replyCountView.setText(post.getReplyCount() + " 回复");
                repostCountView.setText(post.getRepostCount() + " 转发");
                voteCountView.setText(post.getVoteCount() + " 赞");
            }
        }
    }

}
