/*
 * Inflates a list-style cell made of an optional start icon, primary and secondary text, and an
 * end area with an image, text, arrow and divider, plus a check mark. A numeric display mode,
 * taken from XML or set by subclasses, decides which of these parts are visible. Texts and icons
 * come from XML attributes or from the setters, and subclasses can build cells from a ListItem and
 * fill them through the protected methods. Taps on the container record the tapped view's id in
 * targetViewId and pass the cell to the listener kept by ViewCustomComp.
 */
package com.dranotia.mobile.print.mobileprintuilib.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.theme.DrawableIds;
import app.ui.theme.FontCache;
import app.ui.theme.FontColorIds;
import app.ui.theme.res.common.LayoutIds;
import app.print.ids.ViewIds;
import app.ui.theme.res.common.StyleableIds;
import app.login.list.ListItem;

/**
 * Implements CustomCompClickListener with an empty onClickCustomComp, and OnClickListener so init
 * can register this object on the inner container.
 */
public class CompImageTextCell extends ViewCustomComp implements ViewCustomComp.CustomCompClickListener, View.OnClickListener {

	// Controls
	private ImageView startImage;
	private View topBorder;
	private View bottomBorder;
	private TextView primaryText;
	private TextView secondaryText;
	private RelativeLayout container;
	private RelativeLayout bodyContainer;
	private RelativeLayout startContainer;
	private RelativeLayout endImageContainer;
	private LinearLayout endContainer;
	private ImageView endImage;
	private ImageView checkIcon;
	private TextView endText;
	/**
	 * Made visible only by mode 6; no branch in this class hides it again.
	 */
	private ImageView arrowRight;
	/**
	 * Changed only through setEndDividerVisibility; no display mode touches it.
	 */
	private View endDivider; 
	
	// Data
	private int startIconRes;
	private int endIconRes;
	private String primaryTextValue;
	private String secondaryTextValue;
	/**
	 * First holds the raw XML value, a number such as "3", then the mode name once
	 * setDisplayMode(String) runs.
	 */
	private String displayMode;
	/**
	 * Index assigned by subclasses through setPosition and read back through getPosition.
	 */
	private int position;
	/**
	 * When true, which is the default, init gives the container the theme's
	 * selectableItemBackground.
	 */
	private boolean selectable = true;
	/**
	 * Stays -1 until the first tap that reaches a listener, then holds the id of the clicked view.
	 */
	private int targetViewId = -1;

	
	/**
	 * ListItem constructors pass null attrs, so init sets up only the views, fonts, click listener
	 * and background; subclasses then fill the cell through the protected setters.
	 */
	protected CompImageTextCell(Context context, ListItem item) {
		super(context, item);
		init(context, null);
	}

	/**
	 * Assigns selectable before init because init reads it to decide whether to apply the theme
	 * background.
	 */
	protected CompImageTextCell(Context context, ListItem item, boolean selectable) {
		super(context, item);
		this.selectable = selectable;
		init(context, null);
	}

	public CompImageTextCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public CompImageTextCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	public CompImageTextCell(Context context){
		super(context);
		init(context, null);
	}
	
	protected boolean isSelectable() {
		return selectable;
	}
	
	public LinearLayout getEndContainer() {
		return endContainer;
	}

	public ImageView getEndImage() {
		return endImage;
	}

	public int getPosition() {
		return position;
	}

	public TextView getPrimaryTextView() {
		return primaryText;
	}

	public TextView getSecondaryTextView() {
		return secondaryText;
	}

	public ImageView getStartImage() {
		return startImage;
	}

	public int getTargetViewId() {
		return targetViewId;
	}

	/**
	 * Views must be found before the fonts and modes use them. In the layout editor, isInEditMode
	 * skips attribute reading, the click listener and the background, leaving the raw layout.
	 */
	private void init(Context context, AttributeSet attrs) {

		// Inflate layout resource
		LayoutInflater.from(context).inflate(LayoutIds.comp_image_text_cell, this);

		startImage = (ImageView) findViewById(ViewIds.ivIconStart);
		endImage = (ImageView) findViewById(ViewIds.ivIconEnd);
		checkIcon = (ImageView) findViewById(ViewIds.ivIconCheck);

		primaryText = (TextView) findViewById(ViewIds.tvPrimaryText);
		secondaryText = (TextView) findViewById(ViewIds.tvSecondaryText);
		container = (RelativeLayout) findViewById(ViewIds.rlCompContainer);
		startContainer = (RelativeLayout) findViewById(ViewIds.rlImageStartContainer);
		endImageContainer = (RelativeLayout) findViewById(ViewIds.rlImageEndContainer);
		bodyContainer = (RelativeLayout) findViewById(ViewIds.rlBodyContainer);
		topBorder = findViewById(ViewIds.border_top);
		bottomBorder = findViewById(ViewIds.border_bottom);
		endText = (TextView) findViewById(ViewIds.tvIconEnd);
		endContainer = (LinearLayout) findViewById(ViewIds.llEndContainer);
		arrowRight = (ImageView) findViewById(ViewIds.ivArrowRight);
		endDivider = findViewById(ViewIds.endVerticalDivider);
		
		
  	    primaryText.setTypeface(FontCache.getInstance(context).getRegular(), Typeface.NORMAL);
                         
  	    secondaryText.setTypeface(FontCache.getInstance(context).getRegular(), Typeface.NORMAL);

  	    endText.setTypeface(FontCache.getInstance(context).getRegular(), Typeface.NORMAL);
  	    
		// If not in edit mode, init data fields
		if (isInEditMode() == false) {
			// Init TypedArray to get compounds attrs values
			TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.CompImageTextCell, 0, 0);

			// Check if the attrs not empty
			if (attrs != null) {
				// A failure here, for example a non-numeric displayMode making parseInt throw, is
				// swallowed; the icons and texts below are still applied with whatever was read.
				try {
					// Get image start resource id
					startIconRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/lib/com.dranotia.mobile.print.mobileprintuilib.component",
							"iconStart", DrawableIds.lmp_ic_launcher);
					
					// Get image end resource id
					endIconRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/lib/com.dranotia.mobile.print.mobileprintuilib.component",
							"iconEnd", DrawableIds.lmp_ic_launcher);
					
					// Get the text
					secondaryTextValue = attrs.getAttributeValue("http://schemas.android.com/apk/lib/com.dranotia.mobile.print.mobileprintuilib.component", "secondaryText");
					
					// Get the display mode
					displayMode = attrs.getAttributeValue("http://schemas.android.com/apk/lib/com.dranotia.mobile.print.mobileprintuilib.component", "displayMode");
					// A missing or empty attribute becomes "0", so parseInt never receives null or
					// an empty string.
					if ((displayMode == null) || (displayMode.equals(""))) {
						displayMode = "0"; // set default display mode
					}	
					// The number picks the mode through the int overload, so "0" gives
					// "CompImageTextCell.ModeSingleTextNoImage".
					setDisplayMode(Integer.parseInt(displayMode));
				} catch (Exception e) {
					e.getStackTrace();
				} finally {
					a.recycle();
				}

				// Set the icon resource
				startImage.setImageResource(startIconRes);
				endImage.setImageResource(endIconRes);
				
				// Set the text resource
				loadPrimaryText(attrs);
				secondaryText.setText(secondaryTextValue);
			}
			else {
				a.recycle();
			}
			// Registered only outside edit mode, whether or not attrs were given.
			container.setOnClickListener(this);

			// get the background for this element
			if ((selectable == true) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)) {
				// Only selectable cells on HONEYCOMB or later reach this point; resolveRefs is
				// true, so outValue.resourceId names the drawable set as the container background,
				// which setItemSelector can later replace.
				TypedValue outValue = new TypedValue();
				context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
				container.setBackgroundResource(outValue.resourceId);
			}
		}
	}
	
	/**
	 * In this class only the container is registered, so v is the container. targetViewId is
	 * updated only when a listener exists; without one it keeps its last value.
	 */
	public void onClick(View v) {
		int targetId = v.getId();
		if (getOnClickListenerCustomComp() != null) {
			this.targetViewId = targetId;
			getOnClickListenerCustomComp().onClickCustomComp(this);
		}
	}

	/**
	 * Maps 0 through 6 to mode names; for example, 5 selects ModeDoubleTextTwoImage. Any other
	 * number leaves displayMode and every visibility unchanged.
	 */
	protected void setDisplayMode(int mode) {
		switch (mode) {
		case 0:
			setDisplayMode("CompImageTextCell.ModeSingleTextNoImage");
			break;
		case 1:
			setDisplayMode("CompImageTextCell.ModeSingleTextOneEndImage");
			break;
		case 2:
			setDisplayMode("CompImageTextCell.ModeSingleTextOneStartImage");
			break;
		case 3:
			setDisplayMode("CompImageTextCell.ModeSingleTextTwoImage");
			break;
		case 4:
			setDisplayMode("CompImageTextCell.ModeDoubleTextOneImage");
			break;
		case 5:
			setDisplayMode("CompImageTextCell.ModeDoubleTextTwoImage");
			break;
		case 6:
			setDisplayMode("CompImageTextCell.ModeSingleTextOneEndImageOneEndText");
			break;
		default:
			break;
		}
	}

	/**
	 * Each branch sets only the parts it names. Parts it leaves out keep their current state:
	 * endText outside mode 6, checkIcon and both borders in every mode. An unknown name is stored
	 * in displayMode but changes nothing visible.
	 */
	private void setDisplayMode(String mode) {
		displayMode = mode;

		if (displayMode.equals("CompImageTextCell.ModeSingleTextNoImage")) {
			primaryText.setVisibility(View.VISIBLE);
			endImageContainer.setVisibility(View.GONE);
			endContainer.setVisibility(View.GONE);
			startContainer.setVisibility(View.GONE);
			secondaryText.setVisibility(View.GONE); 
		}
		else if (displayMode.equals("CompImageTextCell.ModeSingleTextOneEndImage")) {
			primaryText.setVisibility(View.VISIBLE);
			endImageContainer.setVisibility(View.VISIBLE);
			endContainer.setVisibility(View.VISIBLE);
			startContainer.setVisibility(View.GONE);
			secondaryText.setVisibility(View.GONE);
		}
		else if (displayMode.equals("CompImageTextCell.ModeSingleTextOneStartImage")) {
			// This mode shows startContainer and primaryText whatever the preceding mode was.
			startContainer.setVisibility(View.VISIBLE);
			primaryText.setVisibility(View.VISIBLE);
			endImageContainer.setVisibility(View.GONE);
			endContainer.setVisibility(View.GONE);
			secondaryText.setVisibility(View.GONE);
		}
		else if (displayMode.equals("CompImageTextCell.ModeSingleTextTwoImage")) {
			startContainer.setVisibility(View.VISIBLE);
			endImageContainer.setVisibility(View.VISIBLE);
			endContainer.setVisibility(View.VISIBLE);
			secondaryText.setVisibility(View.GONE);
			primaryText.setVisibility(View.VISIBLE);
		}
		else if (displayMode.equals("CompImageTextCell.ModeDoubleTextOneImage")) { 
			startContainer.setVisibility(View.VISIBLE);
			endImageContainer.setVisibility(View.GONE);
			endContainer.setVisibility(View.GONE);
			secondaryText.setVisibility(View.VISIBLE);
			// setTextSize(float) takes scaled pixels. These sizes and colours remain after a later
			// switch to a single-text mode, since no other branch sets them.
			secondaryText.setTextSize(12);
			secondaryText.setTextColor(0xff333333);
			primaryText.setVisibility(View.VISIBLE);
			primaryText.setTextSize(14);
			primaryText.setTextColor(0xff000000);
		}
		else if (displayMode.equals("CompImageTextCell.ModeDoubleTextTwoImage")) {
			startContainer.setVisibility(View.VISIBLE);
			endImageContainer.setVisibility(View.VISIBLE);
			endContainer.setVisibility(View.VISIBLE);
			secondaryText.setVisibility(View.VISIBLE);
			secondaryText.setTextSize(12); 
			secondaryText.setTextColor(0xff333333);
			primaryText.setVisibility(View.VISIBLE);
			primaryText.setTextSize(14);
			primaryText.setTextColor(0xff000000);
		}
		else if (displayMode.equals("CompImageTextCell.ModeSingleTextOneEndImageOneEndText")) {		
			endText.setVisibility(View.VISIBLE);
			primaryText.setVisibility(View.VISIBLE);
			endImageContainer.setVisibility(View.VISIBLE);
			arrowRight.setVisibility(View.VISIBLE);
			startContainer.setVisibility(View.GONE);
			secondaryText.setVisibility(View.GONE);
	
			// The cast requires primaryText to sit directly in a LinearLayout. The left margin of
			// 20 is in raw pixels and remains after switching to another mode.
			LinearLayout.LayoutParams paramsPrimaryText = (LinearLayout.LayoutParams) primaryText.getLayoutParams();
			paramsPrimaryText.setMargins(20, 0, 0, 0);
			primaryText.setLayoutParams(paramsPrimaryText);
		}
	}
	
	
	/**
	 * Stores the id in endIconRes and then shows it; any colour filter already on endImage stays
	 * in place.
	 */
	protected void setDrawableIconEnd(Integer resourceId) {
		endIconRes = resourceId;
		endImage.setImageResource(endIconRes);
	}
	
	/**
	 * colorId is a colour resource id, resolved through getResources().getColor before it is
	 * applied as the filter.
	 */
	protected void setDrawableIconEndTinted(Integer resourceId, int colorId) {
		endIconRes = resourceId;
		endImage.setImageResource(endIconRes);
		endImage.setColorFilter(getResources().getColor(colorId));
	}
	
	/**
	 * Always tints the start icon with FontColorIds.icon_tint; setDrawableIconStartNoTint applies
	 * FontColorIds.transparent as the filter instead.
	 */
	public void setDrawableIconStart(Integer resourceId) {
		startIconRes = resourceId;
		startImage.setImageResource(startIconRes);
		startImage.setColorFilter(getResources().getColor(FontColorIds.icon_tint));
	}
	
	protected void setDrawableIconStartNoTint(Integer resourceId) {
		startIconRes = resourceId;
		startImage.setImageResource(startIconRes);
		startImage.setColorFilter(getResources().getColor(FontColorIds.transparent));
	}
	
	/**
	 * Uses GONE rather than INVISIBLE, so a hidden check icon gives up its space.
	 */
	protected void setCheckVisible(boolean isVisible) {
		if (isVisible == true) {
			checkIcon.setVisibility(View.VISIBLE);
		}
		else {
			checkIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE and passes it through
	 * unchanged.
	 */
	public void setEndDividerVisibility(int visibility) {
		endDivider.setVisibility(visibility);
	}
	
	protected void setEndText(String text) {
		endText.setText(text);
	}
	
	/**
	 * Uses GONE, so the border's height is removed from the layout.
	 */
	protected void hideTopBorder() {
		topBorder.setVisibility(View.GONE);
	}

	/**
	 * Replaces the container background, including any selectableItemBackground that init set.
	 */
	public void setItemSelector(Integer selector) {
		container.setBackgroundResource(selector);
	}

	private void loadPrimaryText(AttributeSet attrs) {
		int textId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/lib/com.dranotia.mobile.print.mobileprintuilib.component", "primaryText", 0);

		if (textId == 0) {
			setPrimaryText(attrs.getAttributeValue("http://schemas.android.com/apk/lib/com.dranotia.mobile.print.mobileprintuilib.component", "primaryText"));
		}
		else {
			setPrimaryText(textId);
		}
	}

	protected void setPosition(int position) {
		this.position = position;
	}
	
	protected void setPrimaryText(String value) {
		primaryTextValue = value;
		primaryText.setText(primaryTextValue);
	}
	
	/**
	 * Private, so only loadPrimaryText reaches this resource-based overload; other callers use the
	 * String form.
	 */
	private void setPrimaryText(Integer resourceId) {
		primaryTextValue = getResources().getString(resourceId);
		primaryText.setText(primaryTextValue);
	}
	
	protected void setSecondaryText(String value) {
		secondaryTextValue = value;
		secondaryText.setText(secondaryTextValue);
	}
	
	/**
	 * Resolves the string resource and caches the result in secondaryTextValue before showing it.
	 */
	public void setSecondaryText(Integer resourceId) {
		secondaryTextValue = getResources().getString(resourceId);
		secondaryText.setText(secondaryTextValue);
	}
	
	
	@Override 
	public View getView(int position, View convertView) {
		return null;
	}

	/**
	 * Empty body, so any custom-click callback delivered to this cell has no effect.
	 */
	@Override
	public void onClickCustomComp(View view) {
	}
}
