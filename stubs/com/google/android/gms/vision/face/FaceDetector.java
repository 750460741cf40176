// Stand-in for Google Play services' vision library (face detection, not served here). It hands
// the frame's bitmap on to the platform's android.media.FaceDetector and reports each face as a
// box around the point between the eyes: two eye distances wide, three high.
package com.google.android.gms.vision.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;

public class FaceDetector {
    private static final int MAX_FACES = 10;

    private FaceDetector() {
    }

    public SparseArray<Face> detect(Frame frame) {
        SparseArray<Face> faces = new SparseArray<>();
        Bitmap source = frame.getBitmap();
        // The platform detector reads only RGB_565 bitmaps of even width.
        int width = source.getWidth() - source.getWidth() % 2;
        if (width == 0) return faces;
        Bitmap bitmap = Bitmap.createBitmap(width, source.getHeight(), Bitmap.Config.RGB_565);
        new Canvas(bitmap).drawBitmap(source, 0, 0, null);
        android.media.FaceDetector.Face[] found = new android.media.FaceDetector.Face[MAX_FACES];
        int count = new android.media.FaceDetector(width, bitmap.getHeight(), MAX_FACES)
                .findFaces(bitmap, found);
        for (int i = 0; i < count; i++) {
            PointF mid = new PointF();
            found[i].getMidPoint(mid);
            float eyes = found[i].eyesDistance();
            // Keys are list indexes, not the library's face ids. Eyes 40 apart about a midpoint of
            // (100, 120) give a box from (60, 80), 80 wide and 120 high.
            faces.put(i, new Face(new PointF(mid.x - eyes, mid.y - eyes), 2 * eyes, 3 * eyes));
        }
        bitmap.recycle();
        return faces;
    }

    public void release() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setTrackingEnabled(boolean trackingEnabled) {
            return this;
        }

        public FaceDetector build() {
            return new FaceDetector();
        }
    }
}
