/*
 * Touches the anime page's navigation bar buttons and its share sheet through TestViews.touch.
 * Each touch reaches whatever view lies on top at that spot, rather than calling a click on the
 * view directly. One test checks that the right button only opens the sheet, 取消 only closes it,
 * and the back button finishes the page. The other checks the sheet's button words in order, and
 * that 复制 closes the sheet, shows a toast and puts the page's link on the clipboard.
 */
package in.renvalio.Yuki.anime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.TestViews;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.anime.AnimeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** An anime page's navigation bar and the share sheet its right button opens, touched as a finger does. */
@RunWith(YukiTestRunner.class)
public class AnimeShareTest {

    /**
     * Opens anime-a1 and waits until its bar title and name show, so the bar buttons are laid out
     * before they are touched.
     */
    private static AnimeActivity animePage() {
        AnimeActivity page = Ui.start(AnimeActivity.class, Ui.route("anime/anime-a1", AnimeActivity.class));
        Ui.awaitTexts(page, "动画详情", "月光下的旅人");
        return page;
    }

    @Test
    public void barButtonsEachDoTheirOwnJob() {
        AnimeActivity page = animePage();
        TestViews.touch(page.findViewById(R.id.naviRightBtn));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // The page must not be finishing after the right-button touch, which proves that touch did
        // not also reach the back button.
        assertFalse(page.isFinishing());

        TestViews.touch(TestViews.find(sheet.getWindow().getDecorView(), "取消"));
        assertFalse(sheet.isShowing());
        TestViews.touch(page.findViewById(R.id.naviBackBtn));
        assertTrue(page.isFinishing());
    }

    @Test
    public void shareSheetShowsOnlyTheEnabledButtonsEachWithItsWord() {
        AnimeActivity page = animePage();
        TestViews.touch(page.findViewById(R.id.naviRightBtn));
        Dialog sheet = ShadowDialog.getLatestDialog();
        View decor = sheet.getWindow().getDecorView();
        // The comparison is exact and ordered, so an extra shown button, a missing one or a
        // changed word fails the test.
        assertEquals(Arrays.asList("聊天", "微博", "QQ", "QQ空间", "微信", "朋友圈", "复制", "取消"), TestViews.texts(decor));

        TestViews.touch(TestViews.find(decor, "复制"));
        assertFalse(sheet.isShowing());
        assertEquals("复制成功~", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is read back from the first item of the clipboard's primary clip.
        assertEquals("http://app.example/anime/anime-a1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
