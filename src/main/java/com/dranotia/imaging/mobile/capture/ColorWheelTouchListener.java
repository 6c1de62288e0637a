/*
 * Turns touches on the white-balance wheel into a color choice. Each moved point is mapped into
 * wheel coordinates centered on the wheel, accepted only inside an inner circle, and pushed to the
 * wheel and to the capture fragment.
 */
package com.dranotia.imaging.mobile.capture;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.dranotia.imaging.mobile.whitebalance.LabWheel;

class ColorWheelTouchListener implements View.OnTouchListener{

    final CaptureActivity activity;

    ColorWheelTouchListener(CaptureActivity activity) {
        this.activity = activity;
    }

    /**
     * Last touch point in view coordinates. Both are set to -1 on ACTION_DOWN so the first point
     * of a gesture always counts as a move.
     */
    protected int lastX, lastY;

    private void updateColor(double a, double b) {
        activity.whiteBalanceWheel.setColorCoordinates(a,b);
        activity.whiteBalanceWheel.invalidate();
        activity.captureFragment.setWhiteBalance(activity.whiteBalanceWheel.getCurrentColor());
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {

        final int action = (e.getAction() & MotionEvent.ACTION_MASK);
        // Extracts the pointer index from the action bits, so the coordinates are read from the
        // pointer this action refers to.
        final int pid = (e.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> 8;
        int x,y;

        if(action == e.ACTION_DOWN) {//reset values on initial press
            lastX = -1;
            lastY = -1;
        }

        x=(int)e.getX(pid);
        y=(int)e.getY(pid);

        // ignore events that did not move the touch point
        if(x == lastX && y == lastY) {
            if (action == e.ACTION_UP) {
                v.performClick();
            }
            return true;
        }
        lastX = x;
        lastY = y;

        LabWheel image = (LabWheel)v;
        // The inverted image matrix maps view coordinates back into the drawable's coordinates, so
        // scaling or translation of the wheel image does not shift the chosen point.
        Matrix inverse = new Matrix();
        Matrix mat = image.getImageMatrix();
        mat.invert(inverse);
        float[] mvals = new float[2];
        mvals[0] = e.getX(pid);
        mvals[1] = e.getY(pid);
        inverse.mapPoints(mvals);

        int x1 = (int)mvals[0];
        int y1 = (int)mvals[1];

        int radius = (int)image.getRadius();
        // Subtracting the radius moves the origin to the wheel center. Example: radius 100 and
        // mapped point (150, 40) give (50, -60); 2500 + 3600 = 6100 is at most 90*90 = 8100, so
        // the point is accepted.
        x1-=radius;
        y1-=radius;

        // only accept points inside the wheel, 10 pixels away from its edge
        if((x1*x1+y1*y1) <= (radius-10)*(radius-10)) {
            activity.whiteBalanceWheel.setPosition(x1, y1);
            // Color coordinates are half the wheel position, and y is negated so that points above
            // the center give positive values.
            updateColor(activity.whiteBalanceWheel.getXPos()/2.0d,
                    -activity.whiteBalanceWheel.getYPos()/2.0d);
        }
        if (action == e.ACTION_UP) {
            v.performClick();
        }

        return true;
    }
}
