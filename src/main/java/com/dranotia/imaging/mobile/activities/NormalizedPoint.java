package com.dranotia.imaging.mobile.activities;

import android.util.Log;

public class NormalizedPoint {
	public float x;
	public float y;

	/**
     * Convert array of points into attribute string.
     * 
     * @param nPoints Points to be encoded.
     * @return Comma delimited string of points.
     */
    static public String toArrayString(NormalizedPoint[] nPoints) {
    	// Gives "x1,y1,x2,y2" with no trailing comma; a null or empty array gives "".
    	StringBuilder sb = new StringBuilder();
    	for (int i = 0; nPoints != null && i < nPoints.length; i++) {
    		sb.append(nPoints[i].x);
    		sb.append(",");
    		sb.append(nPoints[i].y);
    		if ((i + 1) < nPoints.length) {
    			sb.append(",");
    		}
    	}
       	return sb.toString();
    }

	public NormalizedPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}
	
    private static String logTag = "FPoint";    
    
	@Override
	public boolean equals(Object believer) {
		// Matches only objects of exactly this class, with exact float equality.
		if(believer != null && believer.getClass() == NormalizedPoint.class){
			NormalizedPoint faith = (NormalizedPoint) believer;
			return faith.x == x && faith.y == y;
		}
		else{
			return false;
		}
	}

	@Override
	public int hashCode() {
		return 31 * floatHash(x) + floatHash(y);
	}

	private static int floatHash(float f) {
		// 0.0f and -0.0f compare equal, so both hash alike.
		return f == 0f ? 0 : Float.floatToIntBits(f);
	}

    
    
    /**
     * Convert string of comma-delimited floats into array of points.
     * 
     * @param stringArray Comma delimited list of floats
     * @return Array of points, or null if the string can't be converted
     */
    public static NormalizedPoint[] parseArray(String stringArray) {
        String csvFloats;
        
    	String tag = logTag + ".stringArrayToFPoint()";
    	// Returns null for null input or an odd field count; "" counts as one field. split drops
    	// trailing empty fields, so "1,2," yields one point. Non-numeric fields throw
    	// NumberFormatException.
    	NormalizedPoint floatArray[] = null;
        if (null != stringArray) {        	
			csvFloats = stringArray;
			String splitStrings[] = csvFloats.split(",");
			if ( (splitStrings.length > 0) && (splitStrings.length % 2 == 0)) {
				floatArray = new NormalizedPoint[splitStrings.length / 2];
				for (int i = 0; i < floatArray.length; i++) {
					int index = 2*i;
					Float aX = Float.valueOf(splitStrings[index++]);
					Float aY = Float.valueOf(splitStrings[index]);
					floatArray[i] = new NormalizedPoint(aX, aY);
				}
			} else {
				Log.i( tag, "Unable to convert to FPoint array: array is empty or does not contain even number of floats" + " len=" + splitStrings.length + " array=" + stringArray);
			}
        } else {
        	Log.e( tag, "Unable to convert to FPoint array: array is null");
        }        
        return floatArray;
    }

    public static NormalizedPoint rotate(NormalizedPoint src, int degrees) {
        // Rotates within the unit square, e.g. 90 maps (0.2,0.3) to (0.3,0.8). Only 90, 180 and
        // 270 rotate; any other value returns a copy.
        switch(degrees) {		
        case 90:
            return new NormalizedPoint(src.y, 1 - src.x);		
        case 180:
            return new NormalizedPoint(1 - src.x, 1 - src.y);		
        case 270:
            return new NormalizedPoint(1 - src.y, src.x);			
        default:
            return new NormalizedPoint(src.x, src.y);
        }
    }
}
