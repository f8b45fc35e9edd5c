/*
 * setViewPager must come before setCurrentItem, which calls the pager directly. onDraw reads the
 * adapter count on every draw, so notifyDataSetChanged only needs to redraw. mCurrentPage is set
 * by setCurrentItem and by onPageSelected, and both invalidate the view. The indicator takes the
 * pager's single page-change listener slot, so other code must register through
 * setOnPageChangeListener here.
 */
package com.zalvivex.moFunnyMirrorFaceWarp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.zalvivex.moFunnyMirrorFaceWarp.R;

/**
 * Draws one circle for each page of the pager's adapter, the current one filled. It listens to
 * the pager itself and hands every page-change callback on to its own listener.
 */
public class CirclePageIndicator extends View implements PageIndicator {
    private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        int color = getResources().getColor(R.color.indicator);
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mPaintStroke.setColor(color);
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        int count = mViewPager.getAdapter().getCount();
        // A quarter of the height, so each circle's diameter fills half the view; centres sit
        // three radii apart, leaving one radius of gap.
        float radius = getHeight() / 4f;
        float step = radius * 3;
        // Centres the row; e.g. width 200, height 40 and 3 pages give radius 10, step 30, first
        // centre (200 - 60) / 2 = 70, then 100 and 130.
        float left = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, getHeight() / 2f, radius, i == mCurrentPage ? mPaintFill : mPaintStroke);
        }
    }

    @Override
    public void setViewPager(ViewPager view) {
        mViewPager = view;
        // Replaces any page-change listener already set on the pager.
        mViewPager.setOnPageChangeListener(this);
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // Needs setViewPager first, since mViewPager is used here without a null check.
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Swipes reach the indicator here, keeping the filled circle on the shown page.
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
