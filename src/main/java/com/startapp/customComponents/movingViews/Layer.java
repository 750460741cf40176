/*
 * A mutable holder that MotionEntity reads on every draw and hit test; the post methods add to the
 * current values, so gestures apply as increments.
 */
package com.startapp.customComponents.movingViews;

/**
 * Where an entity stands on the canvas: its top left corner in fractions of the canvas size, a
 * scale around its centre (1 is the size that fits the canvas), a rotation in degrees and a flip.
 */
public class Layer {

    /**
     * Returned by initialScale alone; the scale field still starts at 1.0.
     */
    private static final float INITIAL_SCALE = 0.4f;

    private float x;
    private float y;
    private float scale = 1.0f;
    private float rotationInDegrees;
    private boolean isFlipped;

    public void postTranslate(float dx, float dy) {
        x += dx;
        y += dy;
    }

    /**
     * diff is the change of the scale, as a pinch's scale factor minus 1 gives it.
     */
    public void postScale(float diff) {
        // Additive rather than multiplied: a pinch factor of 1.1 adds 0.1, so a scale of 2.0
        // becomes 2.1 rather than 2.2.
        scale += diff;
    }

    public void postRotate(float degrees) {
        // Java's % keeps the dividend's sign, so the angle stays strictly between -360 and 360:
        // 350 + 20 gives 10, and -350 - 20 gives -10.
        rotationInDegrees = (rotationInDegrees + degrees) % 360;
    }

    public void flip() {
        isFlipped = !isFlipped;
    }

    public float initialScale() {
        return INITIAL_SCALE;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getRotationInDegrees() {
        return rotationInDegrees;
    }

    public boolean isFlipped() {
        return isFlipped;
    }
}
