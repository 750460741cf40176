// Replacement for the multitouch gesture library (not served here): reports how many degrees the
// line through the first two pointers turned since the last touch event, counter-clockwise on
// screen being positive.
package com.multitouch;

import android.content.Context;
import android.view.MotionEvent;

public class RotateGestureDetector {
    private final OnRotateGestureListener listener;
    private float rotationDegreesDelta;
    private Float lastAngle;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        this.listener = listener;
    }

    public float getRotationDegreesDelta() {
        return rotationDegreesDelta;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (event.getPointerCount() < 2 || action == MotionEvent.ACTION_POINTER_UP
                || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            lastAngle = null;
            return true;
        }
        // Screen y grows downwards, so the angle is negated to count counter-clockwise turns.
        float angle = (float) -Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0),
                event.getX(1) - event.getX(0)));
        if (action == MotionEvent.ACTION_MOVE && lastAngle != null) {
            float delta = angle - lastAngle;
            // A turn across the ±180° seam is the short way round.
            if (delta > 180) delta -= 360;
            if (delta < -180) delta += 360;
            rotationDegreesDelta = delta;
            listener.onRotate(this);
        }
        lastAngle = angle;
        return true;
    }

    public interface OnRotateGestureListener {
        boolean onRotate(RotateGestureDetector detector);
    }

    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }
}
