/*
 * Callbacks the capture fragment sends to its host: sensor readings, capture start and reset,
 * countdown ticks, focus lock, state changes, touches and viewport rotation.
 */
package com.dranotia.imaging.mobile.capture.fragment;

import android.view.MotionEvent;

import com.dranotia.imaging.mobile.activities.CaptureStates.CaptureState;

public interface CaptureListener
{
    void onAccelerometer(float x, float y, float z);
    void onCaptureStarted();
    void onCaptureReset();
    void onCountdownTick(int millisLeft);
    void onFocusLocked();
    void onStateChanged(CaptureState state);
    boolean onTouch(MotionEvent event);
    void onViewportChanged(int oldViewport, int newViewport);

}
