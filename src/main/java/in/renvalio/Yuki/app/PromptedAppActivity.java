/*
 * Lists promoted apps fetched from the config API and opens the chosen one in a web screen.
 * initView installs the click handler first, then starts the request. The adapter is only created
 * and attached when the response arrives, so the list is empty until then. Each click reads the
 * item from whatever adapter the list holds and passes its name and url to WebActivity.
 */
package in.renvalio.Yuki.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.ConfigAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.PromptedApp;
import in.renvalio.Yuki.data.PromptedAppItem;
import in.renvalio.Yuki.widget.WebActivity;

public class PromptedAppActivity extends BaseActivity {

    private ListView listView;
    private PromptedAppAdapter adpater;

    private ConfigAPI configAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, which is why this call
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_propmted_app);
        initView();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The item is read from the list's own adapter, which exists only after a
                // successful load.
                PromptedAppItem promptedAppItem = (PromptedAppItem)adapterView.getAdapter().getItem(position);
                if(promptedAppItem != null) {
                    // The name becomes the web screen's title extra and the url its page, under
                    // the keys title and url.
                    Intent intent = new Intent(PromptedAppActivity.this,WebActivity.class);
                    intent.putExtra("title",promptedAppItem.getName());
                    intent.putExtra("url",promptedAppItem.getUrl());
                    startActivity(intent);
                }
            }
        });
        configAPI = RetrofitAdapter.getInstance().create(ConfigAPI.class);
        configAPI.loadPromptedApp(new BaseApiListener<PromptedApp>() {

            @Override
            protected void onApiSuccess(PromptedApp data) {
                // The adapter wraps the app list from the response and is attached to the list at
                // once.
                adpater = new PromptedAppAdapter(PromptedAppActivity.this, data.getPromoted_apps());
                listView.setAdapter(adpater);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage message) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
