/*
 * One page of subjects in one of three styles, taken from the "style" argument: hottest, newest,
 * or the user's followed subjects. The fragment owns the list and adapter and leaves loading to
 * SubjectListPresenter. It loads the first page when the view is created and on pull-to-refresh,
 * and the next page when the list asks for more. The presenter calls back into showSubjects. The
 * view is detached in onDestroyView, so responses that arrive later are dropped.
 */
package in.renvalio.Yuki.app.timeline;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.data.Subject;
import in.renvalio.Yuki.view.PageListView;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class SubjectListFragment extends BaseFragment {

    /**
     * The factories store these values under "style", and the presenter compares against them to
     * choose its request.
     */
    static final int STYLE_HOTEST = 0;
    static final int STYLE_NEWEST = 1;
    static final int STYLE_MY = 2;

    @Bind(R.id.ptrLayout)
    PullToRefreshLayout pullToRefreshLayout;
    @Bind(R.id.listView)
    PageListView listView;

    private int style;
    private SubjectListAdapter adapter;
    /**
     * The presenter lives as long as the fragment object, so its paging offset survives when the
     * view is recreated.
     */
    private SubjectListPresenter presenter = new SubjectListPresenter();

    @OnItemClick(R.id.listView)
    void onSubjectClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Takes the subject from the adapter at the tapped position and opens its route.
        Subject subject = (Subject) adapterView.getAdapter().getItem(i);
        Router.sharedRouter().open("subject/" + subject.get_id());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_subject_list, container, false);
        ButterKnife.bind(this, rootView);
        // Needs arguments, as the factories supply; a missing "style" key reads as 0, which is
        // STYLE_HOTEST.
        style = getArguments().getInt("style");
        setUpPullToRefreshLayout(pullToRefreshLayout);
        adapter = new SubjectListAdapter(getActivity(), true);
        // Must be set before the adapter creates any rows, since existing rows keep their view
        // class.
        adapter.setMy(style == STYLE_MY);
        listView.setAdapter(adapter);
        listView.setLoadNextListener(new PageListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
            presenter.load(false);
            }
        });
        // The style is set and the view attached before the first load, because the presenter
        // chooses its request from the style and skips delivery while no view is attached.
        presenter.setStyle(style);
        presenter.onTakeView(this);
        presenter.load(true);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the existing rows when the user comes back, without sending a request.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onRefreshStarted(View view) {
        presenter.load(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.onTakeView(null);
    }

    /**
     * A reload clears the list before adding. A page with no subjects marks the end of the list
     * after the loading-more state is finished; a page of any other size, even a short one, allows
     * another request.
     */
    public void showSubjects(Subject[] subjects, boolean reload) {
        if (reload) {
            adapter.clear();
        }
        adapter.add(subjects);
        pullToRefreshLayout.setRefreshComplete();
        listView.loadingMoreFinish();
        if (subjects.length == 0) {
            listView.loadingMoreReachEnd();
        }
    }

    public static SubjectListFragment newNewestInstance() {
        Bundle args = new Bundle();
        args.putInt("style", STYLE_NEWEST);
        SubjectListFragment fragment = new SubjectListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static SubjectListFragment newHotestInstance() {
        Bundle args = new Bundle();
        args.putInt("style", STYLE_HOTEST);
        SubjectListFragment fragment = new SubjectListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static SubjectListFragment newMyInstance() {
        Bundle args = new Bundle();
        args.putInt("style", STYLE_MY);
        SubjectListFragment fragment = new SubjectListFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
