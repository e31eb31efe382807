/*
 * Shows one board's pictures in a grid, topped by a header with the owner's avatar, name, follow
 * and picture counts, intro and a background image. Pictures are fetched through BoardAPI in pages
 * of 20. The reload flag chooses offset 0 or the current item count, and a successful response
 * either replaces or extends boardItems, which is then handed to the adapter. Scrolling past the
 * last loaded item asks for the next page, guarded by isLoadingMore and loadMoreReachEnd, while
 * pull-to-refresh starts again from the first page. The board's owner can open an edit panel from
 * a ViewStub to change the name and intro, and in arrange mode tapping a picture offers to remove
 * it. A board must be supplied through arguments or setBoard before onCreateView, or only a blank
 * view is produced.
 */
package in.renvalio.Yuki.app.picture;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.BoardAPI;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.app.chat.LatestWaveActivity;
import in.renvalio.Yuki.app.share.SharePopWindow;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Board;
import in.renvalio.Yuki.data.BoardItem;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.data.Picture;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.ProgressDialogHelper;
import in.renvalio.Yuki.view.CircleImageView;
import in.renvalio.Yuki.view.ScrollDirectionDetectableGridView;
import in.renvalio.peterson.misc.DensityUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class BoardPictureListFragment extends BaseFragment implements AbsListView.OnScrollListener,
        View.OnClickListener, TextWatcher {
    /**
     * Longest board name in characters that updateBoard will send; a longer one only produces a
     * toast.
     */
    private static int BOARD_NAME_LEN_LIMIT = 20;
    /**
     * Longest intro in characters, shared by the live counter in onTextChanged and the check in
     * updateBoard.
     */
    private static int BOARD_INTRO_LEN_LIMIT = 60;
    private BoardPictureListAdapter pictureListAdapter;
    private ScrollDirectionDetectableGridView waterfall;
    private Board board;
    /**
     * Set by onRefreshStarted and cleared after every successful response; while it is true the
     * request uses offset 0 and success clears the list before adding.
     */
    private boolean reload; //是否从头开始加载
    /**
     * Set when a page comes back null or empty, which stops onScrollStateChanged from paging until
     * a pull-to-refresh clears it.
     */
    private boolean loadMoreReachEnd;
    /**
     * Blocks a second page request while one is in flight; cleared in the success and failure
     * callbacks.
     */
    private boolean isLoadingMore = false;
    private View headerView;
    private View loadingMoreView;
    /**
     * Items in the order received; its size is the offset of the next page request.
     */
    private List<BoardItem> boardItems = new ArrayList<BoardItem>();
    /**
     * Decides what tapping a grid item does: open the picture, or confirm removing it from the
     * board.
     */
    private boolean isArrangeMode;
    private View view;
    private View maskView;
    private ViewStub editViewStub;
    private TextView leftWordsCountView;
    private Button submitButton;
    private Button cancelButton;
    private EditText nameInput;
    private EditText introInput;
    private BoardAPI boardAPI;
    /**
     * Only read in onCreateView, so it must be set before the view is built to reach the grid; it
     * may be null.
     */
    private ScrollDirectionDetectableGridView.OnDirectionChangeListener onDirectionChangeListener;
    private SharePopWindow shareWindow;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * Avatar's original layout width and height, captured on the first header setup so the header
     * can restore them after shrinking the avatar to 67dp for a board without an intro.
     */
    private int[] avatarLayoutSize;

    public void setBoard(Board board) {
        this.board = board;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When any arguments bundle exists, its "board" value replaces a board given earlier
        // through setBoard.
        if (getArguments() != null) {
            board = (Board) getArguments().getSerializable("board");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without a board nothing can be loaded, so a placeholder is returned and none of the
        // views or fields below are set up.
        if (board == null) {
            return new View(getActivity());
        }
        boardAPI = RetrofitAdapter.getInstance().create(BoardAPI.class);
        headerView = inflater.inflate(R.layout.element_board_picture_list_header, null);
        view = inflater.inflate(R.layout.fragment_board_picture_list, null);
        setUpLoadingView(view);
        loadingMoreView = inflater.inflate(R.layout.loading_more_progress_layout, null);
        // Footer spinner starts hidden; onScrollStateChanged shows it while a next page is
        // requested, and both response callbacks hide it again.
        loadingMoreView.setVisibility(View.INVISIBLE);
        pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.ptrLayout);

        setUpPullToRefreshLayout(pullToRefreshLayout);

        waterfall = (ScrollDirectionDetectableGridView) view.findViewById(R.id.ptrWaterfall);
        waterfall.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The header is added with null data and as not selectable, so it doesn't count as a
        // picture.
        waterfall.addHeaderView(headerView, null, false);
        waterfall.addFooterView(loadingMoreView);
        waterfall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // parent.getAdapter() is the list's header/footer wrapper, so the position, which
                // counts the header, maps to the right item, and taps on the header or footer give
                // null.
                BoardItem boardItem = (BoardItem) parent.getAdapter().getItem(position);
                if (boardItem == null) {
                    return;
                }

                final Picture picture = (Picture) boardItem.getRelatedObject();
                if (picture == null) {
                    return;
                }
                // Normal mode opens the picture through the router path "picture/<id>"; arrange
                // mode asks for confirmation first.
                if (!isArrangeMode) {
                    Router.sharedRouter().open("picture/" + picture.get_id());
                } else {
                    ProgressDialogHelper.showConfirmAlertWithoutTitle(
                            getActivity(),
                            getString(R.string.removeItemFromBoardMessage),
                            getString(R.string.yes),
                            getString(R.string.no),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    removePictureFromBoard(picture);
                                    pictureListAdapter.notifyDataSetChanged();
                                }
                            },
                            null
                    );
                }
            }
        });
        waterfall.setOnScrollListener(this);
        pictureListAdapter = new BoardPictureListAdapter(getActivity());
        waterfall.setAdapter(pictureListAdapter);
        waterfall.setOnDirectionChangeListener(onDirectionChangeListener);
        // First page is requested as soon as the view exists; reload is false and the list is
        // empty, so the offset is 0.
        loadPicture();
        // Posted so it runs after layout: setUpHeaderView requests a background crop sized to the
        // header's width and height, which are still 0 before layout.
        waterfall.post(new Runnable() {
            @Override
            public void run() {
                setUpHeaderView();
            }
        });
        // The stub is inflated only when showEditView first makes it visible.
        editViewStub = (ViewStub) view.findViewById(R.id.editStub);
        return view;
    }

    @Override
    protected void onRefreshStarted(View view) {
        // Restarts paging from offset 0 and clears the end flag so that scrolling can load further
        // pages again.
        reload = true;
        loadMoreReachEnd = false;
        loadPicture();
    }

    /**
     * Sends the removal request, then removes the first local item whose item id matches the
     * picture id straight away, without waiting for the reply; the toast reports the server's
     * outcome later.
     */
    private void removePictureFromBoard(final Picture picture) {
        if (picture == null || boardItems == null) {
            return;
        }

        // TODO: 如何设置BoardItem的类型
        boardAPI.removeItem(board.get_id(), picture.get_id(), BoardItem.ITEM_TYPE_PICTURE, new BaseApiListener<Serializable>(this) {

            @Override
            protected void onApiSuccess(Serializable data) {
                showToast(getString(R.string.removeItemFromBoardSuccess));
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                showToast(ApiErrorMessage.toString("移除图片失败 ~", errorMessage), true);
            }
        });

        // Stops at the first match, so at most one entry is removed per call.
        for (Iterator<BoardItem> iter = boardItems.iterator(); iter.hasNext(); ) {
            BoardItem boardItem = iter.next();
            if (boardItem.getItemId().equals(picture.get_id())) {
                iter.remove();
                pictureListAdapter.notifyDataSetChanged();
                return;
            }
        }

    }

    /**
     * Fills the header from the current board. It runs after the first layout, after a successful
     * edit and after each follow-count change, so it has to give the same result when repeated;
     * this is why the avatar size is cached and restored.
     */
    private void setUpHeaderView() {
        if (headerView == null) {
            return;
        }
        CircleImageView avatarView = (CircleImageView) headerView.findViewById(R.id.avatarView);
        TextView nicknameView = (TextView) headerView.findViewById(R.id.nicknameView);
        TextView countView = (TextView) headerView.findViewById(R.id.countView);
        TextView introView = (TextView) headerView.findViewById(R.id.introView);
        ImageView backgroundView = (ImageView) headerView.findViewById(R.id.backgroundImageView);

        TextView titleView = (TextView) headerView.findViewById(R.id.naviTextView);
        ImageView naviBackBtn = (ImageView) headerView.findViewById(R.id.naviBackBtn);
        ImageView editBtn = (ImageView) headerView.findViewById(R.id.naviRightBtn);
        ImageView shareBtn = (ImageView) headerView.findViewById(R.id.naviShareBtn);

        final User currentUser = DataReader.getInstance().getCurrentUser();

        // 根据是否为自己创建的 board 决定是否显示编辑按钮
        if (currentUser != null && currentUser.get_id().equals(board.getUserId())) {
            editBtn.setVisibility(View.VISIBLE);
        } else {
            editBtn.setVisibility(View.INVISIBLE);
        }

        // 标记头像所在位置为 board
        avatarView.setTag(R.id.name, "board");
        ImageDisplayHelper.displayAvatar(board.getUser(), avatarView, 100);
        titleView.setText(board.getName());

        naviBackBtn.setOnClickListener(this);
        editBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);

        avatarView.setBorderColor(0xFFFFFFFF);
        avatarView.setBorderWidth(DensityUtil.dip2px(this.getActivity(), 1));
        nicknameView.setText(board.getUser().getNickname());
        // Recorded once, before any shrink, so later calls restore the layout's own size and not
        // 67dp.
        if (avatarLayoutSize == null) {
            avatarLayoutSize = new int[]{avatarView.getLayoutParams().width, avatarView.getLayoutParams().height};
        }
        // A board without an intro gets a 67dp avatar and no intro line; otherwise the original
        // size comes back and the intro is shown.
        if (TextUtils.isEmpty(board.getIntro())) {
            avatarView.getLayoutParams().width = DensityUtil.dip2px(this.getActivity(), 67);
            avatarView.getLayoutParams().height = DensityUtil.dip2px(this.getActivity(), 67);

            introView.setVisibility(View.GONE);
        } else {
            avatarView.getLayoutParams().width = avatarLayoutSize[0];
            avatarView.getLayoutParams().height = avatarLayoutSize[1];
            introView.setVisibility(View.VISIBLE);
            introView.setText(board.getIntro());
        }

        // For example, 12 follows and 30 pictures give "12关注   30张图".
        countView.setText(board.getFollowCount() + "关注   " + board.getPicCount() + "张图");
        Image image = null;
        // Only the board's first image is used as the background; nothing is loaded when the array
        // is null or empty.
        if (board.getImages() != null && board.getImages().length != 0) {
            image = board.getImages()[0];
        }
        if (image != null) {
            ImageLoader.getInstance().displayImage(image.getCropUrl(headerView.getWidth(), headerView.getHeight()), backgroundView, getOptions());
        }
    }

    /**
     * Builds new options on each call: memory and disk caching, EXIF orientation applied, and
     * RGB_565 decoding at 2 bytes per pixel instead of 4.
     */
    private DisplayImageOptions getOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        return options;
    }

    /**
     * Inserts into the adapter only, not into boardItems; it does nothing before the view is
     * created.
     */
    public void insertPictureTop(Picture picture) {
        if (pictureListAdapter != null) {
            pictureListAdapter.insert(0, picture);
            pictureListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests up to 20 items. The offset is 0 when reloading and otherwise the number already
     * held, so with 40 items loaded the next request asks from offset 40.
     */
    private void loadPicture() {

        boardAPI.findPicListByBoardId(
                board.get_id(),
                20,
                reload ? 0 : boardItems.size(),
                "0",
                new BaseApiListener<BoardItem[]>(this) {

                    @Override
                    protected void onApiSuccess(BoardItem[] boardItems) {
                        // The response can arrive after the fragment is detached, and getString
                        // would then throw, so it is dropped.
                        if (!isAdded()) {
                            return;
                        }
                        // An empty page only marks the end and leaves the list as it was, even
                        // during a reload.
                        if (boardItems == null || boardItems.length <= 0) {
                            loadMoreReachEnd = true;
                        } else {
                            if (reload) {
                                BoardPictureListFragment.this.boardItems.clear();
                            }
                            BoardPictureListFragment.this.boardItems.addAll(Arrays.asList(boardItems));
                            setUpPicture();
                        }
                        // Both flags and the refresh spinner are reset whether the page had items
                        // or not.
                        reload = false;
                        isLoadingMore = false;
                        pullToRefreshLayout.setRefreshing(false);
                        // Gives the inherited loading text a 180dp top margin, applied only when
                        // its layout params are RelativeLayout params.
                        ViewGroup.LayoutParams lp = loadingIndicatorText.getLayoutParams();
                        if (lp instanceof RelativeLayout.LayoutParams) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lp;
                            layoutParams.setMargins(0, DensityUtil.dip2px(getActivity(), 180), 0, 0);
                        }
                        loadingIndicatorText.setText(getString(R.string.boardIsEmpty));
                        loadingImage.setVisibility(View.GONE);
                        loadingMoreView.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage errorMessage) {
                        // reload is left as it was, so after a failed refresh the next request
                        // still starts from offset 0.
                        isLoadingMore = false;
                        pullToRefreshLayout.setRefreshing(false);
                        loadingMoreView.setVisibility(View.INVISIBLE);
                    }
                }
        );
    }

    /**
     * Hands the fragment's item list to the adapter and hides the inherited first-load indicator.
     */
    private void setUpPicture() {
        pictureListAdapter.setListData(boardItems);
        loadingIndicator.setVisibility(View.GONE);
    }

    public void scrollToTop() {
        this.waterfall.smoothScrollToPosition(0);
    }


    public void setOnDirectionChangeListener(ScrollDirectionDetectableGridView.OnDirectionChangeListener onDirectionChangeListener) {
        this.onDirectionChangeListener = onDirectionChangeListener;
    }

    /**
     * Asks for the next page when the end isn't reached, no request is in flight, the header has
     * scrolled off and the last visible position is past the last item index. With 20 items at
     * positions 1–20 (the header is 0), the check is last visible > 19, which holds once item 20
     * or the footer is on screen. Requiring first visible != 0 means a list short enough to keep
     * the header on screen never pages.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (!loadMoreReachEnd
                && view.getLastVisiblePosition() > boardItems.size() - 1
                && !isLoadingMore
                && view.getFirstVisiblePosition() != 0) {
            isLoadingMore = true;
            loadingMoreView.setVisibility(View.VISIBLE);
            loadPicture();
        }
    }

    /**
     * Paging is driven only by scroll state changes.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Header buttons are matched by id. The edit panel's controls are matched by reference because
     * they are looked up only after the stub is inflated; until then those fields are null and
     * cannot match.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.naviBackBtn) {
            this.getActivity().finish();
        } else if (v.getId() == R.id.naviRightBtn) {
            showEditView();
        } else if (v == maskView || v == cancelButton) {
            hideEditView();
        } else if (v == submitButton) {
            updateBoard();
        } else if (v.getId() == R.id.naviShareBtn) {
            showShareWindow();
        }
    }

    /**
     * The popup is built once, on the first call, and reused afterwards; the wave button opens
     * LatestWaveActivity with the share content and URL joined into one message.
     */
    private void showShareWindow() {
        if (board == null) {
            return;
        }
        if(shareWindow == null){
            shareWindow = new SharePopWindow(getActivity(), board);
            shareWindow.enableWaveBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BoardPictureListFragment.this.getActivity().getApplicationContext(),
                            LatestWaveActivity.class);
                    intent.putExtra("message",board.createShare().getContent()+board.createShare().getUrl());
                    startActivity(intent);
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
            shareWindow.enableCancelBtn(null);
        }
        shareWindow.show();
    }

    /**
     * Checks the name (at most 20 characters) and then the intro (at most 60). Invalid input shows
     * a toast and keeps the panel open. Valid input sends the update and closes the panel at once,
     * and the header is redrawn only when the server's reply succeeds.
     */
    private void updateBoard() {
        String nameInputText = nameInput.getText().toString();
        String introInputText = introInput.getText().toString();
        if (nameInputText.length() > BOARD_NAME_LEN_LIMIT) {
            showToast(getString(R.string.boardNameTooLong));
        } else if (introInputText.length() > BOARD_INTRO_LEN_LIMIT) {
            showToast(getString(R.string.boardIntroTooLong));
        } else {
            boardAPI.update(board.get_id(), null, introInputText, nameInputText, new BaseApiListener<Board>(this) {

                @Override
                protected void onApiSuccess(Board newBoard) {
                    // The whole board is replaced by the server's copy, so the header shows what
                    // was actually saved.
                    BoardPictureListFragment.this.board = newBoard;
                    setUpHeaderView();
                }

                @Override
                protected void onApiFailure(ApiErrorMessage errorMessage) {
                    showToast(ApiErrorMessage.toString("", errorMessage), true);
                }
            });
            hideEditView();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Casts the host to BoardPictureListActivity to hide its footer bar, so it only works in that
     * activity. The first call to setVisibility inflates the stub; the panel's views are then
     * looked up from the fragment's root and filled with the board's current name and intro.
     */
    private void showEditView() {
        ((BoardPictureListActivity) this.getActivity()).hideFooterBar();
        editViewStub.setVisibility(View.VISIBLE);
        leftWordsCountView = (TextView) view.findViewById(R.id.leftWordsCountView);
        submitButton = (Button) view.findViewById(R.id.submitButton);
        submitButton.setOnClickListener(this);
        cancelButton = (Button) view.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(this);
        maskView = view.findViewById(R.id.maskView);
        maskView.setOnClickListener(this);
        nameInput = (EditText) view.findViewById(R.id.nameInputView);
        nameInput.setText(board.getName());
        introInput = (EditText) view.findViewById(R.id.introInputView);
        introInput.addTextChangedListener(this);
        // Set after the watcher is attached, so the counter and submit button reflect the existing
        // intro at once.
        introInput.setText(board.getIntro());
        introInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInputFromWindow(introInput.getWindowToken(), InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Requires showEditView to have run, since it uses introInput's window token. Once the stub is
     * inflated, its visibility applies to the inflated panel.
     */
    private void hideEditView() {
        ((BoardPictureListActivity) this.getActivity()).showFooterBar();
        editViewStub.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(introInput.getWindowToken(), 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Remaining characters are 60 minus the intro length: 45 characters show "剩余15个字", while 61
     * show "字数太多啦" and disable submit.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int count2 = BOARD_INTRO_LEN_LIMIT - s.toString().length();
        if (count2 >= 0) {
            leftWordsCountView.setText("剩余" + count2 + "个字");
            submitButton.setEnabled(true);
        } else {
            leftWordsCountView.setText("字数太多啦");
            submitButton.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public static interface WaterfallScrollListener {
        void onScrollDirectionChanged(boolean up);
    }

    public void incrBoardCount(String pictureId) {
        pictureListAdapter.incrBoardCount(pictureId);
        pictureListAdapter.notifyDataSetChanged();
    }

    /**
     * Updates both the click behaviour here and the adapter's display; the adapter must exist, so
     * call it only after onCreateView.
     */
    public void setArrangeMode(boolean arrangeMode) {
        isArrangeMode = arrangeMode;
        pictureListAdapter.setArrangeMode(isArrangeMode);
        pictureListAdapter.notifyDataSetChanged();
    }

    public boolean isArrangeMode() {
        return isArrangeMode;
    }

    /**
     * Changes only the local count by one and redraws the header; no request is sent from here.
     */
    public void incrFollowCount() {
        board.setFollowCount(board.getFollowCount() + 1);
        setUpHeaderView();
    }

    public void decrFollowCount() {
        board.setFollowCount(board.getFollowCount() - 1);
        setUpHeaderView();
    }

    /**
     * The board goes into the arguments under "board", where onCreate reads it back, and fragment
     * arguments are kept when the fragment is recreated.
     */
    public static BoardPictureListFragment newInstance(Board board) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("board", board);
        BoardPictureListFragment fragment = new BoardPictureListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
