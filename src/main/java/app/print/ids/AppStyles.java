package app.print.ids;

import com.dranotia.mobile.print.R;

/**
 * Style and theme resource ids.
 * Each value is a field of the R that aapt makes from src/main/res, so it is a compile-time constant.
 */
public final class AppStyles {
    public static final int AppThemeDialog = R.style.AppThemeDialog;
    public static final int AppThemeProgressDialog = R.style.AppThemeProgressDialog;
}
