/*
 * Loads three Roboto faces from the app assets once, on the first getInstance call, and hands them
 * out from static fields to every later caller. The context passed on later calls is ignored
 * because the single instance is reused.
 */
package app.ui.theme;

import android.content.Context;
import android.graphics.Typeface;

public class FontCache {
    private static FontCache instance;
    private static Typeface regularTypeface;
    private static Typeface mediumTypeface;
    private static Typeface boldTypeface;
    private final String boldFileName = "Roboto-Bold.ttf";
    private final String regularFileName = "Roboto-Regular.ttf";
    private final String mediumFileName = "Roboto-Medium.ttf";



    public static FontCache getInstance(Context context) {
        if(instance == null) {
            instance = new FontCache(context);
        }
        return instance;
    }

    /**
     * All three faces are created before any is stored, so a missing asset throws out of the
     * constructor with instance still null, and the next getInstance tries again.
     */
    private FontCache(Context context) {
        Typeface bold = Typeface.createFromAsset(context.getAssets(), boldFileName);
        Typeface regular = Typeface.createFromAsset(context.getAssets(), regularFileName);
        Typeface medium = Typeface.createFromAsset(context.getAssets(), mediumFileName);

        setRegular(regular);
        setMedium(medium);
        setBold(bold);
    }

    private void setRegular(Typeface regular) {
        this.regularTypeface = regular;
    }

    private void setMedium(Typeface medium) {
        this.mediumTypeface = medium;
    }

    private void setBold(Typeface bold) {
        this.boldTypeface = bold;
    }

    public Typeface getRegular() {
       return regularTypeface;
    }

    public Typeface getMedium() {
        return mediumTypeface;
    }
}
