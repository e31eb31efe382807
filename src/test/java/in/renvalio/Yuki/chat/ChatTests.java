package in.renvalio.Yuki.chat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import in.renvalio.Yuki.TestServer;
import in.renvalio.Yuki.TestViews;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.rong.Rong;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Test setup for the chat part: a signed-in user connected to the in-memory message service,
 * and the texts a screen shows.
 */
final class ChatTests {

    private ChatTests() {
    }

    /**
     * Does what a successful login does (LoginActivity: the user is saved, then Rong connects)
     * with the user the stand-in server holds, and waits for the connection.
     */
    static User login(String userId) {
        User user = TestServer.signIn(userId);
        Rong.connect();
        TestServer.await(() -> Rong.isConnected);
        return user;
    }

    /** Clicks the list row that shows the text (waiting for it), as a tap on it would. */
    static void clickRow(ListView list, String text) {
        TestViews.clickItem(list, text);
    }

    /** Whether some shown row of the list holds a shown image (an image message), scrolled to the newest. */
    static boolean showsImageRow(ListView list) {
        list.setSelection(list.getCount() - 1);
        for (int i = 0; i < list.getChildCount(); i++) {
            View image = list.getChildAt(i).findViewById(in.renvalio.Yuki.R.id.imageView);
            if (image != null && image.isShown() && ((ImageView) image).getDrawable() != null) {
                return true;
            }
        }
        return false;
    }

    /** A small picture file, as the image picker hands back. */
    static String pictureFile(File dir) {
        try {
            File file = new File(dir, "chat-picture.png");
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** PUTs form fields to the path (the server merges them into the object stored there). */
    static void put(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("yuki.server") + path).openConnection();
            c.setRequestMethod("PUT");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            c.getInputStream().close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits until the activity shows the text; fails with what it shows instead. */
    static void awaitText(Activity activity, String text) {
        TestViews.awaitTexts(activity, text);
    }

    /**
     * Waits until the chat shows the message text once its list is scrolled to the newest message,
     * as a user scrolls down to it.
     */
    static void awaitMessage(final Activity chat, final String text) {
        final ListView list = (ListView) chat.findViewById(in.renvalio.Yuki.R.id.listView);
        try {
            TestServer.await(() -> {
                list.setSelection(list.getCount() - 1);
                return TestViews.texts(list).contains(text);
            });
        } catch (AssertionError e) {
            throw new AssertionError("\"" + text + "\" not in the chat; shown: " + TestViews.texts(list));
        }
    }

}
