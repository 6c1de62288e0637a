package app.print.ids;

import com.dranotia.mobile.print.R;

/**
 * Colour resource ids.
 * Each value is a field of the R that aapt makes from src/main/res, so it is a compile-time constant.
 */
public final class AppColors {
    public static final int colorAccent = R.color.colorAccent;
    public static final int colorHighlight = R.color.colorHighlight;
    public static final int colorPrimary = R.color.colorPrimary;
    public static final int gray = R.color.gray;
    public static final int icon_bookmark_activie = R.color.icon_bookmark_activie;
    public static final int icon_tint = R.color.icon_tint;
    public static final int list_icon = R.color.list_icon;
    public static final int transparent = R.color.transparent;
}
