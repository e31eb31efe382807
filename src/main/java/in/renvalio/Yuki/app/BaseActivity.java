/*
 * Common base for the app's screens. On creation it sets up the translucent status bar and window
 * background, and across its lifecycle it reports start, stop, resume and pause to two analytics
 * services and tracks whether the screen has finished. Subclasses tune it by overriding hooks:
 * enableStatusBarDarkMode, monitorKeyboard, isAssistActivity and getBackgroundColorResource are
 * read by the lifecycle code, while onKeyboardShow, onKeyboardHide and onRefreshStarted are called
 * back from it. It also offers helpers for a loading overlay, in-screen toasts, login checks,
 * pull-to-refresh, status bar height and fullscreen mode.
 */
package in.renvalio.Yuki.app;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.umeng.analytics.MobclickAgent;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Verifiable;
import in.renvalio.Yuki.misc.ActivityAdjustPanHelper;
import in.renvalio.Yuki.misc.BadgeUtil;
import in.renvalio.Yuki.misc.DeviceUtil;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.Yuki.widget.LoadMoreFooter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.simonvt.messagebar.MessageBar;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.Options;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public abstract class BaseActivity extends FragmentActivity {
    protected View loadingIndicator;
    /**
     * Set by both finish and onDestroy, so it becomes true as soon as finish is called, before
     * destruction; reset in onCreate.
     */
    private boolean isFinished = false;
    protected boolean isKeyboardOpen = false;
    protected TextView loadingIndicatorText;
    protected View loadingImage;
    private MessageBar messageBar;
    protected LoadMoreFooter footer;

    /**
     * Page name saved from TrackUtil at onPause and restored at onResume, so the tracked page
     * returns to this screen after another screen changed it.
     */
    private String currentPV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isFinished = false;

        enableTranslucentStatusBar();
        getWindow().setBackgroundDrawableResource(getBackgroundColorResource());

        // These hooks are read after super.onCreate but before any code a subclass runs after its
        // own super call, so overrides must not depend on fields the subclass sets in onCreate.
        if(monitorKeyboard()) setListenerToRootView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isFinished = true;
    }

    @Override
    public void finish() {
        super.finish();
        isFinished = true;

        // Records the class name of the screen that finished last in a static application field,
        // replacing the previous value.
        YukiApplication.previousFinishedActivityName = this.getClass().getName();
    }

    public boolean isFinished() {
        return isFinished;
    }

    @TargetApi(19)
    private void enableTranslucentStatusBar() {
        if(DeviceUtil.isSupportTranslucentStatusBar()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            if(enableStatusBarDarkMode()) {

                // MIUI-only dark status bar icons, set through reflection
                Class<? extends Window> clazz = getWindow().getClass();
                try {
                    int darkModeFlag = 0;
                    Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                    Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                    // Any Throwable, such as the class or method being absent, is swallowed, so
                    // elsewhere only this step is skipped while the translucent flag stays set.
                    darkModeFlag = field.getInt(layoutParams);
                    Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                    extraFlagField.invoke(getWindow(), darkModeFlag, darkModeFlag);
                } catch (Throwable e) {  }
            }
        }
    }

    /**
     * Return false to skip the reflective dark-icon step; it is consulted only when the
     * translucent status bar is supported.
     */
    protected boolean enableStatusBarDarkMode() {
        return true;
    }

    @Deprecated
    protected void initLoadMoreFooter() {
        footer = new LoadMoreFooter(this);
        footer.loading();
    }

    protected void setUpLoadingView() {
        setUpLoadingView(0);
    }

    protected void setUpLoadingView(int marginBottom) {
        ViewGroup container = ((ViewGroup)findViewById(android.R.id.content));

        // Inflated with the content container as parent so it receives that container's layout
        // params, which the cast below needs; the bottom margin leaves a strip of marginBottom
        // pixels uncovered.
        loadingIndicator = getLayoutInflater().inflate(R.layout.loading_progress_anime_layout_with_back_btn, container, false);
        FrameLayout.LayoutParams params = ((FrameLayout.LayoutParams)loadingIndicator.getLayoutParams());
        params.setMargins(0,0,0,marginBottom);
        // Added last, so the overlay is drawn above the layout set with setContentView; each call
        // adds another overlay.
        container.addView(loadingIndicator);

        loadingIndicatorText = (TextView) loadingIndicator.findViewById(R.id.LoadingTips);
        loadingImage = loadingIndicator.findViewById(R.id.LoadingImage);

    }

    protected void finishLoading() {
        if (loadingIndicator != null) loadingIndicator.setVisibility(View.GONE);
    }

    /**
     * Return true to have setListenerToRootView attach the layout listener that drives
     * onKeyboardShow and onKeyboardHide.
     */
    protected boolean monitorKeyboard() {
        return false;
    }

    private void setListenerToRootView() {
        final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // A large gap between root and content height means the soft keyboard is shown
                        int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                        if (heightDiff > 100) {
                            if(!isKeyboardOpen) {
                                // onKeyboardShow runs while isKeyboardOpen is still false, while
                                // onKeyboardHide runs after it is cleared; each fires only on a
                                // change, not on every layout pass.
                                onKeyboardShow();
                            }
                            isKeyboardOpen = true;
                        } else {
                            if(isKeyboardOpen) {
                                isKeyboardOpen = false;
                                onKeyboardHide();
                            }
                        }
                    }
                });
    }

    public void onKeyboardShow() {

    }

    public void onKeyboardHide() {

    }

    protected int getBackgroundColorResource(){
        return R.color.Background;
    }

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);

        BadgeUtil.clearBadgeCount();
        // The pan helper is applied only when the status bar is translucent and the subclass has
        // not returned false from isAssistActivity.
        if(DeviceUtil.isSupportTranslucentStatusBar() && isAssistActivity()) {
            ActivityAdjustPanHelper.assistActivity(this);
        }
    }

    protected boolean isAssistActivity() {
        return true;
    }

    @Override
    public void onResume(){
        super.onResume();
        if(currentPV!=null){
            TrackUtil.setCurrentPage(currentPV);
        }

        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause(){
        super.onPause();

        currentPV = TrackUtil.getCurrentPage();

        MobclickAgent.onPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    public void showToast(String message){
        // Created on first use and reused, so later messages go through the same bar.
        if(messageBar == null) messageBar = new MessageBar(this);
        messageBar.show(message);
    }

    public void showToast (String text, boolean globalScope) {
        if( globalScope ) {
            Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        } else {
            showToast(text);
        }
    }

    /**
     * Returns true when a user is signed in; otherwise shows the login reminder with the given
     * message and returns false, so the caller can stop its action.
     */
    public boolean checkLogin(String message) {
        if (DataReader.getInstance().getCurrentUser() == null) {
            LoginReminderWindow.init(this).show(message);
            return false;
        } else {
            return true;
        }
    }

    protected DisplayMetrics getDisplayMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    protected void setUpPullToRefreshLayout(PullToRefreshLayout pullToRefreshLayout) {
        // The 0.3 scroll distance is the fraction of the view's height the user must pull before a
        // refresh starts; the listener forwards to the overridable onRefreshStarted.
        ActionBarPullToRefresh.from(this).options(Options.create().scrollDistance(0.3f).build()).allChildrenArePullable().listener(new OnRefreshListener() {
            @Override
            public void onRefreshStarted(View view) {
                BaseActivity.this.onRefreshStarted(view);
            }
        }).setup(pullToRefreshLayout);
    }

    protected void onRefreshStarted(View view) {
    }

    public int getStatusBarHeight() {
        int height = 0;

        // Looks up the platform's status_bar_height dimension by name and returns 0 when no
        // resource id is found.
        int resourceId = getResources().getIdentifier ( "status_bar_height", "dimen", "android" );
        if ( resourceId > 0 ) {
            height = getResources().getDimensionPixelSize ( resourceId );
        }
        return height;
    }

    @Deprecated
    protected boolean isValid(Verifiable verifiable) {
        if (verifiable == null || !verifiable.isValid()) {
            return false;
        }
        return true;
    }

    protected void enterFullscreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    protected void exitFullscreen() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onBackPressed() {
        try {
            // An IllegalStateException from the framework's back handling is printed and ignored
            // instead of ending the screen.
            super.onBackPressed();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }
}
