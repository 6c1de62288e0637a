package app.mobile.ui.lib.theme;

import com.dranotia.mobile.print.R;

/**
 * Styleable attribute sets of the UI library components.
 * Each value is a field of the R that aapt makes from src/main/res.
 */
public final class StyleableIds {
    public static final int[] CompActionBar = R.styleable.CompActionBar;
    public static final int[] CompGridHeader = R.styleable.CompGridHeader;
}
