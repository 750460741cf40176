/*
 * Draws a bitmap as a movable entity by passing it and the inherited matrix to Canvas.drawBitmap.
 * Each constructor stores the bitmap, computes holyScale and fills srcPoints with the bitmap's
 * corners. Width and height always come from the stored bitmap. release recycles it, so
 * drawContent must not run afterwards.
 */
package com.startapp.customComponents.movingViews;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

public class ImageEntity extends MotionEntity {

    private final Bitmap bitmap;

    public ImageEntity(Layer layer, Bitmap bitmap, int canvasWidth, int canvasHeight) {
        super(layer, canvasWidth, canvasHeight);

        this.bitmap = bitmap;

        float actualWidth = bitmap.getWidth();
        float actualHeight = bitmap.getHeight();
        // Example: a 1080x1920 canvas with a 540x480 bitmap gives widthAspect 2 and heightAspect
        // 4. The minimum, 2, keeps both sides inside the canvas.
        float widthAspect = 1.0f * canvasWidth / actualWidth;
        float heightAspect = 1.0f * canvasHeight / actualHeight;

        // fit the whole bitmap inside the canvas
        holyScale = Math.min(widthAspect, heightAspect);

        Log.i("EntityLog", "Holy scale value: " + holyScale);

        // Entries 0 to 7 are x,y pairs for the corners, clockwise from the top-left.
        srcPoints[0] = 0;
        srcPoints[1] = 0;
        srcPoints[2] = actualWidth;
        srcPoints[3] = 0;
        srcPoints[4] = actualWidth;
        srcPoints[5] = actualHeight;
        srcPoints[6] = 0;
        srcPoints[7] = actualHeight;
        srcPoints[8] = 0;
    }

    public ImageEntity(Layer layer, Bitmap bitmap, int resDim, int canvasWidth, int canvasHeight) {
        super(layer, canvasWidth, canvasHeight);

        // The source is resampled to a resDim square with filtering off, so this class holds the
        // resized bitmap.
        this.bitmap = Bitmap.createScaledBitmap(bitmap, resDim, resDim, false);

        float widthAspect = 1.0f * canvasWidth / resDim;
        float heightAspect = 1.0f * canvasHeight / resDim;

        // square bitmap scaled to cover the canvas
        holyScale = Math.max(widthAspect, heightAspect);

        Log.i("EntityLog", "Holy scale value: " + holyScale);

        srcPoints[0] = 0;
        srcPoints[1] = 0;
        srcPoints[2] = resDim;
        srcPoints[3] = 0;
        srcPoints[4] = resDim;
        srcPoints[5] = resDim;
        srcPoints[6] = 0;
        srcPoints[7] = resDim;
        srcPoints[8] = 0;
    }

    @Override
    public void drawContent(Canvas canvas, Paint drawingPaint) {
        canvas.drawBitmap(bitmap, matrix, drawingPaint);
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void release() {
        // The isRecycled check makes a second release call do nothing instead of recycling again.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
