/*
 * Custom text view that, when inflated from XML, reads its own lib-namespace attributes to pick a
 * typeface and an optional named typography preset that sets font, size, line spacing and color.
 * The two- and three-argument constructors store the context and then run applyAttributes, which
 * may call setCustomStyle; the one-argument constructor applies nothing. overrideFontColor is read
 * from the attributes before the preset runs, and it decides whether the XML text color or the
 * preset color wins.
 */
package com.dranotia.mobile.print.mobileprintuilib.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import app.ui.theme.FontCache;
import app.ui.theme.FontColorIds;

public class CompTextView extends AppCompatTextView {
    
    /**
     * Read by setCustomStyle for FontCache lookups, so constructors must assign it before
     * applyAttributes runs or the preset path would see it unset.
     */
    private Context context;
    
    private final String libNamespace = "http://schemas.android.com/apk/lib/";

    /**
     * Strips the "package " prefix from Package.toString() so the attribute namespace follows the
     * class's actual package.
     */
    private final String packageName = CompTextView.class.getPackage().toString().replace("package ", "");

    private final String packageNamespace = libNamespace + packageName;

    /**
     * When true, presets keep the text color the superclass already applied from XML instead of
     * the preset color; it is only set from the attribute and defaults to false.
     */
    private boolean overrideFontColor = false;
    
    private final void applyAttributes(Context context, AttributeSet attributeSet) {
        // Layout editor previews skip attribute handling, so no font assets or caches are loaded
        // there.
        if (isInEditMode()) return;

        if (attributeSet == null) {
            this.setTypeface(FontCache.getInstance(context).getRegular(), Typeface.NORMAL);
        } else {
            try {

                // Must be read before customStyle is applied, because setCustomStyle consults this
                // flag.
                overrideFontColor = attributeSet.getAttributeBooleanValue(packageNamespace, "overrideFontColor", false /* default */);

                String typefaceAssetPath = attributeSet.getAttributeValue(packageNamespace, "typefaceAsset");

                if (typefaceAssetPath == null) {
                    this.setTypeface(FontCache.getInstance(context).getRegular(), Typeface.NORMAL);
                } else {
                    // Loads the named asset on every inflation and does not go through FontCache.
                    Typeface customFont = Typeface.createFromAsset(context.getAssets(), typefaceAssetPath);
                    this.setTypeface(customFont);
                }

                String customStyle = attributeSet.getAttributeValue(packageNamespace, "customStyle");
                // Only a non-empty style name reaches setCustomStyle; an absent or empty one
                // leaves the font chosen above.
                if (customStyle != null) {
                    if (!customStyle.equals("")) {
                        setCustomStyle(customStyle);
                    }
                }
            } catch (Exception e) {
                // Any exception, such as a typeface asset that cannot be loaded, ends up here part
                // way through; the remaining steps, including the preset, are skipped and the view
                // keeps whatever was set so far.
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares the name exactly against seven preset names, and unknown names change nothing. A
     * matching preset replaces any typeface taken from typefaceAsset.
     */
    private void setCustomStyle(String styleName) {
        if (styleName.equals("TYPOGRAPHY_1")) {
            this.setTypeface(FontCache.getInstance(context).getMedium(), Typeface.NORMAL);
            this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

            // The superclass constructor has already applied any XML or theme color, so this
            // captures that color for the override case.
            int attributeColor = getCurrentTextColor();
            int idColor = getResources().getColor(FontColorIds.font_color_1);

            if (overrideFontColor) {
                this.setTextColor(attributeColor);
            } else {
                this.setTextColor(idColor);
            }
        }

        if (styleName.equals("TYPOGRAPHY_2")) {
            this.setTypeface(FontCache.getInstance(context).getMedium(), Typeface.NORMAL);
            this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

            int attributeColor = getCurrentTextColor();
            int idColor = getResources().getColor(FontColorIds.font_color_2);

            if (overrideFontColor) {
                this.setTextColor(attributeColor);
            } else {
                this.setTextColor(idColor);
            }

        }

        if (styleName.equals("TYPOGRAPHY_3")) {
            this.setTypeface(FontCache.getInstance(context).getMedium(), Typeface.NORMAL);
            this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

            int attributeColor = getCurrentTextColor();
            int idColor = getResources().getColor(FontColorIds.font_color_3);

            if (overrideFontColor) {
                this.setTextColor(attributeColor);
            } else {
                this.setTextColor(idColor);
            }
        }

        if (styleName.equals("TYPOGRAPHY_4")) {
            this.setTypeface(FontCache.getInstance(context).getRegular(), Typeface.NORMAL);
            this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // Adds 8dp of extra space between lines with a multiplier of 1; at a density of 2.0,
            // for example, that adds 16 px to each line's height.
            this.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()), 1);

            int attributeColor = getCurrentTextColor();
            int idColor = getResources().getColor(FontColorIds.font_color_4);

            if (overrideFontColor) {
                this.setTextColor(attributeColor);
            } else {
                this.setTextColor(idColor);
            }
        }

        if (styleName.equals("TYPOGRAPHY_5")) {
            this.setTypeface(FontCache.getInstance(context).getRegular(), Typeface.NORMAL);
            this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            this.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()), 1);

            int attributeColor = getCurrentTextColor();
            int idColor = getResources().getColor(FontColorIds.font_color_5);

            if (overrideFontColor) {
                this.setTextColor(attributeColor);
            } else {
                this.setTextColor(idColor);
            }
        }

        if (styleName.equals("TYPOGRAPHY_6")) {
            this.setTypeface(FontCache.getInstance(context).getRegular(), Typeface.NORMAL);
            this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            this.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()), 1);

            int attributeColor = getCurrentTextColor();
            int idColor = getResources().getColor(FontColorIds.font_color_6);

            if (overrideFontColor) {
                this.setTextColor(attributeColor);
            } else {
                this.setTextColor(idColor);
            }
        }

        if (styleName.equals("TYPOGRAPHY_7")) {
            this.setTypeface(FontCache.getInstance(context).getMedium(), Typeface.NORMAL);
            this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

            int attributeColor = getCurrentTextColor();
            int idColor = getResources().getColor(FontColorIds.font_color_7);

            if (overrideFontColor) {
                this.setTextColor(attributeColor);
            } else {
                this.setTextColor(idColor);
            }
        }

    }
    
    public CompTextView(Context context) {
        super(context);
        this.context = context;
    }
    
    public CompTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        applyAttributes(context, attributeSet);
    }
    
    public CompTextView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.context = context;
        applyAttributes(context, attributeSet);
    }
}
