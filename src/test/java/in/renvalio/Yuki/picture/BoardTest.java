/*
 * Exercises the board screens and checks their texts and what the test server recorded. Screens
 * are opened through a Router link, through intents built here, or through the intents other
 * screens start. Clicks go through GroupTests, which climbs from a text to its clickable row or
 * list item. Results between screens are handed over by hand with receiveResult, as when a picture
 * is collected into a board. The popular-boards test signs out first, and every other test signs
 * in as pic-u1.
 */
package in.renvalio.Yuki.picture;

import static in.renvalio.Yuki.group.GroupTests.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.TestServer;
import in.renvalio.Yuki.TestViews;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.SearchActivity;
import in.renvalio.Yuki.app.SearchFragment;
import in.renvalio.Yuki.app.picture.BoardChooseActivity;
import in.renvalio.Yuki.app.picture.BoardListActivity;
import in.renvalio.Yuki.app.picture.BoardPictureListActivity;
import in.renvalio.Yuki.app.picture.CyberSpaceBoardListActivity;
import in.renvalio.Yuki.app.picture.PictureActivity;
import in.renvalio.Yuki.data.Board;
import in.renvalio.Yuki.data.Picture;
import in.renvalio.Yuki.group.GroupTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * Boards (albums of pictures): one board's page, a user's boards, the popular and latest boards,
 * and collecting a picture into a board.
 */
@RunWith(YukiTestRunner.class)
public class BoardTest {

    /**
     * Router starts the app link through the application, not an activity, so nextStarted(null)
     * reads the application's next started activity. "board/ID/picture" must lead to
     * BoardPictureListActivity.
     */
    private static BoardPictureListActivity openBoard(String boardId) {
        Router.sharedRouter().open("board/" + boardId + "/picture");
        Intent intent = GroupTests.nextStarted(null);
        assertEquals(BoardPictureListActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BoardPictureListActivity.class, intent).setup().get();
    }

    @Test
    public void boardPageShowsItsPicturesAndFollowsTheBoard() throws Exception {
        GroupTests.login("pic-u1", "收藏家小舟");
        BoardPictureListActivity board = openBoard("pic-brd-2");
        final View decor = board.getWindow().getDecorView();
        // "3关注   9张图" is the followers-and-pictures line, with three spaces between the two
        // counts.
        GroupTests.awaitShows(decor, "天空收藏夹", "各种各样的天空", "3关注   9张图", "最喜欢这张");
        assertEquals(View.GONE, board.findViewById(R.id.uploadButtonView).getVisibility());

        GroupTests.click(decor, "关注");
        // Following flips the button to "已关注" and raises the follower count from 3 to 4.
        GroupTests.awaitShows(decor, "已关注", "4关注   9张图");
        // The server record is awaited rather than read once. The follow list must hold an entry
        // with an "_id".
        TestServer.await(() -> GroupTests.get("/api/v2/board/pic-brd-2/follow").contains("\"_id\""));

        // Tapping the row that holds that text must open PictureActivity for pic-1.
        GroupTests.clickRow(decor, "最喜欢这张");
        Intent picture = GroupTests.nextStarted(board);
        assertEquals(PictureActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals("pic-1", picture.getStringExtra("pictureId"));
    }

    @Test
    public void backFirstLeavesArrangeModeThenClosesTheBoard() {
        GroupTests.login("pic-u1", "收藏家小舟");
        BoardPictureListActivity board = openBoard("pic-brd-1");
        GroupTests.awaitShows(board.getWindow().getDecorView(), "我的壁纸", "手机壁纸都在这");
        // Entering arrange mode shows the cancel button.
        board.findViewById(R.id.arrangeButton).performClick();
        assertEquals(View.VISIBLE, board.findViewById(R.id.cancelButtonView).getVisibility());

        // The first back press only leaves arrange mode: cancel hides, arrange shows again and the
        // activity stays open. Only the second back press finishes it.
        board.onBackPressed();
        assertEquals(View.GONE, board.findViewById(R.id.cancelButtonView).getVisibility());
        assertEquals(View.VISIBLE, board.findViewById(R.id.arrangeButtonView).getVisibility());
        assertFalse(board.isFinishing());
        board.onBackPressed();
        assertTrue(board.isFinishing());
    }

    @Test
    public void onlyTheOwnerCreatesABoardFromTheirBoardList() throws Exception {
        GroupTests.login("pic-u1", "收藏家小舟");
        Intent others = new Intent(GroupTests.application(), BoardListActivity.class).putExtra("userId", "pic-u2");
        BoardListActivity othersBoards = Robolectric.buildActivity(BoardListActivity.class, others).setup().get();
        // On pic-u2's list, pic-u1 gets no visible right navigation button, so there is no create
        // action.
        assertFalse(othersBoards.findViewById(R.id.naviRightBtn).getVisibility() == View.VISIBLE);

        Intent intent = new Intent(GroupTests.application(), BoardListActivity.class);
        intent.putExtra("userId", "pic-u1");
        intent.putExtra("naviTitle", "收藏家小舟");
        BoardListActivity boards = Robolectric.buildActivity(BoardListActivity.class, intent).setup().get();
        final View decor = boards.getWindow().getDecorView();
        GroupTests.awaitShows(decor, "我的专辑", "我的壁纸", "2张图");

        // On pic-u1's own list, the right button opens the name input, and the create button is
        // touched rather than clicked.
        boards.findViewById(R.id.naviRightBtn).performClick();
        ((EditText) boards.findViewById(R.id.inputView)).setText("新番截图");
        TestViews.touch(boards.findViewById(R.id.createButton));
        TestServer.await(() -> shows(decor, "新番截图"));
        String created = GroupTests.get("/api/v2/board");
        // The new board must show on the list and be kept by the server under that name. Its page
        // is then started.
        assertTrue(created.contains("\"name\":\"新番截图\""));
        Intent opened = GroupTests.nextStarted(boards);
        assertEquals(BoardPictureListActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void followedBoardsTabListsTheBoardsTheUserFollows() {
        GroupTests.login("pic-u1", "收藏家小舟");
        Intent intent = new Intent(GroupTests.application(), BoardListActivity.class).putExtra("userId", "pic-u1");
        BoardListActivity boards = Robolectric.buildActivity(BoardListActivity.class, intent).setup().get();
        final View decor = boards.getWindow().getDecorView();
        GroupTests.awaitShows(decor, "我的壁纸");
        // The "关注的专辑" tab is found by its text and touched. It must list the followed board "晚霞合集"
        // with its picture count.
        TestViews.touch(TestViews.find(decor, "关注的专辑"));
        GroupTests.awaitShows(decor, "晚霞合集", "4张图");
    }

    @Test
    public void popularAndLatestBoardsOpenTheirBoard() {
        // With nobody signed in, the popular tab still lists boards.
        GroupTests.logout();
        CyberSpaceBoardListActivity boards = Robolectric.buildActivity(CyberSpaceBoardListActivity.class,
                new Intent(GroupTests.application(), CyberSpaceBoardListActivity.class)).setup().get();
        final View decor = boards.getWindow().getDecorView();
        GroupTests.awaitShows(decor, "热门", "天空收藏夹", "9张图");
        ((ViewPager) boards.findViewById(R.id.viewPager)).setCurrentItem(1);
        GroupTests.awaitShows(decor, "我的壁纸");

        GroupTests.clickRow(decor, "我的壁纸");
        Intent board = GroupTests.nextStarted(boards);
        assertEquals(BoardPictureListActivity.class.getName(), board.getComponent().getClassName());
        assertEquals("pic-brd-1", board.getStringExtra("boardId"));

        boards.findViewById(R.id.naviRightBtn).performClick();
        Intent search = shadowOf(boards).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // getIntExtra defaults to 0, so this check only proves the extra was set when
        // SEARCH_TYPE_BOARD is not 0.
        assertEquals(SearchFragment.SEARCH_TYPE_BOARD, search.getIntExtra("searchType", 0));
    }

    @Test
    public void pictureIsCollectedIntoAChosenBoardWithAComment() throws Exception {
        GroupTests.login("pic-u1", "收藏家小舟");
        final PictureActivity picture = PictureTest.openPicture("pic-1");
        final View decor = picture.getWindow().getDecorView();
        // "专辑(1)" is the picture's board count before collecting.
        GroupTests.awaitShows(decor, "专辑(1)");
        picture.findViewById(R.id.addToBoardButton).performClick();
        Intent choose = shadowOf(picture).getNextStartedActivity();
        assertEquals(BoardChooseActivity.class.getName(), choose.getComponent().getClassName());
        // The chooser receives the whole Picture as a serializable extra.
        assertEquals("pic-1", ((Picture) choose.getSerializableExtra("picture")).get_id());

        BoardChooseActivity chooser = Robolectric.buildActivity(BoardChooseActivity.class, choose).setup().get();
        View chooserDecor = chooser.getWindow().getDecorView();
        GroupTests.awaitShows(chooserDecor, "我的壁纸");
        GroupTests.clickRow(chooserDecor, "我的壁纸");
        // Picking a board marks it as "#我的壁纸" and leaves room for a comment before the OK button
        // returns the chosen Board.
        GroupTests.awaitShows(chooserDecor, "#我的壁纸");
        ((EditText) chooser.findViewById(R.id.addCommentInputView)).setText("当锁屏刚好");
        chooser.findViewById(R.id.addCommentOkButton).performClick();
        Intent chosen = shadowOf(chooser).getResultIntent();
        assertEquals("pic-brd-1", ((Board) chosen.getSerializableExtra("board")).get_id());

        // The chooser's result is delivered to the picture screen by hand. The board count must
        // rise to 2, and the server's add record must pair the item id with the comment.
        shadowOf(picture).receiveResult(choose, Activity.RESULT_OK, chosen);
        GroupTests.awaitShows(decor, "专辑(2)");
        String added = GroupTests.get("/api/v2/board/pic-brd-1/add");
        assertTrue(added.contains("\"itemId\":\"pic-1\""));
        assertTrue(added.contains("\"content\":\"当锁屏刚好\""));
    }
}
