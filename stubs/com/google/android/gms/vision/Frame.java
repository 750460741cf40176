// Stand-in for Google Play services' vision library (face detection, not served here): a frame
// that carries the bitmap to look at.
package com.google.android.gms.vision;

import android.graphics.Bitmap;

public class Frame {
    private Bitmap bitmap;

    private Frame() {
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public static class Builder {
        private final Frame frame = new Frame();

        public Builder setBitmap(Bitmap bitmap) {
            frame.bitmap = bitmap;
            return this;
        }

        /**
         * Builds without a bitmap too; the library throws instead.
         */
        public Frame build() {
            return frame;
        }
    }
}
