/*
 * Builds static lookup tables indexed by enum ordinal that give 1-based case numbers for
 * CaptureState and FlashMode. Ordinals not assigned stay 0. Each assignment sits in its own try,
 * so a NoSuchFieldError for one constant skips only that entry.
 */
package com.dranotia.imaging.mobile.capture;

import com.dranotia.imaging.mobile.activities.CaptureStates;
import com.dranotia.imaging.mobile.activities.FlashMode;

// Maps enum ordinals to switch case indexes.
class ModeSwitchMap {

    /**
     * Sized to the enum's length at class load, so every ordinal is a valid index. Example:
     * eStateIdle maps to 5.
     */
    static final int[] captureStateMap = new int[CaptureStates.CaptureState.values().length];
    static final int[] flashModeMap;

    static {
        try {
            captureStateMap[CaptureStates.CaptureState.eStateProcessing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            captureStateMap[CaptureStates.CaptureState.eStateStabilizing.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            captureStateMap[CaptureStates.CaptureState.eStateWaitingForFocus.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            captureStateMap[CaptureStates.CaptureState.eStateTakingPicture.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            captureStateMap[CaptureStates.CaptureState.eStateIdle.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        // Assigned inside the static block, after the capture-state entries, because the field is
        // final and has no initializer.
        flashModeMap = new int[FlashMode.values().length];
        try {
            flashModeMap[FlashMode.eFLASH_ON.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            flashModeMap[FlashMode.eFLASH_AUTO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            flashModeMap[FlashMode.eTORCH_ON.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            flashModeMap[FlashMode.eFLASH_OFF.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }

}
