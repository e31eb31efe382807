/*
 * Loads list data from an API page by page into an adapter as the user scrolls. loadData works out
 * the next offset and asks apiCallListener to make the request; the inherited callbacks
 * onApiSuccess and onApiFailure handle the outcome, merging items into dataList, passing the list
 * to the adapter and deciding whether more pages exist. The flags isLoading and hasMoreData, plus
 * a one-second time stamp, decide whether a request goes out. An optional OnLoadListener, wrapped
 * to drive a LoadMoreFooter when one is set, reports each stage.
 */
package in.renvalio.Yuki.app.widget;

import android.support.v4.app.Fragment;
import android.widget.AbsListView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.app.listener.ApiCallListener;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.widget.LoadMoreFooter;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.NetworkUtils;
import in.renvalio.peterson.view.IHHListAdapter;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ApiLoader<T> extends BaseApiListener<T[]> {
  private final AbsListView listView;
  /**
   * Minimum gap in milliseconds between two loadData calls that get through.
   */
  private final int LOADING_EXPIRE_TIME = 1000;
  private ApiCallListener apiCallListener;
  private List<T> dataList;
  private int limit = 20;
  private int offset;
  private int pageOffset;
  private IHHListAdapter<T> adapter;
  private OnLoadListener onLoadListener;

  private String cacheKey;
  private long cacheExpireTime;
  private LoadMoreFooter loadMoreFooter;

  /**
   * Set to false once a page ends the list; while it is false, loadData does nothing until
   * setHasMoreData(true) is called.
   */
  private boolean hasMoreData = true;
  private boolean isLoading;
  private boolean isLoadOnce;
  private int dataListOffset;
  private long lastLoadingTime;
  private Fragment fragment;

  public ApiLoader(IHHListAdapter<T> adapter, AbsListView listView) {
    this.adapter = adapter;
    this.dataList = new ArrayList<T>();
    this.hasMoreData = true;
    this.isLoading = false;
    this.isLoadOnce = false;
    this.listView = listView;
  }

  public void setHasMoreData(boolean hasMoreData) {
    this.hasMoreData = hasMoreData;
  }

  @Override public void setFragment(Fragment fragment) {
    this.fragment = fragment;
  }

  public void setApiCallListener(ApiCallListener apiCallListener) {

    this.apiCallListener = apiCallListener;
  }

  /**
   * Must be called for scroll paging to work; without a list view nothing is hooked up.
   */
  public void init() {

    if (listView == null) {
      return;
    }

    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        //donothing
      }

      @Override
      public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
          int totalItemCount) {

        // Fires within five rows of the end: first 10, visible 8 and total 23 gives 23 >= 23, so a
        // load starts. The throttle in loadData absorbs the many onScroll calls that a single
        // fling produces.
        if ((firstVisibleItem + visibleItemCount + 5) >= totalItemCount) {
          // 当快滚动到界面底部的时候就可以开始读取下一页的数据了。
          loadData(false, true);
        }
      }
    });
  }

  /**
   * Starts again from offset zero, plus any pageOffset; apiCallListener must already be set.
   */
  public void load() {
    loadData(true);
  }

  private void loadData(boolean reload) {
    loadData(reload, false);
  }

  private void loadData(boolean reload, boolean forceLoad) {

    // lastLoadingTime is stamped even when neither flag is set. A call with neither flag still
    // blocks the next call for a second.
    if (isLoading || !hasMoreData || lastLoadingTime >= (System.currentTimeMillis()
        - LOADING_EXPIRE_TIME)) {
      return;
    } else {
      lastLoadingTime = System.currentTimeMillis();
      if (reload || forceLoad) {
        this.isLoading = true;
        int offsetTemp;
        if (reload) {
          offsetTemp = 0;
        } else {
          // Example: with 40 items held and pageOffset 5, a forced load asks for offset 45, while
          // a reload asks for 5.
          offsetTemp = dataList.size();
        }
        if (pageOffset > 0) {
          offsetTemp += pageOffset;
        }
        offsetTemp = offsetTemp > 0 ? offsetTemp : 0;
        if (onLoadListener != null) {
          onLoadListener.onStartLoading();
        }

        // isLoading stays true until onApiSuccess or onApiFailure clears it, and no other request
        // goes out in the meantime.
        apiCallListener.call(offsetTemp, limit);
      }
    }
  }

  public interface LoadingFinishedJudger<T> {
    public boolean isLoadingFinished(ApiCallResponse<T> ApiCallResponse);
  }

  public interface OnLoadListener {
    public void onStartLoading();

    public void onLoadingSucceeded();

    public void onLoadingFailed();

    public void onLoadingFinished();
  }

  @Override protected void onApiSuccess(T[] ts) {

    if (ts == null) return;
    // Results that arrive after the fragment is detached are dropped without touching the list or
    // any listener.
    if (this.fragment != null && !this.fragment.isAdded()) {
      return;
    }
    // An empty page marks the end of the list; so does a true return from the adapter's
    // setListData, whose meaning the adapter decides.
    boolean hasFinished = ts.length == 0;
    for (T t : ts) {
      // contains uses equals, so items already held, for example from overlapping pages, are not
      // added twice; each check scans the whole list.
      if (!this.dataList.contains(t)) {
        this.dataList.add(t);
      }
    }
    offset += limit;
    if (setData()) {
      hasFinished = true;
    }
    if (this.onLoadListener != null) {
      this.onLoadListener.onLoadingSucceeded();
    }
    if (isLoadOnce) {
      hasFinished = true;
    }
    if (hasFinished) {
      hasMoreData = false;
      if (this.onLoadListener != null) {
        this.onLoadListener.onLoadingFinished();
      }
    } else {
      hasMoreData = true;
    }
    isLoading = false;
  }

  /**
   * Failure leaves hasMoreData as it was, so the next scroll near the end tries again once the
   * one-second gap has passed.
   */
  @Override protected void onApiFailure(ApiErrorMessage message) {
    if (this.fragment != null && !this.fragment.isAdded()) {
      return;
    }
    if (this.onLoadListener != null) {
      this.onLoadListener.onLoadingFailed();
    }
    isLoading = false;
  }

  public boolean setData() {
    return adapter.setListData(dataList);
  }

  /**
   * The footer is captured at this point, so setLoadMoreFooter must be called first or the footer
   * never updates; the wrapper also calls the custom listener, which must not be null.
   */
  public void setOnLoadListener(final OnLoadListener onLoadListenerCustom) {
    if (loadMoreFooter == null) {
      this.onLoadListener = onLoadListenerCustom;
    } else {

      this.onLoadListener = new OnLoadListener() {
        @Override public void onStartLoading() {
          onLoadListenerCustom.onStartLoading();
          loadMoreFooter.loading();
        }

        @Override public void onLoadingSucceeded() {
          onLoadListenerCustom.onLoadingSucceeded();
        }

        @Override public void onLoadingFailed() {

          // The error text depends on connectivity: with a network available it blames the server,
          // otherwise the network.
          if (NetworkUtils.isNetworkAvailable(YukiApplication.getInstance())) {
            loadMoreFooter.showText(
                YukiApplication.getInstance().getString(R.string.appServerError));
          } else {
            loadMoreFooter.showText(YukiApplication.getInstance().getString(R.string.networkError));
          }

          onLoadListenerCustom.onLoadingFailed();
        }

        @Override public void onLoadingFinished() {
          loadMoreFooter.loadFinished();
          onLoadListenerCustom.onLoadingFinished();
        }
      };
    }
  }

  public void setLimit(int limit) {
    this.limit = limit;
  }

  public void setOffset(int offset) {
    this.offset = offset;
  }

  /**
   * Replaces the held list outright, so later pages are added to this list and checked for
   * duplicates against it.
   */
  public boolean setData(List<T> dataList) {
    this.dataList = dataList;
    return setData();
  }

  public void setLoadMoreFooter(LoadMoreFooter footer) {
    this.loadMoreFooter = footer;
  }

  public int getPageOffset() {

    return pageOffset;
  }

  public void setPageOffset(int pageOffset) {

    this.pageOffset = pageOffset;
  }
}
