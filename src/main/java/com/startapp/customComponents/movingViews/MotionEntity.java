/*
 * updateMatrix rebuilds matrix from the layer at the start of each draw and hit test, so the layer
 * is the one place where position lives. Subclasses supply the content's size, drawing, holyScale
 * and srcPoints. holyScale starts at 0, which leaves matrix uninvertible, so until a subclass sets
 * it no touch lands inside.
 */
package com.startapp.customComponents.movingViews;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;

/**
 * Something drawn on a MotionView and moved by its layer. holyScale brings the content to the size
 * that fits the canvas; the layer's scale, rotation and flip then act around the content's centre.
 * srcPoints holds the content's corners, the first repeated at index 8, for the border.
 */
public abstract class MotionEntity {

    protected final Layer layer;
    protected final Matrix matrix = new Matrix();
    protected float holyScale;
    protected final float[] srcPoints = new float[10];
    private final float[] destPoints = new float[10];
    private final Matrix inverse = new Matrix();
    private final int canvasWidth;
    private final int canvasHeight;
    private boolean isSelected;
    private Paint borderPaint = new Paint();

    public MotionEntity(Layer layer, int canvasWidth, int canvasHeight) {
        this.layer = layer;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
    }

    public abstract void drawContent(Canvas canvas, Paint drawingPaint);

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void release();

    public Layer getLayer() {
        return layer;
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setBorderPaint(Paint borderPaint) {
        this.borderPaint = borderPaint;
    }

    protected void updateMatrix() {
        float topLeftX = layer.getX() * canvasWidth;
        float topLeftY = layer.getY() * canvasHeight;
        float centerX = absoluteCenterX();
        float centerY = absoluteCenterY();
        float scaleX = layer.isFlipped() ? -layer.getScale() : layer.getScale();
        // Order matters: the fit scale and the move to the top left come first, then the layer's
        // scale, flip and turn act around the centre, so they never shift it.
        matrix.setScale(holyScale, holyScale);
        matrix.postTranslate(topLeftX, topLeftY);
        matrix.postScale(scaleX, layer.getScale(), centerX, centerY);
        matrix.postRotate(layer.getRotationInDegrees(), centerX, centerY);
    }

    public float absoluteCenterX() {
        // The layer's scale and turn act around this point, so it ignores them: x 0.25 on a 1000
        // px canvas, with width 200 and holyScale 0.5, gives 250 + 50 = 300.
        return layer.getX() * canvasWidth + getWidth() * holyScale * 0.5f;
    }

    public float absoluteCenterY() {
        return layer.getY() * canvasHeight + getHeight() * holyScale * 0.5f;
    }

    public void moveToCanvasCenter() {
        // Solves absoluteCenterX for half the canvas: a canvas of 1000, width 200 and holyScale
        // 0.5 give x = (1000 - 100) / 2 / 1000 = 0.45.
        layer.setX((canvasWidth - getWidth() * holyScale) * 0.5f / canvasWidth);
        layer.setY((canvasHeight - getHeight() * holyScale) * 0.5f / canvasHeight);
    }

    /**
     * Whether the point, in view pixels, lies inside the content's rectangle as the layer moves,
     * scales, rotates and flips it.
     */
    public boolean pointInLayerRect(PointF point) {
        updateMatrix();
        if (!matrix.invert(inverse)) return false;
        float[] mapped = {point.x, point.y};
        // Mapping the touch back into the content's own coordinates turns the turned and flipped
        // rectangle into a plain bounds check.
        inverse.mapPoints(mapped);
        return mapped[0] >= 0 && mapped[0] <= getWidth() && mapped[1] >= 0 && mapped[1] <= getHeight();
    }

    public void draw(Canvas canvas, Paint drawingPaint) {
        updateMatrix();
        canvas.save();
        drawContent(canvas, drawingPaint);
        if (isSelected) {
            // The corners go through the same matrix as the content, so the border follows its
            // move, scale, turn and flip.
            matrix.mapPoints(destPoints, srcPoints);
            // The corners joined in order, the last one back to the first at index 8.
            canvas.drawLines(destPoints, 0, 8, borderPaint);
            // Each call draws two lines from eight floats: the first call joins corners 1 to 2 and
            // 3 to 4, this one joins 2 to 3 and 4 back to 1.
            canvas.drawLines(destPoints, 2, 8, borderPaint);
        }
        canvas.restore();
    }
}
