/*
 * Lets the signed-in user pick one of their boards, optionally add a comment for a given picture,
 * or create a new board on the spot. onCreateView resets the list, builds the adapter on that same
 * list and loads boards 20 at a time; onScroll asks for the next page near the bottom, and
 * isLoading and isReachEnd keep requests from overlapping or going past the end. Tapping row 0
 * opens the create form. Tapping a board either reports it straight to the host through
 * OnBoardSelectedListener or, when a picture was supplied, first opens a comment form whose OK
 * button reports the board with the typed text.
 */
package in.renvalio.Yuki.app.picture;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.BoardAPI;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Board;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Picture;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.view.RoundImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BoardListChooseFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        View.OnClickListener, AbsListView.OnScrollListener {

    /**
     * Shared by reference with the adapter, so adding here and then calling notifyDataSetChanged
     * updates the list.
     */
    private List<Board> boards = new ArrayList<>();
    private BoardAPI boardAPI;
    private BoardListChooseAdapter boardListChooseAdapter;
    /**
     * Points at the input of whichever form was shown last, create or comment; the hide and submit
     * paths read it from that form.
     */
    private EditText inputView;
    private ViewStub createViewStub;
    private ViewStub addCommentStub;
    /**
     * Stays null when the host activity does not implement the interface, and selections are then
     * not reported.
     */
    private OnBoardSelectedListener onBoardSelectedListener;
    private  View view;
    private View loadingMoreView;
    /**
     * Set once a page comes back empty; after that onScroll stops loading.
     */
    private boolean isReachEnd;
    /**
     * True while a page request is in flight, so onScroll does not start a second one.
     */
    private boolean isLoading;
    /**
     * The board last tapped; the comment form shows its name and OK reports it.
     */
    private Board board;
    /**
     * Comes from newInstance(Picture) or setPicture; when set, tapping a board opens the comment
     * form instead of reporting at once.
     */
    private Picture picture;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            picture = (Picture) getArguments().getSerializable("picture");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clearing first makes a recreated view request from offset 0 instead of after the old
        // rows.
        boards.clear();
        boardAPI  = RetrofitAdapter.getInstance().create(BoardAPI.class);
        if (getActivity() instanceof  OnBoardSelectedListener) {
            onBoardSelectedListener = (OnBoardSelectedListener)getActivity();
        }

        boardListChooseAdapter = new BoardListChooseAdapter(getActivity());
        boardListChooseAdapter.setBoards(boards);

        view = inflater.inflate(R.layout.fragment_board_list_choose, null);
        loadingMoreView = inflater.inflate(R.layout.load_more_footer, null);

        ListView listView = (ListView)view.findViewById(R.id.listView);
        // Added before setAdapter, as older ListView versions require; passing false for
        // isSelectable keeps taps on the footer away from onItemClick.
        listView.addFooterView(loadingMoreView, null, false);
        listView.setAdapter(boardListChooseAdapter);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);

        createViewStub = (ViewStub)view.findViewById(R.id.createViewStub);
        addCommentStub = (ViewStub)view.findViewById(R.id.addCommentStub);

        loadBoards();

        return view;
    }

    private void loadBoards() {
        loadingMoreView.setVisibility(View.VISIBLE);
        isLoading = true;
        User currentUser = DataReader.getInstance().getCurrentUser();
        // With no signed-in user nothing is requested and isLoading stays true, so onScroll starts
        // no further loads.
        if (currentUser != null) {
            // Page size 20, offset equals the rows already loaded; e.g. after two full pages the
            // next request asks for 20 starting at 40.
            boardAPI.findBoardsByUser(currentUser.get_id(), 20, boards == null ? 0 : boards.size(),  new BaseApiListener<Board[]>(this) {
                @Override
                protected void onApiSuccess(Board[] newBoards) {
                    if (boards != null) {
                        boards.addAll(Arrays.asList(newBoards));
                        boardListChooseAdapter.notifyDataSetChanged();
                    }
                    isLoading = false;
                    // Only an empty page marks the end; a short page of, say, 7 boards still
                    // allows one more request, which then comes back empty.
                    isReachEnd = boards == null || newBoards.length == 0;
                    loadingMoreView.setVisibility(View.INVISIBLE);
                }

                @Override
                protected void onApiFailure(ApiErrorMessage message) {
                    // isReachEnd is left unchanged, so further scrolling can try the same page
                    // again.
                    isLoading = false;
                    loadingMoreView.setVisibility(View.INVISIBLE);
                    showToast(ApiErrorMessage.toString("加载失败 ~", message), true);
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            showCreateBoardView();
        } else {
            // The list's adapter wraps BoardListChooseAdapter to add the footer and passes board
            // positions through, so position 2 gives boards[1].
            board = (Board)parent.getAdapter().getItem(position);
            if (picture != null) {
                showAddCommentView();
            } else if (onBoardSelectedListener != null){
                onBoardSelectedListener.onBoardSelected(board, null);
            }
        }
    }

    private void showAddCommentView() {
        addCommentStub.setVisibility(View.VISIBLE);
        inputView = (EditText) view.findViewById(R.id.addCommentInputView);
        view.findViewById(R.id.addCommentOkButton).setOnClickListener(this);
        view.findViewById(R.id.addCommentCancelButton).setOnClickListener(this);
        view.findViewById(R.id.addCommentMaskView).setOnClickListener(this);

        final RoundImageView imageView =(RoundImageView) view.findViewById(R.id.addCommentImageView);
        // Wait for layout so the crop size is known
        imageView.post(new Runnable() {
            @Override
            public void run() {
                ImageDisplayHelper.displayImage(picture.getImage().getCropUrl(imageView.getMeasuredWidth(), imageView.getMeasuredHeight()), imageView);
            }
        });
        TextView infoView = (TextView)view.findViewById(R.id.addCommentBoardNameView);
        // The board name is shown with a leading '#'.
        infoView.setText("#" + board.getName());

        inputView.requestFocus();
        InputMethodManager imm =(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInputFromWindow(inputView.getWindowToken(), InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    private void showCreateBoardView() {
        createViewStub.setVisibility(View.VISIBLE);
        inputView = (EditText) view.findViewById(R.id.inputView);
        view.findViewById(R.id.createButton).setOnClickListener(this);
        view.findViewById(R.id.cancelButton).setOnClickListener(this);
        view.findViewById(R.id.maskView).setOnClickListener(this);
        inputView.requestFocus();
        InputMethodManager imm =(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInputFromWindow(inputView.getWindowToken(), InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    public void onClick(View v) {
        // Both forms register this fragment for their buttons, so ids from either form arrive
        // here.
        switch (v.getId()) {
            case R.id.cancelButton:
            case R.id.maskView:
                hideCreateBoardView();
                break;
            case R.id.addCommentMaskView:
            case R.id.addCommentCancelButton:
                hideAddCommentView();
                break;
            case R.id.addCommentOkButton:
                // Hiding only changes visibility, so inputView still holds the typed comment when
                // it is read below.
                hideAddCommentView();
                if (onBoardSelectedListener != null){
                    onBoardSelectedListener.onBoardSelected(board, inputView.getText().toString());
                }
                break;
            case R.id.createButton:
                createBoard();
                break;
            default:
                break;
        }
    }

    private void createBoard() {
        boardAPI.save(null, null, inputView.getText().toString(), new BaseApiListener<Board>(this){
            @Override
            protected void onApiSuccess(Board board) {
                // Inserted at index 0, which appears as row 1 after the add entry; the paging
                // offset also grows by one, so the next page starts one row further on.
                boards.add(0, board);
                boardListChooseAdapter.notifyDataSetChanged();
                showToast(getString(R.string.createBoardSuccess));
            }

            @Override
            protected void onApiFailure(ApiErrorMessage message) {
               showToast(ApiErrorMessage.toString("创建失败 ~", message), true);
            }
       });
       // The form is hidden right after sending, so the success or failure toast arrives after it
       // has closed.
       createViewStub.setVisibility(View.GONE);
       InputMethodManager imm =(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
       imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
    }

    private void hideAddCommentView() {
        addCommentStub.setVisibility(View.GONE);
        InputMethodManager imm =(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
    }

    private void hideCreateBoardView() {
        createViewStub.setVisibility(View.GONE);
        InputMethodManager imm =(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
    }

    public void setPicture(Picture picture) {
        this.picture = picture;
    }

    public Picture getPicture() {
        return picture;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (isReachEnd) {
            return;
        }

        // Load the next page when close to the bottom
        if (view.getLastVisiblePosition() > totalItemCount - 3 && !isLoading) {
            loadBoards();
        }
    }

    /**
     * Use this form for the comment flow; the picture travels in the arguments and is read back in
     * onCreate.
     */
    public static BoardListChooseFragment newInstance(Picture picture) {
        Bundle args = new Bundle();
        args.putSerializable("picture", picture);
        BoardListChooseFragment fragment = new BoardListChooseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Without a picture, tapping a board reports it at once with a null comment.
     */
    public static BoardListChooseFragment newInstance() {
        return new BoardListChooseFragment();
    }

    public interface OnBoardSelectedListener {
       /**
        * comment is null when the board was picked directly, and the typed text when it came
        * through the comment form.
        */
       void onBoardSelected(Board board, String comment);
    }
}
