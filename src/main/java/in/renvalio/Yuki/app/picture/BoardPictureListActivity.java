/*
 * Shows one board's pictures. onCreate reads boardId from the intent and loads the board, and only
 * on success adds a BoardPictureListFragment for it and sets up the footer bar. The footer gives
 * the board's owner arrange and upload buttons and everyone else a follow toggle. The arrange,
 * follow and result handlers all forward to the fragment, so they need the board to have loaded
 * first. Picking an image chains request 700 into PicturePostActivity under 1300, whose result is
 * inserted at the top of the list, and a 1400 result adds a picture to a board through addItem.
 */
package in.renvalio.Yuki.app.picture;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.BoardAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Board;
import in.renvalio.Yuki.data.BoardItem;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.data.Picture;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.view.BannerButton;
import in.renvalio.Yuki.view.LoginReminderWindow;

import java.io.Serializable;

public class BoardPictureListActivity extends BaseActivity {
    private BoardPictureListFragment fragment;
    private BoardAPI boardApi;
    /**
     * Null until loadBoard succeeds; the follow state shown in the footer is read from and written
     * to this object.
     */
    private Board board;

    private String boardId;

    @Bind(R.id.followButtonView) View followButton;
    @Bind(R.id.followButton) BannerButton followBannerButton;
    @Bind(R.id.arrangeButtonView) View arrangeButton;
    @Bind(R.id.cancelButtonView) View cancelButton;
    @Bind(R.id.uploadButtonView) View uploadButton;
    @Bind(R.id.seperateLine) View seperateLine;

    /**
     * Set in onDestroy and checked by the loadBoard callbacks, since the response can arrive after
     * the activity is gone.
     */
    private boolean isDestroying;
    /**
     * Kept in a field so the addItem callback can pass it to the fragment; the callback reads the
     * field when the response arrives.
     */
    private String pictureId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isDestroying = false;
        setContentView(R.layout.activity_board_picture_list);
        setUpLoadingView();
        // Binding runs after setContentView because the binder looks the views up in the content
        // just set.
        ButterKnife.bind(this);

        boardId = getIntent().getStringExtra("boardId");

        this.boardApi = RetrofitAdapter.getInstance().create(BoardAPI.class);
        loadBoard();
    }

    /**
     * Reuses a fragment already in the container, such as one restored after recreation, before
     * making a new one for the loaded board. commitAllowingStateLoss lets the commit run when the
     * response lands after state was saved, where a plain commit would throw.
     */
    private void setUpBoardPictureListView() {
        if (this.board != null) {
            hideLoadingView();
            updateFooterBarButton();
            FragmentManager fm = getSupportFragmentManager();
            fragment = (BoardPictureListFragment) fm.findFragmentById(R.id.fragment);
            if (fragment == null) {
                fragment = BoardPictureListFragment.newInstance(board);
            }
            fm.beginTransaction().replace(R.id.fragment, fragment)
                    .commitAllowingStateLoss();
        }
    }

    private void hideLoadingView() {
        loadingIndicator.setVisibility(View.GONE);
    }

    private void updateFooterBarButton() {
        if (board != null) {
            User user = DataReader.getInstance().getCurrentUser();
            // The owner check compares the board's user id with the signed-in user's id, so a
            // signed-out user always gets the follow layout.
            if (user != null && board.getUserId().equals(user.get_id())) {
                arrangeButton.setVisibility(View.VISIBLE);
                followButton.setVisibility(View.GONE);
                uploadButton.setVisibility(View.VISIBLE);
                seperateLine.setVisibility(View.VISIBLE);
            } else {
                arrangeButton.setVisibility(View.GONE);
                uploadButton.setVisibility(View.GONE);
                followButton.setVisibility(View.VISIBLE);
                seperateLine.setVisibility(View.GONE);
                // The selected state mirrors isFollowing, and followBoard reads it to choose
                // follow or unfollow.
                followButton.setSelected(board.isFollowing());
                followBannerButton.setText(board.isFollowing() ? "已关注" : "关注");
                followBannerButton.setIcon(board.isFollowing() ? R.drawable.icon_footer_followed:R.drawable.icon_footer_follow);
            }
        }
    }

    private void loadBoard() {
        this.boardApi = RetrofitAdapter.getInstance().create(BoardAPI.class);
        boardApi.load(boardId, new BaseApiListener<Board>() {

            @Override
            protected void onApiSuccess(Board b) {
                board = b;
                if (!isDestroying) {
                    setUpBoardPictureListView();
                }
            }

            // On failure the loading view is hidden and no fragment is added, so the footer
            // buttons keep their layout state.
            @Override protected void onApiFailure(ApiErrorMessage message) {
                if (!isDestroying) {
                    hideLoadingView();
                    showToast(ApiErrorMessage.toString("加载专辑失败 ~", message), true);
                }
            }
        });
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        isDestroying = true;
    }

    public void hideFooterBar() {
        // INVISIBLE keeps the bar's space in the layout, unlike GONE.
        findViewById(R.id.footerBar).setVisibility(View.INVISIBLE);
    }

    public void showFooterBar() {
        findViewById(R.id.footerBar).setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.uploadButton)
    void pickImage() {
        selectAlbum();
    }

    private void selectAlbum(){
        //选择图库的intent，传递图片
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, 700);
    }

    @OnClick(R.id.cancelButton)
    void cancelArrange(){
        // updateFooterBarButton leaves cancelButton alone; these two handlers swap it with
        // arrangeButton as arrange mode turns off and on.
        fragment.setArrangeMode(false);
        arrangeButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
    }

    @OnClick(R.id.arrangeButton)
    void arrangeBoard(){
        fragment.setArrangeMode(true);
        arrangeButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.followButton)
    void followBoard(){
        // Signed-out users get a login prompt instead of a request.
        if (DataReader.getInstance().getCurrentUser() == null) {
            LoginReminderWindow.init(this).show("登录后才能关注哦~");
        } else {
            // The board, the footer and the fragment's count are updated right away, without
            // waiting for the follow or unfollow response.
            if (followButton.isSelected()){
                boardApi.unfollow(boardId, new SimpleApiListener<>());
                board.setIsFollowing(false);
                updateFooterBarButton();
                fragment.decrFollowCount();
            } else {
                boardApi.follow(boardId, new SimpleApiListener<>());
                board.setIsFollowing(true);
                updateFooterBarButton();
                fragment.incrFollowCount();
            }
        }

    }

    @Override public void onBackPressed() {
        if (fragment != null && fragment.isArrangeMode()) {
            // Back first leaves arrange mode as cancel does, and only closes the screen when
            // not arranging.
            cancelArrange();
        } else {
            super.onBackPressed();
        }

    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored; every handled case reads extras from data.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 700:

                    // The picked image and this board are passed on, and the post screen's result
                    // comes back under 1300.
                    Uri imageUri = data.getData();
                    Intent intent = new Intent(this, PicturePostActivity.class);
                    intent.putExtra("imageUri", imageUri.toString());
                    intent.putExtra("selectedBoard", board);
                    startActivityForResult(intent, 1300);
                    break;
                case 1400:
                    // The target board comes from the result, so it can differ from the board
                    // shown here. On success the fragment is told through incrBoardCount with the
                    // picture id.
                    Board resultBoard = (Board) data.getSerializableExtra("board");
                    pictureId = data.getStringExtra("data");
                    String comment = data.getStringExtra("comment");
                    boardApi = boardApi != null ? boardApi :
                            RetrofitAdapter.getInstance().create(BoardAPI.class);
                    // The picture is added to the chosen board as a picture item.
                    boardApi.addItem(resultBoard.get_id(), pictureId, BoardItem.ITEM_TYPE_PICTURE, comment,
                             new BaseApiListener<Serializable>() {

                                @Override protected void onApiSuccess(Serializable data) {
                                    showToast(getString(R.string.addBoardSuccess));
                                    fragment.incrBoardCount(pictureId);
                                }

                                @Override protected void onApiFailure(ApiErrorMessage message) {
                                    showToast(ApiErrorMessage.toString("添加到专辑失败 ~", message), true);
                                }
                            });

                    break;
                case 1300:
                    // Builds a local Picture from the returned extras and the signed-in user and
                    // puts it at the top, so the new post shows without reloading the board.
                    String imageUrl = data.getStringExtra("imageUrl");
                    String content = data.getStringExtra("content");
                    Image image = new Image();
                    image.setUrl(imageUrl);
                    Picture picture = new Picture();
                    picture.set_id(data.getStringExtra("pictureId"));
                    picture.setImage(image);
                    picture.setContent(content);
                    picture.setUser(DataReader.getInstance().getCurrentUser());
                    fragment.insertPictureTop(picture);
                    break;
            }

        }
    }
}
