/*
 * Shows a pageable list of subjects, hot ones at first and search results once a keyword is
 * entered, and hands the tapped subject back to the caller as the activity result. onCreate binds
 * the views, adds a header, attaches itself to the presenter and then asks for the first page. The
 * presenter answers each request through showHotSubjects or showSearchResult. Reaching the end of
 * the list asks for the next page of whatever is showing. onDestroy detaches the view, so
 * responses that arrive later are dropped.
 */
package in.renvalio.Yuki.app.timeline;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.data.Subject;
import in.renvalio.Yuki.view.ListTitleHeaderView;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.SearchInputView;

public class PickSubjectActivity extends BaseActivity {

    @Bind(R.id.searchInputView)
    SearchInputView searchInputView;

    @Bind(R.id.listView)
    PageListView listView;

    private ListTitleHeaderView headerView;

    private SubjectListAdapter adapter =
            new SubjectListAdapter(this, false);

    private PickSubjectPresenter presenter =
            new PickSubjectPresenter();

    @OnItemClick(R.id.listView)
    void onSubjectClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // Reads the item through the clicked list's own adapter, whose positions match the
        // position passed in, header included.
        Subject subject = (Subject) parent.getAdapter().getItem(position);
        intent.putExtra("subject", subject);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_subject);
        ButterKnife.bind(this);

        headerView = new ListTitleHeaderView(this);
        headerView.setUp(R.drawable.icon_subject_search, "热门话题");
        // The last argument marks the header as not selectable.
        listView.addHeaderView(headerView, null, false);
        listView.setAdapter(adapter);
        listView.setLoadNextListener(new PageListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // Uses the keyword the presenter already holds, so paging continues the search
                // list; if no keyword is set, it continues the hot list.
                presenter.search(false);
            }
        });

        searchInputView.setDoSearchListener(new SearchInputView.DoSearchListener() {
            @Override
            public void doSearch(String keyword) {
                presenter.search(keyword, true);
            }
        }, true);

        // Must run before load, since the presenter discards responses while no view is attached.
        presenter.onTakeView(this);
        presenter.load(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onTakeView(null);
    }

    public void showHotSubjects(Subject[] subjects, boolean clearBefore) {
        if (clearBefore) {
            adapter.clear();
        }
        adapter.add(subjects);
        // An empty page marks the end of the list; any other page just ends the loading state.
        if (subjects.length == 0) {
            listView.loadingMoreReachEnd();
        } else {
            listView.loadingMoreFinish();
        }
        // Restores the hot-list header, since an earlier search result page may have replaced it.
        headerView.setUp(R.drawable.icon_subject_search, "热门话题");
    }

    public void showSearchResult(Subject[] subjects, boolean clearBefore) {
        if (clearBefore) {
            adapter.clear();
        }
        adapter.add(subjects);
        // The loading state always ends first, and an empty page then also marks the end. After a
        // reload the presenter puts a keyword entry first, so the array is never empty and only
        // later pages can end the list.
        listView.loadingMoreFinish();
        headerView.setUp(R.drawable.icon_search_result, "搜索结果");
        if (subjects.length == 0) {
            listView.loadingMoreReachEnd();
        }
    }
}
