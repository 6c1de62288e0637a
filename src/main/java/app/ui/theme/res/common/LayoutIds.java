package app.ui.theme.res.common;

import com.dranotia.mobile.print.R;

/**
 * Layout ids of the common components.
 * Each value is a field of the R that aapt makes from src/main/res, so it is a compile-time constant.
 */
public final class LayoutIds {
    public static final int comp_icon_image_text = R.layout.comp_icon_image_text;
    public static final int comp_image_text_cell = R.layout.comp_image_text_cell;
    public static final int comp_plus_minus_counter = R.layout.comp_plus_minus_counter;
}
