package com.dranotia.imaging.mrc;

/**
 * Per-output-page options, kept in parallel arrays indexed by output page minus one. Setters take
 * a 1-based output page. The one-argument setters reuse the page last selected.
 */
public class PdfToPDLCustomPerPageParams {

    // Tag names
    private static final String MEDIAHEIGHT = "MEDIA_HEIGHT";
    private static final String MEDIAWIDTH = "MEDIA_WIDTH";
    private static final String MEDIATYPE = "MEDIA_TYPE";
    private static final String PAPERTRAY = "PAPER_TRAY";
    private static final String OUTPUTBIN = "OUTPUT_BIN";
    private static final String PUNCH = "HOLE_PUNCH";
    private static final String PAGEID = "PAGE_NUM";

    private int mPageCount;
    private String[] mOutputBinArr = null;
    private int[] mPageIdxArr = null;
    private String[] mPunchArr = null;
    private double[] mMediaHeightArr = null;
    private double[] mMediaWidthArr = null;
    private String[] mMediaTypeArr = null;
    private String[] mPaperTrayArr = null;
    /**
     * 0-based index of the output page last accepted by checkSaveRequestedPageIdx. It starts at 0,
     * so a one-argument setter called before any indexed call targets page 1.
     */
    private int mCurOutPageIdx;

    /**
     * Create the per-page params container
     *
     * @param pageCount
     */
    public PdfToPDLCustomPerPageParams(int pageCount) {
        // A page count of 0 gives empty arrays: every setter is ignored and getPageParamStrings
        // returns an empty array. A negative count throws NegativeArraySizeException.
        mPageCount = pageCount;
        mOutputBinArr = new String[mPageCount];
        mPageIdxArr = new int[mPageCount];
        mPunchArr = new String[mPageCount];
        mMediaHeightArr = new double[mPageCount];
        mMediaWidthArr = new double[mPageCount];
        mMediaTypeArr = new String [mPageCount];
        mPaperTrayArr = new String [mPageCount];
        for (int i = 0; i < mPageCount; i++) {
            mOutputBinArr[i] = "";
            // Example: with 3 pages the order starts as {1, 2, 3}.
            mPageIdxArr[i] = i+1;       // Default page order
            mPunchArr[i] = "";
            // -1 marks the size as unset. It is still written out, because media size is emitted
            // for every page.
            mMediaHeightArr[i] = -1;
            mMediaWidthArr[i] = -1;
            mMediaTypeArr[i] = "";
            mPaperTrayArr[i] = "";
        }
    }

    /***********************************************************************************
     * Start of private utility functions for dealing with internal strings and parsing
     **********************************************************************************/

    /**
     * Concatenate a numeric key:value to the provided StringBuilder.
     *
     * @param val
     * @param key
     * @param builder
     */
    private void addVal(StringBuilder builder, String key, int val) {
        // Every entry ends with a comma, so each built string ends with a trailing comma.
        builder.append(key).append(":").append(val).append(",");
    }

    /**
     * Concatenate a numeric key:value to the provided StringBuilder.
     *
     * @param val
     * @param key
     * @param builder
     */
    private void addVal(StringBuilder builder, String key, double val) {
        builder.append(key).append(":").append(val).append(",");
    }

    /**
     * Concatenate a boolean key:value to the provided StringBuilder.
     *
     * @param val
     * @param key
     * @param builder
     */
    private void addVal(StringBuilder builder, String key, boolean val) {
        builder.append(key).append(":").append(val).append(",");
    }

    /**
     * Concatenate a string key:value to the provided StringBuilder.
     *
     * @param val
     * @param key
     * @param builder
     */
    private void addVal(StringBuilder builder, String key, String val) {
        // A null val appends the text "null".
        builder.append(key).append(":").append(val).append(",");
    }

    /**
     * Concatenate a string key:value if string is set.
     *
     * @param val
     * @param key
     * @param builder
     */
    private void addValIfSet(StringBuilder builder, String key, String val) {
        // Null and empty strings are left out entirely.
        if (val != null && val.length() > 0) {
            addVal(builder, key, val);
        }
    }

    /**
     * Verify if a requested page index is within bounds of the
     * object.
     *
     * @param pageid
     *                Ranges between [1 - page count]
     * @return
     */
    private boolean verifyPageIdx(int pageid)
    {
        boolean valid;

        // 1-based: valid output pages run from 1 to mPageCount.
        valid = (pageid >= 1 && pageid <= mPageCount);

        return valid;
    }

    /**
     * Check if requested page idx is valid. If valid, set the page idx.
     *
     * @param pageid
     *                Input page index start index at 1 to match page
     *                order definition
     * @return True if the page index is valid
     */
    private boolean checkSaveRequestedPageIdx(int pageid)
    {
        boolean valid = false;

        valid = verifyPageIdx(pageid);
        if (valid) {
            // An invalid index leaves the current page unchanged, so later one-argument setters
            // still target the last valid page.
            mCurOutPageIdx = pageid - 1;
        }

        return valid;
    }

    /*****************************************************************************
     * End of private utility functions for dealing with internal strings and
     * parsing
     ****************************************************************************/

    /*****************************************************************************
     * Start of functions called by internal routines that provide access to any
     * options that are specified.
     ****************************************************************************/

    /**
     * Return the string parameters for each page
     *
     */
    public String[] getPageParamStrings()  {
        String[] params = new String[mPageCount];
        for (int i = 0; i < mPageCount; i++) {
            StringBuilder tag = new StringBuilder();
            // Example for page 1 with defaults: "PAGE_NUM:1,MEDIA_HEIGHT:-1.0,MEDIA_WIDTH:-1.0,".
            addVal(tag, PAGEID, mPageIdxArr[i]);
            addVal(tag, MEDIAHEIGHT, mMediaHeightArr[i]);
            addVal(tag, MEDIAWIDTH, mMediaWidthArr[i]);
            addValIfSet(tag, PAPERTRAY, mPaperTrayArr[i]);
            addValIfSet(tag, PUNCH, mPunchArr[i]);
            addValIfSet(tag, OUTPUTBIN, mOutputBinArr[i]);
            addValIfSet(tag, MEDIATYPE, mMediaTypeArr[i]);
            params[i] = tag.toString();
        }
        return params;
    }

    /**
     * Return the page order request
     *
     */
    public int[] getPagePrintOrder() {
        // Returns the internal array, so any change the caller makes to it changes this object.
        return mPageIdxArr;
    }

    /*****************************************************************************
     * End of functions that provide access to the specified options.
     ****************************************************************************/

    /*****************************************************************************
     * Start of functions that can be called by the user of the lib to specify options
     ****************************************************************************/

    /**
     * Set the page order for the output document
     *
     * @param idx
     *               Start the index at 1
     * @param pageid
     */
    public void setPageId(int idx, int pageid)
    {
        // Only the output position is range-checked. pageid is stored as given: setPageId(1, 3)
        // puts 3 in the first output slot.
        if (checkSaveRequestedPageIdx(idx)) {
            mPageIdxArr[mCurOutPageIdx] = pageid;
        }
    }

    /*****************************************************************************
     * 2-input versions
     ****************************************************************************/

    /**
     * Set the paper size for the requested output page
     *
     * @param idx
     * @param width
     * @param height
     */
    public void setMediaSize(int idx, double width, double height) {
        if (checkSaveRequestedPageIdx(idx)) {
            mMediaWidthArr[mCurOutPageIdx] = width;
            mMediaHeightArr[mCurOutPageIdx] = height;
        }
    }

    /**
     * Set the paper size for the current page being output
     *
     * @param width
     * @param height
     */
    public void setMediaSize(double width, double height) {
        // mCurOutPageIdx only ever holds an accepted index or 0, so this is rejected only when the
        // page count is 0.
        setMediaSize((mCurOutPageIdx + 1), width, height);
    }

    /**
     * Set the paper type for the requested output page.
     *
     * @param idx
     * @param type
     */
    public void setMediaType(int idx, String type) {
        if (checkSaveRequestedPageIdx(idx)) {
            mMediaTypeArr[mCurOutPageIdx] = type;
        }
    }

    /**
     * Set the paper type for the current page being output
     * @param type
     */
    public void setMediaType(String type) {
        setMediaType((mCurOutPageIdx + 1), type);
    }

    /**
     * Set the output bin for the requested output page.
     *
     * @param idx
     * @param outputBin
     */
    public void setOutputBin(int idx, String outputBin) {
        if (checkSaveRequestedPageIdx(idx)) {
            mOutputBinArr[mCurOutPageIdx] = outputBin;
        }
    }

    /**
     * Set the output bin for the current page being output
     * @param outputBin
     */
    public void setOutputBin(String outputBin) {
        setOutputBin((mCurOutPageIdx + 1), outputBin);
    }

    /**
     * Set the paper tray for the requested output page.
     *
     * @param idx
     * @param paperTray
     */
    public void setPaperTray(int idx, String paperTray) {
        if (checkSaveRequestedPageIdx(idx)) {
            mPaperTrayArr[mCurOutPageIdx] = paperTray;
        }
    }

    /**
     * Set the paper tray for the current page being output.
     * @param paperTray
     */
    public void setPaperTray(String paperTray) {
        setPaperTray((mCurOutPageIdx + 1), paperTray);
    }

    /**
     * Set the punch option for the requested output page.
     *
     * @param idx
     * @param punch
     */
    public void setPunch(int idx, String punch) {
        if (checkSaveRequestedPageIdx(idx)) {
            mPunchArr[mCurOutPageIdx] = punch;
        }
    }

    /**
     * Set the punch option for the current page being output.
     * @param punch
     */
    public void setPunch(String punch) {
        setPunch((mCurOutPageIdx + 1), punch);
    }

}
