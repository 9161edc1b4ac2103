// Replacement for Spotlight's Target: the anchor view to light up, the hole's shape and the overlay shown with it.
package com.takusemba.spotlight;

import android.view.View;

import com.takusemba.spotlight.shape.Circle;

/**
 * Unlike the real Target, this one takes no effect and no target listener.
 */
public class Target {

    final View anchor;
    final Circle shape;
    private final View overlay;

    private Target(Builder builder) {
        anchor = builder.anchor;
        shape = builder.shape;
        overlay = builder.overlay;
    }

    public View getOverlay() {
        return overlay;
    }

    public static class Builder {
        private View anchor;
        private Circle shape = new Circle(100f);
        private View overlay;

        public Builder setAnchor(View anchor) {
            this.anchor = anchor;
            return this;
        }

        public Builder setShape(Circle shape) {
            this.shape = shape;
            return this;
        }

        public Builder setOverlay(View overlay) {
            this.overlay = overlay;
            return this;
        }

        public Target build() {
            return new Target(this);
        }
    }
}
