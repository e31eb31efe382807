/*
 * A ListView that loads older pages when scrolled to its top, showing a loading row as a header
 * instead of a footer. The header's state is the guard: a load is triggered only from Idle, the
 * list sets it to Loading before calling back, and the caller must end each load with
 * loadingMoreFinish or loadingMoreReachEnd. Scroll events pass through the image loader's
 * pause-on-scroll listener and are forwarded to an optional outside listener.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class ReversePageListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Despite its class name, this loading row sits above the list items.
     */
    private LoadingFooter loadingHeader;
    private OnLoadNextListener onLoadNextListener;
    private AbsListView.OnScrollListener scrollListener;

    public ReversePageListView(Context context) {
        this(context, null, 0);
    }

    public ReversePageListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReversePageListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        loadingHeader = new LoadingFooter(getContext());

        // The header is added as not selectable, with no data object.
        addHeaderView(loadingHeader.getView(), null, false);

        // Starting in Loading blocks any top-of-list load until the caller calls loadingMoreFinish
        // after its first data arrives.
        loadingHeader.loading();
        // The image loader pauses while scrolling and flinging (both true) and passes every scroll
        // event on to this list.
        setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, this));
        setVerticalScrollBarEnabled(false);
    }

    public void setLoadNextListener(OnLoadNextListener listener) {
        onLoadNextListener = listener;
    }

    public void setScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // The outside scroll listener receives every event, even when no load is triggered.
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        // 如果页面初始化之后没有数据，那么firstVisibleItem也是0，但是总数为0，这时候也不应该调用加载函数
        if (loadingHeader.getState() != LoadingFooter.State.Loading && loadingHeader.getState() != LoadingFooter.State.TheEnd && firstVisibleItem == 0 && totalItemCount != 0 && totalItemCount != getHeaderViewsCount() + getFooterViewsCount()) {
            if (onLoadNextListener != null) {
                // The state is set to Loading before the callback, so the further onScroll calls
                // while at the top do not start a second load.
                loadingHeader.setState(LoadingFooter.State.Loading);
                onLoadNextListener.onLoadNext();
            }
        }
    }

    public void loadingMoreFinish() {
        // Idle lets the next scroll to the top request another page.
        setState(LoadingFooter.State.Idle);
    }

    public void loadingMoreReachEnd() {
        setState(LoadingFooter.State.TheEnd);
        // The header is removed as well, so no loading row remains once every page has loaded.
        removeHeaderView(loadingHeader.getView());
    }

    private void setState(LoadingFooter.State status) {
        loadingHeader.setState(status);
    }

    public void loading() {
        // Marks a load as running without calling the listener, which also blocks scroll-triggered
        // loads.
        setState(LoadingFooter.State.Loading);
    }


    /**
     * 加载下一页的回调接口
     */
    public interface OnLoadNextListener {
        public void onLoadNext();
    }
}
