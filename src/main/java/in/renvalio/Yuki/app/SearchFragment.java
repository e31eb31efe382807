/*
 * Runs a search entry screen: a text box with live keyword suggestions, a panel of hot keywords, a
 * panel of past keywords, and one button that either cancels or searches. Hot keywords and history
 * are read from DataMgr settings through CachedData, shown, and written back the same way, and hot
 * keywords are then refreshed from the network. Every path that searches ends in doSearch, which
 * hands the current keyword and searchType to SearchResultActivity. The keyword field is the
 * shared state: typing sets it, list taps overwrite it, and the button and Enter key read it.
 */
package in.renvalio.Yuki.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.AnimeAPI;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.SearchAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.Setting;
import in.renvalio.Yuki.view.ExpandableGridView;
import in.renvalio.Yuki.view.search.SearchHistoryView;
import in.renvalio.Yuki.view.search.SearchHotView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchFragment extends BaseFragment implements TextWatcher, View.OnClickListener,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    /**
     * Search type codes that arrive in the arguments and are passed on to SearchResultActivity;
     * only SEARCH_TYPE_ANIME gets live suggestions here.
     */
    public static final int SEARCH_TYPE_ANIME = 1;
    public static final int SEARCH_TYPE_PICTURE = 2;
    public static final int SEARCH_TYPE_BOARD = 3;
    public static final int SEARCH_TYPE_USER = 4;
    public static final int SEARCH_TYPE_AUDIO = 5;
    /**
     * Trimmed text of the input box, updated on every change; a list tap replaces it with the
     * tapped word just before searching.
     */
    private String keyword;
    /**
     * Past keywords, newest first; this is the list saved under the Search.History key.
     */
    private List<String> historyKeyword = new ArrayList<String>();
    private String pv = "search";

    private Button actionButton;
    private SearchListAdapter hotListAdapter;
    private SearchListAdapter historyListAdapter;

    private SearchHistoryView searchHistoryView;
    private ExpandableGridView searchHistoryGridView;
    private SearchHotView searchHotView;
    private ExpandableGridView searchHotGridView;
    private SearchHintAdapter searchHintAdapter;

    private SearchAPI searchAPI;
    private AnimeAPI animeAPI;

    private EditText inputView;
    private ListView listView;

    /**
     * Set from the arguments in onCreate with a default of 0, which matches no SEARCH_TYPE
     * constant and so turns suggestions off.
     */
    private int searchType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores saved history; a missing setting or missing CachedData leaves the initial empty
        // list.
        Setting setting = DataMgr.getInstance().getSetting("Search.History");
        if (setting != null) {
            CachedData cachedData = (CachedData) setting.getValue();
            if (cachedData != null) {
                historyKeyword = (List<String>) cachedData.getData();
            }
        }
        // Covers stored CachedData whose payload is null, so later code can use historyKeyword
        // without null checks.
        historyKeyword = historyKeyword == null ? new ArrayList<String>() : historyKeyword;
        // Arguments set by newInstance override any earlier setSearchType call, because this runs
        // when the fragment is created.
        if (getArguments() != null) {
            this.searchType = getArguments().getInt("searchType", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The API proxies are made here, before any listener below can send a request.
        searchAPI = RetrofitAdapter.getInstance().create(SearchAPI.class);
        animeAPI = RetrofitAdapter.getInstance().create(AnimeAPI.class);
        searchHintAdapter = new SearchHintAdapter();

        View v = inflater.inflate(R.layout.fragment_search, null);
        listView = (ListView) v.findViewById(R.id.listView);
        listView.setAdapter(searchHintAdapter);
        listView.setOnItemClickListener(this);

        actionButton = (Button) v.findViewById(R.id.actionButton);
        actionButton.setOnClickListener(this);

        inputView = (EditText) v.findViewById(R.id.inputView);
        inputView.addTextChangedListener(this);
        inputView.setOnEditorActionListener(this);
        // Focus goes to the input so the keyboard toggle in onResume applies to it.
        inputView.requestFocus();

        // Both panels, their adapters and the hot list load are set up only while the fragment is
        // attached; onTextChanged later uses them.
        if (getActivity() != null) {
            hotListAdapter = new SearchListAdapter(getActivity());
            historyListAdapter = new SearchListAdapter(getActivity());
            // Fills the history grid from the list restored in onCreate, in stored order.
            historyListAdapter.add(historyKeyword.toArray(new String[historyKeyword.size()]));

            searchHistoryView = (SearchHistoryView) v.findViewById(R.id.searchHistoryView);
            searchHistoryView.setUp("搜索记录");
            Button clearHistoryBtn = (Button) searchHistoryView.findViewById(R.id.clearHistoryBtn);
            // The clear button is shown only on the history panel; its clicks reach onClick under
            // the clearHistoryBtn id.
            clearHistoryBtn.setVisibility(View.VISIBLE);
            clearHistoryBtn.setOnClickListener(this);
            searchHistoryGridView = (ExpandableGridView) searchHistoryView.findViewById(R.id.ptrWaterfall);
            searchHistoryGridView.setAdapter(historyListAdapter);
            // Both grids share onItemClick with the suggestion list, so a tap on any of them
            // starts a search.
            searchHistoryGridView.setOnItemClickListener(this);

            searchHotView = (SearchHotView) v.findViewById(R.id.searchHotView);
            searchHotView.setUp("热门搜索");
            searchHotGridView = (ExpandableGridView) searchHotView.findViewById(R.id.ptrWaterfall);
            searchHotGridView.setAdapter(hotListAdapter);
            searchHotGridView.setOnItemClickListener(this);

            loadSearchHotList();
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the text on every resume runs onTextChanged with an empty string, which
        // switches the button to cancel and shows the hot and history panels when they have items.
        keyword = "";
        inputView.setText(keyword);

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard for the input window, using the forced show flag and the
        // implicit-only hide flag.
        imm.toggleSoftInputFromWindow(inputView.getWindowToken(), InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The text is trimmed, so input of only spaces counts as empty and keeps the cancel state.
        keyword = s.toString().trim();
        if (keyword.length() == 0) {
            // Empty input turns the button into cancel and shows each panel only if it has items.
            actionButton.setText(R.string.cancel);
            searchHotView.setVisibility(hotListAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
            searchHistoryView.setVisibility(historyKeyword.size() > 0 ? View.VISIBLE : View.GONE);
        } else {
            // Non-empty input sends a suggestion request on every change, one per keystroke.
            showSuggestionIfNeed();
            actionButton.setText(R.string.search);
        }
    }

    /**
     * Fetches suggestions only for the anime type. The keyword at request time is captured, and a
     * response is used only if the box still holds that keyword; for example, typing ab then abc
     * drops a late answer for ab.
     */
    private void showSuggestionIfNeed() {
        if (searchType == SEARCH_TYPE_ANIME) {
            final String requestKeyword = keyword;
            searchAPI.searchSuggest(requestKeyword, new BaseApiListener<String[]>(this) {
                @Override
                protected void onApiSuccess(String[] strings) {
                    if (strings != null && requestKeyword.equals(keyword)) {
                        // A used response hides both panels so the suggestion list is what shows.
                        searchHotView.setVisibility(View.GONE);
                        searchHistoryView.setVisibility(View.GONE);
                        searchHintAdapter.setShowSearchHistory(false);
                        searchHintAdapter.setData(Arrays.asList(strings));
                        searchHintAdapter.notifyDataSetChanged();
                    }
                }

                // Failures change nothing, so the previous suggestions or panels stay on screen.
                @Override
                protected void onApiFailure(ApiErrorMessage errorMessage) {

                }
            });

        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onClick(View v) {
        // The action button and the history clear button both route here by view id.
        switch (v.getId()) {
            case R.id.actionButton:
                handleActionButtonClick();
                break;
            case R.id.clearHistoryBtn:
                clearHistoryKeyword();
                break;
        }
    }

    /**
     * Shows cached hot keywords at once, then asks the network for fresh ones; a non-null answer
     * replaces the list and is cached under Search.Hot for the next load.
     */
    private void loadSearchHotList() {
        Setting setting = DataMgr.getInstance().getSetting("Search.Hot");
        if (setting != null) {
            CachedData cachedData = (CachedData) setting.getValue();
            if (cachedData != null) {
                String[] datas = (String[]) cachedData.getData();
                if (datas != null) {
                    hotListAdapter.clear();
                    hotListAdapter.add(datas);
                    if (isAdded()) {
                        searchHotView.setVisibility(hotListAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
                        searchHistoryView.setVisibility(historyKeyword.size() > 0 ? View.VISIBLE : View.GONE);
                    }
                }
            }
        }
        animeAPI.hotSearch(new BaseApiListener<String[]>(this) {
            @Override
            protected void onApiSuccess(String[] hotSearchResponses) {
                if (hotSearchResponses != null) {
                    hotListAdapter.clear();
                    hotListAdapter.add(hotSearchResponses);
                    // isAdded guards the view changes, since the answer can arrive after the
                    // fragment has been detached.
                    if (isAdded()) {
                        searchHotView.setVisibility(hotListAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
                        searchHistoryView.setVisibility(historyListAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
                    }
                    // Stores the fresh list with the current time under the key read at the top of
                    // this method.
                    CachedData cachedData = new CachedData();
                    cachedData.setData(hotSearchResponses);
                    cachedData.setUpdatedAt(System.currentTimeMillis());
                    cachedData.save(DataMgr.getInstance(), "Search.Hot");
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {

            }
        });
    }

    /**
     * Empties the history in memory and on screen, then saves the empty list so the stored copy is
     * cleared too.
     */
    private void clearHistoryKeyword() {
        historyKeyword.clear();
        historyListAdapter.clear();
        searchHistoryView.setVisibility(View.GONE);
        saveHistoryKeywords();
    }

    /**
     * A blank keyword makes the button act as cancel and finishes the host activity; otherwise the
     * keyword goes into history before the result screen opens.
     */
    private void handleActionButtonClick() {
        if (keyword == null || keyword.length() == 0) {
            getActivity().finish();
        } else {
            saveKeywordHistory(keyword);
            searchHintAdapter.notifyDataSetChanged();
            doSearch();
        }
    }

    /**
     * Both extras are read back by SearchResultActivity.onCreate under the same names.
     */
    private void doSearch() {
        Intent intent = new Intent(getActivity(), SearchResultActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("searchType", searchType);
        startActivity(intent);
    }

    /**
     * Adds a keyword only if it is absent, at index 0 so the grid shows newest first; a repeated
     * keyword keeps its old place and nothing is saved. The grid adapter is rebuilt from the whole
     * list. Example: history [b, a] and a search for c gives [c, b, a]; searching a again leaves
     * it unchanged.
     */
    private void saveKeywordHistory(String keyword) {
        if (!historyKeyword.contains(keyword)) {
            historyKeyword.add(0, keyword);
            historyListAdapter.clear();
            historyListAdapter.add(historyKeyword.toArray(new String[historyKeyword.size()]));
            saveHistoryKeywords();
        }
    }

    /**
     * Saves the whole list with the current time under Search.History, the key onCreate reads.
     */
    private void saveHistoryKeywords() {
        CachedData cachedData = new CachedData();
        cachedData.setData(historyKeyword);
        cachedData.setUpdatedAt(System.currentTimeMillis());
        cachedData.save(DataMgr.getInstance(), "Search.History");
    }

    /**
     * Serves the suggestion list and both grids; the tapped word becomes the keyword and a search
     * starts at once, without being added to history.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int postion, long id) {
        if (view instanceof SearchHotView) {
            keyword = hotListAdapter.getItem(postion);
        } else {
            keyword = (String) adapterView.getAdapter().getItem(postion);
        }
        doSearch();
    }

    /**
     * Only an Enter key-down with a non-blank keyword is handled and consumed; a null KeyEvent,
     * key-up or blank input returns false so default handling runs.
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyword != null && keyword.length() > 0) {
                saveKeywordHistory(keyword);
                searchHintAdapter.notifyDataSetChanged();
                doSearch();
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the type in the arguments, where onCreate reads it back.
     */
    public static SearchFragment newInstance(int searchType) {
        Bundle arguments = new Bundle();
        arguments.putInt("searchType", searchType);
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
}
