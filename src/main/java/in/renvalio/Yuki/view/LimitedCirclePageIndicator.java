/*
 * Draws a dot row for a ViewPager and keeps it in step by registering itself as the pager's page
 * change listener; every selection maps the pager position to a page through toPage and redraws.
 * Subclasses change what the dots mean by overriding getPageCount and toPage, which measuring,
 * drawing and page tracking all go through. Page events are forwarded to an optional outer
 * listener after the indicator has updated itself.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import in.renvalio.Yuki.R;

/**
 * Row of dots, one per page of a ViewPager, with the current page's dot filled. At most
 * MAX_DOTS dots show: with more pages the row is a window that follows the current page.
 * Colors and sizes come from the InfiniteCirclePageIndicator attributes (fillColor, pageColor,
 * strokeColor, strokeWidth, radius).
 */
public class LimitedCirclePageIndicator extends View implements PageIndicator {

    /**
     * Caps both the measured width and the number of dots drawn; e.g. 20 pages still show 8 dots.
     */
    private static final int MAX_DOTS = 8;

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    /**
     * Page index in toPage's terms, not the raw pager position; onDraw compares it with first + i
     * to pick the filled dot.
     */
    private int currentPage;

    public LimitedCirclePageIndicator(Context context) {
        this(context, null);
    }

    public LimitedCirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = getResources();
        int fillColor = res.getColor(R.color.default_circle_indicator_fill_color);
        int pageColor = res.getColor(R.color.default_circle_indicator_page_color);
        int strokeColor = res.getColor(R.color.default_circle_indicator_stroke_color);
        float strokeWidth = res.getDimension(R.dimen.default_circle_indicator_stroke_width);
        radius = res.getDimension(R.dimen.default_circle_indicator_radius);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InfiniteCirclePageIndicator);
            fillColor = a.getColor(R.styleable.InfiniteCirclePageIndicator_fillColor, fillColor);
            pageColor = a.getColor(R.styleable.InfiniteCirclePageIndicator_pageColor, pageColor);
            strokeColor = a.getColor(R.styleable.InfiniteCirclePageIndicator_strokeColor, strokeColor);
            strokeWidth = a.getDimension(R.styleable.InfiniteCirclePageIndicator_strokeWidth, strokeWidth);
            radius = a.getDimension(R.styleable.InfiniteCirclePageIndicator_radius, radius);
            a.recycle();
        }
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(pageColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);
    }

    protected ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * How many pages the dots stand for.
     */
    protected int getPageCount() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * The page a pager position stands for.
     */
    protected int toPage(int position) {
        return position;
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Unregistering from the previous pager keeps it from driving this indicator's currentPage
        // after the switch.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        // Syncs with the page already showing, for which no onPageSelected arrives.
        currentPage = toPage(viewPager.getCurrentItem());
        // The width depends on the page count, so a new measure is needed as well as a redraw.
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        viewPager.setCurrentItem(item);
        // Mapped through toPage like the listener path, so subclasses with a position-to-page rule
        // get the same page either way.
        currentPage = toPage(item);
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // A new page count changes both the measured width and the dot window, hence layout plus
        // redraw.
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = toPage(position);
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width fits the dots plus one radius of gap between neighbours; e.g. radius 3, stroke 1,
        // 4 pages: diameter 7, width = padding + 4 * 7 + 3 * 3 + 1 = padding + 38.
        int dots = Math.min(getPageCount(), MAX_DOTS);
        float diameter = 2 * radius + strokePaint.getStrokeWidth();
        int width = (int) (getPaddingLeft() + getPaddingRight() + dots * diameter
                + Math.max(0, dots - 1) * radius + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + diameter + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No pager or no adapter gives a count of 0, and nothing is drawn.
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // Worked window: 20 pages with current page 10 give first = max(0, min(10 - 4, 12)) = 6,
        // so pages 6 to 13 show; current page 19 gives first 12, the last 8 pages.
        int dots = Math.min(count, MAX_DOTS);
        // The first page shown keeps the current page near the middle of the window.
        int first = Math.max(0, Math.min(currentPage - dots / 2, count - dots));
        // Centres are three radii apart, leaving one radius of gap between dots, the same spacing
        // onMeasure allows for.
        float step = 3 * radius;
        float rowWidth = (dots - 1) * step;
        // rowWidth spans the first to the last dot centre, so the row is centred on its centres
        // inside the padded width.
        float startX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < dots; i++) {
            float cx = startX + i * step;
            canvas.drawCircle(cx, cy, radius, first + i == currentPage ? fillPaint : pagePaint);
            // The outline goes over every dot, filled or not, unless the stroke width is 0.
            if (strokePaint.getStrokeWidth() > 0) {
                canvas.drawCircle(cx, cy, radius, strokePaint);
            }
        }
    }
}
