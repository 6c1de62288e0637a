/*
 * Inflates a layout holding an icon, its caption, a badge image and badge text, then fills them
 * from XML attributes read by raw namespace and name. Missing icon and badge attributes fall back
 * to library drawables. Taps on the inner container go to the listener kept by ViewCustomComp,
 * which receives this component, so callers can tell instances apart through compId. After
 * construction, the public setters change the child views directly and leave the fields read from
 * XML untouched.
 */
package com.dranotia.mobile.print.mobileprintuilib.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.theme.DrawableIds;
import app.ui.theme.FontCache;
import app.ui.theme.res.common.LayoutIds;
import app.print.ids.ViewIds;
import app.ui.resources.StringResourceIds;
import app.ui.theme.res.common.StyleableIds;

public class CompIconImageText extends ViewCustomComp implements android.view.View.OnClickListener{

	// ids
	final public static int iconViewId = ViewIds.ivIcon;
	/**
	 * With iconViewId, exposes the layout's child ids so outside code can reach the icon and
	 * caption views, for example through findViewById on this component.
	 */
	final public static int iconTextViewId = ViewIds.tvIcon;

	// controls
	private RelativeLayout container;
	private ImageView iconImage;
	private TextView iconText;
	private RelativeLayout badgeContainer;
	private ImageView badgeImage;
	private TextView badgeText;

	// data
	private int iconResId = -1;
	private String iconTextValue = "";
	/**
	 * Boxed colour value, assigned only when attrs is non-null, since init reads it only in that
	 * branch.
	 */
	private Integer iconTextColor;
	/**
	 * Stays -1 until init reads the attribute, and becomes DrawableIds.badge_circle when XML omits
	 * iconBadgeSrc.
	 */
	private int badgeResId = -1;
	private String badgeTextValue = "";
	/**
	 * Defaults to true, so the badge shows unless XML sets iconBadgeVisible to false; it is
	 * applied through setIconBadgeVisible.
	 */
	private boolean badgeVisible = true;
	
	/**
	 * Code-only constructor: with null attrs, init skips attribute reading and leaves each child
	 * view as the layout defines it, registering only the click listener.
	 */
	public CompIconImageText(Context context) {
		super(context);
		init(context, null);
	}
	
	public CompIconImageText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public CompIconImageText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	/**
	 * Order matters: the layout must be inflated before findViewById, and the views must be found
	 * before the typeface and attribute steps use them. The TypedArray is only recycled on both
	 * branches; values are read from attrs directly.
	 */
	private void init(Context context, AttributeSet attrs) {

		// Inflate layout resource
		LayoutInflater.from(context).inflate(LayoutIds.comp_icon_image_text, this);

		// Get controls ids
		iconImage = (ImageView)findViewById(ViewIds.ivIcon);
		iconText = (TextView)findViewById(ViewIds.tvIcon);
		container = (RelativeLayout)findViewById(ViewIds.rlCompIconImageTextContainer);
		badgeContainer = (RelativeLayout)findViewById(ViewIds.rlBadgeContainer);
		badgeImage = (ImageView)findViewById(ViewIds.ivIconBadge);
		badgeText = (TextView)findViewById(ViewIds.tvIconBadge);
		
		// set fonts
		iconText.setTypeface(FontCache.getInstance(context).getRegular(), Typeface.NORMAL);
		badgeText.setTypeface(FontCache.getInstance(context).getRegular(), Typeface.NORMAL);

		// Init TypedArray to get compounds attrs values
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.CompIconImageText, 0, 0);

		// Check if the attrs not empty
		if (attrs != null) {
			// If a read throws, the fields after the failing call keep their initial values, and
			// the steps below still apply them to the views.
			try {
				// Get image icon resource id
				iconResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/lib/com.dranotia.mobile.print.mobileprintuilib.component", "iconSrc", DrawableIds.lmp_ic_launcher);
				
				// Get the text
				iconTextValue = attrs.getAttributeValue("http://schemas.android.com/apk/lib/com.dranotia.mobile.print.mobileprintuilib.component", "iconText");
				// Falls back to Color.BLACK when XML has no iconTextColor.
				iconTextColor = attrs.getAttributeIntValue("http://schemas.android.com/apk/lib/com.dranotia.mobile.print.mobileprintuilib.component", "iconTextColor", Color.BLACK);
				
				
				// Get badge image resource id
				badgeResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/lib/com.dranotia.mobile.print.mobileprintuilib.component", "iconBadgeSrc", DrawableIds.badge_circle);
				
				// Get the badge text
				badgeTextValue = attrs.getAttributeValue("http://schemas.android.com/apk/lib/com.dranotia.mobile.print.mobileprintuilib.component", "iconBadgeText");
				
				// get visibility
				badgeVisible = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/lib/com.dranotia.mobile.print.mobileprintuilib.component", "iconBadgeVisible", true);
			} catch (Exception e) {
				// ignore, keep the values read so far
			} finally {
				// Recycling in finally releases the TypedArray even when a read throws.
				a.recycle();
			}

			// Set the icon resource
			iconImage.setImageResource(iconResId);

			// Set the text resource
			iconText.setText(resolveText(iconTextValue, attrs)); 
			iconText.setTextColor(iconTextColor);
			
			// Set the badge image resource
			badgeImage.setImageResource(badgeResId);
			
			// Set the badge text
			badgeText.setText(badgeTextValue);
			
			// set the badge visible
			setIconBadgeVisible(badgeVisible);
		} else {
			a.recycle();
		}
		// Registered on both constructor paths, so container taps reach onClick whether or not
		// attrs were given.
		container.setOnClickListener(this);
	}

	/**
	 * Turns the raw iconText value into display text: plain text passes through, while a value
	 * whose attribute resolves to a resource id loads that string from resources.
	 */
	private String resolveText(String textValue, AttributeSet attrs) {
		String result = textValue;

		int resValue = attrs.getAttributeResourceValue("http://schemas.android.com/apk/lib/com.dranotia.mobile.print.mobileprintuilib.component", "iconText", 0);
		// Worked cases: iconText="Print" with no resource id returns "Print"; an attribute that
		// resolves to a string id returns that string; a null textValue is returned as null
		// without lookup.
		if (result != null && (result.contains("@string") || resValue != 0)) {
			// If iconText carries no resource reference, StringResourceIds.app_name is shown instead.
			result = getResources().getString(resValue != 0 ? resValue : StringResourceIds.app_name);
		}

		return result;
	}

	/**
	 * A null id falls back to DrawableIds.lmp_ic_launcher, the same default init uses for iconSrc.
	 */
	public void setImageIcon(Integer resourceId) {
		if (resourceId != null) {
			iconImage.setImageResource(resourceId);
		}
		else {
			iconImage.setImageResource(DrawableIds.lmp_ic_launcher);
		}
	}

	/**
	 * A null id restores DrawableIds.badge_circle, matching the iconBadgeSrc default in init.
	 */
	public void setImageIconBadge(Integer resourceId) {
		if (resourceId != null) {
			badgeImage.setImageResource(resourceId);
		}
		else {
			badgeImage.setImageResource(DrawableIds.badge_circle);
		}
	}

	/**
	 * Looks the id up as a string resource; unlike setImageIcon there is no null fallback, so the
	 * Integer must be non-null to unbox.
	 */
	public void setImageText(Integer resourceId) {
		iconText.setText(this.getResources().getString(resourceId));
	}

	public void setImageIconBadgeText(Integer resourceId) {
		badgeText.setText(this.getResources().getString(resourceId));
	}
	
	/**
	 * This String overload shows the value as literal text and does no resource lookup.
	 */
	public void setImageText(String resourceId) {
		iconText.setText(resourceId);
	}

	public void setImageIconBadgeText(String resourceId) {
		badgeText.setText(resourceId);
	}
	
	/**
	 * Uses INVISIBLE rather than GONE, so a hidden badge still keeps its space in the layout.
	 */
	public void setIconBadgeVisible(boolean isVisible) {
		if (isVisible == false) {
			badgeContainer.setVisibility(View.INVISIBLE);
		}
		else {
			badgeContainer.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Applies the description to the inner container, the view that receives taps, instead of to
	 * this outer view.
	 */
	@Override
	public void setContentDescription(CharSequence contentDescription) {
		container.setContentDescription(contentDescription);
	}

	@Override
	public View getView(int position, View convertView) {
		return null;
	}

	/**
	 * Ignores which view was clicked and reports the component itself; nothing happens when no
	 * listener is set.
	 */
	@Override
	public void onClick(View v) {
		if (getOnClickListenerCustomComp() != null) {
			getOnClickListenerCustomComp().onClickCustomComp(this);
		}
	}

	/**
	 * Caller-assigned identifier, null until setCompId is called, that a shared listener can read
	 * to identify the component.
	 */
	private Integer compId;

	public void setCompId(Integer compId) {
		this.compId = compId;
	}

	public Integer getCompId() {
		return compId;
	}
}
