package app.ui.resources;

import com.dranotia.mobile.print.R;

/**
 * Layout resource ids of the white balance screen.
 * Each value is a field of the R that aapt makes from src/main/res, so it is a compile-time constant.
 */
public final class LayoutResources {
    public static final int activity_white_balance = R.layout.activity_white_balance;
}
