/*
 * Makes an edit text whose typeface comes from a custom XML attribute naming an asset, or else
 * from the cached regular font. Only the attribute constructors apply it, and not in the layout
 * editor.
 */
package com.dranotia.mobile.print.mobileprintuilib.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import app.ui.theme.FontCache;

public class CompEditText extends AppCompatEditText {

    private final String namespacePrefix = "http://schemas.android.com/apk/lib/";
    /**
     * Builds the namespace from the package name in the same way as CompButton, so both read
     * attributes under the same prefix.
     */
    private final String packageName = CompEditText.class.getPackage().toString().replace("package ","");
    private final String namespace = namespacePrefix + packageName;

    public CompEditText(Context context) {
        super(context);
    }

    public CompEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public CompEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        }

        if(attrs != null){
            try{
                String font = attrs.getAttributeValue(namespace, "typefaceAsset");
                if(font == null){
                    setTypeface(FontCache.getInstance(context).getRegular(), Typeface.NORMAL);
                } else {
                    // A failing asset load here has no font fallback; the exception is printed and
                    // the view keeps its inherited typeface.
                    setTypeface(Typeface.createFromAsset(context.getAssets(), font));
                }

            } catch (Exception e){
                e.printStackTrace();
            }
        } else{
            setTypeface(FontCache.getInstance(context).getRegular(), Typeface.NORMAL);
        }
    }
}
