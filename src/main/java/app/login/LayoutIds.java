package app.login;

import com.dranotia.mobile.print.R;

/**
 * Layout ids of the login dialog.
 * Each value is a field of the R that aapt makes from src/main/res, so it is a compile-time constant.
 */
public final class LayoutIds {
    public static final int dialog_login_prompt = R.layout.dialog_login_prompt;
}
