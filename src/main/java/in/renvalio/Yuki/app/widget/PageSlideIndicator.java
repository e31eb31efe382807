/*
 * A horizontal strip of numbered page blocks that reports the page its scroll position maps to
 * and, when the finger lifts, snaps to that page. initAllPage fills the pageBlockCon row with
 * three blank selected blocks, one block per page, then three more blanks. Scroll offsets map to
 * pages through a fixed block width of 40 dp, and each page change goes to pageChangeListener.
 */
package in.renvalio.Yuki.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.listener.PageChangeListener;
import in.renvalio.peterson.misc.DensityUtil;

public class PageSlideIndicator extends HorizontalScrollView {

  private Context context;
  private LinearLayout container;
  private int totalPage;
  private int currentPage = 1;
  private PageChangeListener pageChangeListener;

  //是否被手指按住
  private boolean isTouch = false;
  //是否需要滑动到实际页码的位置
  private boolean isRelease = false;

  /**
   * This constructor leaves context, listener and page count unset, so they must be supplied
   * before initAllPage or any scrolling, because both use them.
   */
  public PageSlideIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PageSlideIndicator(Context context, AttributeSet attrs, int totalPage, int currentPage,
      PageChangeListener pageChangeListener, LinearLayout container) {
    super(context, attrs);
    this.totalPage = totalPage;
    this.currentPage = currentPage;
    this.context = context;
    this.pageChangeListener = pageChangeListener;
    this.container = container;
  }

  public void initAllPage() {

    this.setOnTouchListener(new OnTouchListener() {
      // Returning false lets HorizontalScrollView still handle the touch, so dragging and flinging
      // work as usual.
      @Override public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          if (!isTouch) {
            isTouch = true;
            isRelease = false;
          }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
          // On lift, the jump to currentPage is posted, and isRelease arms the smooth snap in
          // onScrollChanged for when motion stops.
          if (isTouch) {
            isRelease = true;
            scrollToPage(currentPage);
            isTouch = false;
          }
        }
        return false;
      }
    });

    // The container is looked up among this view's own children and replaces any container passed
    // to the constructor.
    container = (LinearLayout) findViewById(R.id.pageBlockCon);

    LayoutInflater inflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Blank selected blocks pad both ends of the row; they do not change how scroll offsets map to
    // pages.
    for (int i = 0; i < 3; i++) {
      View block = inflater.inflate(R.layout.page_item, null);
      TextView num = (TextView) block.findViewById(R.id.pageNum);
      num.setText("");
      block.setSelected(true);
      container.addView(block);
    }
    for (int i = 1; i <= totalPage; i++) {
      View block = inflater.inflate(R.layout.page_item, null);
      TextView num = (TextView) block.findViewById(R.id.pageNum);
      num.setText(String.valueOf(i));
      container.addView(block);
    }
    for (int i = 0; i < 3; i++) {
      View block = inflater.inflate(R.layout.page_item, null);
      TextView num = (TextView) block.findViewById(R.id.pageNum);
      num.setText("");
      block.setSelected(true);
      container.addView(block);
    }
  }

  @Override protected void onScrollChanged(int scrollX, int scrollY, int oldX, int oldY) {
    int width = DensityUtil.dip2px(context, 40);
    // Rounds the scroll to the nearest block: with an 80 px block, scrollX 40 gives (40+39)/80+1 =
    // 1 and scrollX 41 gives 80/80+1 = 2.
    int clipPage = (scrollX + width / 2 - 1) / width + 1;
    if (clipPage != currentPage && clipPage > 0) {
      currentPage = clipPage;
      pageChangeListener.onPageChange(currentPage);
    } else {
      // Once the scroll has barely moved after a release, a smooth scroll to (currentPage-1) block
      // widths lines the page up exactly; clearing isRelease makes this happen only once.
      if (Math.abs(oldX - scrollX) <= 1 /* 小于1说明滑动已经停止 */
          && isRelease) {
        isRelease = false;
        smoothScrollTo((currentPage) * width - width, 0);
      }
    }
    super.onScrollChanged(scrollX, scrollY, oldX, oldY);
  }

  public int getTotalPage() {
    return totalPage;
  }

  public void setTotalPage(int totalPage) {
    this.totalPage = totalPage;
  }

  public int getCurrentPage() {
    return currentPage;
  }

  public void setCurrentPage(int currentPage) {
    this.currentPage = currentPage;
  }

  public PageChangeListener getPageChangeListener() {
    return pageChangeListener;
  }

  public void setPageChangeListener(PageChangeListener pageChangeListener) {
    this.pageChangeListener = pageChangeListener;
  }

  public void setContext(Context context) {
    this.context = context;
  }

  /**
   * Posting delays the jump until queued layout work has run; page 3 with 80 px blocks scrolls to
   * 160, and pages above totalPage are ignored.
   */
  public void scrollToPage(final int page) {
    // 这里的40，是单位是dp
    final int width = DensityUtil.dip2px(context, 40);
    if (page <= totalPage) {
      post(new Runnable() {
        @Override public void run() {
          scrollTo(page * width - width, 0);
        }
      });
    }
  }
}
