package sdk.imaging.mobile.ui.res;

import com.dranotia.mobile.print.R;

/**
 * Layout resource ids of the crop screen.
 * Each value is a field of the R that aapt makes from src/main/res, so it is a compile-time constant.
 */
public final class LayoutResourceIds {
    public static final int crop_activity = R.layout.crop_activity;
}
