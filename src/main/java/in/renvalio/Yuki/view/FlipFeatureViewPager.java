/*
 * Wraps an inflated banner layout that holds a FeatureBannerViewPager and a GhostPageIndicator,
 * and turns the pager one page at a time on a timer. setAdapter must come before startFlipping.
 * startFlipping hides the indicator when there is at most one banner, and otherwise queues a
 * delayed message. On each message InnerHandler turns the page and queues the next message while
 * isFliping is set. Touch handling keeps parents from stealing drags and restarts the delay when
 * the finger lifts, and stopFlipping removes the pending message.
 */
package in.renvalio.Yuki.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import in.renvalio.Yuki.R;

import java.lang.ref.WeakReference;

public class FlipFeatureViewPager {

  /**
   * Saved in style by the constructors. The two constructors without a style argument pass
   * STYLE_PICTURE_LIST, not STYLE_DEFAULT.
   */
  public static int STYLE_DEFAULT = 0;
  public static int STYLE_PICTURE_LIST = 1;

  private Activity activity;
  private View view;
  private FeatureBannerViewPager flipFeatureBanners;
  private GhostPageIndicator circlePageIndicator;
  private Handler handler;
  private boolean isFliping = false;
  /**
   * Delay in milliseconds between automatic page turns, passed to sendMessageDelayed. setInterval
   * affects only messages queued after it is called.
   */
  private int interval = 5000;
  /**
   * Message code that marks flip messages, so that removeMessages cancels only those.
   */
  private int flipMessageWhat = 1000;
  private int style = STYLE_DEFAULT;

  public FlipFeatureViewPager(Context context, Activity activity, int style) {
    this.activity = activity;
    this.style = style;
    view = activity.getLayoutInflater().inflate(R.layout.banner_flipper, null);
    initView();
  }

  public FlipFeatureViewPager(Context context, Activity activity) {
    this(context, activity, STYLE_PICTURE_LIST);
  }

  public FlipFeatureViewPager(Activity activity) {
    this(activity, activity, STYLE_PICTURE_LIST);
  }

  public View getView() {
    return view;
  }

  public void hideFlipper() {
    if (flipFeatureBanners!=null){
      flipFeatureBanners.setVisibility(View.GONE);
    }
  }

  public void showFlipper() {
    if (flipFeatureBanners!=null){
      flipFeatureBanners.setVisibility(View.VISIBLE);
    }
  }

  private void initView() {
    flipFeatureBanners= (FeatureBannerViewPager)view.findViewById(R.id.pager);
    flipFeatureBanners.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Keeps ancestors from intercepting while the finger is on the banner.
        v.getParent().requestDisallowInterceptTouchEvent(true);
        // 手指抬起或取消时，重新开始计时发送翻页消息
          if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
              Log.i("BannerDebug", "stop send message");
              // The pending flip is dropped and a fresh one queued, so the next automatic turn
              // comes a full interval after the user lets go, not right after a manual swipe.
              // Returning false below leaves the event to the pager itself.
              if(handler != null && isFliping){
                  handler.removeMessages(flipMessageWhat);
                  sendMsg();
              }
          }
        return false;
      }
    });
    flipFeatureBanners.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Repeats the disallow request on every scroll step, automatic ones included, so parents
        // do not intercept partway through a page change.
        flipFeatureBanners.requestDisallowInterceptTouchEvent(true);
      }

      @Override
      public void onPageSelected(int position) {

      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });
    circlePageIndicator=(GhostPageIndicator) view.findViewById(R.id.indicator);
  }

  private void initHandler() {
    handler = new InnerHandler(this);
  }

  /**
   * Needs handler to exist: every caller either creates it first or checks it for null.
   */
  private void sendMsg() {
    Message msg = new Message();
    msg.what = flipMessageWhat;
    handler.sendMessageDelayed(msg, interval);
  }

  public void startFlipping() {
    // The cast needs setAdapter to have been called with an ImageSwipeViewAdapter. With one banner
    // or none, nothing is scheduled and isFliping keeps its previous value.
    if(((ImageSwipeViewAdapter)flipFeatureBanners.getAdapter()).getBannerCount()<=1){
      circlePageIndicator.setVisibility(View.GONE);
    }
    else {
      circlePageIndicator.setVisibility(View.VISIBLE);
      if(handler == null)
        initHandler();
      // Removing any queued flip first stops a repeated startFlipping from leaving two message
      // chains, which would turn pages twice per interval.
      handler.removeMessages(flipMessageWhat);
      sendMsg();
      isFliping = true;
    }
  }

  public void stopFlipping() {
    // Creating the handler here lets stopFlipping run before any start without a null check.
    if(handler == null)
      initHandler();
    handler.removeMessages(flipMessageWhat);
    isFliping = false;
  }

  public void setAdapter(ImageSwipeViewAdapter adapter) {
    flipFeatureBanners.setAdapter(adapter);
    circlePageIndicator.setViewPager(flipFeatureBanners);
  }

  public void setFlipingSize(RelativeLayout.LayoutParams params) {
    flipFeatureBanners.setLayoutParams(params);
  }

  public ViewPager getFlipFeatureBanners() {
    return flipFeatureBanners;
  }

  public GhostPageIndicator getCirclePageIndicator() {
    return circlePageIndicator;
  }

  public void setInterval(int interval) {
    this.interval = interval;
  }

  /**
   * Static, holding the banner through a WeakReference, so that delayed messages in the queue do
   * not keep the banner, and through it the activity, reachable. If the banner has been collected,
   * the message does nothing.
   */
  static class InnerHandler extends Handler {
    WeakReference<FlipFeatureViewPager> weakViewPager;

    InnerHandler(FlipFeatureViewPager viewPager) {
      weakViewPager = new WeakReference<FlipFeatureViewPager>(viewPager);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      FlipFeatureViewPager viewPager = weakViewPager.get();
      if (viewPager != null) {
        if ((msg.what == viewPager.flipMessageWhat) && (viewPager.flipFeatureBanners.getAdapter() != null)) {
          int currentPage = viewPager.flipFeatureBanners.getCurrentItem();
          // Wraps from the last page to the first: with 3 pages the order is 0, 1, 2, 0.
          if(currentPage == viewPager.flipFeatureBanners.getAdapter().getCount()-1)
            currentPage = 0;
          else currentPage++;
          viewPager.flipFeatureBanners.setCurrentItem(currentPage,true);
          // Only this call continues the chain, so clearing isFliping and removing the queued
          // message in stopFlipping ends it.
          if (viewPager.isFliping)
            viewPager.sendMsg();
        }
      }
    }
  }
}
