/*
 * Shows one activity post with a tabbed list of its replies, reposts or votes beneath it. onCreate
 * inflates a header, makes replies the default tab and calls loadActivity; the header views and
 * action bar are filled and the first reply page fetched only after the activity arrives. All
 * three tabs share one PageListView: the Header's select methods swap in that tab's adapter,
 * paging listener and click handlers, then reload from offset 0, and paging appends using the
 * current adapter's item count as offset. Results from the reply and repost screens, and local
 * vote toggles, update the cached counts and header without refetching.
 */
package in.renvalio.Yuki.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.ActivityAPI;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.UserReportAPI;
import in.renvalio.Yuki.app.chat.LatestWaveActivity;
import in.renvalio.Yuki.app.repost.RepostActivityActivity;
import in.renvalio.Yuki.app.share.SharePopWindow;
import in.renvalio.Yuki.app.timeline.ReplyActivityActivity;
import in.renvalio.Yuki.app.timeline.UGCActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.data.ActivityReply;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.TimelinePost;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.Vote;
import in.renvalio.Yuki.misc.ProgressDialogHelper;
import in.renvalio.Yuki.view.ContentActionBar;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.ShareNaviBar;
import in.renvalio.Yuki.view.timeline.ActivityEmptyFooterView;
import in.renvalio.Yuki.view.timeline.ActivityGameGiftView;
import in.renvalio.Yuki.view.timeline.ActivityGamePromotionView;
import in.renvalio.Yuki.view.timeline.ActivityRepostDetailView;

import java.io.Serializable;

public class ActivityActivity extends BaseActivity {

    /**
     * Selectors for showEmptyView that choose which empty message the footer shows.
     */
    public static final int TYPE_REPLY = 0;
    public static final int TYPE_REPOST = 1;
    public static final int TYPE_VOTE = 2;
    /**
     * Built once per screen and used for loading, paging and deleting; voteUnvote builds its own
     * instance from getInstance(true) instead.
     */
    final ActivityAPI activityAPI = RetrofitAdapter.getInstance().create(ActivityAPI.class);
    /**
     * One adapter per tab; each keeps its own items, so a tab's item count doubles as the offset
     * of its next page. clearReplies empties all three at once.
     */
    private ReplyListAdapter adapter;
    private ActivityLightAdapter<Activity> repostAdapter;
    private VoteListAdapter voteListAdapter;
    private Header header;
    @Bind(R.id.listView)
    PageListView listView;
    @Bind(R.id.navi)
    ShareNaviBar naviBar;
    @Bind(R.id.activityActionBar)
    ContentActionBar activityActionBar;
    private SharePopWindow shareWindow;
    private User currentUser;
    private Activity activity;
    private String activityId;
    private ActivityEmptyFooterView emptyView;
    /**
     * Paging callbacks the list calls when it needs the next page; each passes false so the page
     * is appended rather than the list reset. Only the listener of the visible tab is installed.
     */
    private PageListView.OnLoadNextListener loadRepostListener = new PageListView.OnLoadNextListener() {
        @Override
        public void onLoadNext() {
            loadRepostList(false);
        }
    };
    private PageListView.OnLoadNextListener loadReplyListener = new PageListView.OnLoadNextListener() {
        @Override
        public void onLoadNext() {
            loadReplyList(false);
        }
    };
    private PageListView.OnLoadNextListener loadVoteListener = new PageListView.OnLoadNextListener() {
        @Override
        public void onLoadNext() {
            loadVoteList(false);
        }
    };
    /**
     * Opens the reply screen for the tapped reply; the final flag is true for every type except
     * game promotion and game gift, the same rule used wherever this screen opens the reply
     * screen.
     */
    private AdapterView.OnItemClickListener clickReplyListenr = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            ActivityReply relatedReply = (ActivityReply) adapterView.getAdapter().getItem(position);
            ReplyActivityActivity.show(ActivityActivity.this, activity, relatedReply, activity.getType() != Activity.TYPE_USER_GAME_PROMOTION && activity.getType() != Activity.TYPE_USER_GAME_GIFT);
        }
    };
    /**
     * Null items are skipped; otherwise the router opens the activity route built from the
     * repost's id.
     */
    private AdapterView.OnItemClickListener clickRepostListenr = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // the list's adapter already accounts for the header views
            Activity repost = (Activity) adapterView.getAdapter().getItem(position);
            if (repost != null) {
                Router.sharedRouter().open("activity/" + repost.get_id());
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1700 brings a 'reply' extra from the reply screen: it is appended to the reply
        // adapter, the empty footer is hidden and the count bumped locally, e.g. 4 becomes 5 and
        // the header reads '5 回复'. Code 1900 comes from repostActivity with an 'activity' extra,
        // which is appended to the repost adapter with the repost count bumped the same way.
        if (requestCode == 1700 && resultCode == RESULT_OK) {
            // a new reply was posted
            ActivityReply reply = (ActivityReply) data.getSerializableExtra("reply");
            adapter.add(new ActivityReply[]{reply});
            hideEmptyView();
            activity.setReplyCount(activity.getReplyCount() + 1);
            header.setUpCount();
            // Revealed here as well as in showReplies, because the first reply on a post with none
            // never passes through showReplies' non-empty branch.
            header.replyCountView.setVisibility(View.VISIBLE);
            header.seperateLine.setVisibility(View.VISIBLE);
        } else if (requestCode == 1900 && resultCode == RESULT_OK) {
            // the activity was reposted
            Activity repostActivity = (Activity) data.getExtras().get("activity");
            repostAdapter.add(new Activity[]{repostActivity});
            activity.setRepostCount(activity.getRepostCount() + 1);
            header.setUpCount();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding so the bound ids resolve.
        setContentView(R.layout.activity_activity);
        ButterKnife.bind(this);

        currentUser = DataReader.getInstance().getCurrentUser();

        // Inflated without a parent and added as a non-selectable header before setAdapter; Header
        // binds its own fields from this view.
        View v = LayoutInflater.from(this).inflate(R.layout.header_activity, null);
        header = new Header(v);
        listView.addHeaderView(v, null, false);
        adapter = new ReplyListAdapter(this);
        repostAdapter = new ActivityLightAdapter<>(this);
        voteListAdapter = new VoteListAdapter(this, false);
        // The empty footer starts hidden; the load callbacks show it only when a tab ends up with
        // no items.
        emptyView = new ActivityEmptyFooterView(this);
        emptyView.hide();

        // Replies are the default tab: its paging listener, adapter and click handlers are
        // installed here, matching what Header.selectReply sets.
        listView.setLoadNextListener(loadReplyListener);
        listView.addFooterView(emptyView, listView, false);

        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(adapter);
        listView.setOnItemClickListener(clickReplyListenr);

        // The id arrives in the launching intent under 'activityId'; loadActivity fetches it and
        // may close this screen or redirect to another one.
        activityId = getIntent().getStringExtra("activityId");
        loadActivity(activityId);

        initNaviRightBtn();
    }

    private void initNaviRightBtn() {
        naviBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareWindow();
            }
        });
    }

    /**
     * Deletes the shown activity as the current user. On success, result code 1200 carries back
     * the 'pos' extra the caller passed in (0 if absent) and the screen closes; on failure only a
     * toast is shown.
     */
    public void deleteActivity() {
        activityAPI.delete(activityId, DataReader.getInstance().getCurrentUser().get_id(), new BaseApiListener<Serializable>() {
            @Override
            protected void onApiSuccess(Serializable serializable) {
                Toast.makeText(getApplicationContext(), "帖子删除啦", Toast.LENGTH_LONG).show();
                setResult(1200, new Intent().putExtra("pos", getIntent().getIntExtra("pos", 0)));
                finish();
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                Toast.makeText(getApplicationContext(), ApiErrorMessage.toString("删除帖子失败", errorMessage), Toast.LENGTH_LONG).show();
            }
        });
    }

    public void showShareWindow() {
        // Does nothing until loadActivity has stored the activity, since the window is built
        // around it.
        if (activity == null) {
            return;
        }
        // Built once and kept, so the buttons and the report-or-delete choice are decided at first
        // open and reused afterwards.
        if (shareWindow == null) {
            shareWindow = new SharePopWindow(this, activity);
            shareWindow.enableWaveBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), LatestWaveActivity.class);
                    // The wave screen receives the share text followed directly by its URL, with
                    // no separator.
                    intent.putExtra("message", activity.createShare().getContent() + activity.createShare().getUrl());
                    startActivity(intent);
                }
            });
            shareWindow.enableTimelineBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    repostActivity(activity);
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
            User currentUser = DataReader.getInstance().getCurrentUser();

            // Report is offered to guests and to users who are neither procurator, admin nor
            // owner; everyone else gets delete behind a confirmation. The owner object is cast to
            // User here.
            if (currentUser == null || (!currentUser.isProcurator() && !currentUser.isAdmin() && !currentUser.get_id().equalsIgnoreCase(((User) activity.getOwnerObject()).get_id()))) {
                shareWindow.enableReportBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 举报
                        // 举报Intent，需要带 targetId 和 targetType
                        Intent i = new Intent(getApplicationContext(), UserReportActivity.class);
                        i.putExtra("targetId", activityId);
                        i.putExtra("targetType", UserReportAPI.TARGET_TYPE_ACTIVITY);
                        startActivity(i);
                    }
                });
            } else {
                shareWindow.enableDeleteBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 删除
                        ProgressDialogHelper.showConfirmAlertWithoutTitle(ActivityActivity.this, "确定要删除？", "确定", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteActivity();
                            }
                        }, null);
                    }
                });
            }
            shareWindow.enableCancelBtn(null);
        }
        shareWindow.show();
    }

    /**
     * Only plain user activities reroute their embedded vote and comment buttons to this screen's
     * handlers; game promotion and gift views are left unchanged.
     */
    private void overrideActionViewClick() {
        if (activity.getType() == Activity.TYPE_USER_ACTIVITY) {
            header.activityView.overrideVoteListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    voteUnvote();
                }
            });
            header.activityView.overrideCommentListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReplyActivityActivity.show(ActivityActivity.this, activity, null, activity.getType() != Activity.TYPE_USER_GAME_PROMOTION && activity.getType() != Activity.TYPE_USER_GAME_GIFT);
                }
            });
        }
    }

    /**
     * Picks one of three header layouts by type, then refreshes the counts and the bottom action
     * bar. It runs again after each vote toggle, so every call sets up the views and listeners
     * anew. The parameter shadows the field, and the listeners below capture the parameter.
     */
    public void showActivity(final Activity activity) {
        if (activity.getType() == Activity.TYPE_USER_GAME_PROMOTION) {
            header.activityGamePromotionView.setVisibility(View.VISIBLE);
            header.activityGamePromotionView.setUp(activity, true);
        } else if (activity.getType() == Activity.TYPE_USER_GAME_GIFT) {
            header.activityGameGiftView.setVisibility(View.VISIBLE);
            header.activityGameGiftView.setUp(activity, true);
        } else {
            header.activityView.setVisibility(View.VISIBLE);
            header.activityView.setUp(activity, true, false);
        }

        overrideActionViewClick();
        header.setUpCount();

        // The action bar gets 0 for each count plus the current voted state; its buttons open the
        // reply screen, toggle the vote or start a repost.
        activityActionBar
                .setComment(0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ReplyActivityActivity.show(ActivityActivity.this, activity, null, activity.getType() != Activity.TYPE_USER_GAME_PROMOTION && activity.getType() != Activity.TYPE_USER_GAME_GIFT);
                    }
                })
                .setVote(0, activity.isVoted(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        voteUnvote();
                    }
                })
                .setRepost(0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        repostActivity(activity);
                    }
                });
    }

    /**
     * Request code 1900 is what onActivityResult checks before appending the new repost.
     */
    private void repostActivity(Activity activity) {
        Intent intent = new Intent(getApplicationContext(), RepostActivityActivity.class);
        intent.putExtra("activityId", activity.get_id());
        startActivityForResult(intent, 1900);
    }

    public void showLoading() {
        setUpLoadingView();
    }

    public void hideLoading() {
        finishLoading();
    }

    /**
     * A null or empty page marks the list as at its end and leaves the adapter alone; otherwise
     * the page is appended and the reply count and separator are revealed.
     */
    private void showReplies(ActivityReply[] replies) {
        if (null == replies || replies.length == 0) {
            listView.loadingMoreReachEnd();
            return;
        }
        adapter.add(replies);
        listView.loadingMoreFinish();
        header.replyCountView.setVisibility(View.VISIBLE);
        header.seperateLine.setVisibility(View.VISIBLE);
    }

    private void showReposts(Activity[] activitys) {
        if (null == activitys || activitys.length == 0) {
            listView.loadingMoreReachEnd();
            return;
        }
        repostAdapter.add(activitys);
        listView.loadingMoreFinish();
    }

    private void showVotes(Vote[] votes) {
        if (null == votes || votes.length == 0) {
            listView.loadingMoreReachEnd();
            return;
        }
        voteListAdapter.add(votes);
        listView.loadingMoreFinish();
    }

    /**
     * These counts serve as paging offsets: after two full pages of 20 the count is 40, so the
     * next request starts at 40.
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
     * Empties all three adapters, not only replies, so any tab reload also drops the other tabs'
     * items; they are fetched again when their tab is selected.
     */
    public void clearReplies() {
        adapter.clear();
        voteListAdapter.clear();
        repostAdapter.clear();
    }

    /**
     * Shows the loading view first; hideLoading is called only on the path that renders the
     * activity.
     */
    private void loadActivity(String activityId) {
        showLoading();
        activityAPI.show(activityId, new BaseApiListener<Activity>() {
            @Override
            protected void onApiSuccess(Activity activity) {
                // A null body changes nothing. User activities, game promotions and game gifts
                // become the screen's activity, are rendered, and then the first reply page loads.
                // A timeline post hands off to the post screen by its postId and closes this one,
                // and any other type is left alone.
                if (activity == null) {
                    // nothing to show
                } else if (activity.getType() == Activity.TYPE_USER_ACTIVITY || activity.getType() == Activity.TYPE_USER_GAME_PROMOTION || activity.getType() == Activity.TYPE_USER_GAME_GIFT) {
                    ActivityActivity.this.activity = activity;
                    showActivity(activity);
                    hideLoading();
                    loadReplyList(true);
                } else if (activity.getType() == Activity.TYPE_TIMELINE_POST) {
                    // post activities are shown by their own screen
                    TimelinePost post = (TimelinePost) activity.getRelatedObject();
                    Intent intent = new Intent(getApplicationContext(), UGCActivity.class);
                    intent.putExtra("postId", post.get_id());
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, R.anim.scale_keep);
                    finish();
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                // A failed fetch closes the screen after the toast.
                showToast(ApiErrorMessage.toString("内容不存在啦 ~~o(>_<)o ~~", errorMessage), true);
                finish();
            }
        });
    }

    /**
     * A reload clears every adapter and starts at 0; otherwise the offset is the number of reposts
     * already listed, and pages are 20 long.
     */
    private void loadRepostList(boolean reload) {
        hideEmptyView();
        listView.loading();
        int offset = getDisplayedRepostCount();
        if (reload) {
            clearReplies();
            offset = 0;
        }
        activityAPI.findRepostList(activityId, 20, offset, new BaseApiListener<Activity[]>() {
            @Override
            protected void onApiSuccess(Activity[] activitys) {
                showReposts(activitys);
                if (getDisplayedRepostCount() == 0) {
                    listView.hideLoadingFooter();
                    showEmptyView(TYPE_REPOST);
                } else {
                    hideEmptyView();
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                // Failure shows the repost empty message regardless of what is already listed, and
                // hides the loading footer.
                showEmptyView(TYPE_REPOST);
                listView.hideLoadingFooter();
                showToast(ApiErrorMessage.toString("加载转发列表失败 ~ ", errorMessage), true);
            }
        });
    }

    private void loadReplyList(boolean reload) {
        hideEmptyView();
        listView.loading();

        // A reload puts the reply adapter back on the list before clearing, so the first page
        // lands in the adapter being shown.
        if (reload) {
            listView.setAdapter(adapter);
        }

        // The count is read first and replaced by 0 on reload, since clearReplies empties the
        // adapter it came from.
        int offset = getDisplayedRepliesCount();
        if (reload) {
            clearReplies();
            offset = 0;
        }

        activityAPI.getReplyList(activityId, offset, 20, new BaseApiListener<ActivityReply[]>() {
            @Override
            protected void onApiSuccess(ActivityReply[] replies) {
                showReplies(replies);
                Log.i("devuser", "reply is " + getDisplayedRepliesCount());
                // Checked after appending: an empty page while replies are already shown only ends
                // paging, whereas no replies at all brings up the empty footer.
                if (getDisplayedRepliesCount() == 0) {
                    listView.hideLoadingFooter();
                    showEmptyView(TYPE_REPLY);
                } else {
                    hideEmptyView();
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                showEmptyView(TYPE_REPLY);
                listView.hideLoadingFooter();
                showToast(ApiErrorMessage.toString("加载回复列表失败 ~", errorMessage), true);
            }
        });
    }

    /**
     * Unlike the other loaders this takes the id from the loaded activity object, so it depends on
     * the activity field having been set.
     */
    private void loadVoteList(boolean reload) {
        hideEmptyView();
        int offset = getDisplayVoteCount();
        if (reload) {
            clearReplies();
            offset = 0;
        }
        listView.loading();
        activityAPI.getVoteList(activity.get_id(), offset, 20, new BaseApiListener<Vote[]>() {
            @Override
            protected void onApiSuccess(Vote[] votes) {
                // Null is skipped here, leaving the count check below to show the empty footer if
                // nothing is listed.
                if (votes != null) {
                    showVotes(votes);
                }
                if (getDisplayVoteCount() == 0) {
                    listView.hideLoadingFooter();
                    showEmptyView(TYPE_VOTE);
                } else {
                    hideEmptyView();
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                showEmptyView(TYPE_VOTE);
                listView.hideLoadingFooter();
                showToast(ApiErrorMessage.toString("加载点赞列表失败 ~", errorMessage), true);
            }
        });
    }

    /**
     * Returns early if checkLogin reports false or no activity is loaded. Otherwise it fires the
     * vote or unvote request without consulting its result, then flips the voted state and count
     * at once, e.g. 5 votes while voted becomes 4 and not voted.
     */
    private void voteUnvote() {
        if (!checkLogin("登录后才能点赞哦~")) {
            return;
        }
        if (null == activity) {
            return;
        }
        // A placeholder vote carrying only the current user, added to the vote list on a new vote
        // so the user appears in it at once.
        final Vote fakeVote = new Vote();
        fakeVote.setUser(DataReader.getInstance().getCurrentUser());
        final ActivityAPI activityAPI = RetrofitAdapter.getInstance(true).create(ActivityAPI.class);
        if (activity.isVoted()) {
            activityAPI.unvote(activity.get_id(), new SimpleApiListener<>());
            activity.setVoted(false);
            activity.setVoteCount(activity.getVoteCount() - 1);

        } else {
            activityAPI.vote(activity.get_id(), new SimpleApiListener<>());
            activity.setVoted(true);
            activity.setVoteCount(activity.getVoteCount() + 1);
            voteListAdapter.add(new Vote[]{fakeVote});
            hideEmptyView();
        }
        // Re-renders the header and action bar so the new count and voted state show.
        showActivity(activity);
    }

    /**
     * Any other type leaves the footer unchanged.
     */
    private void showEmptyView(int type) {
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
        }
    }

    private void hideEmptyView() {
        emptyView.hide();
    }

    /**
     * Non-static, so it can read the screen's activity, list view, adapters and listeners; the
     * three select methods act as the tab switches.
     */
    class Header {

        @Bind(R.id.activityView)
        ActivityRepostDetailView activityView;
        @Bind(R.id.activityGamePromotionView)
        ActivityGamePromotionView activityGamePromotionView;
        @Bind(R.id.activityGameGiftView)
        ActivityGameGiftView activityGameGiftView;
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
        @Bind(R.id.seperateLine)
        View seperateLine;

        /**
         * Binds fields from the header view, then hides the action bars of all three detail views;
         * the screen's own bottom bar carries the comment, vote and repost buttons.
         */
        public Header(View v) {
            ButterKnife.bind(this, v);
            activityView.hideActionBar();
            activityGamePromotionView.hideActionBar();
            activityGameGiftView.hideActionBar();
        }

        /**
         * Writes each count with its label, e.g. 3 replies show as '3 回复'; before the activity
         * loads the texts are left as they are.
         */
        public void setUpCount() {
            if (activity != null) {
                replyCountView.setText(activity.getReplyCount() + " 回复");
                repostCountView.setText(activity.getRepostCount() + " 转发");
                voteCountView.setText(activity.getVoteCount() + " 赞");
            }
        }

        /**
         * Each tab switch turns its own label orange and the others grey, and shows only its own
         * underline. It then installs its adapter, paging listener and click handlers, and reloads
         * from offset 0.
         */
        @OnClick(R.id.replyCountTextView)
        public void selectReply() {
            replyCountView.setTextColor(YukiApplication.getInstance().getResources().getColor(R.color.Orange));
            repostCountView.setTextColor(YukiApplication.getInstance().getResources().getColor(R.color.LightLightGray));
            voteCountView.setTextColor(YukiApplication.getInstance().getResources().getColor(R.color.LightLightGray));
            replyListSelectedLine.setVisibility(View.VISIBLE);
            repostListSelectedLine.setVisibility(View.GONE);
            voteListSelectedLine.setVisibility(View.GONE);

            listView.setAdapter(adapter);
            listView.setLoadNextListener(loadReplyListener);
            listView.setOnItemClickListener(clickReplyListenr);
            listView.setOnItemLongClickListener(adapter);
            loadReplyList(true);
        }

        /**
         * The vote list has item clicks and long clicks turned off.
         */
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
            loadVoteList(true);
        }

        /**
         * Repost items open through clickRepostListenr, while long clicks are turned off.
         */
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
            loadRepostList(true);
        }
    }
}
