/*
 * Shows a user's boards in swipeable pages and, when the signed-in user is that owner, offers an
 * inline form to create a new board. onCreate reads the userId extra, builds the board API client
 * and pager adapter, and links the navigation tabs to the pager. The create form sits in a
 * ViewStub that inflates when showCreateBoardView first makes it visible; its buttons then send
 * clicks back to onClick. A created board is put at the top of the owner's list fragment and then
 * opened through the router.
 */
package in.renvalio.Yuki.app.picture;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.BoardAPI;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Board;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.view.ShareNaviTabs;

public class BoardListActivity extends BaseActivity implements View.OnClickListener {

    private BoardAPI boardAPI;
    private BoardListPagerAdapter pagerAdapter;
    /**
     * Null until the create form has been shown once; createBoard and hideCreateBoardView read it,
     * so they depend on showCreateBoardView having run first.
     */
    private EditText inputView;
    private ViewStub createBoardStub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String userId = getIntent().getStringExtra("userId");
        boardAPI = RetrofitAdapter.getInstance().create(BoardAPI.class);
        pagerAdapter = new BoardListPagerAdapter(getSupportFragmentManager(), userId);

        // The content view must be set before any findViewById below, since the pager, tabs and
        // stub all come from this layout.
        setContentView(R.layout.activity_board_list);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);

        ShareNaviTabs naviTabs = (ShareNaviTabs) findViewById(R.id.navi);
        naviTabs.setViewPager(viewPager);
        naviTabs.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCreateBoardView();
            }
        });

        // Only the owner of the boards may create new ones
        User currentUser = DataReader.getInstance().getCurrentUser();
        // A missing current user also hides the control, and the null check keeps get_id from
        // being called on null.
        if (currentUser == null || !currentUser.get_id().equals(userId)) {
            naviTabs.setRightVisible(false);
        }

        // Only looked up here; the form's input, buttons and mask exist only after the stub is
        // made visible, and later visibility changes on this same reference apply to the inflated
        // form.
        createBoardStub = (ViewStub) findViewById(R.id.createBoardStub);
    }

    @Override
    public void onClick(View v) {
        // The mask shares the cancel path, so tapping outside the form closes it without saving.
        if (v.getId() == R.id.cancelButton || v.getId() == R.id.maskView) {
            hideCreateBoardView();
        } else if (v.getId() == R.id.createButton) {
            createBoard();
        }
    }

    private void showCreateBoardView() {
        createBoardStub.setVisibility(View.VISIBLE);
        inputView = (EditText)findViewById(R.id.inputView);
        findViewById(R.id.createButton).setOnClickListener(this);
        findViewById(R.id.cancelButton).setOnClickListener(this);
        findViewById(R.id.maskView).setOnClickListener(this);
        inputView.requestFocus();
        InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the keyboard open for the focused input; hideCreateBoardView closes it
        // explicitly.
        imm.toggleSoftInputFromWindow(inputView.getWindowToken(), InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    private void createBoard() {
        boardAPI.save(null, null, inputView.getText().toString(), new BaseApiListener<Board>(){
            @Override
            protected void onApiSuccess(Board board) {
                // The board is added to the owner's own list fragment before the router opens its
                // page, e.g. id abc opens board/abc.
                pagerAdapter.getMineListFragment().inserBoardTop(board);
                Router.sharedRouter().open("board/" + board.get_id());
            }

            @Override
            protected void onApiFailure(ApiErrorMessage message) {
                showToast(ApiErrorMessage.toString("创建失败 ~", message), true);
            }
       });
       // The form is hidden as soon as the request is sent, not when it completes, so success or
       // the failure toast arrives after the form is gone.
       hideCreateBoardView();
    }

    private void hideCreateBoardView() {
        createBoardStub.setVisibility(View.GONE);
        InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
