/*
 * Lists audio files from the external MediaStore and returns them sorted by name. get runs doGet
 * on a new thread. doGet asks the media scanner to scan external storage, queries the path and
 * display name of each file, and sends the list as a message to a Handler built in the
 * constructor. handleMessage then drops entries with null names, sorts with a Chinese-locale
 * Collator, and calls the listener on the Handler's thread.
 */
package in.renvalio.Yuki.misc;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import in.renvalio.Yuki.data.audio.ScannedAudio;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class AudioScanner implements Handler.Callback {

    public interface AudioScannerListener{
        void onScanComplete(List<ScannedAudio> data);
    }

    private static final int SCAN_COMPLETE = 1;

    private Context context;
    private Handler handler;
    private AudioScannerListener listener;

    /**
     * Collator for the China locale, used to order names by that locale's collation rules rather
     * than raw char order.
     */
    private Collator audioComparator = Collator.getInstance(Locale.CHINA);

    public AudioScanner(Context context) {
        this.context = context;
        // A Handler created without a Looper binds to the constructing thread's Looper. The
        // scanner must therefore be built on a thread that has one, and the listener runs there.
        handler = new Handler(this);
    }

    public void get(final AudioScannerListener listener) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                doGet(listener);
            }
        }).start();

    }

    private void doGet(AudioScannerListener listener) {
        // The listener is kept in a field because handleMessage reads it from the field, not from
        // the message.
        this.listener = listener;

        // With a null context no message is sent, so the listener is never called.
        if (context != null) {

            List<ScannedAudio> ret = new ArrayList<>();

            // Broadcasts a scan request for the external storage root before querying.
            Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory()));
            context.sendBroadcast(scanFileIntent);

            // query the media store for external audio files
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME};
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            // A null cursor still leads to a completion message with an empty list.
            if (cursor != null) {
                int columnData = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                int columnDisplayName = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);

                while (cursor.moveToNext()) {
                    String title = cursor.getString(columnDisplayName);
                    String path = cursor.getString(columnData);
                    ret.add(new ScannedAudio(title, path));
                }
                cursor.close();
            }

            Message message = handler.obtainMessage(SCAN_COMPLETE, ret);
            handler.sendMessage(message);

        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // With no listener the message is consumed and the results are dropped.
        if (listener != null) {
            switch (msg.what) {
                case SCAN_COMPLETE:
                    List<ScannedAudio> audios = (List<ScannedAudio>) msg.obj;
                    audios = filter(audios);
                    Collections.sort(audios, new Comparator<ScannedAudio>() {
                        @Override
                        public int compare(ScannedAudio lhs, ScannedAudio rhs) {
                            return audioComparator.compare(lhs.getName(), rhs.getName());
                        }
                    });
                    listener.onScanComplete(audios);
                    break;
            }
        }
        // Returning true marks the message as handled.
        return true;
    }

    /**
     * Builds a new list holding only non-null items with a non-null name, so the Collator never
     * compares null.
     */
    private List<ScannedAudio> filter(List<ScannedAudio> audios) {
        List<ScannedAudio> scannedAudios = new ArrayList<>();
        for (ScannedAudio item: audios) {
            if (item != null && item.getName() != null)
                scannedAudios.add(item);
        }
        return scannedAudios;
    }

}
