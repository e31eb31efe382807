/*
 * Opens AudioActivity through open(), which passes only the audioId extra, with the test server
 * signed in as audio-me. The reply and vote test checks each change both on screen and on the
 * server through TestServer.get. The editing test follows the result flow: the page starts
 * RecordAudioEditInfoActivity for a result, the editor is built from that intent, and its result
 * intent is handed back with receiveResult.
 */
package in.renvalio.Yuki.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.TestServer;
import in.renvalio.Yuki.TestViews;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.audio.AudioActivity;
import in.renvalio.Yuki.app.audio.RecordAudioEditInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * One audio's page: its danmaku replies and votes, and its author's editing.
 */
@RunWith(YukiTestRunner.class)
public class AudioPageTest {

    private static Activity open(String audioId) {
        return Robolectric.buildActivity(AudioActivity.class,
                new Intent().putExtra("audioId", audioId)).setup().get();
    }

    @Test
    public void listenerSendsADanmakuAndVotes() {
        TestServer.signIn("audio-me");
        final Activity page = open("audio-1");
        AudioTests.awaitText(page, "1 弹幕");
        // audio-me is not the author of audio-1, so the edit button is hidden here, while on
        // audio-2 it shows.
        assertFalse(page.findViewById(R.id.editBtn).isShown());

        ((EditText) page.findViewById(R.id.replyEditText)).setText("风铃好好听");
        TestViews.tap(page.findViewById(R.id.replySendBtn));
        // The danmaku count going from 1 to 2 shows that the page took in the new reply.
        AudioTests.awaitText(page, "2 弹幕");
        assertEquals("发送弹幕成功~~", ShadowToast.getTextOfLatestToast());
        String stored = TestServer.get("/api/v2/audio/audio-1/bullet");
        assertTrue(stored, stored.contains("\"content\":\"风铃好好听\"") && stored.contains("\"userId\":\"audio-me\""));

        AudioTests.awaitText(page, "2");
        TestViews.tap(page.findViewById(R.id.voteButton));
        // The vote raises the count from 2 to 3 and selects the icon.
        AudioTests.awaitText(page, "3");
        assertTrue(page.findViewById(R.id.voteIcon).isSelected());
        assertTrue(TestServer.get("/api/v2/audio/audio-1/vote").contains("_id"));
    }

    @Test
    public void authorEditsTitleAndIntro() {
        TestServer.signIn("audio-me");
        final Activity page = open("audio-2");
        AudioTests.awaitText(page, "雨声练习");
        // Waits for the edit button, which only the author sees, rather than reading it once.
        TestServer.await(() -> page.findViewById(R.id.editBtn).isShown());
        TestViews.tap(page.findViewById(R.id.editBtn));
        ShadowActivity.IntentForResult edit = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(RecordAudioEditInfoActivity.class.getName(), edit.intent.getComponent().getClassName());
        // FragmentActivity puts its own index above the low 16 bits of a fragment's request code,
        // so only those bits are compared with 702.
        assertEquals(702, edit.requestCode & 0xffff);

        final Activity editor = Robolectric.buildActivity(RecordAudioEditInfoActivity.class, edit.intent).setup().get();
        EditText title = (EditText) editor.findViewById(R.id.titleInput);
        assertEquals("雨声练习", title.getText().toString());
        title.setText("");
        TestViews.tap(editor.findViewById(R.id.naviMoreButton));
        // An empty title must leave the editor open.
        assertFalse(editor.isFinishing());

        title.setText("雨夜练习");
        ((EditText) editor.findViewById(R.id.introInput)).setText("窗外的雨和远处的雷");
        TestViews.tap(editor.findViewById(R.id.naviMoreButton));
        TestServer.await(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        String stored = TestServer.get("/api/v2/audio/audio-2");
        assertTrue(stored, stored.contains("\"title\":\"雨夜练习\""));

        // Delivers the editor's result to the page as the answer to the matching request, and the
        // page then redraws with the new title and intro.
        shadowOf(page).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        AudioTests.awaitText(page, "雨夜练习");
        AudioTests.awaitText(page, "窗外的雨和远处的雷");
    }
}
