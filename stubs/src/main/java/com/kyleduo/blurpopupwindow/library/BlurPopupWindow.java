// Replacement for BlurPopupWindow: shows its content over a blurred, tinted snapshot of the activity; a tap outside the content dismisses it.
package com.kyleduo.blurpopupwindow.library;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BlurPopupWindow extends FrameLayout {

    private final Activity activity;
    private final float snapshotScale;
    private final int tintColor;

    private BlurPopupWindow(Builder<?> builder) {
        super(builder.activity);
        activity = builder.activity;
        // the real library blurs the shrunk snapshot by blurRadius pixels; shrinking that much further does it here
        snapshotScale = builder.scaleRatio / Math.max(1f, builder.blurRadius);
        tintColor = builder.tintColor;
        setBackgroundColor(tintColor);
        setClickable(true);
        setOnClickListener(v -> dismiss());
        View content = LayoutInflater.from(activity).inflate(builder.contentLayout, this, false);
        for (int i = 0; i < builder.clickListeners.size(); i++) {
            content.findViewById(builder.clickListeners.keyAt(i)).setOnClickListener(builder.clickListeners.valueAt(i));
        }
        content.setClickable(true); // taps on the content don't reach the dismissing background
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, builder.gravity));
    }

    /**
     * The window appears at once; the real library animates it in.
     */
    public void show() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int width = (int) (decor.getWidth() * snapshotScale);
        int height = (int) (decor.getHeight() * snapshotScale);
        if (width > 0 && height > 0) {
            // drawing the screen small and stretching it back is the blur
            Bitmap snapshot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(snapshot);
            canvas.scale(snapshotScale, snapshotScale);
            decor.draw(canvas);
            canvas.drawColor(tintColor);
            BitmapDrawable background = new BitmapDrawable(getResources(), snapshot);
            background.setFilterBitmap(true);
            setBackground(background);
        }
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The view is removed at once, with none of the real library's dismiss animation.
     */
    public void dismiss() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public static class Builder<T extends BlurPopupWindow> {
        private final Activity activity;
        private final SparseArray<OnClickListener> clickListeners = new SparseArray<>();
        private int contentLayout;
        private int gravity = Gravity.CENTER;
        private float scaleRatio = 0.25f;
        private float blurRadius = 10;
        private int tintColor;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder<T> setContentView(int layoutId) {
            contentLayout = layoutId;
            return this;
        }

        public Builder<T> bindClickListener(OnClickListener listener, int viewId) {
            clickListeners.put(viewId, listener);
            return this;
        }

        public Builder<T> setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder<T> setScaleRatio(float scaleRatio) {
            this.scaleRatio = scaleRatio;
            return this;
        }

        public Builder<T> setBlurRadius(float radius) {
            blurRadius = radius;
            return this;
        }

        public Builder<T> setTintColor(int color) {
            tintColor = color;
            return this;
        }

        @SuppressWarnings("unchecked")
        public T build() {
            return (T) new BlurPopupWindow(this);
        }
    }
}
