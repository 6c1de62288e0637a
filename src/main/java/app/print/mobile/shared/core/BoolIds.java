package app.print.mobile.shared.core;

import com.dranotia.mobile.print.R;

/**
 * Boolean resource ids.
 * Each value is a field of the R that aapt makes from src/main/res, so it is a compile-time constant.
 */
public final class BoolIds {
    public static final int portrait_only = R.bool.portrait_only;
}
