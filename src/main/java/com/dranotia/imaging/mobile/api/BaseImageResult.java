package com.dranotia.imaging.mobile.api;

import com.dranotia.imaging.mobile.activities.CaptureStates.CaptureResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for results that wrap the JSON data of a single image taken from a
 * capture result.
 */
public class BaseImageResult extends CaptureResult {

    ///////////////////////////////////////////////////////////////////////////
    /// The following section is for carrying around the result data
    ///////////////////////////////////////////////////////////////////////////

    public String getCurrentType() {
        return jsonResult.optString("currentType");
    }

    public String getTuningValue(String key)
    {
        String s = null;
        JSONObject json = this.getJSON();

        if (json.has(key)) {
            s = json.optString(key);
        }

        return s;
    }


    public BaseImageResult() {
    }


    /**
     * Constructor for the result of one image of a capture result. If the capture result
     * holds several images, the child images[imageNum] is used.
     *
     * @param result  The capture result holding the image data.
     * @param imageNum  The index of the image within the result.
     */
    public BaseImageResult(CaptureResult result, int imageNum) {
        if( imageNum > result.imageCount){
            throw new ArrayIndexOutOfBoundsException();
        }
        // With fewer than two images the parent's JSON object itself is shared, not copied,
        // whatever imageNum is.
        if (result.imageCount < 2){
            // current result is fine no images array to extract
            this.jsonResult = result.jsonResult;
        }else{
            JSONArray images ;
            try{
                // A JSON error is logged and rethrown as ArrayIndexOutOfBoundsException. A
                // non-array "images" value throws ClassCastException, which is not caught.
                images = (JSONArray)result.jsonResult.get("images");
                if( imageNum > images.length()){
                    throw new ArrayIndexOutOfBoundsException();
                }               
                this.jsonResult = images.getJSONObject(imageNum);
            }catch (JSONException e){
                e.printStackTrace();
                throw new ArrayIndexOutOfBoundsException();
            }            
        }
        // Each image result copies the parent's result code and status text.
        this.rc = result.rc;
        this.statusStr = result.statusStr;
    }

}
