package app.ui.resources;

import com.dranotia.mobile.print.R;

/**
 * Drawable resource ids of the white balance screen.
 * Each value is a field of the R that aapt makes from src/main/res, so it is a compile-time constant.
 */
public final class DrawableResources {
    public static final int lab_wheel = R.drawable.lab_wheel;
}
