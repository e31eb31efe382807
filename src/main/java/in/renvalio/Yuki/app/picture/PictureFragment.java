/*
 * Shows one picture's detail screen: a list whose header holds the image, author, text and vote
 * row, and whose body switches between the picture's replies and the boards that contain it.
 * onCreateView builds the views and starts three independent requests (picture, votes, first reply
 * page); each callback fills its part of the header or list. Both tabs share one ListView, one
 * loading footer, the isLoadingMore guard and the isReload flag, so switching tabs clears the
 * other tab's data and swaps the adapter once the first page of the new tab arrives. Scrolling
 * pages in more rows and toggles a floating copy of the tab bar.
 */
package in.renvalio.Yuki.app.picture;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.usepropeller.routable.Router;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.PictrueAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.TopicAPI;
import in.renvalio.Yuki.api.UserReportAPI;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.app.UserReportActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Board;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Picture;
import in.renvalio.Yuki.data.PictureReply;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.Vote;
import in.renvalio.Yuki.event.picture.PictureImageVisibleChangeEvent;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.ProgressDialogHelper;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.misc.TimeUtils;
import in.renvalio.Yuki.view.CircleImageView;
import in.renvalio.Yuki.view.DynamicHeightImageView;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.Yuki.view.ProgressWheel;
import in.renvalio.peterson.misc.DensityUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.IOUtils;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class PictureFragment extends BaseFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, View.OnClickListener {

    /**
     * Values of tabIndex; onItemClick and onScrollStateChanged pick the data source and loader by
     * this index.
     */
    private static final int TAB_INDEX_REPLY = 0;
    private static final int TAB_INDEX_BOARD = 1;
    /**
     * Size passed to ImageDisplayHelper.displayAvatar for both the author avatar and every voter
     * avatar.
     */
    private static int AVATAR_SIZE = 100;

    private String pictureId;
    private ListView listView;
    private View pictureView;
    private View marginBottomView;
    private TextView voteCountView;
    private ImageView voteIcon;
    private TextView replyListButton;
    private TextView replyListButtonFloat;
    private TextView boardListButton;
    private TextView boardListButtonFloat;
    private OnReplyClickListener onReplyClickListener;
    private PictureReplyAdapter pictureReplyAdapter;
    private PictureBoardListAdapter boardListAdapter;

    private View loadingMoreView;
    private View noReplyView;
    private View tabBarView;
    private View tabBarViewFloat;
    private LinearLayout tabBarContainer;
    private View replyListButtonUnderline;
    private View replyListButtonUnderlineFloat;
    private View boardListButtonUnderline;
    private View boardListButtonUnderlineFloat;

    private TopicAPI topicAPI;
    private PictrueAPI pictureAPI;
    private View voteButton;
    private LayoutInflater inflater;
    private Picture picture;
    private List<Vote> votes = new ArrayList<Vote>();
    private List<PictureReply> pictureReplies = new ArrayList<PictureReply>();
    /**
     * Set by getImageUrl when a resized URL is requested instead of the original; exposed through
     * isImageTampered.
     */
    private boolean imageTampered = false;
    private ProgressWheel progressView;
    /**
     * Full bitmap handed over by the image loader; displayBigImage and onDestroy recycle it, and
     * onResume rebuilds the header when it finds it recycled.
     */
    private Bitmap displayedImage;
    /**
     * Height limit in pixels: loaded bitmaps taller than this are split into slices of at most
     * this height.
     */
    private int glMaxTextureSize;
    private List<Board> boards = new ArrayList<Board>();

    /**
     * Which tab the shared ListView currently shows; it starts on replies because onCreateView
     * loads replies first.
     */
    private int tabIndex = TAB_INDEX_REPLY;
    private Dialog popMenu;
    private View reportReplyButton;
    private View deleteReplyButton;
    /**
     * Reply and text captured by the long-press listener, so the popup menu's copy, report and
     * delete actions act on the row that was pressed.
     */
    private PictureReply longPressedReply;
    private String copyText;

    private AdapterView.OnItemLongClickListener replyLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Rows without a contentView, such as headers and footers, return false so no menu
            // opens.
            TextView reply = (TextView) view.findViewById(R.id.contentView);
            if (reply == null || reply.getText() == null) {
                return false;
            }
            longPressedReply = (PictureReply) parent.getAdapter().getItem(position);
            copyText = reply.getText().toString() ;
            User currentUser = DataReader.getInstance().getCurrentUser();
            // The reply's author always gets the delete button; for other replies only users
            // with the "procurator" authority keep it.
            if (longPressedReply != null && currentUser != null && longPressedReply.getUserId().equals(currentUser.get_id())) {
                deleteReplyButton.setVisibility(View.VISIBLE);
            } else if (currentUser == null || !Arrays.asList(currentUser.getAuthorities()).contains("procurator")) {
                deleteReplyButton.setVisibility(View.GONE);
            }
            popMenu.show();
            return true;
        }
    };

    /**
     * Scroll position saved in onClick before a tab switch and restored by the loaders' success
     * callbacks after the adapter is swapped.
     */
    private int firstPosition;
    private int firstPositionTop;
    /**
     * True while a first-page load (offset 0) is pending; read again inside the success callback,
     * so a later call can change what that callback does.
     */
    private boolean isReload;
    private boolean replyReachEnd;
    private boolean boardReachEnd;
    /**
     * Guards against starting a second page request while one is in flight; cleared on both
     * success and failure.
     */
    private boolean isLoadingMore;
    /**
     * Last image visibility posted on the EventBus, so onScroll posts only when visibility
     * actually changes.
     */
    private boolean previousVisiable = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments come from newInstance under the key "pictureId"; without them pictureId stays
        // whatever setPictureId assigned.
        if (getArguments() != null) {
            pictureId = getArguments().getString("pictureId");
        }
        // A hosting activity that implements OnReplyClickListener receives reply taps; otherwise
        // reply taps do nothing.
        if (getActivity() instanceof OnReplyClickListener) {
            onReplyClickListener = (OnReplyClickListener)getActivity();
        }

        topicAPI = RetrofitAdapter.getInstance().create(TopicAPI.class);
        pictureAPI = RetrofitAdapter.getInstance().create(PictrueAPI.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fixed slice height; see the field comment.
        glMaxTextureSize = 3379;
        this.inflater = inflater;

        pictureView = inflater.inflate(R.layout.element_picture_header, null);
        View rootView = inflater.inflate(R.layout.fragment_picture, null);
        setUpLoadingView(rootView);

        tabBarContainer = (LinearLayout) rootView.findViewById(R.id.tabBarContainer);
        // Two copies of the tab bar are inflated: one is a list header that scrolls away, the
        // other sits in tabBarContainer above the list and onScroll shows it once the header is
        // off screen. Every label and highlight change must be applied to both.
        tabBarView = inflater.inflate(R.layout.item_picture_tab_bar, null);
        tabBarView.findViewById(R.id.fakeStatusBar).setVisibility(View.GONE);

        replyListButton = (TextView) tabBarView.findViewById(R.id.replyListButton);
        replyListButton.setOnClickListener(this);
        replyListButtonUnderline = tabBarView.findViewById(R.id.replyListButtonUnderline);

        boardListButton = (TextView) tabBarView.findViewById(R.id.boardListButton);
        boardListButton.setOnClickListener(this);
        boardListButtonUnderline = tabBarView.findViewById(R.id.boardListButtonUnderline);

        tabBarViewFloat = inflater.inflate(R.layout.item_picture_tab_bar, null);
        replyListButtonFloat = (TextView) tabBarViewFloat.findViewById(R.id.replyListButton);
        replyListButtonFloat.setOnClickListener(this);
        replyListButtonUnderlineFloat = tabBarViewFloat.findViewById(R.id.replyListButtonUnderline);

        boardListButtonFloat = (TextView) tabBarViewFloat.findViewById(R.id.boardListButton);
        boardListButtonFloat.setOnClickListener(this);
        boardListButtonUnderlineFloat = tabBarViewFloat.findViewById(R.id.boardListButtonUnderline);

        tabBarContainer.addView(tabBarViewFloat);

        listView = (ListView) rootView.findViewById(R.id.pullToRefreshListView);
        listView.setLayoutAnimation(getLayoutAnimationController());
        listView.setFooterDividersEnabled(false);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);

        pictureReplyAdapter = new PictureReplyAdapter();
        boardListAdapter = new PictureBoardListAdapter(getActivity());
        loadingMoreView = inflater.inflate(R.layout.loading_more_progress_layout, null);
        noReplyView = inflater.inflate(R.layout.list_view_empty_tip, null);
        progressView = (ProgressWheel)pictureView.findViewById(R.id.progressView);

        marginBottomView = new View(getActivity());
        marginBottomView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getActivity(),48)));

        // Headers and footers are added before setAdapter, which older ListView versions require.
        // Headers are added as non-selectable, so taps on them do not reach onItemClick.
        listView.addHeaderView(pictureView, null, false);
        listView.addHeaderView(tabBarView, null, false);
        listView.addFooterView(loadingMoreView);
        listView.addFooterView(marginBottomView);
        listView.setAdapter(pictureReplyAdapter);
        initReplyMenu();
        listView.setOnItemLongClickListener(replyLongClickListener);
        // The three requests run independently; the reply callback may arrive before the picture,
        // so it must not touch picture fields.
        loadPicture();

        loadVotes();
        loadReplyList(0);

        return rootView;
    }


    /**
     * Needs picture to be loaded; called only from setUpPictureView.
     */
    private void setUpVoteButton() {
        voteButton = pictureView.findViewById(R.id.voteButton);
        voteButton.setOnClickListener(this);

        voteIcon = (ImageView) pictureView.findViewById(R.id.voteIcon);
        setVoteIconVoted();

        voteCountView = (TextView) pictureView.findViewById(R.id.voteCountView);
        voteCountView.setText(String.valueOf(picture.getVoteCount()));
    }

    private void setVoteIconVoted() {
        voteIcon.setSelected(picture.isVoted());
    }

    /**
     * A null picture or an API failure finishes the hosting activity, so the screen never stays
     * open without data.
     */
    private void loadPicture() {
        pictureAPI.load(pictureId, new BaseApiListener<Picture>(this) {
            @Override
            protected void onApiSuccess(Picture picture) {
                PictureFragment.this.picture = picture;
                if (PictureFragment.this.picture != null) {
                    setUpPictureView();
                } else {
                    getActivity().finish();
                    showToast(getActivity().getString(R.string.pictureLoadFail));
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                getActivity().finish();
                showToast(getActivity().getString(R.string.pictureLoadFail));
            }
        });
    }

    private void loadVotes() {
        // Only the 10 newest votes are fetched for the avatar row; an empty or null result keeps
        // the current list untouched.
        pictureAPI.findVoteList(pictureId, "insertedTime DESC", 10, 0, new BaseApiListener<Vote[]>(this) {
            @Override
            protected void onApiSuccess(Vote[] fetchedVotes) {
                if (fetchedVotes != null && fetchedVotes.length > 0) {
                    votes.clear();
                    votes.addAll(Arrays.asList(fetchedVotes));
                    setUpVoteList();
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
            }
        });
    }

    /**
     * Loads 20 replies starting at offset, appending to pictureReplies. Offset 0 means a tab
     * switch or first load: boards are cleared right away, and when the page arrives the reply
     * adapter is installed and the saved scroll position restored. An empty page marks the end so
     * onScrollStateChanged stops paging.
     */
    private void loadReplyList(final int offset) {
        isReload = offset == 0;
        pictureAPI.findReplys(pictureId, offset, 20, "lastCommentedTime DESC, insertedTime DESC", new BaseApiListener<PictureReply[]>(this) {
            @Override
            protected void onApiSuccess(PictureReply[] pictureReplyArray) {
                if (pictureReplyArray != null && pictureReplyArray.length > 0) {
                    pictureReplies.addAll(Arrays.asList(pictureReplyArray));
                } else {
                    replyReachEnd = true;
                }
                loadingMoreView.setVisibility(View.GONE);
                isLoadingMore = false;
                setUpReply();
                if (isReload) {
                    isReload = false;
                    boards.clear();
                    listView.setAdapter(pictureReplyAdapter);
                    listView.setOnItemLongClickListener(replyLongClickListener);
                    listView.setSelectionFromTop(firstPosition, firstPositionTop);
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                isLoadingMore = false;
            }
        });
        // Runs right after the request is queued, before its callback, so the old board rows
        // disappear and the footer spinner shows while waiting.
        if (isReload) {
            boards.clear();
            boardListAdapter.notifyDataSetChanged();
            loadingMoreView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirror of loadReplyList for the boards tab: 20 boards per page, appended to boards, with the
     * reply data cleared on offset 0 and the long-click menu disabled because it only applies to
     * replies.
     */
    private void loadBoardList(final int offset) {
        isReload = offset == 0;
        pictureAPI.findBoardsWithPic(pictureId, offset, 20, new BaseApiListener<Board[]>(this) {
            @Override
            protected void onApiSuccess(Board[] boardArray) {
                if (boardArray != null && boardArray.length > 0) {
                    boards.addAll(Arrays.asList(boardArray));
                } else {
                    boardReachEnd = true;
                }
                loadingMoreView.setVisibility(View.GONE);
                isLoadingMore = false;
                boardListAdapter.setBoards(boards);
                boardListAdapter.notifyDataSetChanged();
                if (isReload) {
                    isReload = false;
                    pictureReplies.clear();
                    listView.setAdapter(boardListAdapter);
                    listView.setOnItemLongClickListener(null);
                    listView.setSelectionFromTop(firstPosition, firstPositionTop);
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                isLoadingMore = false;
            }
        });
        if (isReload) {
            pictureReplies.clear();
            pictureReplyAdapter.notifyDataSetChanged();
            loadingMoreView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the header from picture; also rerun by onResume after the full bitmap was recycled,
     * which reloads the image.
     */
    private void setUpPictureView() {

        Log.i("picture_debug","load main pic");

        loadingIndicator.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        displayImage();

        setUpPictureContent();

        CircleImageView avatarView = (CircleImageView)pictureView.findViewById(R.id.avatarView);
        ImageDisplayHelper.displayAvatar(picture.getUser(), avatarView, AVATAR_SIZE);

        TextView nicknameView = (TextView) pictureView.findViewById(R.id.nicknameView);
        nicknameView.setText(picture.getUser().getNickname());

        TextView timeView = (TextView)pictureView.findViewById(R.id.postTimeView);
        timeView.setText(TimeUtils.format(picture.getInsertedTime()));

        setUpVoteButton();
        loadingMoreView.setVisibility(View.GONE);
        setUpTabBarText();
    }

    private void setUpPictureContent() {
        TextView contentView = (TextView)pictureView.findViewById(R.id.contentView);
        contentView.setLinkTextColor(getResources().getColor(R.color.Orange));
        contentView.setText(picture.getContent());
        if (picture.getContent() == null || picture.getContent().length()==0) {
            contentView.setVisibility(View.GONE);
        }
    }

    private int imageDisplayHeight;
    /**
     * Sizes the header to the picture's aspect ratio before the bitmap arrives. For a 1080×1920
     * image the ratio is 1920/1080 ≈ 1.78, and on a 720 px wide screen imageDisplayHeight is
     * 720*1920/1080 = 1280 px.
     */
    private void displayImage() {
        View imageContainer = pictureView.findViewById(R.id.imageContainer);

        DynamicHeightImageView imageView = (DynamicHeightImageView) pictureView.findViewById(R.id.imageView);
        // Without both dimensions the view falls back to a square ratio of 1.
        if (picture != null && picture.getImage().getWidth()!=null && picture.getImage().getHeight()!=null) {
            imageView.setHeightRatio(picture.getImage().getHeight() * 1.0f / picture.getImage().getWidth());
        } else {
            imageView.setHeightRatio(1);
        }
        imageView.setOnClickListener(this);

        final String imageUrl = getImageUrl();

        loadImage(imageView, imageUrl);

        // GIFs get both the still bitmap load and a separate GifImageView fed by loadGif.
        if (picture.getImage().isGif()) {
            GifImageView gifImageView = (GifImageView) pictureView.findViewById(R.id.gifImageView);
            gifImageView.setVisibility(View.VISIBLE);

            loadGif(gifImageView, imageUrl, new Handler());
        }

        if (picture.getImage().getWidth()!=null && picture.getImage().getHeight() != null) {
            int imageWidth = picture.getImage().getWidth();
            int imageHeight = picture.getImage().getHeight();
            if (imageWidth > 0 && imageHeight > 0) {
                // imageDisplayHeight is also used by onScroll to decide when the image has
                // scrolled off screen.
                imageDisplayHeight = ScreenUtil.getWidth()*imageHeight/imageWidth;
                imageContainer.getLayoutParams().height = imageDisplayHeight;

            }
        }
    }

    /**
     * Loads the bitmap without a target view and applies it by hand, so the height check can
     * decide between a single background drawable and stacked slices. Any Throwable while starting
     * the load clears the loader's memory cache, requests a GC and shows the error toast.
     */
    private void loadImage(final ImageView imageView, String imageUrl) {
        try {
            ImageLoader.getInstance().loadImage(imageUrl, null, getOptions(),
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        Log.i("picture_debug", "this pic is recycled.");
                        if (loadedImage != null) {
                            displayedImage = loadedImage;
                            int w = displayedImage.getWidth();
                            int h = displayedImage.getHeight();
                            // Bitmaps up to the limit are drawn as one background; taller ones go
                            // through displayBigImage.
                            if (h <= glMaxTextureSize) {
                                imageView.setBackgroundDrawable(new BitmapDrawable(loadedImage));
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                imageView.setVisibility(View.VISIBLE);
                            } else {
                                try {
                                    displayBigImage(w, h);
                                } catch (Throwable e) {
                                    showLoadingError();
                                    e.printStackTrace();
                                }
                            }
                            progressView.setVisibility(View.GONE);
                        }
                    }

                    // Splits an image taller than the texture limit into stacked slices.
                    private void displayBigImage(int w, int h) {
                        LinearLayout bigImageView = (LinearLayout) pictureView.findViewById(R.id.bigImageView);
                        int width = ScreenUtil.getWidth();
                        List<Bitmap> bitmaps = new ArrayList<Bitmap>();
                        int startY = 0;
                        while (h > 0) {
                            Bitmap subBitmap = Bitmap.createBitmap(displayedImage, 0, startY, w, h < glMaxTextureSize ? h : glMaxTextureSize);
                            h -= glMaxTextureSize;
                            startY += glMaxTextureSize;
                            bitmaps.add(subBitmap);
                        }
                        bigImageView.removeAllViews();
                        for (Bitmap b : bitmaps) {
                            ImageView subImage = new ImageView(getActivity());
                            subImage.setImageBitmap(b);
                            int subW = b.getWidth();
                            int subH = b.getHeight();
                            // Each slice is scaled to the screen width: a 1080 px wide slice on a
                            // 720 px screen gives ratio ≈ 0.667, so a 3379 px slice becomes about
                            // 2252 px tall after the float-to-int truncation in the compound
                            // assignment.
                            float ratio = width * 1.0f / subW;
                            subH *= ratio;
                            subImage.setLayoutParams(new LinearLayout.LayoutParams((int)(subW*ratio), subH));
                            bigImageView.addView(subImage);
                        }
                        bigImageView.setVisibility(View.VISIBLE);
                        // The slices are separate bitmaps, so the full image is recycled here;
                        // onResume notices the recycled bitmap and rebuilds the header.
                        if (displayedImage!=null && !displayedImage.isRecycled()) {
                            Log.i("picture_debug","recyle 2");
                            displayedImage.recycle();
                            Log.i("picture_debug","recyle 2");
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        showLoadingError();
                    }
                },
                new ImageLoadingProgressListener() {

                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        // current 50 of total 200 shows "25%" and a 90 degree arc on the wheel.
                        progressView.setText(current * 100 / total + "%");
                        progressView.setProgress((int) (current * 1.0f / total * 360));
                    }
                });
        } catch (Throwable ex) {
            ImageLoader.getInstance().clearMemoryCache();
            System.gc();
            showLoadingError();
            ex.printStackTrace();
        }
    }

    /**
     * Images are cached in memory and on disk, EXIF orientation is honoured, RGB_565 uses 2 bytes
     * per pixel instead of 4, and ImageScaleType.NONE keeps the full resolution, which is why tall
     * images can exceed the slice limit.
     */
    private DisplayImageOptions getOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_placeholder)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.NONE).build();
    }

    /**
     * Downloads the whole GIF on a new thread, decodes it into a GifDrawable and posts the result
     * through handler so the view is changed on that handler's thread. An IOException is reported
     * through imageView.post instead; the stream is closed in finally either way.
     */
    private void loadGif(final GifImageView imageView, final String imageUrl, final Handler handler) {
        pictureView.findViewById(R.id.gifLoadingIndicator).setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BufferedInputStream in = new BufferedInputStream(new URL(imageUrl).openStream());
                    byte[] bytes;
                    try {
                        bytes = IOUtils.toByteArray(in);
                    } finally {
                        in.close();
                    }
                    Log.d("Gif", "input stream loaded ok");
                    final GifDrawable gifDrawable = new GifDrawable(bytes);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setBackgroundDrawable(gifDrawable);
                            imageView.setVisibility(View.VISIBLE);
                            pictureView.findViewById(R.id.gifLoadingIndicator).setVisibility(View.GONE);
                        }
                    });
                } catch (final IOException e) {
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            showLoadingError();
                        }
                    });
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * When the image is wider than the screen, asks the image for a URL at screen width with
     * proportional height: a 2160×3840 image on a 1080 px screen has ratio 0.5625 and requests
     * 1080×1920. Otherwise the plain URL is used.
     */
    private String getImageUrl() {
        String imageUrl;
        int screenWidth = ScreenUtil.getWidth();
        if (picture.getImage().getWidth()!=null && picture.getImage().getHeight()!=null && picture.getImage().getWidth() > screenWidth) {
            float ratio = picture.getImage().getWidth() * 1.0f / picture.getImage().getHeight();
            imageUrl = picture.getImage().getUrl(screenWidth, (int) (screenWidth / ratio));
            imageTampered = true;
        } else {
            imageUrl = picture.getImage().getUrl();
        }
        return imageUrl;
    }

    /**
     * Labels carry the reply and board counts from picture and must stay identical on the header
     * and floating tab bars.
     */
    private void setUpTabBarText(){
        replyListButton.setText("回复(" + picture.getReplyCount() + ")");
        boardListButton.setText("专辑(" + picture.getBoardCount() + ")");

        replyListButtonFloat.setText("回复(" + picture.getReplyCount() + ")");
        boardListButtonFloat.setText("专辑(" + picture.getBoardCount() + ")");
    }

    /**
     * Public hook for the host to bump the board count; ignored until the picture has loaded.
     */
    public void incrBoardCount(){
        if(picture!=null){
            picture.setBoardCount(picture.getBoardCount()+1);
            setUpTabBarText();
        }
    }

    private void showLoadingError() {
        // Async callbacks can arrive after the fragment is detached, when getActivity() returns
        // null.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), "图片加载失败~~", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posted to pictureView so the rebuild runs on the UI thread after the current pass; isAdded
     * stops it once the fragment is detached, since getResources would fail then. The row is
     * rebuilt from scratch from votes with a 30 dp avatar each.
     */
    private void setUpVoteList() {
        pictureView.post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                LinearLayout voteAvatarContainer = (LinearLayout)pictureView.findViewById(R.id.voteAvatarList);
                voteAvatarContainer.removeAllViews();
                for (Vote vote : votes) {
                    CircleImageView image = (CircleImageView)inflater.inflate(R.layout.circleimage_item, null);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(getActivity(), 30), DensityUtil.dip2px(getActivity(), 30));
                    int leftMargin = getResources().getDimensionPixelSize(R.dimen.margin_padding_x_small);
                    lp.setMargins(leftMargin, 0, 0, 0);
                    image.setLayoutParams(lp);
                    ImageDisplayHelper.displayAvatar(vote.getUser(), image, AVATAR_SIZE);
                    voteAvatarContainer.addView(image);
                }
            }
        });
    }

    /**
     * With no replies the loading footer is replaced by the empty tip; marginBottomView is removed
     * and re-added so it stays the last footer.
     */
    private void setUpReply() {
        pictureReplyAdapter.setListData(pictureReplies);
        pictureReplyAdapter.notifyDataSetChanged();
        if (pictureReplies.isEmpty()) {
            listView.removeFooterView(loadingMoreView);
            listView.removeFooterView(marginBottomView);
            listView.addFooterView(noReplyView);
            listView.addFooterView(marginBottomView);
        }
    }

    public Picture getPicture() {
        return picture;
    }

    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }

    /**
     * Appends a newly posted reply locally, bumps the reply count on the tab labels and drops the
     * empty tip; does nothing before the picture has loaded.
     */
    public void insertReply(PictureReply pictureReply) {
        if (pictureReply == null || picture == null) {
            return;
        }
        picture.setReplyCount(picture.getReplyCount() + 1);
        pictureReplyAdapter.getListData().add(pictureReply);
        pictureReplyAdapter.notifyDataSetChanged();
        setUpTabBarText();
        removeNoReplyView();
    }

    private void removeNoReplyView() {
        listView.removeFooterView(noReplyView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (tabIndex == TAB_INDEX_REPLY) {
            // The count and instanceof checks skip positions whose item is not a reply, such as
            // footers.
            if (onReplyClickListener != null && parent.getAdapter().getCount() > position && parent.getAdapter().getItem(position) instanceof PictureReply) {
                PictureReply pictureReply = (PictureReply)parent.getAdapter().getItem(position);
                onReplyClickListener.onReplyClick(pictureReply);
            }
        } else if (tabIndex == TAB_INDEX_BOARD) {
            if (parent.getAdapter().getCount() > position && parent.getAdapter().getItem(position) instanceof Board) {
                Board board = (Board)parent.getAdapter().getItem(position);
                // Boards open through the Router with the route "board/<id>/picture".
                Router.sharedRouter().open("board/" + board.get_id() + "/picture");
            }
        }

    }

    /**
     * Requests the next page when scrolling stops near the end of the loaded data and paging has
     * not reached the end; the offset is the number of rows already loaded, e.g. 20 after the
     * first page.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (tabIndex == TAB_INDEX_REPLY) {
            if (!replyReachEnd && !isLoadingMore && view.getLastVisiblePosition() >= pictureReplies.size() - 1) {
                isLoadingMore = true;
                loadReplyList(pictureReplies.size());
                loadingMoreView.setVisibility(View.VISIBLE);
            }
        } else if (tabIndex == TAB_INDEX_BOARD) {
            if (!boardReachEnd && !isLoadingMore && view.getLastVisiblePosition() >= boards.size() - 1) {
                isLoadingMore = true;
                loadBoardList(boards.size());
                loadingMoreView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


        // Position 0 is the picture header, so the floating tab bar is hidden while it is on
        // screen. The header's negative Y is how far it has scrolled up; once that passes
        // imageDisplayHeight the image counts as hidden and an event is posted only on a change.
        if (firstVisibleItem == 0) {
            hideTabBarFloat();
            View child = view.getChildAt(0);
            if (child !=null ) {
                if (child.getY() * -1 > imageDisplayHeight) {
                    if (previousVisiable) {
                        EventBus.getDefault().post(PictureImageVisibleChangeEvent.getInstance(false));
                        previousVisiable = false;
                    }
                } else {
                    if (!previousVisiable) {
                        EventBus.getDefault().post(PictureImageVisibleChangeEvent.getInstance(true));
                        previousVisiable = true;
                    }
                }
            }
        } else {
            showTabBarFloat();
        }
    }

    private void showTabBarFloat(){
        tabBarContainer.setVisibility(View.VISIBLE);
    }

    private void hideTabBarFloat(){
        tabBarContainer.setVisibility(View.GONE);
    }

    public interface TabBarStickedListener {
        public void onSticked(View tabBar);
        public void onUnsticked(View tabBar);
    }

    @Override
    public void onClick(View v) {
        // Voting is updated locally first (flag, count, avatar row) and then sent to the server;
        // the API response does not change the screen.
        if (v == voteButton) {
            if (DataReader.getInstance().getCurrentUser() == null) {
                // Voting needs a logged-in user; without one a login prompt is shown and nothing
                // changes.
                LoginReminderWindow.init(getActivity()).show("登录后才能点赞哦~");
            } else {
                picture.setVoted(!picture.isVoted());
                setVoteIconVoted();

                int increment = picture.isVoted() ? 1 : -1;
                picture.setVoteCount(picture.getVoteCount() + increment);
                voteCountView.setText(String.valueOf(picture.getVoteCount()));

                Vote vote = new Vote();
                vote.setUser(DataReader.getInstance().getCurrentUser());
                updateVoteList(vote);
                setUpVoteList();

                if (picture.isVoted()) {
                    pictureAPI.vote(picture.get_id(), new SimpleApiListener<>(this));
                } else {
                    pictureAPI.unvote(picture.get_id(), new SimpleApiListener<>(this));
                }
            }
        } else if (v == replyListButton || v == replyListButtonFloat) {
            // Switching tabs resets the target tab's end flag, saves the scroll position, removes
            // the empty tip and starts a first-page load; the loader swaps the adapter and
            // restores this position when data arrives.
            if (tabIndex != TAB_INDEX_REPLY) {
                replyReachEnd = false;
                firstPosition = listView.getFirstVisiblePosition();
                View firstVisibleItem = listView.getChildAt(0);
                tabIndex = TAB_INDEX_REPLY;
                listView.removeFooterView(noReplyView);
                activeReplyListButton();
                loadReplyList(0);
                if (firstVisibleItem != null) {
                    // The restore is also applied immediately so the list does not jump while the
                    // old adapter is still shown.
                    firstPositionTop = firstVisibleItem.getTop();
                    listView.setSelectionFromTop(firstPosition, firstPositionTop);
                }
            }
        } else if (v == boardListButton || v == boardListButtonFloat) {
            if (tabIndex != TAB_INDEX_BOARD) {
                boardReachEnd = false;
                firstPosition = listView.getFirstVisiblePosition();
                View firstVisibleItem = listView.getChildAt(0);
                tabIndex = TAB_INDEX_BOARD;
                listView.removeFooterView(noReplyView);
                activeBoardListButton();
                loadBoardList(0);
                if (firstVisibleItem != null) {
                    firstPositionTop = firstVisibleItem.getTop();
                    listView.setSelectionFromTop(firstPosition, firstPositionTop);
                }
            }
        }
    }

    /**
     * Keeps the local avatar list in step with the vote toggle: a vote is placed at the front, an
     * unvote removes the given Vote from the list.
     */
    private void updateVoteList(Vote vote) {
        if (picture.isVoted()) {
            votes.add(0, vote);
        } else {
            votes.remove(vote);
        }
    }

    /**
     * Fades each list row in over 500 ms, each row starting half a duration (250 ms) after the
     * previous one.
     */
    public LayoutAnimationController getLayoutAnimationController() {
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        final long DURATION = 500;
        animation.setDuration(DURATION);
        float delay = 0.5f;
        return new LayoutAnimationController(animation, delay);
    }

    /**
     * Preferred factory: stores the id in the arguments so onCreate can read it.
     */
    public static PictureFragment newInstance(String pictureId) {
        Bundle extras = new Bundle();
        extras.putString("pictureId", pictureId);
        PictureFragment fragment = new PictureFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    public interface OnReplyClickListener{
        public void onReplyClick(PictureReply pictureReply);
    }

    @Override
    public void onDestroy() {
        // Recycles the full bitmap if displayBigImage has not already done so, and stops the
        // shared image loader's pending tasks.
        if (displayedImage!=null && !displayedImage.isRecycled()) {
            Log.i("picture_debug","recyle 1");
            displayedImage.recycle();
            Log.i("picture_debug","recyle 1");
            displayedImage = null;
        }
        ImageLoader.getInstance().stop();
        super.onDestroy();
    }

    private void activeReplyListButton(){
        replyListButton.setTextColor(getActivity().getResources().getColor(R.color.Orange));
        replyListButtonUnderline.setVisibility(View.VISIBLE);
        boardListButton.setTextColor(getActivity().getResources().getColor(R.color.DarkGray));
        boardListButtonUnderline.setVisibility(View.INVISIBLE);

        replyListButtonFloat.setTextColor(getActivity().getResources().getColor(R.color.Orange));
        replyListButtonUnderlineFloat.setVisibility(View.VISIBLE);
        boardListButtonFloat.setTextColor(getActivity().getResources().getColor(R.color.DarkGray));
        boardListButtonUnderlineFloat.setVisibility(View.INVISIBLE);

    }

    private void activeBoardListButton(){
        boardListButton.setTextColor(getActivity().getResources().getColor(R.color.Orange));
        boardListButtonUnderline.setVisibility(View.VISIBLE);
        replyListButton.setTextColor(getActivity().getResources().getColor(R.color.DarkGray));
        replyListButtonUnderline.setVisibility(View.INVISIBLE);

        boardListButtonFloat.setTextColor(getActivity().getResources().getColor(R.color.Orange));
        boardListButtonUnderlineFloat.setVisibility(View.VISIBLE);
        replyListButtonFloat.setTextColor(getActivity().getResources().getColor(R.color.DarkGray));
        replyListButtonUnderlineFloat.setVisibility(View.INVISIBLE);
    }

    public boolean isImageTampered() {
        return imageTampered;
    }

    public Bitmap getDisplayedImage() {
        return displayedImage;
    }

    @Override
    public void onResume() {
        // A recycled bitmap here means the header now shows slices of a bitmap that is gone, so
        // the whole header is rebuilt and the image reloaded.
        if (displayedImage!=null && displayedImage.isRecycled()) {
            setUpPictureView();
        }
        super.onResume();
    }
    /**
     * Copies the text captured on the last long press, not the view passed in.
     */
    private void copyContent(View view) {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("reply", copyText);
        clipboard.setPrimaryClip(clip);
        popMenu.dismiss();
        Toast.makeText(getActivity(), "复制成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * Built once per view creation and reused for every long press. Users with the "procurator"
     * authority see the delete button from the start; everyone else sees the report button, and
     * the long-press listener turns delete on for the user's own replies.
     */
    private void initReplyMenu(){
        popMenu = ProgressDialogHelper.showIconAndItemMenuDialog(getActivity());
        final View copyitem = popMenu.findViewById(R.id.replyCopyButton);
        copyitem.setVisibility(View.VISIBLE);
        copyitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyContent(view);
            }
        });
        reportReplyButton =popMenu.findViewById(R.id.topicReportButton);
        reportReplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UserReportActivity.class);
                intent.putExtra("targetId", longPressedReply.get_id());
                intent.putExtra("targetType", UserReportAPI.TARGET_TYPE_REPLY);
                startActivity(intent);
                popMenu.dismiss();
            }
        });

        deleteReplyButton =popMenu.findViewById(R.id.replyDeleteButton);
        deleteReplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply is removed from the adapter only after the server confirms deletion; a
                // failure just shows a toast.
                topicAPI.deleteReply(longPressedReply.get_id(), new BaseApiListener<Serializable>(PictureFragment.this) {
                    @Override
                    protected void onApiSuccess(Serializable response) {
                        Toast.makeText(getActivity(), "该回复已经删除", Toast.LENGTH_SHORT).show();
                        pictureReplyAdapter.getListData().remove(longPressedReply);
                        pictureReplyAdapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage errorMessage) {
                        Toast.makeText(getActivity(), "删除回复失败", Toast.LENGTH_SHORT).show();
                    }
                });
                popMenu.dismiss();
            }
        });
        User user = DataReader.getInstance().getCurrentUser();
        if (user != null && Arrays.asList(user.getAuthorities()).contains("procurator")) {
            deleteReplyButton.setVisibility(View.VISIBLE);
        } else {
            reportReplyButton.setVisibility(View.VISIBLE);
        }
    }
}
