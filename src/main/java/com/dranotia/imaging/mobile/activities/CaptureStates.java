package com.dranotia.imaging.mobile.activities;

import android.app.Activity;
import android.content.Intent;

import com.dranotia.imaging.mrc.CropInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared types of the imaging commands: the activity host, the command result, the capture
 * states, the check and passport data kept in the tuning options, and the property filter.
 */
public class CaptureStates {

    /** The activity that starts the imaging activities and receives their results. */
    public interface ActivityHost {
        Activity getActivity();

        void startActivityForResult(Intent intent, int requestCode);
    }

    /** States of the capture screen. */
    public enum CaptureState {
        eStateIdle, eStateProcessing, eStateStabilizing, eStateWaitingForFocus, eStateTakingPicture
    }

    /** Result of an imaging command: OK, ERROR, or CONTINUE while an activity is running. */
    public static class CaptureResult {
        public enum ResultCode {
            OK, ERROR, CONTINUE
        }

        public JSONObject jsonResult = new JSONObject();
        public ResultCode rc = ResultCode.OK;
        public String statusStr;
        public int imageCount;

        public JSONObject getJSON() {
            return jsonResult;
        }

        public boolean isError() {
            return rc == ResultCode.ERROR;
        }

        public boolean isContinue() {
            return rc == ResultCode.CONTINUE;
        }

        public boolean isComplete() {
            return rc == ResultCode.OK;
        }

        public void setError(String message) {
            rc = ResultCode.ERROR;
            statusStr = message;
        }

        public void setContinue() {
            rc = ResultCode.CONTINUE;
        }
    }

    /** Check data from a check crop, kept as JSON text in the tuning option "checkDataObj". */
    public static class CheckDataObj {
        public float micrQuality;
        public float transitRatio;
        public float signatureRatio;

        public CheckDataObj() {
        }

        public CheckDataObj(CropInfo info) {
            micrQuality = info.micrQuality();
            transitRatio = info.transitRatio();
            signatureRatio = info.signatureRatio();
        }

        public CheckDataObj(String saved) {
            try {
                JSONObject o = new JSONObject(saved);
                micrQuality = (float) o.optDouble("micrQuality", 0);
                transitRatio = (float) o.optDouble("transitRatio", 0);
                signatureRatio = (float) o.optDouble("signatureRatio", 0);
            } catch (JSONException e) {
                // unreadable text: default values
            }
        }

        @Override
        public String toString() {
            try {
                return new JSONObject().put("micrQuality", micrQuality).put("transitRatio", transitRatio)
                        .put("signatureRatio", signatureRatio).toString();
            } catch (JSONException e) {
                return "{}";
            }
        }
    }

    /** Passport data from a passport crop, kept as JSON text in the tuning option "passportDataObj". */
    public static class PassportDataObj {
        public float nameQuality;
        public float recoQuality;
        public float countryCorrelation;

        public PassportDataObj() {
        }

        public PassportDataObj(CropInfo info) {
            nameQuality = info.nameQuality();
            recoQuality = info.recoQuality();
            countryCorrelation = info.cntry_corr;
        }

        public PassportDataObj(String saved) {
            try {
                JSONObject o = new JSONObject(saved);
                nameQuality = (float) o.optDouble("nameQuality", 0);
                recoQuality = (float) o.optDouble("recoQuality", 0);
                countryCorrelation = (float) o.optDouble("countryCorrelation", 0);
            } catch (JSONException e) {
                // unreadable text: default values
            }
        }

        @Override
        public String toString() {
            try {
                return new JSONObject().put("nameQuality", nameQuality).put("recoQuality", recoQuality)
                        .put("countryCorrelation", countryCorrelation).toString();
            } catch (JSONException e) {
                return "{}";
            }
        }
    }

    /**
     * Which image properties a copy of the parameters leaves out (the handle and image files of
     * the source, which the copy replaces with its own) and which are kept out of the saved
     * options file (none).
     */
    public static class PropertyFilter {
        public static boolean isCopyExcluded(String name) {
            return "handle".equals(name) || "origFileURL".equals(name) || "scaledFileURL".equals(name)
                    || "thumbUri".equals(name);
        }

        public static boolean isSaveExcluded(String name) {
            return false;
        }
    }
}
