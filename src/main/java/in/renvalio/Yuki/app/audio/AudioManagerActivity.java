/*
 * Lists local recordings and published audio in one paged list, and keeps the list in step with
 * upload events. onCreate works out whose audio to show, fills the local part from LocalAudioUtil,
 * starts the first online page and registers on the EventBus until onDestroy. loadOnline appends
 * further pages of published audio from the API. A progress event updates a local row. A post
 * event moves a recording out of the local part, and out of storage, to the head of the online
 * part. The adapter holds both lists; the activity edits them directly and then notifies the
 * adapter.
 */
package in.renvalio.Yuki.app.audio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.usepropeller.routable.Router;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.AudioAPI;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Audio;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.audio.RawRecord;
import in.renvalio.Yuki.event.ProgressEvent;
import in.renvalio.Yuki.event.audio.AudioPostEvent;
import in.renvalio.Yuki.misc.LocalAudioUtil;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.ShareNaviBar;

import java.util.Arrays;

/**
 * The signed-in user's audio: local recordings (with their upload progress) above the published
 * audio, 20 per page. The navi button switches the delete mode. The "user" extra names whose
 * published audio is listed; without it the current user's.
 */
public class AudioManagerActivity extends BaseActivity {

    private ShareNaviBar naviBar;
    private PageListView listView;
    private AudioManagerAdapter adapter;
    private AudioAPI audioAPI;
    /**
     * Id of the user whose published audio is requested.
     */
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_manager);

        User user = (User) getIntent().getSerializableExtra("user");
        if (user == null) {
            user = User.current();
        }
        // With neither an extra nor a signed-in user there is nothing to show, so the activity
        // closes before any view or API is set up.
        if (user == null) {
            finish();
            return;
        }
        userId = user.get_id();
        audioAPI = RetrofitAdapter.getInstance().create(AudioAPI.class);

        naviBar = (ShareNaviBar) findViewById(R.id.navi);
        naviBar.setRightText("编辑");
        naviBar.setRightTextVisible(true);
        naviBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the adapter's delete mode and flips the button label to match it.
                adapter.setEditMode(!adapter.isEditMode());
                naviBar.setRightText(adapter.isEditMode() ? "完成" : "编辑");
            }
        });

        listView = (PageListView) findViewById(R.id.listView);
        adapter = new AudioManagerAdapter(this);
        // Local recordings are read once here; after that they change only through the event
        // handlers below.
        adapter.setLocalData(LocalAudioUtil.readAll());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are told apart by item type. A local recording opens LocalAudioActivity
                // with the record as an extra, published audio opens through the router, and
                // anything else is ignored.
                Object item = parent.getAdapter().getItem(position);
                if (item instanceof RawRecord) {
                    Intent intent = new Intent(AudioManagerActivity.this, LocalAudioActivity.class);
                    intent.putExtra("rawRecord", (RawRecord) item);
                    startActivity(intent);
                } else if (item instanceof Audio) {
                    Router.sharedRouter().open("audio/" + ((Audio) item).get_id());
                }
            }
        });
        listView.setLoadNextListener(new PageListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                loadOnline();
            }
        });
        loadOnline();

        // Registered after the adapter exists, because the handlers use it. It stays registered
        // until onDestroy, so events also arrive while the activity is in the background.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void loadOnline() {
        // The offset counts only online items, not the local rows above them. With 3 local and 20
        // online rows, the next request asks for 20 audios from offset 20.
        audioAPI.findAudio(userId, 20, adapter.getOnlineData().size(), new BaseApiListener<Audio[]>() {
            @Override
            protected void onApiSuccess(Audio[] audios) {
                listView.loadingMoreFinish();
                // A null or empty page ends paging, and a failure below does the same.
                if (audios == null || audios.length == 0) {
                    listView.loadingMoreReachEnd();
                } else {
                    adapter.getOnlineData().addAll(Arrays.asList(audios));
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage message) {
                listView.loadingMoreFinish();
                listView.loadingMoreReachEnd();
            }
        });
    }

    /**
     * Upload progress of a local recording is shown on its row.
     */
    public void onEventMainThread(ProgressEvent event) {
        // The row is found with indexOf, so it must be equal to the event's object. Events for
        // objects not in the local list are ignored.
        int index = adapter.getLocalData().indexOf(event.getObject());
        if (index >= 0) {
            adapter.getLocalData().get(index).setProgressEvent(event);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A published recording leaves the local section (and the stored drafts) and heads the online
     * one.
     */
    public void onEventMainThread(AudioPostEvent event) {
        if (event.getRawRecord() != null) {
            // The recording is removed both from the list on screen and from the stored drafts.
            // The adapter is notified once, after both parts have changed.
            adapter.getLocalData().remove(event.getRawRecord());
            LocalAudioUtil.delete(event.getRawRecord());
        }
        if (event.getAudio() != null) {
            // The newest post goes first in the online part.
            adapter.getOnlineData().add(0, event.getAudio());
        }
        adapter.notifyDataSetChanged();
    }
}
