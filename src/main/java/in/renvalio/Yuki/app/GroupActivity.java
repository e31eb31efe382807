/*
 * Shows one group's page. It loads the group's details and a paged topic list, offers tabs for
 * selected (hot), latest-reply and newest topics, and lets the user join or leave, post, share,
 * manage or report the group. onCreate reads groupId, builds the API clients and calls initView,
 * which wires the views and calls startHttpRequest. That method fetches the group info and
 * rebuilds the list through loadSelectList or loadTopicList, choosing by isSelected and
 * currentType; pull-to-refresh runs it again. Image taps in topic rows open a full-screen pager
 * whose current page drives saving, blocking and reporting. Fields tie these paths together: group
 * is null until the info loads, a selected joinBtn means not joined, and isInfoShow tracks the
 * collapsible intro.
 */
package in.renvalio.Yuki.app;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.GroupAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.TopicAPI;
import in.renvalio.Yuki.api.UserReportAPI;
import in.renvalio.Yuki.app.chat.LatestWaveActivity;
import in.renvalio.Yuki.app.group.PostTopicActivity;
import in.renvalio.Yuki.app.listener.ApiCallListener;
import in.renvalio.Yuki.app.share.SharePopWindow;
import in.renvalio.Yuki.app.widget.ApiLoader;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Group;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.data.Topic;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.ProgressDialogHelper;
import in.renvalio.Yuki.misc.StorageUtils;
import in.renvalio.Yuki.view.CircleImageView;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.misc.DensityUtil;
import in.renvalio.peterson.network.NetworkMgr;
import in.renvalio.peterson.network.NetworkUtils;
import in.renvalio.peterson.view.ExtendedViewPager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apmem.tools.layouts.FlowLayout;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

/**
 * Receives clicks from its own buttons through onClick, and is registered with NetworkMgr for
 * finished API calls between onCreate and onDestroy.
 */
public class GroupActivity extends BaseActivity implements View.OnClickListener, NetworkMgr.OnApiCallFinishedListener {
    private PullToRefreshLayout pullToRefreshLayout;
    private CircleImageView userImage;
    private ListView listView;
    private TextView titleTextView;
    private ImageView joinBtn;
    private ImageView moreBtn;
    private ExtendedViewPager imageViewer;
    /**
     * Row container of the tapped topic's thumbnails, kept so refreshReply can swap out the
     * blocked one.
     */
    private LinearLayout images;

    /**
     * True while the intro panel is expanded; toggleIntro flips it, and the list's touch listener
     * reads it to collapse the panel.
     */
    private boolean isInfoShow=false;
    private TextView tagIntroView;
    private TextView tagOwnerView;
    private View introView;
    private FlowLayout viceOnwers;
    private LinearLayout vowners;
    private ImageView arrow;

    /**
     * Rebuilt on every image tap; downloadImage reads the current page's image from it, so it is
     * null until the viewer has been opened once.
     */
    private TouchImageAdapter viewPagerAdapter;

    /**
     * Index of the page shown in the image viewer. It is set when the viewer opens and on every
     * page change, and it serves as the image index for saving and blocking.
     */
    private int currentPagerPosition;
    /**
     * Topic whose images are on show, set by imageScanListener; blockImage and reportTopic act on
     * it.
     */
    private String topicId;
    private TopicListAdapter adapter;
    private ApiLoader<Topic> topicListLoader;
    private GroupAPI groupAPI;
    private TopicAPI topicAPI;
    private String groupId;
    /**
     * Null until the first successful group-info response; the share window, posting and the quit
     * prompt all depend on it.
     */
    private Group group;
    private View loadingMoreView;
    private SharePopWindow shareWindow;
    private View taglistHeader;
    private View hotLine;
    private View newLine;
    private View replyLine;
    private User currentUser;
    /**
     * Sort key sent to the topic endpoint for the latest and reply tabs. The hot tab sets it too,
     * but that tab loads through loadSelectList, which does not use it.
     */
    private String currentType = "insertedTime desc";

    private View viewPagerContainer;
    /**
     * Kept in a field so the item listener can dismiss it.
     */
    private AlertDialog reportDialog;
    /**
     * True on the hot tab; refreshes and returns from posting then reload the selected-topic list
     * instead of a sorted one.
     */
    private boolean isSelected=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        setUpLoadingView();
        // Registered here and removed in onDestroy, so NetworkMgr callbacks arrive only while the
        // activity exists.
        NetworkMgr.getInstance().addOnApiCallFinishedListener(this);
        // groupId must be read before initView, because initView ends by calling startHttpRequest,
        // which sends it.
        groupId = getIntent().getStringExtra("groupId");

        groupAPI = RetrofitAdapter.getInstance(getApplicationContext()).create(GroupAPI.class);
        topicAPI = RetrofitAdapter.getInstance().create(TopicAPI.class);
        // loadUserView and joinGroupOperation read the user again, so a login made later is picked
        // up there.
        currentUser = DataReader.getInstance().getCurrentUser();
        initView();
        loadUserView();
    }

    /**
     * Finds and wires every view, then starts the first load. It must run after setContentView.
     * The join button's listener set here is replaced once the group loads.
     */
    private void initView() {
        initLoadMoreFooter();

        titleTextView = (TextView) findViewById(R.id.naviTextView);
        findViewById(R.id.naviBackBtn).setOnClickListener(this);
        joinBtn = (ImageView) findViewById(R.id.nav_join_btn);
        joinBtn.setOnClickListener(this);
        moreBtn = (ImageView) findViewById(R.id.naviRightBtn);
        // Hidden until the group info arrives, because the share window needs the group.
        moreBtn.setVisibility(View.GONE);
        moreBtn.setOnClickListener(this);

        userImage = (CircleImageView) findViewById(R.id.userImage);
        findViewById(R.id.commentBtn).setOnClickListener(this);

        tagIntroView=(TextView)findViewById(R.id.tagIntro);
        tagOwnerView=(TextView)findViewById(R.id.ownerName);
        introView=findViewById(R.id.introCon);
        viceOnwers =(FlowLayout)findViewById(R.id.viceOwnerCon);
        vowners=(LinearLayout) findViewById(R.id.viceOwners);
        arrow=(ImageView)findViewById(R.id.arrow);


        imageViewer = (ExtendedViewPager) findViewById(R.id.imageViewer);
        viewPagerContainer = findViewById(R.id.viewPagerContainer);

        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.ptrLayout);
        setUpPullToRefreshLayout(pullToRefreshLayout);

        loadingMoreView = getLayoutInflater().inflate(R.layout.loading_more_progress_layout, null);

        //标签列表控件初始化
        listView = (ListView) findViewById(R.id.ptrList);
        // Added with null data and marked not selectable, so a tap on the footer gives no topic.
        listView.addFooterView(footer.getView(), null, false);
        listView.setFooterDividersEnabled(false);
        taglistHeader= findViewById(R.id.tagListHeader);
        hotLine=taglistHeader.findViewById(R.id.hotLine);
        hotLine.setOnClickListener(this);
        // The touch listener only watches finger movement and leaves scrolling to the list.
        listView.setOnTouchListener(scrollDirectionListener);
        replyLine=taglistHeader.findViewById(R.id.replyLine);
        replyLine.setOnClickListener(this);
        newLine=taglistHeader.findViewById(R.id.latestLine);
        newLine.setOnClickListener(this);
        listView.setOverscrollHeader(null);
        listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        taglistHeader.findViewById(R.id.hotTag).setOnClickListener(this);
        taglistHeader.findViewById(R.id.replyTag).setOnClickListener(this);
        taglistHeader.findViewById(R.id.latestTag).setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Topic topic = (Topic) adapterView.getAdapter().getItem(i);
                // A tap on the footer row yields the null data passed to addFooterView, so this
                // check skips it.
                if (topic != null) {
                    Intent intent = new Intent(getApplicationContext(), TopicActivity.class);
                    intent.putExtra("topicId", topic.get_id());
                    intent.putExtra("showGroup", false);
                    intent.putExtra("TAG", "group");
                    // The creator id is only sent when the group has loaded and has a creator.
                    if(group!=null&&group.getCreator()!=null){
                        intent.putExtra("creatorId",group.getCreator().get_id());
                    }
                    // The row index is sent as "pos", and onActivityResult later uses that same
                    // value as an index into the adapter's list data; the list has no header rows,
                    // so the two are the same.
                    intent.putExtra("pos",i);
                    // onActivityResult does not match request code 1201 itself. It removes the row
                    // when the result code is 1200, a check it makes for any request other than
                    // 200 and 1100.
                    startActivityForResult(intent,1201);
                }
            }
        });

        // download Btn
        findViewById(R.id.downloadBtn).setOnClickListener(this);
        // report Btn
        findViewById(R.id.reportBtn).setOnClickListener(this);

        imageViewer.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the index current as the user swipes, so saving and blocking act on the
                // visible image.
                currentPagerPosition = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Called last, once every view it touches has been found.
        startHttpRequest();
    }

    @Override
    protected void onRefreshStarted(View view) {
        // Pull-to-refresh repeats the whole load: the group info plus the list for the current
        // tab.
        startHttpRequest();
    }

    /**
     * Sends the group-info request, then rebuilds the topic list straight away without waiting for
     * the info; each part updates its own views when its answer arrives.
     */
    private void startHttpRequest(){
        groupAPI.loadGroupInfo(groupId, new BaseApiListener<Group>() {
            @Override
            protected void onApiSuccess(Group g) {
                // The main view is made visible only here, on a successful answer; a failure shows
                // only a toast.
                loadingIndicator.setVisibility(View.GONE);
                findViewById(R.id.mainView).setVisibility(View.VISIBLE);
                group = g;
                if (group != null) {
                    // title设置
                    titleTextView.setText(group.getName());
                    moreBtn.setVisibility(View.VISIBLE);
                  //标签头的设置
                  tagIntroView.setText(group.getIntro());
                  if(group.getCreator()!=null){
                      tagOwnerView.setText(group.getCreator().getNickname());
                      tagOwnerView.setOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View view) {
                              Router.sharedRouter().open("user/" + group.getCreator().get_id());
                          }
                      });
                  }

                    // The intro starts collapsed after each load, and isInfoShow is reset to match.
                    isInfoShow = false;
                    introView.setVisibility(View.GONE);

                    // With an empty or missing intro, the arrow is hidden and this load adds no
                    // toggle listeners, so the intro cannot be opened from it.
                    if(group.getIntro()==null||group.getIntro().equals("")){
                        findViewById(R.id.arrow).setVisibility(View.GONE);
                    }else {
                        titleTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                toggleIntro();
                            }
                        });
                        introView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                toggleIntro();
                            }
                        });
                        findViewById(R.id.arrow).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                toggleIntro();
                            }
                        });
                    }
                    // Cleared first, so a refresh does not append a second copy of the vice-owner
                    // names.
                    viceOnwers.removeAllViews();
                    if(group.getViceOwners()!=null&&group.getViceOwners().size()>0){
                        for (final User user:group.getViceOwners()){
                            View vice=getLayoutInflater().inflate(R.layout.vice_owner_name, null);
                            TextView vicename=(TextView)vice.findViewById(R.id.ownerName);
                            vicename.setText(user.getNickname());
                            viceOnwers.addView(vice);
                            vicename.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Router.sharedRouter().open("user/" + user.get_id());
                                }
                            });
                        }
                        viceOnwers.setVisibility(View.VISIBLE);
                        vowners.setVisibility(View.VISIBLE);
                    }else {
                        viceOnwers.setVisibility(View.GONE);
                        vowners.setVisibility(View.GONE);
                    }
                    introView.setVisibility(View.GONE);
                    // The selected state means not joined. For example, getJoined() true gives
                    // setSelected(false), so a joined group shows the button unselected.
                    if(group.getJoined()){
                        joinBtn.setSelected(false);
                    }else {
                        joinBtn.setSelected(true);
                    }
                    joinBtn.setVisibility(View.VISIBLE);
                    // Replaces the listener set in initView. Joining and leaving can be reached
                    // only from here, so both run with group already loaded.
                    joinBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            joinGroupOperation();
                        }
                    });
                    // Hands the new group to the current list adapter, if one exists.
                    if (adapter != null) {
                        adapter.setGroup(group);
                    }
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                Toast.makeText(GroupActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        });
        // The reloaded list follows the tab: isSelected picks the selected-topic list, otherwise
        // currentType gives the sort.
        if(isSelected){
            loadSelectList();
        }else {
            loadTopicList(currentType);
        }
    }

    /**
     * Reads the current user afresh and, when someone is logged in, shows their avatar in the
     * comment bar with a radius of 36 dp converted to pixels; with no user the image is left
     * unchanged.
     */
    private void loadUserView() {
        currentUser = DataReader.getInstance().getCurrentUser();
        if (currentUser != null) {
            int radius = DensityUtil.dip2px(this, 36);
            ImageDisplayHelper.displayAvatar(currentUser, userImage, radius);
        }
    }

    /**
     * Topic rows call this when an image is tapped. It records the row's thumbnail container and
     * the topic id, then opens the viewer on the tapped image.
     */
    private ReplyImageScanListener imageScanListener = new ReplyImageScanListener() {
        @Override
        public void scanImage(LinearLayout reply, String topicId, int position, Image[] images) {
            GroupActivity.this.images = reply;
            GroupActivity.this.topicId = topicId;
            reloadImageAdapter(position, images);
        }
    };

    /**
     * Builds a new pager adapter for this topic's images on each call; a single tap on a page
     * closes the viewer.
     */
    private void reloadImageAdapter(int position, Image[] images) {
        viewPagerAdapter = new TouchImageAdapter(this, images);
        viewPagerAdapter.setSingleTouchListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPagerContainer.setVisibility(View.GONE);
            }
        });
        // Set directly as well as through the page listener, since showing page 0 of a fresh
        // adapter need not report a page change.
        currentPagerPosition = position;
        imageViewer.setAdapter(viewPagerAdapter);
        viewPagerContainer.setVisibility(View.VISIBLE);
        imageViewer.setCurrentItem(position);
    }

    /**
     * List拉动时操作
     */
    private View.OnTouchListener scrollDirectionListener = new View.OnTouchListener() {
        // Minimum vertical travel, in raw screen pixels, before a direction is decided.
        int threshold = 10;
        float previousY;
        private boolean isScrollDown = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // previousY is set only on ACTION_DOWN, so each move is measured from where the finger
            // went down. For example, down at 500 and a move to 485 gives 15, more than 10, so
            // isScrollDown becomes true and an open intro collapses.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    previousY = event.getRawY();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    float y = event.getRawY();
                    // A finger moving down by more than the threshold clears the flag and moving
                    // up sets it; moves within 10 pixels keep the last direction.
                    if (y - previousY > threshold) {
                        isScrollDown = false;
                    } else if (previousY - y > threshold) {
                        isScrollDown = true;
                    }
                    // toggleIntro sets isInfoShow to false, so later moves in the same gesture do
                    // not toggle the panel back open.
                    if(isScrollDown && isInfoShow){
                        toggleIntro();
                    }
                }

            }
            // Returning false leaves the event to the list, which scrolls as normal.
            return false;
        }
    };

    private DialogInterface.OnClickListener onReportDialogSelect = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            String desc = "";
            // The indexes follow the order of the choices in showReportDialog; index 4 is the
            // cancel entry, which closes the dialog without sending anything.
            switch (i) {
                case 0:
                    desc = "缺乏管理";
                    break;
                case 1:
                    desc = "管理混乱";
                    break;
                case 2:
                    desc = "氛围不佳";
                    break;
                case 3:
                    desc = "主题偏离";
                    break;
                case 4:
                    reportDialog.dismiss();
                    return;
            }
            // The dialog closes at once; the success toast waits for the server's answer, and a
            // failure shows why instead.
            groupAPI.reportGroup(groupId, desc, new SimpleApiListener<Serializable>() {
                @Override
                protected void onApiSuccess(Serializable data) {
                    Toast.makeText(getApplicationContext(), "举报成功", Toast.LENGTH_SHORT).show();
                }

                @Override
                protected void onApiFailure(ApiErrorMessage error) {
                    Toast.makeText(getApplicationContext(), error.getDescription() != null ? error.getDescription() : "举报失败", Toast.LENGTH_SHORT).show();
                }
            });
            reportDialog.dismiss();
        }
    };

    private void refreshReply() {
        // Thumbnails sit in rows of four, so the page index gives the row and column. For example,
        // page 6 is row 1 (6/4) and column 2 (6%4). images must be the container recorded by
        // imageScanListener.
        int index = currentPagerPosition / 4;
        int pos = currentPagerPosition % 4;
        ImageView image = (ImageView) ((LinearLayout) images.getChildAt(index)).getChildAt(pos);
        // Changes only the thumbnail shown in the list row; the adapter's data is untouched.
        image.setImageDrawable(getResources().getDrawable(R.drawable.image_blocked));
        Toast.makeText(getApplicationContext(), "图片被吃掉啦！", Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a fresh adapter and ApiLoader for the group's selected topics, so any rows already
     * loaded are dropped. The loader requests pages through the ApiCallListener with an offset and
     * a limit.
     */
    private void loadSelectList(){
        adapter=new TopicListAdapter(this,true);
        adapter.setImageScanListener(imageScanListener);
        adapter.setTAG("group");
        listView.setAdapter(adapter);
        topicListLoader = new ApiLoader<Topic>(adapter, listView);
        topicListLoader.setLoadMoreFooter(footer);
        ApiCallListener apiCallListener = new ApiCallListener() {
            @Override
            public void call(int offset, int limit) {
                // The loader is passed in as the response listener, which is how each page's
                // result reaches it.
                groupAPI.findSelectedTopicListsByGroupId(groupId, offset, limit, topicListLoader);
            }
        };
        topicListLoader.setOnLoadListener(new ApiLoader.OnLoadListener() {
            @Override
            public void onLoadingFailed() {
                loadingMoreView.setVisibility(View.GONE);
                // The footer text tells a lost connection apart from a server failure, using the
                // network state at the moment of failure.
                if (NetworkUtils.isNetworkAvailable(YukiApplication.getInstance())) {
                    footer.showText(getString(R.string.appServerError));
                } else {
                    footer.showText(getString(R.string.networkError));
                }
                pullToRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onLoadingFinished() {
                loadingMoreView.setVisibility(View.GONE);
                // With no rows, dividers are hidden and the footer invites the user to post the
                // first topic.
                if (adapter.getCount() == 0) {
                    loadingIndicatorText.setVisibility(View.VISIBLE);
                    listView.setDividerHeight(0);
                    footer.showText(getString(R.string.startFirstTopic));
                } else {
                    listView.setDividerHeight(1);
                    loadingIndicatorText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadingSucceeded() {
                loadingMoreView.setVisibility(View.GONE);
                loadingIndicatorText.setVisibility(View.GONE);
                pullToRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onStartLoading() {
                listView.setDividerHeight(0);
                loadingMoreView.setVisibility(View.VISIBLE);
            }

        });
        topicListLoader.setApiCallListener(apiCallListener);
        topicListLoader.setOnLoadListener(new ApiLoader.OnLoadListener() {
            @Override
            public void onLoadingFailed() {
                loadingMoreView.setVisibility(View.GONE);
                if (NetworkUtils.isNetworkAvailable(YukiApplication.getInstance())) {
                    footer.showText(getString(R.string.appServerError));
                } else {
                    footer.showText(getString(R.string.networkError));
                }
                pullToRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onLoadingFinished() {
                loadingMoreView.setVisibility(View.GONE);
                // In this listener the empty-list prompt goes into loadingIndicatorText rather
                // than the footer.
                if (adapter.getCount() == 0) {
                    loadingIndicatorText.setVisibility(View.VISIBLE);
                    listView.setDividerHeight(0);
                    loadingIndicatorText.setText(getString(R.string.startFirstTopic));
                } else {
                    listView.setDividerHeight(1);
                    loadingIndicator.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadingSucceeded() {
                listView.setDividerHeight(1);
                loadingMoreView.setVisibility(View.GONE);
                loadingIndicator.setVisibility(View.GONE);
                pullToRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onStartLoading() {
                listView.setDividerHeight(0);
                loadingMoreView.setVisibility(View.VISIBLE);
            }

        });
        // init() is called only after both the API call listener and the load listener are
        // attached.
        topicListLoader.init();
    }

    /**
     * Does the same rebuild as loadSelectList, but for the group's full topic list in the given
     * sort, such as "replyTime desc" or "insertedTime desc". The call listener captures sort, so
     * every page of this loader uses it.
     */
    private void loadTopicList(final String sort) {
        adapter=new TopicListAdapter(this,true);
        adapter.setImageScanListener(imageScanListener);
        adapter.setTAG("group");
        listView.setAdapter(adapter);
        topicListLoader = new ApiLoader<Topic>(adapter, listView);
        topicListLoader.setLoadMoreFooter(footer);
        ApiCallListener apiCallListener = new ApiCallListener() {
            @Override
            public void call(int offset, int limit) {
                groupAPI.findTopicListsByGroupId(groupId, sort, offset, limit, topicListLoader);
            }
        };
        topicListLoader.setApiCallListener(apiCallListener);
        topicListLoader.setOnLoadListener(new ApiLoader.OnLoadListener() {
            @Override
            public void onLoadingFailed() {
                // On failure only the indicators are cleared; unlike the selected list, no error
                // text goes into the footer.
                loadingIndicator.setVisibility(View.GONE);
                pullToRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onLoadingFinished() {
                if (adapter.getCount() == 0) {
                    loadingIndicator.setVisibility(View.GONE);
                    listView.setDividerHeight(0);
                    footer.showText(getString(R.string.startFirstTopic));
                } else {
                    listView.setDividerHeight(1);
                    loadingIndicator.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadingSucceeded() {
                listView.setDividerHeight(1);
                loadingIndicator.setVisibility(View.GONE);
                pullToRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onStartLoading() {
                listView.setDividerHeight(0);
            }

        });
        topicListLoader.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(this);
    }

    @Override
    public void onClick(View view) {
        // Handles the buttons wired in initView; once the group loads, the join button uses its
        // own listener instead of this one.
        switch (view.getId()) {
            case R.id.naviBackBtn:
                // Back first closes an open image viewer and finishes the activity only when none
                // is shown; onKeyDown does the same for the device back key.
                if (viewPagerContainer.getVisibility() == View.VISIBLE) {
                    viewPagerContainer.setVisibility(View.GONE);
                    return;
                }
                finish();
                break;
            case R.id.naviRightBtn:
                showShareWindow();
                break;
            case R.id.commentBtn:
                // Posting needs a logged-in user; without one, a login prompt is shown instead.
                if (DataReader.getInstance().getCurrentUser() == null) {
                    LoginReminderWindow.init(this).show("登录后才能发帖哦~");
                } else {
                    postTopic();
                }
                break;
            case R.id.downloadBtn:
                downloadImage();
                break;
            case R.id.reportBtn:
                 reportTopic();
                break;
            // Each tab switch rebuilds its list from the start, sets isSelected and currentType so
            // refreshes stay on that tab, and shows only that tab's underline.
            case R.id.hotTag:
                isSelected=true;
                loadSelectList();
                hotLine.setVisibility(View.VISIBLE);
                newLine.setVisibility(View.GONE);
                replyLine.setVisibility(View.GONE);
                currentType = "hot desc";
                break;
            case R.id.replyTag:
                isSelected=false;
                loadTopicList("replyTime desc");
                hotLine.setVisibility(View.GONE);
                replyLine.setVisibility(View.VISIBLE);
                newLine.setVisibility(View.GONE);
                currentType = "replyTime desc";
                break;
            case R.id.latestTag:
                isSelected=false;
                hotLine.setVisibility(View.GONE);
                newLine.setVisibility(View.VISIBLE);
                replyLine.setVisibility(View.GONE);
                loadTopicList("insertedTime desc");
                currentType = "insertedTime desc";
                break;
            case R.id.forbiddenImage:
                blockImage();
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server to block the image at currentPagerPosition in topicId. On success the viewer
     * closes and refreshReply swaps the row's thumbnail for the blocked picture; on failure only a
     * toast is shown.
     */
    private void blockImage() {
        topicAPI.blockTopicImage(topicId, currentPagerPosition, new BaseApiListener<Serializable>() {
            @Override
            protected void onApiSuccess(Serializable serializable) {
                viewPagerContainer.setVisibility(View.GONE);
                refreshReply();
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                Toast.makeText(getApplicationContext(), "没吃下去555...", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void showModifyGroup() {
        Intent modifyIntent = new Intent(getApplicationContext(), ModifyGroupActivity.class);
        // Passes the whole loaded group object to the edit screen.
        modifyIntent.putExtra("group", group);
        startActivity(modifyIntent);
    }

    private void showReportDialog() {
        // This order fixes the indexes that onReportDialogSelect switches on, so adding or
        // reordering reasons means changing both.
        List<String> choicelist = new ArrayList<String>();
        choicelist.add("缺乏管理");
        choicelist.add("管理混乱");
        choicelist.add("氛围不佳");
        choicelist.add("主题偏离");
        choicelist.add("取消");
        String choices[] = new String[choicelist.size()];
        choicelist.toArray(choices);
        reportDialog = new AlertDialog.Builder(this)
                .setTitle("举报理由")
                .setItems(choices, onReportDialogSelect)
                .create();
        reportDialog.show();
    }


    /**
     * Does nothing before the group loads. The window is built once and cached, so its buttons are
     * chosen from group and currentUser at the first call; later calls only show it again.
     */
    public void showShareWindow() {
        if (group != null) {
            if (shareWindow == null) {
                shareWindow = new SharePopWindow(GroupActivity.this, group);
                shareWindow.enableWaveBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getApplicationContext(), LatestWaveActivity.class);
                        // The shared message is the group name followed by a link built from the
                        // group id.
                        intent.putExtra("message",group.getName() + " http://app.example/group/" + group.get_id());
                        startActivity(intent);
                    }
                });

                // The creator gets a manage button. Everyone else can report, and can also apply
                // to own the group when it has no creator.
                if(currentUser != null && currentUser.equals(group.getCreator())) {
                    shareWindow.enableManageBtn(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showModifyGroup();
                        }
                    });
                } else {
                    if(group.getCreator() == null) {
                        shareWindow.enableApplyButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getApplicationContext(), ApplyGroupOwnerActivity.class);
                                intent.putExtra("groupId", group.get_id());
                                startActivity(intent);
                            }
                        });
                    }
                    shareWindow.enableReportBtn(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showReportDialog();
                        }
                    });
                }
                shareWindow.enableCancelBtn(null);
            }
            shareWindow.show();
        }
    }

    /**
     * Copies src to dst in 1 KB chunks. The output is closed before the input, each is closed even
     * when a read or write throws, and any IOException passes to the caller.
     */
    public void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Saves the image on the viewer's current page to a folder on external storage under a random
     * UUID name, so saves never overwrite each other. A cached file is copied byte for byte;
     * otherwise the image is loaded and re-encoded as JPEG at quality 100.
     */
    private void downloadImage() {
        Toast.makeText(this, getString(R.string.savingPictures), Toast.LENGTH_SHORT).show();
        // viewPagerAdapter is the one built for the last opened viewer; a null item stops here
        // with a failure toast.
        Image image = (Image) viewPagerAdapter.getItem(currentPagerPosition);
        if (image == null) {
            Toast.makeText(this, "保存图片失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Looks up the image URL in the image loader's disk cache; a hit avoids downloading it
        // again.
        File cacheImage = DiskCacheUtils.findInCache(image.getUrl(), ImageLoader.getInstance().getDiskCache());
        if (cacheImage != null) {
            try {
                String filePath = StorageUtils.SDCARD_ROOT + "/CrazyPudding";
                File dir = new File(filePath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                String imagePath = filePath + "/" + UUID.randomUUID() + ".jpg";
                File file = new File(imagePath);
                file.createNewFile();
                copy(cacheImage, file);
                Toast.makeText(this, getString(R.string.imageSaveTo) + imagePath, Toast.LENGTH_SHORT).show();
                // The media scan broadcast lets gallery apps list the new file.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, getString(R.string.imageSaveFailure), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Only onLoadingComplete is overridden, so a failed load runs none of the save code
            // here.
            ImageLoader.getInstance().loadImage(image.getUrl(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    FileOutputStream fos = null;
                    try {
                        String filePath = StorageUtils.SDCARD_ROOT + "/CrazyPudding";
                        File dir = new File(filePath);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }

                        String imagePath = filePath + "/" + UUID.randomUUID() + ".jpg";
                        File file = new File(imagePath);
                        file.createNewFile();
                        fos = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        Toast.makeText(GroupActivity.this, getString(R.string.imageSaveTo) + imagePath, Toast.LENGTH_SHORT).show();
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(GroupActivity.this, getString(R.string.imageSaveFailure), Toast.LENGTH_SHORT).show();
                    } finally {
                        // The stream is flushed and closed whether or not the write succeeded.
                        if (fos != null) {
                            try {
                                fos.flush();
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Posting needs the loaded group for its name. Returning with request code 1100 reloads the
     * current tab's list (the selected topics on the hot tab), whatever the result.
     */
    private void postTopic() {
        if (group != null) {
            Intent intent = new Intent(this, PostTopicActivity.class);
            intent.putExtra("groupId", groupId);
            intent.putExtra("groupName", group.getName());
            startActivityForResult(intent, 1100);
        }
    }

    /**
     * Opens the report screen for the topic whose images are in the viewer, as recorded by
     * imageScanListener.
     */
    private void reportTopic() {
        Intent intent = new Intent(getApplicationContext(), UserReportActivity.class);
        intent.putExtra("targetId", topicId);
        intent.putExtra("targetType", UserReportAPI.TARGET_TYPE_TOPIC);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 200) {
            loadUserView();
        } else if (requestCode == 1100) {
            if (isSelected) {
                loadSelectList();
            } else {
                loadTopicList(currentType);
            }
        }
        else if(resultCode==1200){
            // A missing "pos" reads as 0, which passes the check and names the first row.
            int index=intent.getIntExtra("pos",0);
            if(index>=0){
                adapter.getListData().remove(intent.getIntExtra("pos",0));
                Log.i("GroupActivity","delete"+intent.getIntExtra("pos",0));
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onApiCallFinished(ApiCallResponse<?> response) {

    }

    /**
     * Reads the current user again so that a login made after the page opened counts. An
     * unselected button means joined, so a tap asks to quit; a selected one sends the join request
     * and marks the button joined only after success.
     */
    private void joinGroupOperation() {
        currentUser = DataReader.getInstance().getCurrentUser();
        if (currentUser == null) {
            LoginReminderWindow.init(this).show("登录后才能加入小组哦~");
        } else {
            if (!joinBtn.isSelected()) {
                confirmQuitGroup();
                return;
            } else {
                groupAPI.joinGroupByGroupId(groupId, new BaseApiListener<Serializable>() {
                    @Override
                    protected void onApiSuccess(Serializable serializable) {
                        joinBtn.setSelected(false);
                        Toast.makeText(getApplicationContext(), "成功加入小组", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage errorMessage) {
                        // Shows the server's error text when present, otherwise a fixed message.
                        if (errorMessage.getDescription() != null) {
                            showToast(errorMessage.getDescription());
                        } else {
                            showToast("加入小组失败");
                        }
                    }
                });
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The device back key closes an open image viewer first and is consumed; otherwise normal
        // back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && viewPagerContainer.getVisibility() == View.VISIBLE) {
            viewPagerContainer.setVisibility(View.GONE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume(){
        super.onResume();
    }


    // 退出小组确认框
    private void confirmQuitGroup() {
        // Uses the group's name, so it depends on being reached through the listener set after the
        // group loaded.
        ProgressDialogHelper.showConfirmAlertWithoutTitle(this,
                "确定要退出小组[" + group.getName() + "]吗?",
                "确定",
                "取消",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The button flips to "not joined" as soon as the user confirms, before
                        // the quit request returns, and is set back if the request fails.
                        joinBtn.setSelected(true);
                        groupAPI.quitGroupByGroupId(groupId, new BaseApiListener<Serializable>() {
                            @Override
                            protected void onApiSuccess(Serializable serializable) {
                                Toast.makeText(GroupActivity.this, "成功退出小组", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            protected void onApiFailure(ApiErrorMessage errorMessage) {
                                joinBtn.setSelected(false);
                                Toast.makeText(GroupActivity.this, errorMessage.getDescription(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                },
                null
        );

    }
    /**
     * Slides the intro panel from the nav bar's top to its bottom while fading it in over 1000 ms,
     * or back up while fading out, and swaps the arrow icon to match. The flag flips at once, so a
     * second tap during an animation starts the reverse animation from its fixed start point.
     */
    private void toggleIntro() {
        View naviBar = findViewById(R.id.naviBar);
        if (!isInfoShow) {
            isInfoShow = true;

            arrow.setImageDrawable(getResources().getDrawable(R.drawable.group_info_indicator));

            ObjectAnimator animator = ObjectAnimator.ofFloat(introView, "Y", naviBar.getTop(), naviBar.getBottom());
            animator.setDuration(1000);
            animator.start();

            ObjectAnimator alpha = ObjectAnimator.ofFloat(introView, "alpha", 0f, 1f);
            alpha.setDuration(1000);
            alpha.start();

            // Made visible right after the animations start, so what shows is the fade-in from 0.
            introView.setVisibility(View.VISIBLE);

        } else {

            isInfoShow = false;

            arrow.setImageDrawable(getResources().getDrawable(R.drawable.group_info_indicator_unselect));

            ObjectAnimator animator = ObjectAnimator.ofFloat(introView, "Y", naviBar.getBottom(), naviBar.getTop());
            animator.setDuration(1000);
            animator.start();

            ObjectAnimator alpha = ObjectAnimator.ofFloat(introView, "alpha", 1f, 0f);
            alpha.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Set invisible only when the fade-out ends, so the panel stays visible while
                    // it fades.
                    if (introView != null) {
                        introView.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            alpha.setDuration(1000);
            alpha.start();
        }
    }

}
