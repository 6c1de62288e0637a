package com.dranotia.mobile.print.mobileprintcore.core.wifidirect;

/**
 * Thrown when an error occurs during a WIFI connection process.
 */
@SuppressWarnings("serial")
public class WifiException extends Exception {
}
