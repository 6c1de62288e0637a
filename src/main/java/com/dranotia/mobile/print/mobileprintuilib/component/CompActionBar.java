/*
 * Builds an action bar from an inflated layout with start, center, end and extra slots, each a
 * container holding an icon and/or text, plus a spinner. Each constructor resets the hide flags
 * and calls initView. initView finds the child views, applies the regular font, reads icons,
 * texts, text colour and hide flags from custom attributes in the library namespace, and then
 * wires the clicks. Taps on the start, end and extra containers all reach onClick, which passes
 * the tapped view to the listener held by ViewCustomComp, so callers tell the slots apart by that
 * view. Public setters and getters then change or read single children.
 */
package com.dranotia.mobile.print.mobileprintuilib.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.mobile.ui.lib.theme.accessibility.DensityUtils;
import app.ui.theme.DrawableIds;
import app.ui.theme.FontColorIds;
import app.ui.theme.FontCache;
import app.mobile.ui.lib.theme.LayoutIds;
import app.print.ids.ViewIds;
import app.mobile.ui.lib.theme.StyleableIds;

public class CompActionBar extends ViewCustomComp implements
        ViewCustomComp.CustomCompClickListener, View.OnClickListener {
    private Context context;
    private ImageView startIcon;
    private ImageView endIcon;
    private ImageView extraIcon;
    private RelativeLayout compContainer;
    private TextView startText, centerText, endText, extraText;
    private LinearLayout endContainer;
    private RelativeLayout startContainer;
    private RelativeLayout centerContainer;
    private RelativeLayout extraContainer;
    private ProgressBar spinner;
    private Integer startIconResId, endIconResId;
    private String startTextValue, centerTextValue, endTextValue;
    private int textColor;
    /**
     * The hide flags are boxed Booleans, so each constructor sets them to false before initView.
     * An unset field would be null and would throw when initView unboxes it.
     */
    private Boolean hideStartIconAndText ;
    private Boolean hideCenterText ;
    private Boolean hideEndIconAndText ;
    private Boolean hideExtraFlag ;

    public CompActionBar(Context context) {
        super(context);
        hideStartIconAndText =false;
        hideCenterText =false;
        hideEndIconAndText =false;
        hideExtraFlag = false;
        // With no attributes, initView only sets the icon ids, so the texts stay null and no
        // container is hidden.
        initView(context, null);
    }

    public CompActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        hideStartIconAndText =false;
        hideCenterText =false;
        hideEndIconAndText =false;
        hideExtraFlag = false;
        initView(context, attrs);
    }

    public CompActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        hideStartIconAndText =false;
        hideCenterText =false;
        hideEndIconAndText =false;
        hideExtraFlag = false;
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches the layout's views to the component itself,
        // which is why findViewById on this finds them next.
        inflater.inflate(LayoutIds.comp_actionbar, this);
        this.context = context;

        compContainer = (RelativeLayout) findViewById(ViewIds.rlCompContainer);
        startIcon = (ImageView) findViewById(ViewIds.ivStartIcon);
        endIcon = (ImageView) findViewById(ViewIds.ivEndIcon);
        extraIcon = (ImageView) findViewById(ViewIds.ivExtraIcon);
        startText = (TextView) findViewById(ViewIds.tvStartText);
        centerText = (TextView) findViewById(ViewIds.tvCenter);
        endText = (TextView) findViewById(ViewIds.tvEndText);
        extraText = (TextView) findViewById(ViewIds.tvExtraText);
        startContainer = (RelativeLayout) findViewById(ViewIds.rlStartContainer);
        centerContainer = (RelativeLayout) findViewById(ViewIds.rlCenterContainer);
        endContainer = (LinearLayout) findViewById(ViewIds.rlEndContainer);
        extraContainer = (RelativeLayout) findViewById(ViewIds.rlExtraContainer);
        spinner = (ProgressBar) findViewById(ViewIds.pbSpinner);

        // Each text gets the cached regular typeface before any attribute or setter runs.
        // setTextStartStyle can later replace the start text's typeface.
        startText.setTypeface(FontCache.getInstance(context).getRegular(), Typeface.NORMAL);
        centerText.setTypeface(FontCache.getInstance(context).getRegular(), Typeface.NORMAL);
        endText.setTypeface(FontCache.getInstance(context).getRegular(), Typeface.NORMAL);
        extraText.setTypeface(FontCache.getInstance(context).getRegular(), Typeface.NORMAL);

        // Values are read from the AttributeSet by namespace and name, not from the TypedArray.
        // The TypedArray is recycled on both branches.
        TypedArray a = context.obtainStyledAttributes(attrs, (StyleableIds.CompActionBar),0, 0);
        if (attrs!=null) {
            try
            {

                // getAttributeResourceValue returns the given default when the attribute is
                // absent, so an unset icon shows the launcher drawable.
                startIconResId = attrs.getAttributeResourceValue(
                        "http://schemas.android.com/apk/lib/com.dranotia.mobile.print.mobileprintuilib.component",
                        "actionBarIconStart",
                        DrawableIds.lmp_ic_launcher);

                endIconResId = attrs.getAttributeResourceValue(
                        "http://schemas.android.com/apk/lib/com.dranotia.mobile.print.mobileprintuilib.component",
                        "actionBarIconEnd",
                        DrawableIds.lmp_ic_launcher);

                // A text may be a literal or a string resource reference. getStringAttribute
                // resolves either one, and returns null when the attribute is absent.
                startTextValue = getStringAttribute(attrs, "actionBarStartText");

                centerTextValue = getStringAttribute(attrs, "actionBarCenterText");

                endTextValue = getStringAttribute(attrs, "actionBarEndText");
                // This has to run after the views are found, because an absent colour falls back
                // to the center text's current colour.
                textColor = getColorAttribute(attrs, "actionBarTextColor");
                hideStartIconAndText = attrs.getAttributeBooleanValue(
                        "http://schemas.android.com/apk/lib/com.dranotia.mobile.print.mobileprintuilib.component",
                        "actionBarHideStartIconAndText",
                        false);

                hideCenterText = attrs.getAttributeBooleanValue(
                        "http://schemas.android.com/apk/lib/com.dranotia.mobile.print.mobileprintuilib.component",
                        "actionBarHideCenterText",
                        false);
                hideEndIconAndText = attrs.getAttributeBooleanValue(
                        "http://schemas.android.com/apk/lib/com.dranotia.mobile.print.mobileprintuilib.component",
                        "actionBarHideEndIconAndText",
                        false);
            } catch (Exception e) {
            } finally {
                // release the TypedArray so that it can be reused.
                a.recycle();
            }
        } else {
            a.recycle();
            // Without attributes, both icons use the launcher drawable. The texts stay null and
            // the hide flags keep the false set by the constructor.
            startIconResId = DrawableIds.lmp_ic_launcher;
            endIconResId = DrawableIds.lmp_ic_launcher;
        }

        startIcon.setImageResource(startIconResId);
        endIcon.setImageResource(endIconResId);
        startText.setText(startTextValue);
        centerText.setText(centerTextValue);
        endText.setText(endTextValue);

        // Each hide flag removes a whole container from layout, so the icon and text in that slot
        // go together.
        if(hideStartIconAndText) startContainer.setVisibility(GONE);
        else startContainer.setVisibility(View.VISIBLE);

        if(hideCenterText) centerContainer.setVisibility(GONE);
        else centerContainer.setVisibility(View.VISIBLE);

        if(hideEndIconAndText) endContainer.setVisibility(GONE);
        else endContainer.setVisibility(View.VISIBLE);


        // Only the start, center and end texts are coloured; the extra text keeps its layout
        // colour.
        setActionBarTextColor(textColor);

        // The center container gets no listener, so only start, end and extra taps reach onClick.
        startContainer.setOnClickListener(this);
        endContainer.setOnClickListener(this);
        extraContainer.setOnClickListener(this);
    }

    private void setActionBarTextColor(int textColor) {
        startText.setTextColor(textColor);
        centerText.setTextColor(textColor);
        endText.setTextColor(textColor);
    }

    @Override
    public View getView(int position, View convertView) {
        return null;
    }

    public void setCenterContainerVisible(boolean visibility) {
        if (visibility) {
            centerContainer.setVisibility(GONE);
        } else {
            centerContainer.setVisibility(View.VISIBLE);
        }
    }

    public void setEndContainerVisible(boolean visibility) {
        if (visibility) {
            endContainer.setVisibility(GONE);
        } else {
            endContainer.setVisibility(View.VISIBLE);
        }
    }

    public void setStartContainerVisible(boolean visibility) {
        if (visibility) {
            startContainer.setVisibility(GONE);
        } else {
            startContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * true shows the spinner; false removes it from layout.
     */
    public void setSpinnerVisible(boolean visibility) {
        if (visibility) {
            spinner.setVisibility(View.VISIBLE);
        } else {
            spinner.setVisibility(GONE);
        }
    }

    /**
     * These methods act on one child rather than a container, so an icon can be hidden while the
     * text in the same slot stays.
     */
    public void setIconStartVisible(boolean visibility) {
        startIcon.setVisibility(visibility ? View.VISIBLE : GONE);
    }

    public void setEndIconVisible(boolean visibility) {
        endIcon.setVisibility(visibility ? View.VISIBLE : GONE);
    }

    public void setStartTextVisible(boolean visibility) {
        startText.setVisibility(visibility ? View.VISIBLE : GONE);
    }

    public void setEndTextVisible(boolean visibility) {
        endText.setVisibility(visibility ? View.VISIBLE : GONE);
    }

    /**
     * Returns the live container. A click listener set on it replaces onClick for that slot.
     */
    public LinearLayout getEndComponent() {
        return endContainer;
    }

    public RelativeLayout getStartComponent() {
        return startContainer;
    }

    /**
     * Returns the shown text as a String. Tags are separate from the text and let callers attach
     * data that is not displayed.
     */
    public String getTextCenter() {
        return centerText.getText().toString();
    }

    public Object getTextCenterTag() {
        return centerText.getTag();
    }

    public String getTextEnd() {
        return endText.getText().toString();
    }

    public Object getTextEndTag() {
        return endText.getTag();
    }

    public String getTextStart() {
        return startText.getText().toString();
    }

    public Object getTextStartTag() {
        return startText.getTag();
    }

    @Override
    public void onClickCustomComp(View v) {

    }

    /**
     * Taps are forwarded only when a listener has been set; with none, they are ignored.
     */
    @Override
    public void onClick(View v) {
        if (getOnClickListenerCustomComp() != null) {
            getOnClickListenerCustomComp().onClickCustomComp(v);
        }
    }

    public void setDrawableIconEnd(int resource) {
        endIcon.setImageResource(resource);
    }

    public void setDrawableIconStart(int resource) {
        startIcon.setImageResource(resource);
    }

    /**
     * Converts dp to pixels with DensityUtils and the context kept by initView, then applies the
     * result as left padding only, resetting the other three sides to 0. requestLayout makes the
     * new padding take effect on the next layout pass.
     */
    public void setDrawableIconStartPadding(int dpLeft) {
       int actualSize= DensityUtils.toPixels(dpLeft, context);
        startIcon.setPadding(actualSize, 0, 0, 0);
        startIcon.requestLayout();
    }

    /**
     * true shows the extra slot; false removes it from layout.
     */
    public void setExtraContainerVisible(boolean extraContainervisibility) {

        if (extraContainervisibility)
        {
            extraContainer.setVisibility(View.VISIBLE);
        }
        else  extraContainer.setVisibility(GONE);

    }

    public void setExtraIcon(int resource) {
        extraIcon.setImageResource(resource);
    }

    /**
     * resource is a string resource id, not a number to display.
     */
    public void setExtraText(int resource) {
        extraText.setText(resource);
    }

    /**
     * false stops the start container from responding to taps while the listener set in initView
     * stays attached.
     */
    public void setStartCompClickable(boolean b) {
        startContainer.setClickable(b);
    }

    public void setStartIconClickableOnly(boolean b) {

    }

    public void setTextCenter(String s) {
        centerText.setText(s);
    }

    public void setTextCenterTag(Object s) {
        centerText.setTag(s);
    }

    public void setTextEnd(String s) {
        endText.setText(s);
    }

    public void setTextEndTag(Object s) {
        endText.setTag(s);
    }

    public void setTextStart(String s) {
        startText.setText(s);
    }

    /**
     * The size is in sp, so it scales with the user's font size setting.
     */
    public void setTextStartSize(int i) {
        startText.setTextSize(TypedValue.COMPLEX_UNIT_SP, i);

    }

    /**
     * Passing a null family replaces the cached regular font with the default family in style i,
     * for example Typeface.BOLD.
     */
    public void setTextStartStyle(int i) {
        startText.setTypeface(null, i);
    }

    public void setTextStartTag(Object s) {
        startText.setTag(s);
    }
    /**
     * Get String Attribute Having Resource Value
     */
    private String getStringAttribute(AttributeSet attrs, String attributeName) {
        // A reference such as @string/name gives a nonzero id, which is looked up in resources. A
        // literal gives 0 and is returned as written. A missing attribute makes getAttributeValue
        // return null.
        int resourceId = 0;
        // get resource ID if it available
        resourceId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/lib/com.dranotia.mobile.print.mobileprintuilib.component", attributeName, 0);
        // if there is no resource ID take property directly
        if (resourceId == 0) {
            return attrs.getAttributeValue("http://schemas.android.com/apk/lib/com.dranotia.mobile.print.mobileprintuilib.component", attributeName);
        } else {
            // Gets string with specified resource ID
            return getResources().getString(resourceId);
        }
    }
    /**
     * Get Color Attribute Having Resource Value
     */
    private int getColorAttribute(AttributeSet attrs, String attributeName) {
        // A literal must be a form Color.parseColor accepts, such as "#RRGGBB" or "#AARRGGBB". An
        // absent attribute keeps the center text's layout color.
        int resourceId = 0;
        // get resource ID if it available
        resourceId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/lib/com.dranotia.mobile.print.mobileprintuilib.component", attributeName, 0);
        if (resourceId == 0) {
            String hexNumber = attrs.getAttributeValue("http://schemas.android.com/apk/lib/com.dranotia.mobile.print.mobileprintuilib.component", attributeName);
            // Color.parseColor throws IllegalArgumentException for any string it does not accept.
            return hexNumber == null ? centerText.getCurrentTextColor() : Color.parseColor(hexNumber);
        } else {
            return getResources().getColor(resourceId);
        }
    }

    public void setEndEnabled(boolean b) {
        endContainer.setEnabled(!b);
        if(b) endText.setTextColor(getResources().getColor(FontColorIds.text_disabled));
        else  endText.setTextColor(getResources().getColor(FontColorIds.text_enabled));
    }
}
