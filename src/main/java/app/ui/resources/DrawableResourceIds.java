package app.ui.resources;

import com.dranotia.mobile.print.R;

/**
 * Drawable resource ids of the camera screens.
 * Each value is a field of the R that aapt makes from src/main/res, so it is a compile-time constant.
 */
public final class DrawableResourceIds {
    public static final int antishake_button_off = R.drawable.antishake_button_off;
    public static final int antishake_button_on = R.drawable.antishake_button_on;
    public static final int device_access_flash_automatic = R.drawable.device_access_flash_automatic;
    public static final int device_access_flash_off = R.drawable.device_access_flash_off;
    public static final int device_access_flash_on = R.drawable.device_access_flash_on;
    public static final int device_access_torch_on = R.drawable.device_access_torch_on;
}
