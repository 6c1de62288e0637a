package app.ui.theme.res.common;

import com.dranotia.mobile.print.R;

/**
 * Styleable attribute sets of the common components.
 * Each value is a field of the R that aapt makes from src/main/res.
 */
public final class StyleableIds {
    public static final int[] CompIconImageText = R.styleable.CompIconImageText;
    public static final int[] CompImageTextCell = R.styleable.CompImageTextCell;
    public static final int[] CompPlusMinusCounter = R.styleable.CompPlusMinusCounter;
}
