/*
 * Holds a question row's number badge, question text and drag handle for the gesture list. Only
 * the handle starts a drag, and swiping is turned off. The item select and clear callbacks do
 * nothing here.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.surveySettings;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorex.sogosurvey.R;
import com.thesurix.gesturerecycler.GestureViewHolder;

public class QuestionViewHolder extends GestureViewHolder {


    /**
     * Duration in milliseconds for the selection animation.
     */
    private static final int SELECT_DURATION_IN_MS = 250;

    /**
     * Returned by getDraggableView, so a drag can start only from this handle view.
     */
    ImageView ivDragHandle;
    protected TextView tvQuesNo;
    protected TextView tvQuesText;

    public QuestionViewHolder(View view) {
        super(view);
        tvQuesNo = view.findViewById(R.id.tv_questionNo);
        tvQuesText = view.findViewById(R.id.tv_questionText);
        ivDragHandle = view.findViewById(R.id.tv_dragHandle);
    }

    @Override
    public void onItemSelect() {
    }

    @Override
    public void onItemClear() {
    }

    @Override
    public View getDraggableView() {
        return ivDragHandle;
    }

    @Override
    public boolean canDrag() {
        return true;
    }

    @Override
    public boolean canSwipe() {
        return false;
    }


    /**
     * Each update copies the captured animator's current value, cast to an Integer color, onto the
     * view's background; the callback's own argument is not read.
     */
    private ValueAnimator.AnimatorUpdateListener getBackgroundAnimatorListener(final TextView view, final ValueAnimator animator) {
        return new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                view.setBackgroundColor((Integer) animator.getAnimatedValue());
            }
        };
    }

    /**
     * Works like the background listener but sets the text color from the captured animator's
     * value.
     */
    private ValueAnimator.AnimatorUpdateListener getTextAnimatorListener(final TextView view, final ValueAnimator animator) {
        return new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                view.setTextColor((Integer) animator.getAnimatedValue());
            }
        };
    }
}
