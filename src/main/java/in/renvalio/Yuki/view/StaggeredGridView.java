/*
 * Lays positions out lazily: extend and place compute each position's top, height and column in
 * order, only as far down as scrolling needs, and keep them in arrays so scrolling back up needs
 * no re-measure. fill then attaches the views whose stored rectangle meets the visible window and
 * detaches the rest into a scrap pool keyed by view type. Drags, OverScroller flings stepped once
 * per animation frame, and selection requests all move scrollY in content coordinates and end in
 * fill. A data or width change restarts the geometry from position 0; a view returning at another
 * height rewinds it from that position.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.OverScroller;

import in.renvalio.Yuki.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Staggered grid (waterfall) that scrolls vertically. Items of any height fill the columns, each
 * item going to the column that ends highest so far; header views sit full width above the
 * items and footer views full width below them. Positions count the headers first, as in
 * ListView, and getAdapter() is the HeaderViewListAdapter over the adapter given. Only the
 * children on screen are attached, and the adapter's views are reused by view type.
 * Attributes: column_count (or column_count_portrait / column_count_landscape, default 2),
 * item_margin (gap between items), grid_paddingLeft/Right/Top/Bottom (around the items).
 */
public class StaggeredGridView extends AdapterView<ListAdapter> {

    /**
     * Fixed after construction, where columnBottoms and columnHasItem are sized from it.
     */
    private int columnCount = 2;
    private int itemMargin;
    private int gridPaddingLeft;
    private int gridPaddingRight;
    private int gridPaddingTop;
    private int gridPaddingBottom;

    /**
     * The same lists are handed to every HeaderViewListAdapter built in setAdapter and rewrap.
     */
    private final ArrayList<ListView.FixedViewInfo> headers = new ArrayList<ListView.FixedViewInfo>();
    private final ArrayList<ListView.FixedViewInfo> footers = new ArrayList<ListView.FixedViewInfo>();
    private ListAdapter userAdapter;
    private HeaderViewListAdapter adapter;
    /**
     * Set by the observer, setAdapter and rewrap; ensureGeometry clears it when it throws the
     * geometry away.
     */
    private boolean dataChanged;
    /**
     * Tracks whether the observer is on the current wrapper, so window attach, detach and rewrap
     * register it once and unregister only what was registered.
     */
    private boolean observerRegistered;

    /** Geometry of the positions below measuredCount, in content coordinates. */
    private int[] tops = new int[0];
    private int[] heights = new int[0];
    /** Column of each position, -1 for a full-width header or footer. */
    private int[] columns = new int[0];
    /**
     * Positions placed so far, in order from 0; tops, heights and columns hold valid values only
     * below it.
     */
    private int measuredCount;
    /**
     * Width the geometry was built for; -1 forces a rebuild at the first layout.
     */
    private int layoutWidth = -1;
    /**
     * Content y where each column ends after the last placed position; place puts the next item in
     * the column ending highest.
     */
    private int[] columnBottoms;
    /**
     * Whether a column has taken an item since the last full-width view, which decides if
     * itemMargin goes above the next item in it.
     */
    private boolean[] columnHasItem;
    /**
     * True after an item, so a following fixed view first adds gridPaddingBottom; false at the
     * start or after a fixed view, so the next item first adds gridPaddingTop.
     */
    private boolean lastWasItem;

    /** Attached children by position. */
    private final SparseArray<View> attached = new SparseArray<View>();
    /** View type of each attached child, as the adapter gave it when it was attached. */
    private final SparseIntArray attachedTypes = new SparseIntArray();
    /** Detached item views by view type, for reuse as convertView. */
    private final SparseArray<ArrayList<View>> scrap = new SparseArray<ArrayList<View>>();

    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private float downY;
    private float lastY;
    private boolean dragging;
    /**
     * Last state reported; setScrollState tells the listener only about changes.
     */
    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    private AbsListView.OnScrollListener onScrollListener;
    private final ScrollTarget scrollTarget;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Both callbacks only mark the data as changed; the rebuild happens at the next
            // layout, in ensureGeometry.
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            dataChanged = true;
            requestLayout();
        }
    };

    public StaggeredGridView(Context context) {
        this(context, null);
    }

    public StaggeredGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StaggeredGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StaggeredGridView, defStyle, 0);
            boolean landscape = getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE;
            // A column_count above 0 wins; otherwise the attribute for the current orientation
            // applies, 2 if it is absent.
            int count = a.getInteger(R.styleable.StaggeredGridView_column_count, 0);
            if (count <= 0) {
                count = a.getInteger(landscape ? R.styleable.StaggeredGridView_column_count_landscape
                        : R.styleable.StaggeredGridView_column_count_portrait, 2);
            }
            // At least one column; e.g. a landscape count of 0 gives one.
            columnCount = Math.max(1, count);
            itemMargin = a.getDimensionPixelSize(R.styleable.StaggeredGridView_item_margin, 0);
            gridPaddingLeft = a.getDimensionPixelSize(R.styleable.StaggeredGridView_grid_paddingLeft, 0);
            gridPaddingRight = a.getDimensionPixelSize(R.styleable.StaggeredGridView_grid_paddingRight, 0);
            gridPaddingTop = a.getDimensionPixelSize(R.styleable.StaggeredGridView_grid_paddingTop, 0);
            gridPaddingBottom = a.getDimensionPixelSize(R.styleable.StaggeredGridView_grid_paddingBottom, 0);
            a.recycle();
        }
        // Sized here even when there are no attributes, giving the default 2 columns.
        columnBottoms = new int[columnCount];
        columnHasItem = new boolean[columnCount];
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        scroller = new OverScroller(context);
        scrollTarget = new ScrollTarget(this);
    }

    // ----- adapter, headers and footers -----

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter listAdapter) {
        if (adapter != null) {
            if (observerRegistered) {
                adapter.unregisterDataSetObserver(observer);
            }
            removeAllAttached();
        }
        // Cleared after removeAllAttached has put the old adapter's views into it, so none of them
        // reach the new adapter as convertView.
        scrap.clear();
        userAdapter = listAdapter;
        // The wrapper is what getAdapter returns and what every position lookup here uses, so
        // positions count headers first.
        adapter = new HeaderViewListAdapter(headers, footers, listAdapter);
        adapter.registerDataSetObserver(observer);
        observerRegistered = true;
        stopFling();
        // New data starts at the top; stopFling comes first so a running fling doesn't keep
        // scrolling the new content.
        scrollTo(0, 0);
        dataChanged = true;
        requestLayout();
    }

    public void addHeaderView(View v) {
        addHeaderView(v, null, true);
    }

    public void addHeaderView(View v, Object data, boolean isSelectable) {
        headers.add(fixedViewInfo(v, data, isSelectable));
        rewrap();
    }

    public void addFooterView(View v) {
        addFooterView(v, null, true);
    }

    public void addFooterView(View v, Object data, boolean isSelectable) {
        footers.add(fixedViewInfo(v, data, isSelectable));
        rewrap();
    }

    private ListView.FixedViewInfo fixedViewInfo(View v, Object data, boolean isSelectable) {
        // FixedViewInfo is an inner class of ListView and needs a ListView instance to be created;
        // scrollTarget serves as that instance.
        ListView.FixedViewInfo info = scrollTarget.new FixedViewInfo();
        info.view = v;
        info.data = data;
        info.isSelectable = isSelectable;
        return info;
    }

    /** A header or footer added after setAdapter needs a new wrapper to be counted right. */
    private void rewrap() {
        // Before setAdapter there is no wrapper yet; setAdapter builds one from the header and
        // footer lists as they stand.
        if (adapter != null) {
            if (observerRegistered) {
                adapter.unregisterDataSetObserver(observer);
            }
            adapter = new HeaderViewListAdapter(headers, footers, userAdapter);
            adapter.registerDataSetObserver(observer);
            observerRegistered = true;
            dataChanged = true;
            requestLayout();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registers after a detach; the data may have changed meanwhile without a notification,
        // so the geometry is rebuilt.
        if (adapter != null && !observerRegistered) {
            adapter.registerDataSetObserver(observer);
            observerRegistered = true;
            dataChanged = true;
            requestLayout();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // While off the window, changes reach the grid only through the rebuild in
        // onAttachedToWindow.
        if (adapter != null && observerRegistered) {
            adapter.unregisterDataSetObserver(observer);
            observerRegistered = false;
        }
    }

    @Override
    public int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public View getSelectedView() {
        // No selection is kept, so there is no selected view to return.
        return null;
    }

    /**
     * Scrolls at once so that the position is at the top (as far as the content allows).
     */
    @Override
    public void setSelection(int position) {
        stopFling();
        // topOf measures positions down to the target if needed; clamping stops a position near
        // the end at the bottom of the content.
        scrollToClamped(topOf(position));
    }

    public void smoothScrollToPosition(int position) {
        int target = topOf(position);
        stopFling();
        // Scrolls from the current y to the target over the scroller's default duration;
        // flingRunnable steps it and ends it early if clamping cuts it short.
        scroller.startScroll(0, getScrollY(), 0, target - getScrollY());
        startFling();
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        onScrollListener = listener;
    }

    @Override
    public int getFirstVisiblePosition() {
        // SparseArray keys are sorted, so the first and last keys are the lowest and highest
        // attached positions; with nothing attached first is 0 and last is -1.
        return attached.size() == 0 ? 0 : attached.keyAt(0);
    }

    @Override
    public int getLastVisiblePosition() {
        return attached.size() == 0 ? getFirstVisiblePosition() - 1 : attached.keyAt(attached.size() - 1);
    }

    // ----- geometry -----

    private boolean isFixed(int position) {
        // Headers take the first positions and footers the last ones of the wrapper; e.g. 1
        // header, 10 items and 2 footers make positions 0, 11 and 12 fixed.
        return position < headers.size() || position >= getCount() - footers.size();
    }

    private int fullWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int columnWidth() {
        // e.g. width 720, no view padding, grid padding 16 on each side, 2 columns, margin 8: (720
        // - 32 - 8) / 2 = 340 per column; integer division drops any remainder.
        int space = fullWidth() - gridPaddingLeft - gridPaddingRight - (columnCount - 1) * itemMargin;
        return Math.max(0, space / columnCount);
    }

    private int minColumnBottom() {
        int min = columnBottoms[0];
        for (int bottom : columnBottoms) {
            min = Math.min(min, bottom);
        }
        return min;
    }

    private int maxColumnBottom() {
        int max = columnBottoms[0];
        for (int bottom : columnBottoms) {
            max = Math.max(max, bottom);
        }
        return max;
    }

    private int contentBottom() {
        // gridPaddingBottom counts only when the content ends with an item; after a trailing
        // footer only the view's bottom padding follows.
        return maxColumnBottom() + (lastWasItem ? gridPaddingBottom : 0) + getPaddingBottom();
    }

    /** Records where the position goes, given its height, and moves the column ends. */
    private void place(int position, int height) {
        if (isFixed(position)) {
            // A fixed view starts below the tallest column, after the grid bottom padding if it
            // ends a run of items, and every column resumes below it.
            int top = maxColumnBottom() + (lastWasItem ? gridPaddingBottom : 0);
            tops[position] = top;
            columns[position] = -1;
            Arrays.fill(columnBottoms, top + height);
            Arrays.fill(columnHasItem, false);
            lastWasItem = false;
        } else {
            if (!lastWasItem) {
                // The first item after a fixed view or at the very start lines all columns up
                // below everything so far plus gridPaddingTop.
                Arrays.fill(columnBottoms, maxColumnBottom() + gridPaddingTop);
                Arrays.fill(columnHasItem, false);
                lastWasItem = true;
            }
            // Only a strictly smaller bottom replaces the choice, so ties go to the lower column;
            // e.g. bottoms 300, 250, 250 pick column 1.
            int column = 0;
            for (int c = 1; c < columnCount; c++) {
                if (columnBottoms[c] < columnBottoms[column]) {
                    column = c;
                }
            }
            // No margin above the first item in a column since the last fixed view; e.g. a column
            // ending at 250 that already holds an item puts the next one at 250 + itemMargin.
            int top = columnBottoms[column] + (columnHasItem[column] ? itemMargin : 0);
            tops[position] = top;
            columns[position] = column;
            columnBottoms[column] = top + height;
            columnHasItem[column] = true;
        }
        // Heights are kept so rewind can replay placement without measuring again.
        heights[position] = height;
    }

    /** Forgets the geometry from the position on, keeping what comes before it. */
    private void rewind(int position) {
        // Replays place from position 0 because each column end depends on every earlier position;
        // entries from position on keep stale values until extend places them again.
        Arrays.fill(columnBottoms, getPaddingTop());
        Arrays.fill(columnHasItem, false);
        lastWasItem = false;
        for (int p = 0; p < position; p++) {
            place(p, heights[p]);
        }
        measuredCount = position;
    }

    /** Starts the geometry over after a data change or a new width. */
    private void ensureGeometry() {
        // A new width changes the column width and so every item's height, and a data change can
        // touch any position, so both start over.
        if (dataChanged || getWidth() != layoutWidth) {
            layoutWidth = getWidth();
            dataChanged = false;
            reset();
        }
    }

    private void reset() {
        // Attached views are detached first because they are keyed by positions of the old
        // geometry.
        removeAllAttached();
        int count = getCount();
        tops = new int[count];
        heights = new int[count];
        columns = new int[count];
        rewind(0);
    }

    /** Measures positions in order until the columns reach below the given content y. */
    private void extend(int bottom) {
        ensureGeometry();
        int count = getCount();
        // Runs until the shortest column reaches past bottom, so every column is filled to that
        // line; e.g. bottom 1000 with columns ending at 1200 and 900 places another item, in the
        // second column.
        while (measuredCount < count && minColumnBottom() <= bottom) {
            int p = measuredCount;
            // A child still attached after a rewind is placed with its current measurement instead
            // of a fresh view from the adapter.
            View child = attached.get(p);
            boolean wasAttached = child != null;
            if (!wasAttached) {
                child = obtainView(p);
                measureItem(child, p);
            }
            place(p, heightOf(child));
            measuredCount++;
            if (!wasAttached) {
                // A view made only to learn its height and not on screen goes straight into scrap
                // for reuse.
                if (isVisible(p)) {
                    attach(p, child);
                } else {
                    recycle(p, child);
                }
            }
        }
    }

    private int topOf(int position) {
        // Position 0 and anything below it map to the top.
        if (position <= 0 || adapter == null || getCount() == 0) {
            return 0;
        }
        position = Math.min(position, getCount() - 1);
        // Extending to the tallest column places at least one more position, since the shortest
        // column can't end below it, so this loop ends.
        while (measuredCount <= position) {
            extend(maxColumnBottom());
        }
        // tops include the view's top padding; subtracting it puts the position right below that
        // padding once scrolled there.
        return tops[position] - getPaddingTop();
    }

    private boolean isVisible(int p) {
        int viewTop = getScrollY();
        int viewBottom = viewTop + getHeight();
        // A zero-height position, such as a GONE view, counts as visible when its top lies in the
        // window, edges included, so it still gets attached.
        if (heights[p] == 0) {
            return tops[p] >= viewTop && tops[p] <= viewBottom;
        }
        // Overlap test with open ends; e.g. with the window 0 to 800 an item from 800 to 900 is
        // not visible, but one from 700 to 800 is.
        return tops[p] < viewBottom && tops[p] + heights[p] > viewTop;
    }

    // ----- children -----

    private int heightOf(View child) {
        // GONE views take no height, so the next position in the column starts where this one
        // would have.
        return child.getVisibility() == GONE ? 0 : child.getMeasuredHeight();
    }

    private void measureItem(View child, int position) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = generateDefaultLayoutParams();
            child.setLayoutParams(lp);
        }
        int width = isFixed(position) ? fullWidth() : columnWidth();
        // A fixed layout height is used exactly; wrap or match parent is measured at the child's
        // natural height.
        int heightSpec = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // Width is always exact: the full inner width for headers and footers, one column width
        // for items.
        child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
    }

    private View obtainView(int position) {
        int type = adapter.getItemViewType(position);
        View convertView = null;
        // HeaderViewListAdapter gives headers and footers a negative view type, so they are never
        // taken from scrap here nor put into it by recycleAs.
        ArrayList<View> views = type >= 0 ? scrap.get(type) : null;
        if (views != null && !views.isEmpty()) {
            // Taking from the end avoids shifting the rest of the list.
            convertView = views.remove(views.size() - 1);
        }
        return adapter.getView(position, convertView, this);
    }

    private void attach(int position, View child) {
        // Adding in layout adds the child without requesting another layout from inside fill.
        addViewInLayout(child, -1, child.getLayoutParams(), true);
        attached.put(position, child);
        // The type is stored now so detach recycles the view under the type it was made for, even
        // after the data has changed.
        attachedTypes.put(position, adapter.getItemViewType(position));
        layoutItem(position, child);
    }

    private void layoutItem(int position, View child) {
        // Fixed views start at the left padding without grid padding; column c starts at
        // gridPaddingLeft + c * (columnWidth + itemMargin), e.g. 16 + 1 * (340 + 8) = 364.
        int left = columns[position] < 0 ? getPaddingLeft()
                : getPaddingLeft() + gridPaddingLeft + columns[position] * (columnWidth() + itemMargin);
        // The height comes from heights, which equals the measured height except for GONE
        // children, stored as 0.
        child.layout(left, tops[position], left + child.getMeasuredWidth(), tops[position] + heights[position]);
    }

    private void recycle(int position, View child) {
        recycleAs(adapter.getItemViewType(position), child);
    }

    private void recycleAs(int type, View child) {
        if (type >= 0) {
            ArrayList<View> views = scrap.get(type);
            if (views == null) {
                views = new ArrayList<View>();
                scrap.put(type, views);
            }
            views.add(child);
        }
    }

    private void detach(int position) {
        View child = attached.get(position);
        // Read from attachedTypes rather than the adapter, whose types may have moved with a data
        // change.
        int type = attachedTypes.get(position);
        attached.remove(position);
        attachedTypes.delete(position);
        // Removing in layout avoids requesting a layout while detaching during layout or
        // scrolling.
        removeViewInLayout(child);
        recycleAs(type, child);
    }

    private void removeAllAttached() {
        while (attached.size() > 0) {
            // keyAt(0) each time, since detach removes the entry and the remaining keys shift
            // down.
            detach(attached.keyAt(0));
        }
    }

    /**
     * Brings the geometry down to the bottom of the screen, keeps the scroll inside the content,
     * attaches the children now on screen and detaches the others.
     */
    private void fill() {
        if (adapter == null) {
            return;
        }
        ensureGeometry();
        // A first pass that finds a height change rewinds and tries once more; the loop is bounded
        // at two passes.
        for (int pass = 0; pass < 2; pass++) {
            extend(getScrollY() + getHeight());
            if (measuredCount == getCount()) {
                // The content end is known only once every position is measured, so the scroll is
                // pulled back only then; e.g. content ending at 2000 in an 800 px tall view gives
                // maxScroll 1200.
                int maxScroll = Math.max(0, contentBottom() - getHeight());
                if (getScrollY() > maxScroll) {
                    scrollTo(0, maxScroll);
                }
            }
            // Walks backwards because detach removes entries and would shift the indexes still to
            // visit.
            for (int i = attached.size() - 1; i >= 0; i--) {
                int p = attached.keyAt(i);
                // Positions at or past measuredCount lost their geometry to a rewind, so their
                // views go too.
                if (p >= measuredCount || !isVisible(p)) {
                    detach(p);
                }
            }
            int changed = -1;
            // extend above has measured down to the bottom of the window, so every visible
            // position is below measuredCount.
            for (int p = 0; p < measuredCount; p++) {
                if (!isVisible(p)) {
                    continue;
                }
                View child = attached.get(p);
                if (child == null) {
                    child = obtainView(p);
                    measureItem(child, p);
                    // A fresh view can measure differently from when it was placed; the first such
                    // position is kept so placement can be redone from there.
                    if (heightOf(child) != heights[p] && changed < 0) {
                        changed = p;
                    }
                    attach(p, child);
                } else {
                    layoutItem(p, child);
                }
            }
            if (changed < 0) {
                break;
            }
            // A view came back with another height: place everything from it again.
            rewind(changed);
        }
        invalidate();
        // Reported after every fill; e.g. first 3 and last 8 give 6 visible, and nothing attached
        // gives 0.
        if (onScrollListener != null) {
            int first = getFirstVisiblePosition();
            int visible = attached.size() == 0 ? 0 : getLastVisiblePosition() - first + 1;
            onScrollListener.onScroll(scrollTarget, first, visible, getCount());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the size offered; the content's height plays no part in measuring the grid itself.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (adapter == null) {
            return;
        }
        // Only when the geometry would otherwise be kept; after a data or width change fill
        // rebuilds everything anyway.
        if (!dataChanged && getWidth() == layoutWidth) {
            // Children may have changed size since they were placed (e.g. a footer shown).
            int first = -1;
            for (int i = 0; i < attached.size(); i++) {
                int p = attached.keyAt(i);
                View child = attached.valueAt(i);
                // Measuring each attached child again lets a height change since placement move
                // every later position.
                measureItem(child, p);
                if (heightOf(child) != heights[p] && first < 0) {
                    first = p;
                }
            }
            if (first >= 0) {
                rewind(first);
            }
        }
        fill();
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Used by measureItem for children without layout params; the width here is overridden by
        // the exact width spec.
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    // ----- scrolling -----

    /** Scrolls to the content y, kept inside the content; returns the y reached. */
    private int scrollToClamped(int y) {
        if (adapter == null) {
            return getScrollY();
        }
        // Negative y becomes 0; the bottom limit applies only once the whole content is measured,
        // since its end isn't known before.
        y = Math.max(0, y);
        // Measuring down to the bottom of the target window first lets the content bottom check
        // and fill see the new area.
        extend(y + getHeight());
        if (measuredCount == getCount()) {
            y = Math.min(y, Math.max(0, contentBottom() - getHeight()));
        }
        if (y != getScrollY()) {
            scrollTo(0, y);
        }
        fill();
        return getScrollY();
    }

    private void setScrollState(int state) {
        // A state is reported once, when it changes.
        if (state != scrollState) {
            scrollState = state;
            if (onScrollListener != null) {
                onScrollListener.onScrollStateChanged(scrollTarget, state);
            }
        }
    }

    /** Moves one animation frame along the running fling or smooth scroll. */
    private final Runnable flingRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                int y = scroller.getCurrY();
                // A y that came back different means the scroll hit the top or bottom of the
                // content, so the fling ends there.
                if (scrollToClamped(y) != y) {
                    scroller.forceFinished(true);
                    setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                } else {
                    // One step per animation frame until the scroller finishes.
                    ViewCompat.postOnAnimation(StaggeredGridView.this, this);
                }
            } else {
                setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            }
        }
    };

    private void stopFling() {
        scroller.forceFinished(true);
        // Removes an already posted frame so it can't scroll after the stop.
        removeCallbacks(flingRunnable);
        setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private void startFling() {
        setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        // Removing first keeps two copies of the runnable from stepping in the same frame.
        removeCallbacks(flingRunnable);
        ViewCompat.postOnAnimation(this, flingRunnable);
    }

    @Override
    protected int computeVerticalScrollRange() {
        if (adapter == null) {
            return getHeight();
        }
        int range = contentBottom();
        // While positions are still unmeasured the range is kept 2 px past the visible bottom, so
        // the scrollbar shows there is more without knowing the total.
        if (measuredCount < getCount()) {
            // More is below what has been measured.
            range = Math.max(range, getScrollY() + getHeight() + 2);
        }
        return range;
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return getHeight();
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return getScrollY();
    }

    private void startDrag() {
        dragging = true;
        if (getParent() != null) {
            // Once dragging, the parent is asked not to take the gesture back.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
    }

    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private void stopTracking() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        trackVelocity(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down over a child reaches this first; a down during a fling becomes a drag at
                // once.
                downY = lastY = event.getY();
                if (!scroller.isFinished()) {
                    // A touch during a fling stops it and goes on as a drag.
                    stopFling();
                    startDrag();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A child keeps the gesture until the finger moves past touch slop; lastY is reset
                // so the first scroll step doesn't jump by the slop.
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    startDrag();
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopTracking();
                break;
            default:
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent instead of the child.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        trackVelocity(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                if (!scroller.isFinished()) {
                    stopFling();
                    startDrag();
                }
                // Consuming the down makes the rest of the gesture come here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    startDrag();
                }
                if (dragging) {
                    // A finger moving up scrolls the content further down; e.g. lastY 500 to y 480
                    // adds 20 to scrollY.
                    scrollToClamped(getScrollY() + (int) (lastY - event.getY()));
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Velocity in pixels per second, capped at the system's maximum fling
                    // velocity.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        // Negated because a finger moving down scrolls toward the top; the large
                        // max y leaves the real end to scrollToClamped, which stops the fling at
                        // the content bottom.
                        scroller.fling(0, getScrollY(), 0, -velocity, 0, 0, 0, Integer.MAX_VALUE / 2);
                        startFling();
                    } else {
                        setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                    }
                } else {
                    // A touch that never became a drag counts as a tap on the item under it.
                    clickAt(event.getX(), event.getY());
                }
                stopTracking();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                }
                stopTracking();
                return true;
            default:
                return true;
        }
    }

    /** A tap that no child took: the item under it is clicked, if it is enabled. */
    private void clickAt(float x, float y) {
        // Touch points are in view coordinates while children are laid out in content coordinates,
        // so the scroll is added.
        int contentX = (int) x + getScrollX();
        int contentY = (int) y + getScrollY();
        for (int i = 0; i < attached.size(); i++) {
            View child = attached.valueAt(i);
            if (contentX >= child.getLeft() && contentX < child.getRight()
                    && contentY >= child.getTop() && contentY < child.getBottom()) {
                int position = attached.keyAt(i);
                // HeaderViewListAdapter reports non-selectable headers and footers as disabled, so
                // tapping them performs no click.
                if (adapter.isEnabled(position)) {
                    performItemClick(child, position, adapter.getItemId(position));
                }
                return;
            }
        }
    }

    /**
     * AbsListView.OnScrollListener methods take an AbsListView, which this view can't be
     * (AbsListView keeps its layout hooks package-private). The listener gets this detached
     * ListView instead, which answers the position queries with the grid's values.
     */
    private static class ScrollTarget extends ListView {
        private final StaggeredGridView grid;

        ScrollTarget(StaggeredGridView grid) {
            // Only used as the AbsListView passed to the scroll listener and as the outer instance
            // for FixedViewInfo; it is never added to a window.
            super(grid.getContext());
            this.grid = grid;
        }

        @Override
        public int getFirstVisiblePosition() {
            return grid.getFirstVisiblePosition();
        }

        @Override
        public int getLastVisiblePosition() {
            return grid.getLastVisiblePosition();
        }

        @Override
        public int getCount() {
            return grid.getCount();
        }
    }
}
