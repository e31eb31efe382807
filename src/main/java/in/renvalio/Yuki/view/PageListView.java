/*
 * ListView that asks for the next page of data when scrolled to its end, with a LoadingFooter
 * tracking the load state. Callers register an OnLoadNextListener and then call loadingMoreFinish
 * to allow another request, or loadingMoreReachEnd to stop requests. While the footer is Loading
 * or TheEnd, no request is made.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import in.renvalio.Yuki.R;

/**
 * A ListView with a loading footer that requests the next page when
 * scrolled to the bottom.
 */
public class PageListView extends ListView implements AbsListView.OnScrollListener {

    private LoadingFooter loadingFooter;
    private OnLoadNextListener onLoadNextListener;
    private boolean isNeedFooter = true;

    private OnScrollListener scrollListener;

    public PageListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The needFooter attribute says whether the footer is wanted. It defaults to true.
        if (attrs != null) {
            // Reads the needFooter flag before init runs, because init uses it to decide whether
            // to add the footer view.
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.PageListView, defStyle, 0);
            this.isNeedFooter = attributes.getBoolean(R.styleable.PageListView_needFooter, true);
            attributes.recycle();
        }

        init();
    }

    public PageListView(Context context) {
        this(context, null, 0);
    }

    public PageListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        loadingFooter = new LoadingFooter(getContext());
        if (isNeedFooter) {
            this.addFooterView(loadingFooter.getView(), null, false);
        }
        // The footer starts in Loading, so no next-page request fires until loadingMoreFinish sets
        // it back to Idle.
        loadingFooter.loading();

        // PauseOnScrollListener pauses image loading during scrolls and flings, and forwards each
        // scroll event to this view.
        setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, this));

        setVerticalScrollBarEnabled(false);
    }

    public void setLoadNextListener(OnLoadNextListener onLoadNextListener) {
        this.onLoadNextListener = onLoadNextListener;
    }

    /**
     * This extra listener only gets onScroll calls; scroll state changes are not passed on to it.
     */
    public void setScrollListener(AbsListView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * A request fires when the last visible position reaches the total count, the list is
     * non-empty and holds more than header and footer rows, and a listener is set. For example,
     * first item 10 with 5 visible and 15 total triggers it. The footer switches to Loading before
     * the callback, so repeated scroll events do not ask again.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        // is loading or the end don't refresh
        if (loadingFooter.getState() == LoadingFooter.State.Loading || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
            return;
        }

        // If the last index of the entry is equal to the number on the bottom
        if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0 && totalItemCount != getHeaderViewsCount() + getFooterViewsCount() && onLoadNextListener != null) {
            // set the footer's state to Loading.
            loadingFooter.setState(LoadingFooter.State.Loading);

            onLoadNextListener.onLoadNext();
        }

    }

    /**
     * Appends a non-selectable spacer footer after any existing footers.
     */
    public void enableFooterPadding() {
        addFooterView(EmptyFooter.newFooter(getContext()), null, false);
    }

    /*
     * loading more has finished.
     * */
    public void loadingMoreFinish() {
        setState(LoadingFooter.State.Idle);
    }

    /*
     * loading more has reach to the end.
     * */
    public void loadingMoreReachEnd() {
        setState(LoadingFooter.State.TheEnd);
    }


    private void setState(LoadingFooter.State status) {
        loadingFooter.setState(status);
    }

    public void loading() {
        setState(LoadingFooter.State.Loading);
    }

    public void setFooterTip(String text) {
        loadingFooter.showText(text);
    }

    public void hideLoadingFooter() {
        loadingFooter.hide();
    }

    public interface OnLoadNextListener {
        public void onLoadNext();
    }
}
