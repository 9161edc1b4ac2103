/*
 * Draws one dot per adapter page of the bound ViewPager and fills the dot at currentPage.
 * setViewPager registers this view as the pager's page listener; onPageSelected then moves the
 * filled dot and redraws, and every page event is also passed to the optional listener. onMeasure
 * and onDraw both read the count from the pager's adapter, so no dots show until a pager with an
 * adapter is bound.
 */
package com.ralrorex.sogosurvey.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.ralrorex.sogosurvey.R;

/**
 * A row of page dots under a ViewPager: one outlined circle per page, the current one filled.
 * Page events of the pager are passed on to the listener set with setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    /**
     * The filled paint draws the current page's dot and the stroke paint draws the others; the
     * constructor gives both the same accent colour.
     */
    private final Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius, gap and stroke width are 4, 8 and 1 dp turned into pixels; at density 2 they are 8,
     * 16 and 2 px.
     */
    private final float radius;
    private final float gap;
    private ViewPager viewPager;
    /**
     * Optional receiver of the forwarded page events; null means events are only used for the
     * dots.
     */
    private ViewPager.OnPageChangeListener listener;
    /**
     * Index of the filled dot; if it is not below the page count, no dot is filled.
     */
    private int currentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 4 * density;
        gap = 8 * density;
        int color = ContextCompat.getColor(context, R.color.colorAccent);
        paintFill.setColor(color);
        paintStroke.setColor(color);
        paintStroke.setStyle(Paint.Style.STROKE);
        paintStroke.setStrokeWidth(density);
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Unhooking the old pager stops it from still moving the dots after a new pager is bound.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        // The view must not be null, or addOnPageChangeListener fails.
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        // The new pager's page count can differ, so the width is measured again as well as
        // redrawn.
        requestLayout();
        invalidate();
    }

    @Override
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        viewPager.setCurrentItem(item);
        // Set here as well as in onPageSelected so the dot is right even when the pager reports no
        // change.
        currentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Zero when no pager or no adapter is bound, which makes onDraw draw nothing.
     */
    private int getPageCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // With 3 pages, density 2 and no padding: 3 * 2 * 8 + 2 * 16 = 80 px; max(0, count - 1)
        // keeps an empty pager from subtracting a gap.
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * gap);
        // The stroke straddles each circle's outline, so half its width sticks out above and
        // below; adding it whole gives 2 * 8 + 2 = 18 px at density 2.
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * radius + paintStroke.getStrokeWidth());
        // resolveSize keeps an exact size from the parent and caps the wanted size at an at-most
        // limit.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // The dots are centred in the space left by the padding.
        float rowWidth = count * 2 * radius + (count - 1) * gap;
        // A 100 px wide view with an 80 px row and no padding gives left = 10.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // Centres step by one diameter plus one gap: with left 10 they fall at 18, 50 and 82,
            // so the last dot ends at 90, leaving 10 px on each side.
            float cx = left + radius + i * (2 * radius + gap);
            canvas.drawCircle(cx, cy, radius, i == currentPage ? paintFill : paintStroke);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    /**
     * Only a settled page selection moves the filled dot; scrolling alone does not redraw.
     */
    @Override
    public void onPageSelected(int position) {
        currentPage = position;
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
}
