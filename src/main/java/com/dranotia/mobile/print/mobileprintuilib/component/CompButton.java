/*
 * Makes a button that applies the library's fonts and typography presets from custom XML
 * attributes. Both attribute constructors call applyAttributes. Outside the layout editor, it
 * reads overrideFontColor, a typeface asset path and a customStyle name. setCustomStyle maps the
 * name to a font weight, a size and a colour. After the attributes are read, the card selector
 * background is set and the label's transformation method is cleared.
 */
package com.dranotia.mobile.print.mobileprintuilib.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatButton;

import app.ui.theme.DrawableIds;
import app.ui.theme.FontColorIds;
import app.ui.theme.FontCache;

public class CompButton extends AppCompatButton {

    private final String namespacePrefix = "http://schemas.android.com/apk/lib/";
    /**
     * Package.toString gives "package " followed by the name, so removing that prefix leaves the
     * package name. The namespace built from it matches the one used by layout attributes.
     */
    private final String packageName = CompButton.class.getPackage().toString().replace("package ","");
    private final String namespace = namespacePrefix + packageName;

    private final Context context;
    /**
     * This is read before customStyle is applied, because setCustomStyle checks it.
     */
    private boolean overrideFontColor = false;


    /**
     * With no attributes, applyAttributes is not called, so the font, background and label
     * transformation keep the AppCompatButton defaults.
     */
    public CompButton(Context context) {
        super(context);
        this.context = context;
    }

    public CompButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        applyAttributes(context, attrs);
    }


    public CompButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        // In the layout editor the method returns early and skips the font, background and
        // transformation changes.
        if (isInEditMode()) {
            return;
        }

        if(attrs != null){
            try{
                overrideFontColor = attrs.getAttributeBooleanValue(namespace, "overrideFontColor",false);
                String font = attrs.getAttributeValue(namespace, "typefaceAsset");
                if(font == null){
                    setTypeface(FontCache.getInstance(context).getRegular(), Typeface.NORMAL);
                } else {
                    // If the asset path fails to load, the cached regular font is used instead,
                    // and reading customStyle continues.
                    try {
                        setTypeface(Typeface.createFromAsset(context.getAssets(), font));
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        setTypeface(FontCache.getInstance(context).getRegular(), Typeface.NORMAL);
                    }
                }
                String customStyle = attrs.getAttributeValue(namespace, "customStyle");
                // An absent or empty style leaves the size and colour as the XML set them.
                if (customStyle != null && !customStyle.equals("") ) {
                    setCustomStyle(customStyle);
                }

            } catch (Exception e){
                e.printStackTrace();
            }
        } else{
            setTypeface(FontCache.getInstance(context).getRegular(), Typeface.NORMAL);

        }

        // This runs last, so it replaces any background given in XML. A null transformation method
        // stops the default upper-casing of the button label, so the text shows as written.
        setBackgroundResource(DrawableIds.card_item_selector);
        setTransformationMethod(null);
    }

    /**
     * Each preset sets a font weight, a size in sp and a theme colour. With overrideFontColor
     * true, the colour present before the preset is written back, so the preset changes only font
     * and size. An unknown name changes nothing.
     */
    private void setCustomStyle(String customStyle) {
        if(customStyle.equals("TYPOGRAPHY_1")){
            this.setTypeface(FontCache.getInstance(context).getMedium(), Typeface.NORMAL);
            this.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
            int iniColor = getCurrentTextColor();
            int color = getResources().getColor(FontColorIds.font_color_1);
            if(overrideFontColor)
                this.setTextColor(iniColor);
            else
                this.setTextColor(color);
        } else if(customStyle.equals("TYPOGRAPHY_2")){
            this.setTypeface(FontCache.getInstance(context).getMedium(), Typeface.NORMAL);
            this.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            int iniColor = getCurrentTextColor();
            int color = getResources().getColor(FontColorIds.font_color_2);
            if(overrideFontColor)
                this.setTextColor(iniColor);
            else
                this.setTextColor(color);
        } else if(customStyle.equals("TYPOGRAPHY_3")){
            this.setTypeface(FontCache.getInstance(context).getMedium(), Typeface.NORMAL);
            this.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            int iniColor = getCurrentTextColor();
            int color = getResources().getColor(FontColorIds.font_color_3);
            if(overrideFontColor)
                this.setTextColor(iniColor);
            else
                this.setTextColor(color);
        }else if(customStyle.equals("TYPOGRAPHY_4")){
            this.setTypeface(FontCache.getInstance(context).getRegular(), Typeface.NORMAL);
            this.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            // setLineSpacing(24, 1) adds 24 px per line with the normal multiplier; only presets 4
            // to 6 do this.
            this.setLineSpacing(24, 1);
            int iniColor = getCurrentTextColor();
            int color = getResources().getColor(FontColorIds.font_color_4);
            if(overrideFontColor)
                this.setTextColor(iniColor);
            else
                this.setTextColor(color);
        }else if(customStyle.equals("TYPOGRAPHY_5")){
            this.setTypeface(FontCache.getInstance(context).getRegular(), Typeface.NORMAL);
            this.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            this.setLineSpacing(24, 1);
            int iniColor = getCurrentTextColor();
            int color = getResources().getColor(FontColorIds.font_color_5);
            if(overrideFontColor)
                this.setTextColor(iniColor);
            else
                this.setTextColor(color);
        }else if(customStyle.equals("TYPOGRAPHY_6")){
            this.setTypeface(FontCache.getInstance(context).getRegular(), Typeface.NORMAL);
            this.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            this.setLineSpacing(24, 1);
            int iniColor = getCurrentTextColor();
            int color = getResources().getColor(FontColorIds.font_color_6);
            if(overrideFontColor)
                this.setTextColor(iniColor);
            else
                this.setTextColor(color);
        }else if(customStyle.equals("TYPOGRAPHY_7")){
            this.setTypeface(FontCache.getInstance(context).getMedium(), Typeface.NORMAL);
            this.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
            int iniColor = getCurrentTextColor();
            int color = getResources().getColor(FontColorIds.font_color_7);
            if(overrideFontColor)
                this.setTextColor(iniColor);
            else
                this.setTextColor(color);
        }
    }
}
