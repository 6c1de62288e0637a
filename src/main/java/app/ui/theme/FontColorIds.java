package app.ui.theme;

import com.dranotia.mobile.print.R;

/**
 * Font and icon colour resource ids.
 * Each value is a field of the R that aapt makes from src/main/res, so it is a compile-time constant.
 */
public final class FontColorIds {
    public static final int colorAccent = R.color.colorAccent;
    public static final int font_color_1 = R.color.font_color_1;
    public static final int font_color_2 = R.color.font_color_2;
    public static final int font_color_3 = R.color.font_color_3;
    public static final int font_color_4 = R.color.font_color_4;
    public static final int font_color_5 = R.color.font_color_5;
    public static final int font_color_6 = R.color.font_color_6;
    public static final int font_color_7 = R.color.font_color_7;
    public static final int icon_tint = R.color.icon_tint;
    public static final int text_disabled = R.color.text_disabled;
    public static final int text_enabled = R.color.text_enabled;
    public static final int transparent = R.color.transparent;
}
