package com.dranotia.mobile.print.mobileprintcore.core.common;

/**
 * Declares no methods, so implementing it adds only the type itself.
 */
public interface Marker {
} //interface Marker
