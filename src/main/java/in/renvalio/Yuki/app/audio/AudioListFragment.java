/*
 * Shows a paged grid of audio items of one kind: all, recommended or search results, chosen by the
 * "type" and "keyword" arguments. onCreateView wires the grid, the footer and pull-to-refresh,
 * then calls loadAudio(0) for the first page. onScroll asks for later pages with the current list
 * size as skip, and apiListener appends each page to the shared audios list and clears isLoading.
 * While started, the fragment takes EventBus events that drop a removed audio or prepend a posted
 * one, and it posts scroll-direction changes back to the bus.
 */
package in.renvalio.Yuki.app.audio;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.AudioAPI;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.ConfigAPI;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Audio;
import in.renvalio.Yuki.event.ScrollDirectionChangeEvent;
import in.renvalio.Yuki.event.audio.AudioPostEvent;
import in.renvalio.Yuki.event.audio.AudioRemovedEvent;
import in.renvalio.Yuki.view.ScrollDirectionDetectableGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class AudioListFragment extends BaseFragment implements AbsListView.OnScrollListener {

    /**
     * Page size for every request; skip is counted in items, not pages.
     */
    private static final int API_LIMIT = 20;

    /**
     * Values stored under "type" in the arguments; any other value makes loadAudio send no
     * request.
     */
    public static final int TYPE_ALL = 1;
    public static final int TYPE_RECOMMENDED = 2;
    public static final int TYPE_SEARCH_RESULT = 3;

    @Bind(R.id.ptrWaterfall) ScrollDirectionDetectableGridView gridView;
    @Bind(R.id.ptrLayout) PullToRefreshLayout ptrLayout;

    private View footerView;

    private int type;
    private String keyword;  // used to search
    private List<Audio> audios = new ArrayList<>();

    private ConfigAPI configAPI;
    private AudioListAdapter audioListAdapter;
    private AudioAPI audioAPI;

    /**
     * Recomputed on each successful page and true when that page was null or empty; it stops
     * scroll-triggered loads but not a pull refresh.
     */
    private boolean isReachEnd;
    /**
     * True from the start of a request until the listener's success or failure, so onScroll does
     * not start overlapping loads.
     */
    private boolean isLoading;

    /**
     * A single event object is reused for every post; only its scroll-down flag changes.
     */
    private ScrollDirectionChangeEvent scrollDirectionChangeEvent;

    public AudioListFragment() {
        scrollDirectionChangeEvent = new ScrollDirectionChangeEvent();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @OnItemClick(R.id.ptrWaterfall)
    void onAudioClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read through the grid's own adapter rather than from audios, so the clicked
        // position is resolved by whatever adapter the grid holds, including its footer handling.
        Audio audio = (Audio) parent.getAdapter().getItem(position);
        Intent intent = new Intent(getActivity().getApplicationContext(), AudioActivity.class);
        intent.putExtra("audio", audio);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the bare constructor is used; then type stays 0 and keyword
        // comes only from setKeyword.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            keyword = getArguments().getString("keyword");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_list, container, false);
        // The load-more footer is built before binding so it can be added to the grid below.
        initLoadMoreFooter();
        footerView = footer.getView();
        ButterKnife.bind(this, view);
        setUpPullToRefreshLayout(ptrLayout);
        audioListAdapter = new AudioListAdapter(getActivity());
        // The footer is added before setAdapter and is not selectable, so it carries no data and
        // takes no clicks.
        gridView.addFooterView(footerView, null, false);
        footer.loading();
        ptrLayout.setVisibility(View.VISIBLE);
        gridView.setAdapter(audioListAdapter);
        gridView.setOnScrollListener(this);
        gridView.setOnDirectionChangeListener(onDirectionChangeListener);
        // Requests the first page; the footer shows loading until apiListener replaces it.
        loadAudio(0);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // registerSticky also delivers the latest sticky event of each subscribed type, so a
        // removal or post made while the fragment was stopped can still be applied.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with onStart, so no events are handled while the fragment is stopped.
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(AudioRemovedEvent audioRemovedEvent) {
        if (audioRemovedEvent.getAudio() != null) {
            // List.remove matches by equals; if no equal Audio is present, the list is unchanged.
            audios.remove(audioRemovedEvent.getAudio());
            audioListAdapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(AudioPostEvent audioPostEvent) {
        // Only the all-audio list takes new posts, and they go to the top. Because skip is
        // audios.size(), 20 loaded items plus one post make the next request skip 21.
        if (audioPostEvent.getAudio() != null && type == TYPE_ALL) {
            audios.add(0, audioPostEvent.getAudio());
            audioListAdapter.notifyDataSetChanged();
        }
    }

    private void loadAudio(int skip) {
        // A skip of 0 means a first load or a refresh, so the old items are dropped before the
        // request; later pages append.
        if (skip == 0) {
            audios.clear();
        }

        isLoading = true;
        audioAPI = RetrofitAdapter.getInstance().create(AudioAPI.class);
        if (type == TYPE_RECOMMENDED) {
            audioAPI.findRecommended(API_LIMIT, skip, apiListener);
        } else if (type == TYPE_ALL) {
            audioAPI.findAudio(API_LIMIT, skip, apiListener);
        } else if (type == TYPE_SEARCH_RESULT) {
            audioAPI.searchAudio(keyword, API_LIMIT, skip, apiListener);
        }
    }

    public static AudioListFragment newInstance(int position) {
        AudioListFragment fragment = new AudioListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static AudioListFragment newInstanceSearchType(String keyword) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", TYPE_SEARCH_RESULT);
        bundle.putString("keyword", keyword);

        AudioListFragment fragment = new AudioListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onRefreshStarted(View view) {
        super.onRefreshStarted(view);
        loadAudio(0);
    }

    private BaseApiListener<Audio[]> apiListener = new BaseApiListener<Audio[]>(this) {

        @Override
        protected void onApiSuccess(Audio[] data) {
            // A page of 20 leaves isReachEnd false; an empty or null page sets it true, so
            // scrolling stops requesting.
            isReachEnd = (data == null || data.length == 0);
            if (data != null) {
                audios.addAll(Arrays.asList(data));
            }
            // The whole accumulated list is handed to the adapter each time, not just the new
            // page.
            audioListAdapter.setListData(audios);

            ptrLayout.setRefreshComplete();
            isLoading = false;

            showEmptyViewIfNeed();
        }

        private void showEmptyViewIfNeed() {
            // An empty list after a successful load shows the empty-list message in the footer;
            // otherwise the footer shows its finished state.
            if (audios != null && audios.isEmpty()) {
                footer.showText(getResources().getString(R.string.emptyAudioList));
            } else {
                footer.loadFinished();
            }
        }

        @Override
        protected void onApiFailure(ApiErrorMessage message) {
            // Items already loaded stay; clearing isLoading lets the next scroll retry the same
            // skip.
            footer.showText("获取音频失败了> <");
            ptrLayout.setRefreshComplete();
            isLoading = false;
        }
    };

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With 20 items plus the footer, totalItemCount is 21, so a load starts once position 19
        // (the last audio) or the footer is visible.
        if (!isReachEnd && view.getLastVisiblePosition() > totalItemCount - 3 && !isLoading) {
            loadAudio(audios.size());
        }
    }

    private ScrollDirectionDetectableGridView.OnDirectionChangeListener onDirectionChangeListener
            = new ScrollDirectionDetectableGridView.OnDirectionChangeListener() {

        @Override
        public void onScrollDirectionChanged(boolean currentScrollUp) {
            // The listener reports upward scrolling, so the event stores the inverse as
            // scroll-down.
            scrollDirectionChangeEvent.setScrollDown(!currentScrollUp);
            EventBus.getDefault().post(scrollDirectionChangeEvent);
        }

    };
}
