package com.dranotia.mobile.print.mobileprintcore.barcode;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The QR code scanner screen. It is zxing-android-embedded's CaptureActivity; its manifest entry
 * lets it follow the sensor, so the code can be scanned in any orientation.
 */
public class AnyOrientationCaptureActivity extends CaptureActivity {
}
