// Stand-in for the Tencent player UI SDK's FlingGallery: the pages of recommended videos, turned by a horizontal fling.
package com.tencent.qqlive.mediaplayer.playerController;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

import com.tencent.qqlive.mediaplayer.recommend.RecommendInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one adapter view (a page) at a time. A fling to the left shows the next page, to the
 * right the previous one, and the indicator follows. The pages are the adapter's views, made once
 * in setAdapter; a page whose view can't be made because the recommend list has too few items for
 * it ends the gallery there. The handler and recommend info are the owner's: the pages report
 * clicks to that handler themselves.
 */
public class FlingGallery extends FrameLayout {

    private static final int MIN_FLING_VELOCITY = 300;

    private final List<View> mPages = new ArrayList<View>();
    private final GestureDetector mDetector;
    private CircleFlowIndicator mIndicator;
    private int mCurrent;

    public FlingGallery(Context context, Handler handler, RecommendInfo recommendInfo) {
        super(context);
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) < MIN_FLING_VELOCITY || Math.abs(velocityX) < Math.abs(velocityY)) {
                    return false;
                }
                showPage(velocityX < 0 ? mCurrent + 1 : mCurrent - 1);
                return true;
            }
        });
    }

    /**
     * Space in dp kept free on the left and right of the pages.
     */
    public void setPaddingWidth(int paddingWidth) {
        int padding = (int) (paddingWidth * getResources().getDisplayMetrics().density);
        setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
    }

    public void setAdapter(Adapter adapter) {
        removeAllViews();
        mPages.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            View page;
            try {
                page = adapter.getView(i, null, this);
            } catch (IndexOutOfBoundsException e) {
                break;
            }
            mPages.add(page);
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mCurrent = 0;
        showPage(0);
    }

    public void setFlowIndicator(CircleFlowIndicator indicator) {
        mIndicator = indicator;
        updateIndicator();
    }

    /**
     * Feeds a touch to the fling detection; true when the gallery used it.
     */
    public boolean onGalleryTouchEvent(MotionEvent event) {
        return mDetector.onTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return onGalleryTouchEvent(event) || super.onTouchEvent(event);
    }

    private void showPage(int position) {
        if (position < 0 || position >= mPages.size()) {
            return;
        }
        mCurrent = position;
        for (int i = 0; i < mPages.size(); i++) {
            mPages.get(i).setVisibility(i == position ? View.VISIBLE : View.GONE);
        }
        updateIndicator();
    }

    private void updateIndicator() {
        if (mIndicator != null) {
            mIndicator.setPages(mPages.size(), mCurrent);
        }
    }
}
