// Replacement for Spotlight's Circle shape: the round hole cut around a target.
package com.takusemba.spotlight.shape;

import android.graphics.Path;

public class Circle {

    private final float radius;

    public Circle(float radius) {
        this.radius = radius;
    }

    /** The hole at (x, y), grown to the given fraction of its radius. */
    public Path path(float x, float y, float fraction) {
        Path path = new Path();
        path.addCircle(x, y, radius * fraction, Path.Direction.CW);
        return path;
    }
}
