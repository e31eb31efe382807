/*
 * Checks the recommended-audio list. Signed in as audio-me, the test builds the list activity
 * directly and waits for an audio's title. A click on that row of the ptrWaterfall AdapterView
 * must then start AudioActivity.
 */
package in.renvalio.Yuki.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.TestServer;
import in.renvalio.Yuki.TestViews;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.audio.AudioActivity;
import in.renvalio.Yuki.app.audio.AudioListActivity;
import in.renvalio.Yuki.data.Audio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(YukiTestRunner.class)
public class AudioListTest {

    @Test
    public void recommendedAudioOpensItsPage() {
        TestServer.signIn("audio-me");
        // No screen of the app opens the audio lists; they are started as they are.
        final Activity list = Robolectric.buildActivity(AudioListActivity.class).setup().get();
        AudioTests.awaitText(list, "夏夜的风铃");
        assertTrue(TestViews.texts(list).contains("风铃君"));
        TestViews.clickItem((AdapterView<?>) list.findViewById(R.id.ptrWaterfall), "夏夜的风铃");
        // Read from the list activity's own shadow; the intent carries the whole Audio object as a
        // serializable extra, not just its id.
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(AudioActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("audio-1", ((Audio) intent.getSerializableExtra("audio")).get_id());
    }
}
