/*
 * Common base for the app's fragments, offering guarded toasts, a loading overlay added to a
 * RelativeLayout root, pull-to-refresh wiring, showing and hiding the soft keyboard, and the
 * window's visible area. Most helpers reach the host through getActivity, so they need the
 * fragment to be attached; only the showToast methods check this themselves.
 */
package in.renvalio.Yuki.app;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.widget.LoadMoreFooter;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.Options;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public abstract class BaseFragment extends Fragment {
    @Deprecated
    protected View loadingMoreView;
    @Deprecated
    protected View loadingIndicator;
    @Deprecated
    protected TextView loadingIndicatorText;
    @Deprecated
    protected View loadingImage;

    /**
     * Ten minutes in milliseconds: 10 × 60 × 1000 = 600000.
     */
    protected static final long LIST_EXPIRE_TIME = 10 * 60 * 1000;
    protected LoadMoreFooter footer;

    /**
     * This class assigns it only in setAttachedActivity; nothing here ties it to getActivity.
     */
    protected Activity attachedActivity;

    public void showToast(String text) {
        if (getActivity() != null) {
            // A detached fragment skips the toast, and any exception while showing it is printed
            // rather than thrown.
            try {
                Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showToast (String text, boolean globalScope) {
        // Both branches show a standard Toast; the global one only skips the try-catch, and when
        // detached the call falls through to showToast, which then does nothing.
        if( globalScope && getActivity() != null) {
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        } else {
            showToast(text);
        }
    }

    @Deprecated
    protected void setUpLoadingMoreView(ListView listView) {
        loadingMoreView = getActivity().getLayoutInflater().inflate(R.layout.loading_more_progress_layout, null);
        listView.addFooterView(loadingMoreView, null, false);
    }

    protected void initLoadMoreFooter() {
        footer = new LoadMoreFooter(getActivity());
    }

    @Deprecated
    protected void showLoadingMoreView() {
        if (loadingMoreView != null) loadingMoreView.setVisibility(View.VISIBLE);
    }

    @Deprecated
    protected void hideLoadingMoreView() {
        if (loadingMoreView != null) loadingMoreView.setVisibility(View.GONE);
    }

    protected void setUpLoadingView(View root) {
        setUpLoadingView(root, true);
    }

    protected void setUpLoadingView(View root, boolean hasNavi) {
        // Any other root type is rejected with a RuntimeException, because the overlay is added as
        // a plain RelativeLayout child.
        if (!(root instanceof RelativeLayout)) {
            throw new RuntimeException("BaseFragment#setUpLoadingView support RelativeLayout root layout only yet.");
        }
        RelativeLayout realRoot = (RelativeLayout) root;
        loadingIndicator = getActivity().getLayoutInflater().inflate(R.layout.loading_progress_anime_layout_with_back_btn, realRoot, false);
        realRoot.addView(loadingIndicator);

        loadingIndicatorText = (TextView) loadingIndicator.findViewById(R.id.LoadingTips);
        loadingImage = loadingIndicator.findViewById(R.id.LoadingImage);

        // With hasNavi false, the overlay's fakeNavi view is hidden.
        if (!hasNavi) loadingIndicator.findViewById(R.id.fakeNavi).setVisibility(View.GONE);
    }

    protected void finishLoading() {
        // Needs setUpLoadingView to have run first, because loadingIndicator is set only there.
        loadingIndicator.setVisibility(View.GONE);
    }

    protected void setUpPullToRefreshLayout(PullToRefreshLayout pullToRefreshLayout) {
        // Same setup as the activity version: pulling 0.3 of the view's height starts a refresh,
        // which is forwarded to onRefreshStarted.
        ActionBarPullToRefresh.from(getActivity()).options(Options.create().scrollDistance(0.3f).build()).allChildrenArePullable().listener(new OnRefreshListener() {
            @Override
            public void onRefreshStarted(View view) {
                BaseFragment.this.onRefreshStarted(view);
            }
        }).setup(pullToRefreshLayout);
    }

    protected void onRefreshStarted(View view) {
    }

    protected void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected void showKeyboard(View view) {
        if (view != null) {
            // Focus is requested before toggling the input method so the keyboard opens on this
            // view; a null view is ignored here and in hideKeyboard.
            view.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.toggleSoftInputFromWindow(view.getWindowToken(), InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public Activity getAttachedActivity() {
        return attachedActivity;
    }

    public void setAttachedActivity(Activity attachedActivity) {
        this.attachedActivity = attachedActivity;
    }

    protected Rect getVisibleRect() {
        Rect rect = new Rect();
        View decorView = getActivity().getWindow().getDecorView();
        // Fills the rect with the part of the window not covered by system decorations such as the
        // status bar or an open soft keyboard.
        decorView.getWindowVisibleDisplayFrame(rect);
        return rect;
    }
}
