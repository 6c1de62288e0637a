package app.print.mobile.shared.core;

import com.dranotia.mobile.print.R;

/**
 * Animation resource ids.
 * Each value is a field of the R that aapt makes from src/main/res, so it is a compile-time constant.
 */
public final class AnimIds {
    public static final int fade_in = R.anim.fade_in;
    public static final int fade_out = R.anim.fade_out;
}
