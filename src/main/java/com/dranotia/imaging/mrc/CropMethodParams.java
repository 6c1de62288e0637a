/*
 * Holds the settings for one crop attempt and converts them into two forms for native code:
 * getParmArray builds command-line style string flags, and getIntParmArray builds a six-slot int
 * array. Callers write the public fields, or use the setToCropUsing... setters, before either
 * array is built. In passport mode, getParmArray can also set passportComputeQuality as a side
 * effect. nextCropAlgorithm moves one step along the CropAlgorithm declaration order per call and
 * wraps to the first after DocumentMode. setFromParams copies every non-final field from another
 * instance.
 */
package com.dranotia.imaging.mrc;

import android.util.Log;

import java.util.Vector;

/**
 * This class encapsulates parameters that pertain to the different crop
 * algorithms. There are two types of crop parameters: boolean and integer. 
 * Known boolean params are: 
 * 	ACTIVATE_CHECK_MODE and COMPUTE_MICR and ANALYZE_ROUTING.
 * Known integer params are: 
 * 	DESIRED_ASPECT_RATIO and CHECK_ORIENTATION
 * 
 * A predefined quad can optionally be set to supply the corner points for the crop.
 */
public class CropMethodParams {
	
    private static final String TAG = "CropMethodParams";
    
    /**
     * These indexes match the slot order of the array returned by getIntParmArray.
     */
    private final int ACTIVATE_CHECK_MODE = 0;
    private final int COMPUTE_SHARPNESS = 1;
    private final int COMPUTE_MICR = 2;
    private final int ANALYZE_ROUTING = 3;
    private final int DESIRED_ASPECT_RATIO = 4;
    private final int CHECK_ORIENTATION = 5;

    private final int ACTIVATE_PASSPORT_MODE = 0;
    private final int COMPUTE_PASSPORT_SHARPNESS = 1;
    private final int COMPUTE_PASSPORT_QUALITY = 2;
    private final int COMPUTE_EXPIRATION_DATE_CORRELATION = 3;
    private final int MEASURE_PASSPORT_GLARE = 4;
    private final int PASSPORT_PARAM_UNUSED = 5;
    
    /**
     * Each value equals its ordinal, and next() depends on declaration order. Reordering or
     * inserting constants therefore changes both the sequence nextCropAlgorithm walks and what
     * parseInt maps.
     */
    public static enum CropAlgorithm {
    	CROP_USING_CORNERS  ( 0, "Corners"), 
    	CROP_USING_LINES    ( 1, "Lines"),
    	CROP_USING_CHECKMODE( 2, "Checkmode"),
    	CROP_USING_CREDITCARDMODE  ( 3, "CreditCardMode"),
        CROP_USING_PASSPORTMODE    ( 4, "PassportMode"),
        CROP_USING_DOCUMENTMODE    ( 5, "DocumentMode") {
				// This override ends the sequence; without it, values()[6] would throw
				// ArrayIndexOutOfBoundsException.
				public CropAlgorithm next() { return null; } // there is no next algorithm
		};
		
    	private final int value;
    	private final String name;
 
    	CropAlgorithm(int value, String name) {
	    	this.value = value; 
	    	this.name = name;
    	}
    	
    	public int getValue() { return value; }
    	
    	public CropAlgorithm next() {return values()[this.ordinal() + 1]; }
    	
    	public static CropAlgorithm first() { return values()[0]; }
    	
        /**
         * Any int that matches no other constant falls through to CROP_USING_LINES, including 1
         * itself and out-of-range values such as 9 or -1, so this never returns null or throws.
         */
        public static CropAlgorithm parseInt(int value) {
        	CropAlgorithm result = CROP_USING_LINES; // default
        	if (CROP_USING_CORNERS.getValue() == value){
        		result = CROP_USING_CORNERS;
        	}else if (CROP_USING_CHECKMODE.getValue() == value){
        		result = CROP_USING_CHECKMODE;
        	}else if (CROP_USING_CREDITCARDMODE.getValue() == value){
        		result = CROP_USING_CREDITCARDMODE;
        	}else if (CROP_USING_PASSPORTMODE.getValue() == value){
        		result = CROP_USING_PASSPORTMODE;
        	}else if (CROP_USING_DOCUMENTMODE.getValue() == value){
        		result = CROP_USING_DOCUMENTMODE;
        	}

            return result;
        }
        
        /**
         * Returns the display label, for example "Checkmode", rather than the constant name;
         * parseInt works from the int value, not from this label.
         */
        public String toString() { return name; }    	
	};
	
	public static enum CheckOrientation {
    	NORMAL_ORIENT( 0),
    	UPSIDE_DOWN_ORIENT( 1);
		
    	private final int value;
 
    	CheckOrientation(int value) {this.value = value; }
    	public int getValue() { return value; }
    	
	};
	
    public static enum SharpnessMode {
        DISABLED( 0),
        REGION_OF_INTEREST( 1),
        GENERAL( 2);

        private final int value;

        SharpnessMode(int value) {
            this.value = value;
        }

        public int getValue() { return value; }
    };
	
    public CropAlgorithm cropAlgorithm = CropAlgorithm.CROP_USING_LINES; // default
	private String predefinedQuad = null;
    public boolean computeSharpness = false;
    /**
     * Read by getParmArray only when computeSharpness is true and the algorithm is not
     * DocumentMode, which uses GENERAL instead.
     */
    public SharpnessMode sharpnessMode = SharpnessMode.REGION_OF_INTEREST; // default
    public boolean computeGlare = false;
    public boolean checkComputeMicr = false;
    public boolean checkAnalyzeRouting = false;
    public CheckOrientation checkOrient = CheckOrientation.NORMAL_ORIENT; // default
    /**
     * 0 means unset. Other values are sent to native code as a string by getParmArray, and scaled
     * by ten in getIntParmArray.
     */
    public float desiredAspectRatio = 0;
    
    /**
     * In passport mode, getParmArray forces this to true when either extract flag is set, and the
     * change stays on the object.
     */
    public boolean passportComputeQuality = false;
    public boolean passportExtractPrimaryData = false;
    public boolean passportExtractAllData = false;

    /**
     * @return array of int flags that turn features ON or OFF. 
     */
    public int[] getIntParmArray() {
    	// Slot 2 is 1 when either MICR or routing is requested, so asking only for routing sets
    	// both slot 2 and slot 3.
    	int COnesDigit = (checkComputeMicr || checkAnalyzeRouting) ? 1 : 0;
    	int checkOrientInt = checkOrient.getValue();
    	// Scaled by ten and rounded so one decimal fits in an int: 1.5 gives 15, and 2.25 gives
    	// 22.5, which rounds to 23.
    	int desiredAspectRatioInt = (desiredAspectRatio != 0) ? Math.round(desiredAspectRatio * 10) : 0;
    	int[] parmArray = {
    			  CropAlgorithm.CROP_USING_CHECKMODE == cropAlgorithm ? 1 : 0 // The parameter ACTIVATE_CHECK_MODE
    			, computeSharpness?1:0         // The parameter COMPUTE_SHARPNESS
    			, COnesDigit     // The parameter COMPUTE_MICR
    			, checkAnalyzeRouting?1:0      // The parameter ANALYZE_ROUTING
    			, desiredAspectRatioInt        // The parameter DESIRED_ASPECT_RATIO
    			, checkOrientInt               // The parameter CHECK_ORIENTATION
    	};
    	return parmArray;
    }

    /**
     * This function returns the arguments for the native crop functions
     * that select and configure the current crop algorithm.
     * 
     * @return String [] argsArray - array of arguments to send to the native layer
     */
    public String[] getParmArray() {
    	// Construct the string array of arguments to send to the native layer:
       	Vector<String> argsVector = new Vector<String>();
    	// Always added first, so the result is never empty.
    	argsVector.add("-A1");
    	
		if (predefinedQuad != null) {
			argsVector.add("--cropquad=" + predefinedQuad);
		}
		
		if (CropAlgorithm.CROP_USING_DOCUMENTMODE == cropAlgorithm) {
	    	// DocumentMode ignores sharpnessMode: it emits --measuresharp=2 when computeSharpness
	    	// is true and 0 otherwise.
	    	argsVector.add("--measuresharp=" + (computeSharpness ? SharpnessMode.GENERAL : SharpnessMode.DISABLED).getValue());
		} else {
			// With computeSharpness false this gives --measuresharp=0; turning it on with the
			// default REGION_OF_INTEREST gives 1.
			argsVector.add("--measuresharp=" + (computeSharpness ? sharpnessMode : SharpnessMode.DISABLED).getValue());
		}
		
    	argsVector.add("--glare=" + (computeGlare ? "1" : "0"));

        if (CropAlgorithm.CROP_USING_PASSPORTMODE == cropAlgorithm) {
        	Log.d(TAG, "PassportMode");
        	
    		argsVector.add("--testquad=3");
    		
    		// 0 = no data extraction, 1 = primary data, 2 = all data
    		int passReco = 0;
    		// All-data takes precedence over primary-data; after setToCropUsingPassportmode both
    		// are true, giving --recoquality=2.
    		if (passportExtractAllData) {
				passReco = 2;
			} else if (passportExtractPrimaryData) {
				passReco = 1;
			}
    		if (passReco > 0) {
    			// This writes the field, so quality detection stays on for later calls even if the
    			// extract flags are cleared afterwards.
    			passportComputeQuality = true;
    		}
    		argsVector.add("--detectquality=" + (passportComputeQuality ? "1" : "0"));

    		argsVector.add("--recoquality=" + passReco);

	    } else if (CropAlgorithm.CROP_USING_CREDITCARDMODE == cropAlgorithm) {
        	Log.d(TAG, "CreditCardMode");
        	
    		argsVector.add("--testquad=4");
    		
        } else if (CropAlgorithm.CROP_USING_DOCUMENTMODE == cropAlgorithm) {
        	Log.d(TAG, "DocumentMode");
        	
    		argsVector.add("--testquad=0");
    		if (desiredAspectRatio != 0){
      			// The concatenation uses the float's string form, so 1.5f becomes
      			// --desiredaspectratio=1.5, unlike the rounded int in getIntParmArray.
      			argsVector.add("--desiredaspectratio=" + desiredAspectRatio);
    		}
        } else if (CropAlgorithm.CROP_USING_CHECKMODE == cropAlgorithm) {
        	Log.d(TAG, "CheckMode");
        	
    		argsVector.add("--testquad=1");

    		// Quality detection runs for MICR or routing, but recognition runs only for routing.
    		boolean passDetQual = checkComputeMicr || checkAnalyzeRouting;
    		argsVector.add("--detectquality=" + (passDetQual ? "1" : "0"));
    		
    		int passReco = checkAnalyzeRouting ? 1 : 0;
    		argsVector.add("--recoquality=" + passReco);
    		
    		// Sends 0 for NORMAL_ORIENT and 1 for UPSIDE_DOWN_ORIENT.
    		argsVector.add("--updownchk=" + checkOrient.getValue());
        	
			if (desiredAspectRatio != 0){
      			argsVector.add("--desiredaspectratio=" + desiredAspectRatio);
        	}
        } else {
    		// Default if nothing else is set
    		argsVector.add("--testquad=0");
        }
		
    	// The vector always holds at least four entries, so toArray allocates a new array of
    	// exactly that size instead of filling the one-element argument.
    	return argsVector.toArray(new String[1]);
	}
    
	public String getPredefinedQuad() {
		return predefinedQuad;
	}
	
	/**
	 * Sets cropAlgorithm to the next algorithm to try. If there are no more
	 * crop algorithms, resets to the first crop algorithm.
	 * @return true if cropAlgorithm not reset, false if cropAlgorithm reset
	 */
	public boolean nextCropAlgorithm() {
		boolean haveNextAlgorithm = true;
		CropAlgorithm nextAlgorithm = cropAlgorithm.next();
		if (nextAlgorithm == null) {
			haveNextAlgorithm = false;
			// Wraps to CROP_USING_CORNERS and returns false. Starting from CORNERS, five calls
			// return true, visiting LINES through DOCUMENTMODE, and the sixth returns false.
			cropAlgorithm = CropAlgorithm.first();
		} else {
			cropAlgorithm = nextAlgorithm;
		}

		return haveNextAlgorithm;
	}
	
	public void setFromParams(CropMethodParams cropMethodParams) {
		cropAlgorithm = cropMethodParams.cropAlgorithm;
		// Every copied field is a primitive, an enum or a String, so the two objects share no
		// mutable state afterwards.
		predefinedQuad = cropMethodParams.predefinedQuad;
    	computeSharpness = cropMethodParams.computeSharpness;
    	sharpnessMode = cropMethodParams.sharpnessMode;
    	computeGlare = cropMethodParams.computeGlare;
    	
    	checkComputeMicr = cropMethodParams.checkComputeMicr;
    	checkAnalyzeRouting = cropMethodParams.checkAnalyzeRouting;
    	checkOrient = cropMethodParams.checkOrient;
    	desiredAspectRatio = cropMethodParams.desiredAspectRatio;

    	passportComputeQuality = cropMethodParams.passportComputeQuality;
    	passportExtractPrimaryData = cropMethodParams.passportExtractPrimaryData;
    	passportExtractAllData = cropMethodParams.passportExtractAllData;
	}
	
	public void setPredefinedQuad(String quad) {
		predefinedQuad = quad;
	}
	
	public void setToCropUsingCheckmode() {
		cropAlgorithm = CropAlgorithm.CROP_USING_CHECKMODE;
	}
	
	public void setToCropUsingCorners() {
		cropAlgorithm = CropAlgorithm.CROP_USING_CORNERS;
	}
	
	public void setToCropUsingCreditcardmode() {
		cropAlgorithm = CropAlgorithm.CROP_USING_CREDITCARDMODE;
	}
	
	public void setToCropUsingDocumentmode() {
		cropAlgorithm = CropAlgorithm.CROP_USING_DOCUMENTMODE;
	}
	
	public void setToCropUsingLines() {
		cropAlgorithm = CropAlgorithm.CROP_USING_LINES;
	}
	
	public void setToCropUsingMode(CropAlgorithm mode) {
		// Unlike setToCropUsingPassportmode, this leaves the passport flags unchanged, even when
		// mode is CROP_USING_PASSPORTMODE.
		cropAlgorithm = mode;
	}
	
	public void setToCropUsingMode(int intValueOfMode) {
		cropAlgorithm = CropAlgorithm.parseInt(intValueOfMode);
	}
	
	public void setToCropUsingPassportmode() {
		cropAlgorithm = CropAlgorithm.CROP_USING_PASSPORTMODE;
    	// Turns on all three passport flags, so getParmArray emits --detectquality=1 and
    	// --recoquality=2 unless the flags are changed before it is called.
    	passportComputeQuality = true;
    	passportExtractPrimaryData = true;
    	passportExtractAllData = true;
	}
}
