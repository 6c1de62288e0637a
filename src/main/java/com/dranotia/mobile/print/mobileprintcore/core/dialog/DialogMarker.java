package com.dranotia.mobile.print.mobileprintcore.core.dialog;

/**
 * Marker interface.
 */
public interface DialogMarker {
}
