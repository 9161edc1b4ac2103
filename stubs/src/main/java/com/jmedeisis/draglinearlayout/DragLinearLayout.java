// Replacement for DragLinearLayout: children dragged by their handle follow the finger, trade places with the neighbour they pass and report the swap.
package com.jmedeisis.draglinearlayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.HashSet;
import java.util.Set;

public class DragLinearLayout extends LinearLayout {

    private final Set<View> draggable = new HashSet<>();
    private ScrollView containerScrollView;
    private OnViewSwapListener swapListener;
    private float downRawY;
    private int downTop;
    private int downScrollY;

    public DragLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setContainerScrollView(ScrollView scrollView) {
        containerScrollView = scrollView;
    }

    public void setOnViewSwapListener(OnViewSwapListener listener) {
        swapListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setViewDraggable(final View child, View dragHandle) {
        draggable.add(child);
        dragHandle.setOnTouchListener((handle, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // keep the enclosing scroll view from taking the gesture over
                    handle.getParent().requestDisallowInterceptTouchEvent(true);
                    downRawY = event.getRawY();
                    downTop = child.getTop();
                    downScrollY = scrollY();
                    child.setTranslationZ(8 * getResources().getDisplayMetrics().density);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    child.setTranslationY(event.getRawY() - downRawY + scrollY() - downScrollY + downTop - child.getTop());
                    swapWithPassedNeighbour(child);
                    autoScroll(event.getRawY());
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Release snaps the view straight back into its slot; the real library
                    // animates it there.
                    child.setTranslationY(0);
                    child.setTranslationZ(0);
                    return true;
                default:
                    return false;
            }
        });
    }

    private void swapWithPassedNeighbour(View child) {
        if (isLayoutRequested()) {
            return; // the last swap has not been laid out yet
        }
        int index = indexOfChild(child);
        float center = child.getTop() + child.getTranslationY() + child.getHeight() / 2f;
        View above = getChildAt(index - 1);
        View below = getChildAt(index + 1);
        View passed = null;
        if (above != null && draggable.contains(above) && center < above.getTop() + above.getHeight() / 2f) {
            passed = above;
        } else if (below != null && draggable.contains(below) && center > below.getTop() + below.getHeight() / 2f) {
            passed = below;
        }
        if (passed == null) {
            return;
        }
        // the neighbour moves to the dragged view's slot; the dragged view stays attached, keeping the touch
        int passedIndex = indexOfChild(passed);
        // The neighbour jumps to its new slot at once, without the slide animation the real
        // library gives swapped views.
        removeViewAt(passedIndex);
        addView(passed, index);
        if (swapListener != null) {
            swapListener.onSwap(child, index, passed, passedIndex);
        }
    }

    private int scrollY() {
        return containerScrollView == null ? 0 : containerScrollView.getScrollY();
    }

    private void autoScroll(float rawY) {
        if (containerScrollView == null) {
            return;
        }
        int[] location = new int[2];
        containerScrollView.getLocationOnScreen(location);
        int edge = containerScrollView.getHeight() / 8;
        float y = rawY - location[1];
        if (y < edge) {
            containerScrollView.smoothScrollBy(0, -edge / 4);
        } else if (y > containerScrollView.getHeight() - edge) {
            containerScrollView.smoothScrollBy(0, edge / 4);
        }
    }

    public interface OnViewSwapListener {
        void onSwap(View firstView, int firstPosition, View secondView, int secondPosition);
    }
}
