/*
 * Search screen that switches between a keyword panel, shown while the input is blank, and a
 * results panel. Typing updates a trimmed keyword and relabels the action button. A search,
 * started from that button or the keyboard's Enter key, hides the keyboard, shows the results
 * panel and sends three requests at once: animes and users fill two header views of the list, and
 * episodes fill the list's adapter. Later episode pages are requested by the list through its
 * load-next listener, using the keyword saved at search time rather than the live text.
 */
package in.renvalio.Yuki.app.search;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.AnimeAPI;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.EpAPI;
import in.renvalio.Yuki.api.UserAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.data.ep.EpsTip;
import in.renvalio.Yuki.data.search.AnimesTip;
import in.renvalio.Yuki.data.search.UsersTip;
import in.renvalio.Yuki.misc.StringUtil;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.search.SearchAnimesView;
import in.renvalio.Yuki.view.search.SearchUsersView;

public class NewSearchActivity extends BaseActivity implements TextWatcher, TextView.OnEditorActionListener {

    @Bind(R.id.actionButton)
    Button actionButton;

    /**
     * With blank input the button acts as cancel: if a keyword is still held, it returns from
     * results to the keyword panel and forgets the keyword; otherwise it closes the screen.
     * Non-blank input starts a search.
     */
    @OnClick(R.id.actionButton)
    void actionButtonClicked() {
        if (inputView.getText() == null || inputView.getText().toString().trim().length() == 0) {
            if (keyword != null && keyword.length() > 0) {
                searchResultLayout.setVisibility(View.GONE);
                keywordLayout.setVisibility(View.VISIBLE);
                keyword = null;
            } else {
                finish();
            }
        } else {
            doSearch();
        }
    }

    @Bind(R.id.inputView)
    EditText inputView;

    @Bind(R.id.keywordLayout)
    LinearLayout keywordLayout;

    @Bind(R.id.searchResultLayout)
    LinearLayout searchResultLayout;

    @Bind(R.id.listView)
    PageListView listView;

    /**
     * The click is tracked under the results page name even when the item is null and nothing is
     * opened.
     */
    @OnItemClick(R.id.listView)
    void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Ep ep = (Ep) parent.getAdapter().getItem(position);
        TrackUtil.trackEvent(resultPv, "ep_single.click");
        if (ep != null) {
            YukiApplication.getInstance().openOriginalEp(ep);
        }
    }

    private SearchEpAdapter adapter;
    /**
     * keyword follows the trimmed input on every edit, while searchedKeyword is fixed when a
     * search runs and is the one paging uses.
     */
    private String keyword;
    private String searchedKeyword;

    private SearchAnimesView searchAnimesView;
    private SearchUsersView searchUsersView;

    /**
     * Page names passed to TrackUtil: pv when the screen opens, resultPv for each search and for
     * episode clicks in the results.
     */
    private String pv = "search";
    private String resultPv= "search.result";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_search);
        ButterKnife.bind(this);

        TrackUtil.trackPageView(pv);

        adapter = new SearchEpAdapter(this);

        searchAnimesView = new SearchAnimesView(this);
        searchUsersView = new SearchUsersView(this);

        // Anime and user results sit in two header views above the episode rows, so one list
        // scrolls all three kinds of result.
        listView.addHeaderView(searchAnimesView, null, false);
        listView.addHeaderView(searchUsersView, null, false);
        listView.setAdapter(adapter);
        listView.setLoadNextListener(new PageListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // Paging uses the keyword of the last search, so editing the text without
                // searching again does not change the next page.
                loadEps(searchedKeyword, false);
            }
        });

        inputView.setOnEditorActionListener(this);
        inputView.addTextChangedListener(this);
        // Focus is requested before asking for the keyboard, so showSoftInput has the input view
        // as its target.
        inputView.requestFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only an Enter key-down with non-blank text searches and consumes the event. Editor
        // actions delivered without a KeyEvent, and Enter key-up, return false so default handling
        // still runs.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (inputView.getText() != null && inputView.getText().toString().trim().length() > 0) {
                doSearch();
                return true;
            }
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Emptying the input always brings back the keyword panel and the cancel label. Non-empty
        // text only changes the label and leaves the results panel as it is until the next search.
        keyword = s.toString().trim();
        if (keyword.length() == 0) {
            keywordLayout.setVisibility(View.VISIBLE);
            searchResultLayout.setVisibility(View.GONE);
            actionButton.setText(R.string.cancel);
        } else {
            actionButton.setText(R.string.search);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Repeats the trim after the edit is applied, so keyword matches the final text.
        keyword = s.toString().trim();
    }

    private void doSearch() {
        // A null keyword means no text change has been seen yet, so nothing is sent.
        if (keyword != null) {
            inputView.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);

            keywordLayout.setVisibility(View.GONE);
            searchResultLayout.setVisibility(View.VISIBLE);

            TrackUtil.trackPageView(resultPv);

            // The anime and user requests only update their header views. Their failures are
            // ignored, so a header keeps whatever it showed before.
            RetrofitAdapter.getInstance().create(AnimeAPI.class)
                    .searchAnime(keyword, 0, 2, null, null, null, 0L, 0, new BaseApiListener<AnimesTip>() {
                        @Override
                        protected void onApiSuccess(AnimesTip animesTip) {
                            searchAnimesView.setUp(animesTip, NewSearchActivity.this, keyword, null, resultPv);
                        }

                        @Override
                        protected void onApiFailure(ApiErrorMessage message) {

                        }
                    });

            RetrofitAdapter.getInstance().create(UserAPI.class)
                    .searchUser(keyword, 0, 8, new BaseApiListener<UsersTip>() {
                        @Override
                        protected void onApiSuccess(UsersTip usersTip) {
                            searchUsersView.setUp(usersTip, NewSearchActivity.this, keyword, resultPv);
                        }

                        @Override
                        protected void onApiFailure(ApiErrorMessage message) {

                        }
                    });

            // Saved before the first page is requested, so any paging from here on uses this
            // keyword.
            searchedKeyword = keyword;
            loadEps(keyword, true);
        }
    }

    /**
     * isRefresh chooses the first argument: 0 for a new search, otherwise the adapter's current
     * row count. For example, with 20 rows already listed the next request passes 20.
     */
    void loadEps(String keyword, final boolean isRefresh) {
        RetrofitAdapter.getInstance().create(EpAPI.class)
                .loadEps(isRefresh ? 0 : adapter.getCount(), 20, keyword, null, null, null, 0L, 0L, StringUtil.implode(",",
                        Ep.STATUS_NORMAL), new BaseApiListener<EpsTip>() {
                    @Override
                    protected void onApiSuccess(EpsTip epsTip) {
                        // A refresh clears old rows only when the response arrives, so the
                        // previous results stay visible until then.
                        if (isRefresh) {
                            adapter.clear();
                        }
                        listView.loadingMoreFinish();
                        // A null, missing or empty episode array ends the loading state and marks
                        // the list as having reached its end.
                        if (epsTip == null ||
                                epsTip.getEps() == null ||
                                epsTip.getEps().length == 0) {
                            listView.loadingMoreReachEnd();
                            if (adapter.getCount() == 0) {
                                adapter.clear();
                            }
                        } else {
                            adapter.add(epsTip.getEps());
                        }
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage message) {
                        // A failure is handled like an empty page: the list is marked as at its
                        // end and its loading state finishes.
                        listView.loadingMoreReachEnd();
                        listView.loadingMoreFinish();
                    }
                });
    }

}
