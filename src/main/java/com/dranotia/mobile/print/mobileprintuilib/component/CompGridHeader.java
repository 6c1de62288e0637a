/*
 * Makes a grid section header from an inflated layout holding a title and a progress bar, and sets
 * the title in the medium font. Outside the layout editor, init reads headerText and
 * headerProgressLoopVisible from the library namespace. It resolves a string reference through
 * resolveHeaderText, then applies the text and the bar visibility. Without attributes, the text
 * stays unset and the bar keeps its layout visibility.
 */
package com.dranotia.mobile.print.mobileprintuilib.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.theme.FontCache;
import app.mobile.ui.lib.theme.LayoutIds;
import app.print.ids.ViewIds;
import app.mobile.ui.lib.theme.StyleableIds;

public class CompGridHeader extends ViewCustomComp {

    private RelativeLayout container;
    private TextView headerTextView;
    private String headerText;
    private ProgressBar progressBar ;
    private boolean progressLoopVisible ;

    public CompGridHeader(Context context) {
        super(context);
        init(context, null);
    }

    public CompGridHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CompGridHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(LayoutIds.comp_grid_header, this);

        container = (RelativeLayout) findViewById(ViewIds.rlGridHeaderContainer);
        headerTextView = (TextView) findViewById(ViewIds.tvHeaderText);
        progressBar = (ProgressBar) findViewById(ViewIds.pbGridHeader);

        // The font is set before the editor check, so layout previews also show it.
        headerTextView.setTypeface(FontCache.getInstance(context).getMedium(), Typeface.NORMAL);
        
        if (isInEditMode()) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(
                attrs, (StyleableIds.CompGridHeader),
                0, 0);

        if (attrs!=null) {
            try
            {
                headerText = attrs.getAttributeValue(
                        "http://schemas.android.com/apk/lib/com.dranotia.mobile.print.mobileprintuilib.component",
                        "headerText");
                progressLoopVisible = attrs.getAttributeBooleanValue(
                        "http://schemas.android.com/apk/lib/com.dranotia.mobile.print.mobileprintuilib.component",
                        "headerProgressLoopVisible",
                        false);
            }
            catch (Exception e) {e.getStackTrace();}

            finally {
                a.recycle();
            }

            // This runs after the recycle and outside the try, using whatever values the try
            // managed to read.
            setHeaderText(resolveHeaderText(headerText, attrs));
            setProgressbarVisible(progressLoopVisible);
        } else {
            a.recycle();
        }

    }

    /**
     * Literal text is returned unchanged. Only text starting with "@" that also has a nonzero
     * resource id is replaced by the resource string.
     */
    private String resolveHeaderText(String headerText, AttributeSet atts){
        String headerValue = headerText;
        final int headerStringId = atts.getAttributeResourceValue(
                "http://schemas.android.com/apk/lib/com.dranotia.mobile.print.mobileprintuilib.component",
                "headerText", 0);
        if(headerText != null && headerText.startsWith("@") && headerStringId != 0){
            headerValue = getResources().getString(headerStringId);
        }
        return  headerValue;
    }
    private void setHeaderText(String text) {
        headerTextView.setText(text);
    }

    private void setProgressbarVisible(Boolean isProg){
        if(isProg) { progressBar.setVisibility(VISIBLE);
            // Multiplying by opaque black 0xFF000000 turns the spinner's coloured pixels black.
            // false makes the bar INVISIBLE rather than GONE, so it keeps its space and the title
            // does not shift.
            progressBar.getIndeterminateDrawable().setColorFilter(0xFF000000, PorterDuff.Mode.MULTIPLY);

        }
        else progressBar.setVisibility(INVISIBLE);

    }

    @Override
    public View getView(int position, View convertView) {
        return null;
    }

}
