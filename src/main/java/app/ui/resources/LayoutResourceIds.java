package app.ui.resources;

import com.dranotia.mobile.print.R;

/**
 * Layout resource ids of the camera screens.
 * Each value is a field of the R that aapt makes from src/main/res, so it is a compile-time constant.
 */
public final class LayoutResourceIds {
    public static final int flash_row = R.layout.flash_row;
    public static final int lxk_mobile_imaging_capture = R.layout.lxk_mobile_imaging_capture;
}
