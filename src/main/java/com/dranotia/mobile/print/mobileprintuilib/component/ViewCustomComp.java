/*
 * Abstract base for components that adds one custom click callback and the attribute namespace
 * subclasses use to read their XML attributes; every constructor just forwards to ComponentView.
 * CounterClickListener calls the callback after each counter change.
 */
package com.dranotia.mobile.print.mobileprintuilib.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.ui.component.ComponentView;
import app.login.list.ListItem;

public abstract class ViewCustomComp extends ComponentView {

    private final String libNamespace = "http://schemas.android.com/apk/lib/";

    private final String packageName = "com.dranotia.mobile.print.mobileprintuilib.component";
    /**
     * Public so that subclasses can pass it to AttributeSet lookups; it is built from a fixed
     * package string.
     */
    public final String packageNamespace = libNamespace + packageName;

    private CustomCompClickListener onClickListenerCustomComp;

    public CustomCompClickListener getOnClickListenerCustomComp() {
        return onClickListenerCustomComp;
    }

    /**
     * Null is ignored, so a registered listener cannot be cleared through this setter; passing
     * null keeps the previous one.
     */
    public void setOnClickListenerCustomComp(CustomCompClickListener onClickListener) {
        if (onClickListener != null) {
            this.onClickListenerCustomComp = onClickListener;
        }
    }

    public ViewCustomComp(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ViewCustomComp(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public ViewCustomComp(Context context, ListItem listItem) {
        super(context, listItem);
    }

    public ViewCustomComp(Context context, ListItem listItem, int defStyle) {
        super(context, listItem, defStyle);
    }

    public ViewCustomComp(Context context) {
        super(context);
    }

    public interface CustomCompClickListener{
        void onClickCustomComp(View v);
    }
}
