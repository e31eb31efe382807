/*
 * Handles an incoming link or push tap with no UI of its own. It reports a click through PushAPI,
 * opens the intent's data URL through the application if there is one, and then finishes at once.
 */
package in.renvalio.Yuki.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.PushAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.Entity;

public class SchemaActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = null;
        Intent startIntent = getIntent();
        if (startIntent != null) {
            extras = startIntent.getExtras();
        }
        // When there is no intent, no extras or no "key" extra, the else branch still reports the
        // click with an empty key.
        if (extras != null && extras.getString("key") != null) {
            String key = getIntent().getStringExtra("key");
            RetrofitAdapter.getInstance().create(PushAPI.class).click(key, new SimpleApiListener<Entity>());
        } else {
            String key = "";
            RetrofitAdapter.getInstance().create(PushAPI.class).click(key, new SimpleApiListener<Entity>());
        }

        if(getIntent().getData() != null) {
            String url = getIntent().getDataString();
            Log.i("schemadebug", url);
            YukiApplication.getInstance().openUrl(url);
        }
        // Finishing inside onCreate closes the activity before any layout is shown.
        setResult(RESULT_OK, null);
        this.finish();
    }
}
