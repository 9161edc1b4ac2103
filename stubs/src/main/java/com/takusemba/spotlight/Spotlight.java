// Replacement for Spotlight: a coloured layer over the activity with a hole at the current target and its overlay; next() steps on, finish() closes.
package com.takusemba.spotlight;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class Spotlight {

    private final Activity activity;
    private final List<Target> targets;
    private final long duration;
    private final TimeInterpolator interpolator;
    private final SpotlightView view;
    private int current = -1;

    private Spotlight(Builder builder) {
        activity = builder.activity;
        targets = builder.targets;
        duration = builder.duration;
        interpolator = builder.interpolator;
        view = new SpotlightView(activity, builder.backgroundColor);
    }

    /**
     * The layer is added at once; the real Spotlight first fades it in over the set duration.
     */
    public void start() {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        next();
    }

    public void next() {
        if (current >= 0) {
            view.removeView(targets.get(current).getOverlay());
        }
        current++;
        if (current >= targets.size()) {
            finish();
            return;
        }
        Target target = targets.get(current);
        view.addView(target.getOverlay());
        // Here the spotlight's duration and interpolator drive the hole's growth; the real library
        // takes them from the target's shape.
        view.show(target, duration, interpolator);
    }

    /**
     * The layer is removed at once; the real Spotlight fades it out before removing it.
     */
    public void finish() {
        ((ViewGroup) activity.getWindow().getDecorView()).removeView(view);
    }

    private static class SpotlightView extends FrameLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Target target;
        private float fraction;

        SpotlightView(Activity activity, int color) {
            super(activity);
            paint.setColor(color);
            setWillNotDraw(false);
            setClickable(true); // the screen below is out of reach while the tour runs
        }

        void show(Target target, long duration, TimeInterpolator interpolator) {
            this.target = target;
            ValueAnimator grow = ValueAnimator.ofFloat(0f, 1f).setDuration(duration);
            grow.setInterpolator(interpolator);
            grow.addUpdateListener(animation -> {
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            });
            grow.start();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (target == null || target.anchor == null) {
                canvas.drawPaint(paint);
                return;
            }
            int[] anchor = new int[2];
            int[] self = new int[2];
            target.anchor.getLocationInWindow(anchor);
            getLocationInWindow(self);
            Path layer = target.shape.path(anchor[0] - self[0] + target.anchor.getWidth() / 2f,
                    anchor[1] - self[1] + target.anchor.getHeight() / 2f, fraction);
            layer.setFillType(Path.FillType.INVERSE_WINDING); // everything but the hole
            canvas.drawPath(layer, paint);
        }
    }

    public static class Builder {
        private final Activity activity;
        private List<Target> targets = new ArrayList<>();
        private int backgroundColor = 0x99000000;
        private long duration = 1000L;
        private TimeInterpolator interpolator;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTargets(List<Target> targets) {
            this.targets = targets;
            return this;
        }

        public Builder setBackgroundColorRes(int colorRes) {
            backgroundColor = ContextCompat.getColor(activity, colorRes);
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setAnimation(TimeInterpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        public Spotlight build() {
            return new Spotlight(this);
        }
    }
}
