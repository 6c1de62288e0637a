package com.dranotia.mobile.print.mobileprintuilib.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.theme.FontCache;
import app.ui.theme.res.common.LayoutIds;
import app.print.ids.ViewIds;
import app.ui.theme.res.common.StyleableIds;

/**
 * A numeric counter with minus and plus buttons and a label. Values stay within [minCount,
 * maxCount], either clamped or wrapped to the opposite end when rotateCount is true.
 */
public class CompPlusMinusCounter extends ViewCustomComp {

  
  
    private static final int inputId = ViewIds.standbymode_input_int;
    private static final int decrementId = ViewIds.standbymode_decrement;
    private static final int incrementId = ViewIds.standbymode_increment;
 
    private Integer startCount = 0;
    private Integer maxCount   = 0;
    private Integer minCount   = 0;
    private Boolean rotateCount = false;
    String defaultText = "";
    String defaultCounter = "";
 private String text;
    private final View.OnClickListener buttonListener;
    View.OnClickListener clickListener;

    private final String schemaBase = "http://schemas.android.com/apk/lib/";
    /**
     * Strips the "package " prefix from Package.toString(), so namespace ends in this class's
     * package name, e.g. ".../apk/lib/com.dranotia.mobile.print.mobileprintuilib.component".
     */
    private final String packageName = CompPlusMinusCounter.class.getPackage().toString()
			.replace("package ", "");
    private final String namespace = schemaBase + packageName;

    private ImageView minusButton;
    private ImageView plusButton;
    private TextView counterText;
    private TextView label;

    public CompPlusMinusCounter(Context context, AttributeSet attrs,
    		    int defStyle) {
    	super(context, attrs, defStyle);
    	
    	
    	// Must exist before init, which registers it on both buttons and on the counter text.
    	buttonListener = new CounterClickListener(this);
    	
    	init(context, attrs);
    	    }
    
    public CompPlusMinusCounter(Context context, AttributeSet attrs) {
        super(context, attrs);

        buttonListener = new CounterClickListener(this);
       
        init(context, attrs);
        
    }

    public CompPlusMinusCounter(final Context context) {
        super(context);

		buttonListener = new CounterClickListener(this);

		init(context, null);

	}

   @Override
   public void setOnClickListener(View.OnClickListener editClick) {
         // Only stores the listener; it is not registered on this view. A null argument is
         // ignored, so an earlier listener stays.
         if (editClick != null) {
             clickListener = editClick;
         }
     }

  
    

    /*
     * returns the resource id of the minus button.
     */
    public int getMinusButtonResourceId() {
        return minusButton.getId();
    }

    /*
     * returns the resource id of the plus button.
     */
    public int getPlusButtonResourceId() {
        return plusButton.getId();
    }

    public Integer getMaxCount() {
        return maxCount;
    }

    public Integer getMinCount() {
        return minCount;
    }

    public Integer getStartCount() {
        return startCount;
    }

    public String getText() {
        return label.getText().toString();
    }

    public String getTextCounter() {
        return counterText.getText().toString();
    }
    @Override
    public View getView(int position, View convertView) {
        return null;
    }

    /**
     * Update the data model of the counter
     * 
     * @param count the new count to be set
     * @return the new value
     */
    final int decrement(Integer count) {
        // Only the lower bound is checked here. A displayed value already above maxCount is not
        // pulled down.
        int result = 0;
        Integer resultCount = 0;

        Integer minNum = minCount;
        Integer maxNum = maxCount;

        // if the current number is "blank" reset to the smallest value
        if (counterText.getText().toString().equals("")) {
            // A blank counter is treated as minCount. Any other non-numeric text makes parseInt
            // below throw NumberFormatException.
            counterText.setText("" + minCount);
        }

        resultCount = Integer.valueOf(Integer.parseInt(counterText.getText()
                .toString()));

        result = resultCount.intValue() - count.intValue();

        // under min and rotate checks
        if (result < minNum.intValue()) {
            // Rotation jumps straight to the other end rather than wrapping by the overshoot. E.g.
            // min 1, max 99, value 2, step 5: -3 becomes 99 with rotate, otherwise 1.
            if (rotateCount == true) {
                result = maxNum.intValue();
            }
            else {
                result = minNum.intValue();
            }
        }

        // show the new count in the counter
        resultCount = Integer.valueOf(result);
        counterText.setText(resultCount.toString());
        result = resultCount.intValue();

        return result;
    }

    /**
     * Without attrs the counts keep their field values of 0, so start, min and max are all 0.
     */
    private void init(Context context, AttributeSet attrs) {
    	// Init TypedArray to get compounds attrs values
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableIds.CompPlusMinusCounter, 0, 0);

		// Check if the attrs not empty
		if (attrs != null) {
			try {
				// Get the start, max and min count
				 startCount = attrs.getAttributeIntValue(namespace,
	                        "startCount", 1);
	                // The attribute defaults are start 1, max 99 and min 1.
	                maxCount = attrs.getAttributeIntValue(namespace, "maxCount", 99);
	                minCount = attrs.getAttributeIntValue(namespace, "minCount", 1);
	                rotateCount = attrs.getAttributeBooleanValue(namespace,
	                        "rotateCount", false);
	                text = attrs.getAttributeValue(namespace,"text");
	                // boundary checking
	                if (startCount > maxCount) {
	                    // The upper bound is tested first. E.g. start 0 with min 1 and max 99
	                    // becomes 1; start 120 becomes 99.
	                    startCount = maxCount;
	                }
	                else if (startCount < minCount) {
	                    startCount = minCount;
	                }
			} finally {
				a.recycle();
			}
		} else {
			a.recycle();
		}

        // Inflate the base layout resource for this component
        LayoutInflater.from(context).inflate(LayoutIds.comp_plus_minus_counter,
                this);

        // initialize local member variables
        minusButton = (ImageView) findViewById(ViewIds.standbymode_decrement);
        plusButton = (ImageView) findViewById(ViewIds.standbymode_increment);
        counterText = (TextView) findViewById(ViewIds.standbymode_input_int);
        // set the input text
        if (startCount == null) {
            counterText.setText("" + minCount);
        }
        else {
            counterText.setText(startCount.toString());
        }
        // the label 
        label = (TextView) findViewById(ViewIds.tvCompPlusMinusCounter);
        label.setText(text);
        label.setTypeface(FontCache.getInstance(context).getRegular(), Typeface.NORMAL);
        
        counterText.setTypeface(FontCache.getInstance(context).getRegular(), Typeface.NORMAL);

        // Register button listeners for plus and minus
        minusButton.setOnClickListener(buttonListener);
        plusButton.setOnClickListener(buttonListener);
        
        // listen for typed input
        counterText.setOnClickListener(buttonListener);
        counterText.invalidate();
    }

	/**
     * set the defined max count. this is callable if you do not want to assign
     * the max when defining the view
     * 
     * @param newMaxCount
     */
    public void setMaxCount(Integer newMaxCount) {
        // Does not re-clamp the displayed value. The new bound applies from the next increment or
        // decrement.
        maxCount = newMaxCount;
    }

    /**
     * set the defined min count. this is callable if you do not want to assign
     * the min when defining the view
     * 
     * @param newMinCount
     */
    public void setMinCount(Integer newMinCount) {
        minCount = newMinCount;
    }

    /*
     * set the content description of the minus button.
     */
    public void setMinusButtonContentDesc(String desc) {
        // A null description becomes an empty string instead of being passed through.
        String _desc = "";
        // trim for space
        if (desc != null) {
            _desc = desc.trim();
        }
        minusButton.setContentDescription(_desc);
    }

    /*
     * set the content description of the plus button.
     */
    public void setPlusButtonContentDesc(String desc) {
        String _desc = "";
        // trim for space
        if (desc != null) {
            _desc = desc.trim();
        }

        plusButton.setContentDescription(_desc);
    }

    /**
     * set the defined rotate setting of the count. this is callable if you do not
     * want to assign the rotate setting when defining the view
     * 
     * @param val
     */
    public void setRotateCount(Boolean val) {
        // Takes effect at the next step beyond a bound.
        rotateCount = val;
    }

    /**
     * set the start count.
     *
     * @param startCount the new start count
     */
    public void setStartCount(Integer startCount) {
        // Only stores the value. The displayed count is set from startCount only during init.
        this.startCount = startCount;
    }

    /**
     * This method will set the text label for this control.
     * 
     * @param text
     */
    public void setText(String text) {
        label.setText(text);
    }

    public void setTextCounter(String text) {
        counterText.setText(text);
    }

    /**
     * Update the data model of the counter
     * 
     * @param count the new count to be set
     * @return the new value
     */
    int increment(Integer count) {
        // Only the upper bound is checked here. E.g. max 99, value 98, step 5: 103 becomes
        // minCount with rotate, otherwise 99.
        int result = 0;
        Integer resultCount = 0;

        Integer maxNum = maxCount;
        Integer minNum = minCount;

        // if the current number is "blank" reset to the smallest value
        if (counterText.getText().toString().equals("")) {
            counterText.setText("" + minCount);
        }

        // get the integer value
        resultCount = Integer.valueOf(Integer.parseInt(counterText.getText()
                .toString()));

        resultCount = resultCount.intValue() + count.intValue();

        // over max and rotate checks
        if (resultCount.intValue() > maxNum.intValue()) {
            if (rotateCount == true) {
                resultCount = minNum;
            }
            else {
                resultCount = maxNum;
            }
        }

        // show the new count in the counter
        counterText.setText(resultCount.toString());
        result = resultCount.intValue();

        return result;
    }
     

}
