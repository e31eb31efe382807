/*
 * Lets the caller pick a local audio file. It scans the device through AudioScanner, lists the
 * results and returns the chosen file. A loading view shows until the scan reports back. The
 * results are then added to the adapter's data list, and an empty result also shows a toast.
 * Tapping a row ends the activity with that file as a Uri.
 */
package in.renvalio.Yuki.app.audio;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.app.SingleTypeAdapter;
import in.renvalio.Yuki.data.audio.ScannedAudio;
import in.renvalio.Yuki.misc.AudioScanner;

import java.io.File;
import java.util.List;

/**
 * Lists the audio files found on the device. A tapped file is returned as the result's data, a
 * file Uri, with RESULT_OK.
 */
public class ScannedAudioListActivity extends BaseActivity {

    private ScannedAudioAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanned_audio_list);

        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new ScannedAudioAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's path becomes a file Uri, and the activity finishes right after setting
                // the result.
                ScannedAudio audio = (ScannedAudio) parent.getAdapter().getItem(position);
                Intent data = new Intent();
                data.setData(Uri.fromFile(new File(audio.getPath())));
                setResult(RESULT_OK, data);
                finish();
            }
        });

        // The loading view stays until finishLoading is called in the scan callback.
        setUpLoadingView();
        new AudioScanner(getApplicationContext()).get(new AudioScanner.AudioScannerListener() {
            @Override
            public void onScanComplete(List<ScannedAudio> data) {
                // The scan may report after the activity has finished; in that case its results
                // are dropped.
                if (isFinished()) return;
                finishLoading();
                // Adds to the adapter's list, then a single notify redraws the rows.
                adapter.getData().addAll(data);
                adapter.notifyDataSetChanged();
                if (data.isEmpty()) {
                    showToast("没有找到本地音频~");
                }
            }
        });
    }

    /**
     * One row per file: its name above its path.
     */
    static class ScannedAudioAdapter extends SingleTypeAdapter<ScannedAudio> {

        ScannedAudioAdapter(Activity activity) {
            super(activity);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // There is only one row layout, so any recycled view can be reused as it is.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.element_scanned_audio, parent, false);
            }
            ScannedAudio audio = getItem(position);
            ((TextView) convertView.findViewById(R.id.titleView)).setText(audio.getName());
            ((TextView) convertView.findViewById(R.id.subtitleView)).setText(audio.getPath());
            return convertView;
        }
    }
}
