/*
 * Runs a live group search. Each text change sends the field's full current text to
 * groupAPI.search, and a reply is shown only if its query still equals the field's text. Results
 * replace the list adapter each time, and the inherited footer shows a not-found message for an
 * empty result. The search button closes the screen and does not start a search.
 */
package in.renvalio.Yuki.app;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.GroupAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Group;

import java.util.ArrayList;
import java.util.Arrays;

public class GroupSearchActivity extends BaseActivity implements View.OnClickListener {

    private EditText searchEditText;
    private ListView listView;

    private GroupAPI groupAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupAPI = RetrofitAdapter.getInstance().create(GroupAPI.class);

        setContentView(R.layout.activity_search_entrance);
        // Must run before initView, which adds footer.getView() to the list.
        initLoadMoreFooter();

        initView();
    }

    private void initView() {
        searchEditText = (EditText) findViewById(R.id.searchEditText);
        searchEditText.setHint("输入小组关键字");
        Button searchButton = (Button) findViewById(R.id.searchButton);
        searchButton.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.listView);
        listView.addFooterView(footer.getView());

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                final String query = s.toString();
                // One request goes out per change, with no delay or merging; clearing the field
                // sends an empty query too.
                groupAPI.search(query, new BaseApiListener<Group[]>() {
                    @Override
                    protected void onApiSuccess(Group[] data) {
                        // Drops stale replies. For example, typing "ab" sends "a" then "ab"; if
                        // the reply for "a" arrives last, "a" no longer equals "ab" and it is
                        // ignored.
                        if (query.equals(searchEditText.getText().toString())) {
                            showSearchResults(data);
                        }
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage error) {

                    }
                });
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each response for the current text replaces the whole adapter. An empty result shows an
     * empty list plus a message. Failures are ignored, so the previous results stay.
     */
    private void showSearchResults(Group[] data) {
        if (data.length > 0) {
            listView.setAdapter(new GroupSearchAdapter(GroupSearchActivity.this, Arrays.asList(data)));
            listView.invalidateViews();
            // Clears any earlier not-found message when results arrive.
            footer.showText("");
        } else {
            GroupSearchAdapter adapter = new GroupSearchAdapter(GroupSearchActivity.this, new ArrayList<Group>());
            listView.setAdapter(adapter);
            listView.invalidateViews();
            footer.showText("没有找到相关小组~");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.searchButton:
                // The button only finishes the activity; searching happens solely through typing.
                finish();
                break;
            default:
                break;
        }
    }
}
