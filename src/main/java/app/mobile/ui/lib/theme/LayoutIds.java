package app.mobile.ui.lib.theme;

import com.dranotia.mobile.print.R;

/**
 * Layout ids of the UI library components.
 * Each value is a field of the R that aapt makes from src/main/res, so it is a compile-time constant.
 */
public final class LayoutIds {
    public static final int comp_actionbar = R.layout.comp_actionbar;
    public static final int comp_grid_header = R.layout.comp_grid_header;
}
