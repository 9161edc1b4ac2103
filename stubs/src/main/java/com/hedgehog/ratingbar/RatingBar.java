// Replacement for hedgehog's RatingBar: five icons, filled ones drawn in full and empty ones faded; a tap sets and reports the rating.
package com.hedgehog.ratingbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class RatingBar extends LinearLayout {

    private static final int STAR_COUNT = 5;
    private static final float EMPTY_ALPHA = 0.3f;

    private float rating;
    private OnRatingChangeListener listener;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView star = new ImageView(context);
            star.setLayoutParams(new LayoutParams(size, size));
            final int value = i + 1;
            star.setOnClickListener(v -> {
                setStar(value);
                if (listener != null) {
                    listener.onRatingChange(value);
                }
            });
            addView(star);
        }
    }

    public void setStarEmptyDrawable(Drawable drawable) {
        Drawable.ConstantState state = drawable.getConstantState();
        for (int i = 0; i < STAR_COUNT; i++) {
            // each icon gets its own copy (with the caller's colour filter), as a drawable draws in one view
            Drawable icon = state != null ? state.newDrawable(getResources()).mutate() : drawable;
            icon.setColorFilter(drawable.getColorFilter());
            ((ImageView) getChildAt(i)).setImageDrawable(icon);
        }
    }

    public void setStar(float rating) {
        this.rating = Math.max(0, Math.min(STAR_COUNT, rating));
        for (int i = 0; i < STAR_COUNT; i++) {
            getChildAt(i).setAlpha(i < Math.round(this.rating) ? 1f : EMPTY_ALPHA);
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }
}
