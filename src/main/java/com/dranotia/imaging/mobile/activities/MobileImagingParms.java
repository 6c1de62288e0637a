/*
 * Holds the settings of one image-capture session. Feature flags are kept as boolean fields, and
 * every other option (capture type, tuning values, image sizes, crop geometry, image URIs,
 * selection data) is kept as strings in one Properties table. Instances are built from a JSON
 * options object, from an options.properties file in an existing work directory, as a copy of
 * another instance, or from a Parcel. The disk, clone and JSON-with-directory constructors compute
 * a work directory from the cache directory and a handle, and point the orig, thumb and scaled
 * image URIs into it. The table is written to disk by saveParms and carried across processes by
 * writeToParcel, which the Parcel constructor must read back in exactly the same order.
 */
package com.dranotia.imaging.mobile.activities;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.dranotia.imaging.mrc.CropInfo;
import com.dranotia.imaging.mrc.CropMethodParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileImagingParms implements Parcelable
{
	public  static final String DEFAULT_CACHEDIR = "mi"; // just a simple sub-directory if none supplied
	/**
	 * A suffix such as this, passed to the extension constructor, is appended to each image name,
	 * so "orig.jpg" becomes "orig.jpg.enc".
	 */
	public  static final String    ENCRYPT_SUFFIX = ".enc";  // file suffix for encrypted images

	/**
	 * Parcelable requires this public static field by name, and Android uses it to rebuild
	 * instances written by writeToParcel.
	 */
	public  static final Parcelable.Creator<MobileImagingParms> CREATOR = new ScanSettingsCreator();

	/**
	 * The work directory, made of the cache directory plus the handle and computed by
	 * setHandleAndDirpath. An empty value means no directory was set, and createDir then does
	 * nothing.
	 */
	private String _dirPath = "";
	private String _suppliedDirPath; // directory supplied by the caller
	private String _cachedir = "";	 // options.json parameter "cachedir"
	/**
	 * Holds every string-valued option, including "handle", "type", the three image URIs, the
	 * sizes and the selection keys. It is the only state saveParms writes to disk, and
	 * writeToParcel sends it after the fields.
	 */
	private Properties _properties;
	private boolean _isCameraCapture = true;
	/**
	 * True for a fresh parse of options JSON with a directory and for clones; false when a session
	 * is rebuilt from an existing handle.
	 */
	private boolean _isInitialCapture;
	private boolean _initialState_batchcapture = false;
	private boolean _showControl_batchcapture = false;
	private boolean _cropEnabled = true;
	private boolean _autocropEnabled = false;
	private boolean _analysisOnlyEnabled = false;
	private boolean _measureglareEnabled = false;
	private boolean _measuresharpEnabled = false;
	private String  _sharpnessMode = ""; // blank or a sharpness mode such as sharpnessModeROI
	private boolean _selectionEnabled = false;
	private boolean _whitebalanceEnabled = false;

	private boolean _disklessModeEnabled = false;
	private boolean _backgroundProgressDialogDisabled = false;
	/**
	 * Returned as-is by getSelectionIdList, so a caller that modifies the returned list changes
	 * this one. It travels through a Parcel, but the clone constructor starts with an empty list.
	 */
	private Vector<String> _selectionIdList = new Vector<String> ();
	/**
	 * Default crop method for each capture type. getDefaultCropMethod falls back to PERSPECTIVE
	 * for any type not listed, such as "document".
	 */
	private static final Map<String, CropMethod> DEFAULT_CROP_METHODS;
	
    static {
        Map<String, CropMethod> aMap = new HashMap<String, CropMethod>();
        aMap.put("receipt", CropMethod.PERSPECTIVE);
        aMap.put("check", CropMethod.PERSPECTIVE);
        aMap.put("creditCard", CropMethod.PERSPECTIVE);
        aMap.put("passport", CropMethod.PERSPECTIVE);
        aMap.put("photo", CropMethod.RECTANGULAR);
        DEFAULT_CROP_METHODS = aMap;
    }
    
	private final String fileurlPrefix = "file://localhost";
	private final String fileShortPrefix = "file://";
	
	/*
	 * CONSTRUCTORS
	 * 
	 */
	
	
	/* 	
	 * Create a MobileImagingParms object from an options.properties file read off of disk.
	 */

	public MobileImagingParms (String handle, String dirpath, String jsContent, JSONObject jobj)
	{
		// Rebuilds a session for an existing handle. The work directory is derived first so that
		// getPropsFilename can find options.properties inside it, and the values loaded from that
		// file overlay the handle and URI entries that setHandleAndDirpath just wrote. Only a few
		// flags are read from the JSON here, so crop, selection and white balance keep their field
		// defaults.
		_properties = new Properties();
		_autocropEnabled = jobj.optBoolean("enableAutocrop", false);
		_analysisOnlyEnabled = jobj.optBoolean("enableAnalysisOnly", false);
		_measureglareEnabled = jobj.optBoolean("enableGlareCalc", false);
		_measuresharpEnabled = jobj.optBoolean("enableSharpnessCalc", false);
		// When the key is absent the mode becomes "sharpnessModeROI", not the empty field default.
		_sharpnessMode = jobj.optString("sharpnessMode", "sharpnessModeROI");
		
		_suppliedDirPath = dirpath;
		// Must be set before setHandleAndDirpath, which derives the directory from it; null or
		// empty falls back to DEFAULT_CACHEDIR.
		_cachedir = jsContent;
		_isCameraCapture = false;
		_isInitialCapture = false;
		_disklessModeEnabled = false;
		_backgroundProgressDialogDisabled = jobj.optBoolean("disableBackgroundProgressDialog", false);
		
		setHandleAndDirpath(handle, dirpath);

		// A missing or unreadable file is ignored, which leaves only the handle and the three
		// image URIs in the table.
		try
		{
			FileInputStream fis = new FileInputStream(getPropsFilename());
			try
			{
				_properties.load(fis);
			}
			finally
			{
				fis.close();
			}
		}
		catch (IOException e)
		{
		}

		// Runs after the file load. A non-empty JSON "type" therefore replaces the stored type,
		// defaultTuning overwrites any loaded keys it sets (such as cropMethod), and updateTuning
		// then overrides both. An empty type leaves the loaded values in place.
		String cwType = jobj.optString("type");
		if (cwType.length() > 0)
		{
			_properties.setProperty("type", cwType);
			defaultTuning(cwType);
		}
		updateTuning(jobj);
    }

	/**
	 * Works like the constructor above, except that the extension is appended to each image file
	 * name; with ".enc" the original image becomes "orig.jpg.enc".
	 */
	public MobileImagingParms (String extension, String handle, String dirpath, String jsContent, JSONObject jobj)
	{
		_properties = new Properties();
		_autocropEnabled = jobj.optBoolean("enableAutocrop", false);
		_analysisOnlyEnabled = jobj.optBoolean("enableAnalysisOnly", false);
		_measureglareEnabled = jobj.optBoolean("enableGlareCalc", false);
		_measuresharpEnabled = jobj.optBoolean("enableSharpnessCalc", false);
		_sharpnessMode = jobj.optString("sharpnessMode", "sharpnessModeROI");
		
		_suppliedDirPath = dirpath;
		_cachedir = jsContent;
		_isCameraCapture = false;
		_isInitialCapture = false;
		_disklessModeEnabled = false;
		_backgroundProgressDialogDisabled = jobj.optBoolean("disableBackgroundProgressDialog", false);
		
		setHandleAndDirpath(handle, dirpath, extension);

		try
		{
			FileInputStream fis = new FileInputStream(getPropsFilename());
			try
			{
				_properties.load(fis);
			}
			finally
			{
				fis.close();
			}
		}
		catch (IOException e)
		{
		}

		String cwType = jobj.optString("type");
		if (cwType.length() > 0)
		{
			_properties.setProperty("type", cwType);
			defaultTuning(cwType);
		}
		updateTuning(jobj);
    }

	/**
	 * Reads the fields in exactly the order writeToParcel writes them. A change on one side must
	 * be mirrored on the other, or every later value is misread. Booleans travel as ints, and any
	 * positive value reads as true.
	 */
	protected MobileImagingParms (Parcel in)
	{
		_dirPath = in.readString();
		_suppliedDirPath = in.readString();
		_cachedir = in.readString();
		_isCameraCapture = (in.readInt() > 0);
		_isInitialCapture = (in.readInt() > 0);
		_initialState_batchcapture = (in.readInt() > 0);
		_showControl_batchcapture  = (in.readInt() > 0);
		_cropEnabled = (in.readInt() > 0);
		_autocropEnabled = (in.readInt() > 0);
		_analysisOnlyEnabled = (in.readInt() > 0);
		_measureglareEnabled = (in.readInt() > 0);
		_measuresharpEnabled = (in.readInt() > 0);
		_sharpnessMode = in.readString();
		_selectionEnabled = (in.readInt() > 0);
		_whitebalanceEnabled = (in.readInt() > 0);
		_disklessModeEnabled = (in.readInt() > 0);
		_backgroundProgressDialogDisabled = (in.readInt() > 0);
		// Appends to the empty list created by the field initializer.
		in.readStringList(_selectionIdList);
				
        int count; byte[] b;
        // The table arrives as a length followed by the bytes produced by Properties.store, and
        // Properties.load parses it back; read failures are ignored.
        _properties = new Properties();
        try
        {
	        count = in.readInt();
	        b = new byte[count];
	        in.readByteArray(b);
		    ByteArrayInputStream strIn = new ByteArrayInputStream(b);
		    _properties.load(strIn);
		    strIn.close();
        }
		catch (IOException e)
		{
		}
	}

	/* Create a MobileImagingParms object from a clone of an existing.
	 */
	
	public MobileImagingParms (MobileImagingParms src)
	{
		// The copy starts as a new initial capture in a new directory. _isInitialCapture is forced
		// to true, the selection id list starts empty, and the supplied directory, handle and
		// image URIs come from setHandleAndDirpath at the end.
		_properties = new Properties();
		_cachedir = src._cachedir;
		_isCameraCapture = src._isCameraCapture;
		_isInitialCapture = true;
		_cropEnabled = src._cropEnabled;
		_selectionEnabled = src._selectionEnabled;
		_whitebalanceEnabled = src._whitebalanceEnabled;
		_initialState_batchcapture = src._initialState_batchcapture;
		_showControl_batchcapture = src._showControl_batchcapture;
		_disklessModeEnabled = src._disklessModeEnabled;
		_measureglareEnabled = src._measureglareEnabled;
		_autocropEnabled = src._autocropEnabled;
		_analysisOnlyEnabled = src._analysisOnlyEnabled;
		_measuresharpEnabled = src._measuresharpEnabled;
		_sharpnessMode = src._sharpnessMode;
		_backgroundProgressDialogDisabled = src._backgroundProgressDialogDisabled;
		Enumeration<?> e = src._properties.keys();
		String pname;
		while (e.hasMoreElements()) {
			pname = (String) e.nextElement();
			if (CaptureStates.PropertyFilter.isCopyExcluded(pname)) {
				continue;  // do not copy these values
			}
			_properties.put(pname, src._properties.get(pname));
		}
		// Runs last so that the new random handle and the URIs derived from it overwrite any
		// copied from the source. The directory is created on disk when createUri calls
		// getDirPath.
		setHandleAndDirpath(UUID.randomUUID().toString(), src._suppliedDirPath); // generates a new MI folder each time for each clone
	}
   
	/*
	 * Create a MobileImagingParms object when options.json is parsed from scratch.
	 */
	
	public MobileImagingParms (JSONObject jobj)
	{
		// No directory is derived here. _dirPath stays empty, getDirPath creates nothing,
		// getHandle returns null, and no image URIs are stored until something sets them.
		// _isCameraCapture keeps its default of true.
		_properties = new Properties();
		_suppliedDirPath = "";
		_cachedir = "";
		_dirPath = "";
		// Initialize the scan settings with default values
		_properties = new Properties();

		_autocropEnabled = jobj.optBoolean("enableAutocrop", false);
		_analysisOnlyEnabled = jobj.optBoolean("enableAnalysisOnly", false);
		// Crop is enabled when "enableCrop" is absent; every other flag read here defaults to off.
		_cropEnabled = jobj.optBoolean("enableCrop", true);
		_selectionEnabled = jobj.optBoolean("enableSelection", false);
		_whitebalanceEnabled = jobj.optBoolean("enableWhitebalance", false);
		_measureglareEnabled = jobj.optBoolean("enableGlareCalc", false);
		_measuresharpEnabled = jobj.optBoolean("enableSharpnessCalc", false);
		_sharpnessMode = jobj.optString("sharpnessMode", "sharpnessModeROI");
		_initialState_batchcapture = jobj.optBoolean("initialState_batchCapture", false);
		_showControl_batchcapture  = jobj.optBoolean("showControl_batchCapture", false);
		_disklessModeEnabled = jobj.optBoolean("enableDisklessMode", false);
		_backgroundProgressDialogDisabled = jobj.optBoolean("disableBackgroundProgressDialog", false);
		
		// Get tuning properties from the options object
		String cwType = jobj.optString("type");
		// Type defaults apply only when a type is given; otherwise no "type" property exists and
		// getType answers "photo".
		if (cwType.length() > 0) {
			_properties.setProperty("type", cwType);
			defaultTuning(cwType);
		}
		updateTuning(jobj);
	}
	
	/* 
	 * Create a MobileImagingParms object from an options.json string.
	 */
	
	public MobileImagingParms (JSONObject jobj, String dirpath)
	{
		_properties = new Properties();
		_suppliedDirPath = dirpath;
		_cachedir = jobj.optString("cachedir");
		_autocropEnabled = jobj.optBoolean("enableAutocrop", false);
		_analysisOnlyEnabled = jobj.optBoolean("enableAnalysisOnly", false);
		_cropEnabled = jobj.optBoolean("enableCrop", true);
		_selectionEnabled = jobj.optBoolean("enableSelection", false);
		_whitebalanceEnabled = jobj.optBoolean("enableWhitebalance", false);
		_measureglareEnabled = jobj.optBoolean("enableGlareCalc", false);
		_measuresharpEnabled = jobj.optBoolean("enableSharpnessCalc", false);
		_sharpnessMode = jobj.optString("sharpnessMode", "sharpnessModeROI");
		_initialState_batchcapture = jobj.optBoolean("initialState_batchCapture", false);
		_showControl_batchcapture  = jobj.optBoolean("showControl_batchCapture", false);
		// Only the exact string "camera" marks a camera capture. An absent "source" reads as ""
		// and gives false.
		_isCameraCapture = jobj.optString("source").equals("camera");
		_isInitialCapture = true;
		_disklessModeEnabled = false;
		_backgroundProgressDialogDisabled = jobj.optBoolean("disableBackgroundProgressDialog", false);
	
		// Create a directory, random name, each time a new options.json is parsed. 
		setHandleAndDirpath(UUID.randomUUID().toString(), dirpath);
		
		// Unlike the other JSON constructors, this one stores the type and applies defaults even
		// when the type is absent. optString then yields "", so getType returns "" rather than
		// "photo" and the crop method defaults to PERSPECTIVE.
		String cwType = jobj.optString("type");
		_properties.setProperty("type", cwType);
		_properties.setProperty("cachedir", _cachedir );  // also remember it as a tuning option as well (helps debug)
		defaultTuning(cwType);
		updateTuning(jobj);
	}
	
	/**
	 * Add a screen identifier to the selection list.
	 * 
	 * @param screenId the unique id of the screen.
	 */
	public void addSelectionId(String screenId) {
		// Duplicates are kept, and ids are appended in call order.
		_selectionIdList.add(screenId);
	}
	
	/** Appends the file name to the path if its String seperator, characterOnProperty ("/" for Linux, "\"for Windows) is not already there.
	 * @param path the full path name
	 * @param file name for the file to append to the path
	 * @return String the path plus file.
	 */
	private String appendToPath( String path, String file ) {
		// Joins with exactly one separator. With "/" as the separator, "/a/" + "/b" drops the
		// file's leading separator to give "/a/b", "/a" + "b" inserts one to give "/a/b", and
		// "/a/" + "b" is a plain concatenation. Neither argument may be null.
		String result = null;
		String characterOnProperty = System.getProperty( "file.separator" ); //Get file Separator
		boolean bEndsWithSeparator = ( path.endsWith( characterOnProperty ));
		boolean bStartsWithSeparator = ( file.startsWith(characterOnProperty));

		if ( bEndsWithSeparator && bStartsWithSeparator ) {  // '/ * exists
			 path = path + file.substring(1); 
		}
		else if ( bEndsWithSeparator || bStartsWithSeparator ) {  // '/ or /  exists
			 path = path + file;
		} 
		else {
			// Neither: needs a path separator between them
			path = path + characterOnProperty + file;
		}
		result = path;

		return result;
	}
	
	/**
	 * Constructs a full "file://" URI to reference the specified file.
	 * 
	 * @param fileName the short name of the file to get a URI to (e.g.
	 *                 "capture0001.jpg").
	 * 
	 * @return a fully qualified URI that references the specified image file
	 */
	public Uri createUri(String fileName) {
		String filePath = appendToPath( getDirPath(), fileName);
		File file = new File(filePath);
		
		return Uri.fromFile(file);
	}
	
	/**
	 * Creates the work directory if a path is set and it does not exist yet.
	 */
	private void createDir()
	{
		// Runs on every getDirPath call. If the first mkdirs leaves no directory, the failure is
		// logged and mkdirs is tried once more; the result of the second try is not checked.
		if (!_dirPath.equals(""))
		{
			File dirFile = new File(_dirPath);
			dirFile.mkdirs();
			if(!dirFile.isDirectory()) {
				Log.d("MobileImagingParms", "first try at mkdirs failed for " + _dirPath);				
				dirFile.mkdirs(); // try again
			}
		}
	}
	
	
	/**
	 * Perform a recursive deletion of the work directory (files and directories).
	 */
	public void deleteFiles(){
		// Goes through getDirPath, so a missing directory is created just before its tree is
		// removed.
		MIUtilities.deleteRecursively(getDirPath());
	}

	public boolean getAnalysisOnlyEnabled() {
		return _analysisOnlyEnabled;
	}
	
	/**
	 * Collects each property whose key starts with "app_" and keeps the full key. The order
	 * follows the Hashtable enumeration and is not defined.
	 */
	public Vector<StringPair> getApplicationParms() {
		Vector<StringPair> appTuningOptions = new Vector<StringPair>();

		Enumeration<?> e = _properties.keys();
		String skey;
		while (e.hasMoreElements()) {
			skey = (String) e.nextElement();
			if (skey.startsWith("app_")) {
				StringPair sp = new StringPair();
				sp.first = skey;
				sp.second = _properties.getProperty(skey);
				appTuningOptions.add(sp);
			}
		}	
		return appTuningOptions;
	}

	public boolean getAutocropEnabled() {
		return _autocropEnabled;
	}

	public boolean getBackgroundProgressDialogDisabled() {
		return _backgroundProgressDialogDisabled;
	}
	
	public boolean getBatchcaptureEnabled() {
		return _initialState_batchcapture;
	}

	/**
	 * Boolean.parseBoolean gives true only for "true" in any letter case. Any other stored text,
	 * such as "yes" or "1", gives false rather than the default; the default applies only when the
	 * key is absent.
	 */
	public boolean getBooleanProperty(String key, boolean defaultValue) {
		String sval = _properties.getProperty(key);

		if (sval != null) {
			try {
				defaultValue = Boolean.parseBoolean(sval);
			} catch (NumberFormatException e) {
			}
		}
		return defaultValue;
	}
	
	public String getCacheDir() {  // typically "mi" or "/storage/emulated/0/Download/mi" ( [0] is internal, [1] is external )
		return _cachedir;
	}
	
	public boolean getCropEnabled() {
		return _cropEnabled;
	}
	
	public int getCropHeight() {
		return getIntProperty("cropHeight", 1);
	}
	
	/**
	 * A missing, empty or "default" value (any case) falls back to the default for the current
	 * type, so "photo" gives RECTANGULAR and "document" gives PERSPECTIVE. Any other text is
	 * passed to CropMethod.fromLabel.
	 */
	public CropMethod getCropMethod() {
		String method = _properties.getProperty("cropMethod");
		if(method == null ||
			method.equalsIgnoreCase("default") ||
			method.length() == 0) {
			return getDefaultCropMethod(getType());
		}
		else {
			return(CropMethod.fromLabel(method));
		}
	}

	/**
	 * Returns "" rather than null when no quad is stored, so callers can test the length alone.
	 */
	public String getCropQuad() {
		String quad = _properties.getProperty("cropQuad");
		if(quad == null) {
			quad = new String("");
		}
		return(quad);
	}

	public String getCropRect() {
		String rect = _properties.getProperty("cropRect");
		if(rect == null) {
			rect = new String("");
		}
		return(rect);
	}

	public int getCropWidth() {
		return getIntProperty("cropWidth", 1);
	}
	
	/**
	 * Each call also creates the directory if _dirPath is set and the directory is missing.
	 * getPropsFilename, createUri and deleteFiles all go through here.
	 */
	public String getDirPath() {
		createDir();
		return _dirPath;
	}
	
	private CropMethod getDefaultCropMethod(String type) {
		CropMethod method = DEFAULT_CROP_METHODS.get(type);
		if(method == null) {
			return(CropMethod.PERSPECTIVE);
		}
		else {
			return(method);
		}
	}

	/**
	 * The default doubles as the lookup fallback, so a missing key parses back to it. A stored
	 * non-numeric value, such as "abc", also returns the default.
	 */
	public float getFloatProperty(String key, float defaultValue) {
		String sval = _properties.getProperty(key, Float.toString(defaultValue));

		float fval = defaultValue;
		try {
			fval = Float.parseFloat(sval);
		} catch (NumberFormatException e) {
		}
		return fval;
	}
	
	/**
	 * Set by setHandleAndDirpath or restored from a file or Parcel; null for an instance built
	 * from JSON alone.
	 */
	public String getHandle() {
		return _properties.getProperty("handle");
	}
	
	/**
	 * The file lives inside the work directory, so each handle has its own file. Building the name
	 * creates the directory.
	 */
	private String getPropsFilename() {
		return appendToPath(getDirPath(), "options.properties");
	}

	/**
	 * Missing or unparsable values return the default. The size getters pass 1, so an unset width
	 * or height reads as 1 rather than 0.
	 */
	public int getIntProperty(String key, int defaultValue) {
		String sval = _properties.getProperty(key, Integer.toString(defaultValue));

		int ival = defaultValue;
		try {
			ival = Integer.parseInt(sval);
		} catch (NumberFormatException e) {
		}
		return ival;
	}
	
	public boolean getMeasureglareEnabled() {
		return _measureglareEnabled;
	}
	
	public boolean getMeasuresharpEnabled() {
		return _measuresharpEnabled;
	}
	
	public int getOrigHeight() {
		return getIntProperty("origHeight", 1);
	}
	
	/**
	 * Returns null only when the URI was never set. After setOrigUri(null), the stored "" parses
	 * to an empty Uri instead.
	 */
	public Uri getOrigUri() {
		String puriStr = _properties.getProperty("origFileURL");
		if (puriStr == null) {
			return null;
		}

		return Uri.parse(puriStr);
	}
	
	public int getOrigWidth() {
		return getIntProperty("origWidth", 1);
	}

	/**
	 * Unlike the size getters, an absent or unparsable rotation gives 0.
	 */
	public int getPicRotation() {
		String sval = _properties.getProperty("picRotation");

		int ival = 0;
		if (sval != null) {
			try {
				ival = Integer.parseInt(sval);
			} catch (NumberFormatException e) {
			}
		}
		return ival;
	}

	public int getScaledHeight() {
		return getIntProperty("scaledHeight", 1);
	}
	
	public Uri getScaledUri() {
		String puriStr = _properties.getProperty("scaledFileURL");
		if (puriStr == null) {
			return null;
		}

		return Uri.parse(puriStr);
	}
	
	public int getScaledWidth() {
		return getIntProperty("scaledWidth", 1);
	}

	public boolean getSelectionEnabled() {
		return _selectionEnabled;
	}
	
	public List<String> getSelectionIdList() {
		return _selectionIdList;
	}
	
	/**
	 * The key is "selection_" + screen id + user name with no separator between them, so "s1" and
	 * "bob" give "selection_s1bob". setSelectionKey writes the same key.
	 */
	public String getSelectionKey(String imageScreenId, String userName) {
		return getTuningOpt("selection_"+imageScreenId+userName);
	}
	
	/**
	 * Also returns the width, height, uri and crop keys written by setSelectionImage, because they
	 * share the "selection_" prefix.
	 */
	public Vector<StringPair> getSelectionParms(){
		Vector<StringPair> selectionTuningOptions = new Vector<StringPair>();
		Enumeration<?> e = _properties.keys();
		String skey;
		while (e.hasMoreElements()) {
			skey = (String) e.nextElement();
			if (skey.startsWith("selection_")) {
				StringPair sp = new StringPair();
				sp.first = skey;
				sp.second = _properties.getProperty(skey);
				selectionTuningOptions.add(sp);
			}
		}	
		return selectionTuningOptions;
	}

	public String getSharpnessMode() {
		return _sharpnessMode;
	}
	
	public boolean getShowBatchModeControl() {
		return _showControl_batchcapture;
	}
	
	public int getThumbHeight() {
		return getIntProperty("thumbHeight", 1);
	}
	
	@Deprecated
	public float getThumbScale() {
		String sval = _properties.getProperty("thumbScale", "1.0");

		float result = 1.0f;
		try {
			result = Float.parseFloat(sval);
		} catch (NumberFormatException e) {
		}
		return result;
	}
	public Uri getThumbUri() {
		String puriStr = _properties.getProperty("thumbUri");
		if (puriStr == null) {
			return null;
		}

		return Uri.parse(puriStr);
	}
	
	@Deprecated
	public float getThumbVScale() {
		String sval = _properties.getProperty("thumbVScale", "1.0");

		float result = 1.0f;
		try {
			result = Float.parseFloat(sval);
		} catch (NumberFormatException e) {
		}
		return result;
	}
	
	public int getThumbWidth() {
		return getIntProperty("thumbWidth", 1);
	}
	
	public String getTuningOpt(String key) {
		return _properties.getProperty(key);
	}
	
	/**
	 * "photo" is assumed only when no type was ever stored; a stored empty type is returned as "".
	 */
	public String getType() {
		String result = _properties.getProperty("type");
		return result == null ? "photo" : result;
	}

	/**
	 * String.matches needs the whole tag to match. These literals contain no regex metacharacters,
	 * so it acts as an exact comparison. Any other tag returns null.
	 */
	public Uri getUri(String tag) {
		if (tag.matches("origFileURL")) {
			return getOrigUri();
		} else if (tag.matches("thumbUri")) {
			return getThumbUri();
		} else if (tag.matches("scaledFileURL")) {
			return getScaledUri();
		}
		return null;
	}
	
	public boolean getWhitebalanceEnabled() {
		return _whitebalanceEnabled;
	}

	/**
	 * Only the presence of the key is checked. PERSPECTIVE looks for "autoCropQuad", and every
	 * other method looks for "autoCropRect".
	 */
	public boolean hasBeenAutocropped(CropMethod method) {
		if(CropMethod.PERSPECTIVE == method) {
			return _properties.getProperty("autoCropQuad") != null;
		}
		else {
			return _properties.getProperty("autoCropRect") != null;
		}
	}
	
	public boolean isCameraCapture() {
		return _isCameraCapture;
	}
	
	public boolean isDisklessModeEnabled() {
		return _disklessModeEnabled;
	}
	
	public boolean isInitialCapture() {
		return _isInitialCapture;
	}

	/* Save the tuning options to a file, skipping keys excluded by the property filter.
	 */
	
	public boolean saveParms() {
		// Builds a filtered copy, so save-excluded keys stay in memory but never reach the file.
		Properties cnvProperties = new Properties();

		// Strip excluded keys from output
		Enumeration<?> e = _properties.propertyNames();
		String key;
		while (e.hasMoreElements()) {
			key = (String) e.nextElement();
			if (CaptureStates.PropertyFilter.isSaveExcluded(key) == false) {
				cnvProperties.put(key, _properties.get(key));
			}
		}

		// Returns false if the file cannot be opened or written; the in-memory values are
		// unchanged either way.
		boolean status = true;
		try {
			FileOutputStream fos = new FileOutputStream(getPropsFilename());
			try {
				cnvProperties.store(fos, "");
			} finally {
				fos.close();
			}
		} catch (IOException e1) {
			status = false;
		}

		return status;
	}
	
	public void setCropEnabled(boolean enabled) {
		_cropEnabled = enabled;
	}
	
	public void setCropHeight(int croph) {
		_properties.setProperty("cropHeight", Integer.toString(croph));
	}

	public void setCropWidth(int cropw) {
		_properties.setProperty("cropWidth", Integer.toString(cropw));
	}

	/**
	 * Stores method.toString(), and getCropMethod turns it back through CropMethod.fromLabel, so
	 * the two must agree.
	 */
	public void setCropMethod(CropMethod method) {
		_properties.setProperty("cropMethod", method.toString());
	}

	/**
	 * A null quad is stored as "", so getCropQuad cannot tell "never set" from "cleared".
	 */
	public void setCropQuad(String quad) {
		if(quad == null) {
			quad = new String("");
		}
		_properties.setProperty("cropQuad", quad);
	}

	public void setCropRect(String rect) {
		if(rect == null) {
			rect = new String("");
		}
		_properties.setProperty("cropRect", rect);
	}

	private void setHandleAndDirpath(String handle, String suppliedDirPath) {
		_properties.setProperty("handle", handle);

		if (_cachedir == null || _cachedir.equals("")) {
			_cachedir = MobileImagingParms.DEFAULT_CACHEDIR;
		}
	
		String composit;
		if (_cachedir.startsWith(fileurlPrefix)) {
			String shortDirPath = _cachedir.substring( fileurlPrefix.length() );
			composit = appendToPath( shortDirPath, handle);  // typically "/storage/emulated/0/Download/mi/handle/ ..." */
		}
		else if (_cachedir.startsWith(fileShortPrefix)) {
			String shortDirPath = _cachedir.substring( fileShortPrefix.length() );
			composit = appendToPath( shortDirPath, handle);  // typically "/storage/emulated/0/Download/mi/handle/ ..." */
		}
		else if (_cachedir.startsWith("/")) {
			composit = appendToPath( appendToPath( _cachedir, handle), handle);     // the handle is nested twice under an absolute cache dir
		}
		else {
			String justCache = appendToPath( suppliedDirPath, _cachedir);
			composit = appendToPath( justCache, handle);     // typically "/mnt/sdcard/mi/mi/handle/ ..."
		}
		_dirPath = composit; 

		_suppliedDirPath = suppliedDirPath;
		
		setOrigUri(createUri("orig.jpg"));
		setThumbUri(createUri("thumb.jpg"));
		setScaledUri(createUri("scaled.jpg"));		
	}
	
	/**
	 * Sets the handle and work directory, appending an extension to the image file names.
	 * 
	 * @param handle    the handle.
	 * @param suppliedDirPath   the path that was supplied by the caller
	 * @param extension       the extension to use for encrypted files or perhaps blank "" if not encrypting captured images.
	 */
	
	private void setHandleAndDirpath(String handle, String suppliedDirPath, String extension) {
		// Uses the same directory layout as the two-argument version; only the image names differ.
		// Each name gets the extension, which may be "" to keep the plain names.
		_properties.setProperty("handle", handle);

		if (_cachedir == null || _cachedir.equals("")) {
			_cachedir = MobileImagingParms.DEFAULT_CACHEDIR;
		}
	
		String composit;
		if (_cachedir.startsWith(fileurlPrefix)) {
			String shortDirPath = _cachedir.substring( fileurlPrefix.length() );
			composit = appendToPath( shortDirPath, handle);  // typically "/storage/emulated/0/Download/mi/handle/ ..." */
		}
		else if (_cachedir.startsWith(fileShortPrefix)) {
			String shortDirPath = _cachedir.substring( fileShortPrefix.length() );
			composit = appendToPath( shortDirPath, handle);  // typically "/storage/emulated/0/Download/mi/handle/ ..." */
		}
		else if (_cachedir.startsWith("/")) {
			composit = appendToPath( appendToPath( _cachedir, handle), handle);     // the handle is nested twice under an absolute cache dir
		}
		else {
			String justCache = appendToPath( suppliedDirPath, _cachedir);
			composit = appendToPath( justCache, handle);     // typically "/mnt/sdcard/mi/mi/handle/ ..."
		}
		_dirPath = composit; 

		_suppliedDirPath = suppliedDirPath;
		
		setOrigUri(createUri("orig.jpg"+ extension));
		setThumbUri(createUri("thumb.jpg"+extension));
		setScaledUri(createUri("scaled.jpg"+extension));		
	}


	public void setOrigHeight(int origh) {
		_properties.setProperty("origHeight", Integer.toString(origh));
	}
	
	/**
	 * A null Uri is stored as "" rather than removed.
	 */
	public void setOrigUri(Uri puri) {
		String ouriStr = "";
		if (puri != null) {
			ouriStr = puri.toString();
		}

		_properties.setProperty("origFileURL", ouriStr);
	}
	
	public void setOrigWidth(int origw) {
		_properties.setProperty("origWidth", Integer.toString(origw));
	}

	public void setPicRotation(int deg) {
		String sval = Integer.toString(deg);
		_properties.setProperty("picRotation", sval);
	}

	public void setScaledHeight(int orients) {
		_properties.setProperty("scaledHeight", Integer.toString(orients));
	}
	
	public void setScaledUri(Uri puri) {
		String ouriStr = "";
		if (puri != null) {
			ouriStr = puri.toString();
		}

		_properties.setProperty("scaledFileURL", ouriStr);
	}

	public void setScaledWidth(int orientw) {
		_properties.setProperty("scaledWidth", Integer.toString(orientw));
	}
	
	public void setSelectionEnabled(boolean enabled) {
		_selectionEnabled = enabled;
	}
	
	/**
	 * Record the selected image of a screen in the tuning options.
	 * 
	 * @param screenId    the unique id of the screen where selection will be processed
	 * @param fileName    the image file name inside the work directory
	 * @param w           the image width
	 * @param h           the image height
	 * @param rnd         the value stored under the screen's "_crop" key
	 */
	public void setSelectionImage(String screenId, String fileName, int w, int h, String rnd) {
		// With screenId "s1", the keys are "selection_s1_width", "selection_s1_height",
		// "selection_s1_uri" and "selection_s1_crop".
		String keyWidth = "selection_" + screenId + "_width";
		String keyHeight = "selection_" + screenId + "_height";
		String keyUrl = "selection_" + screenId + "_uri"; // file uri
		String keyRnd = "selection_" + screenId + "_crop";
		       			
		_properties.setProperty(keyHeight, Integer.toString(h));
		_properties.setProperty(keyWidth, Integer.toString(w));
		Uri uri = createUri(fileName);
		_properties.setProperty(keyUrl,uri.getPath());
		_properties.setProperty(keyRnd, rnd);
	}
	
	public void setSelectionKey(String imageScreenId, String userName, String userSelObj) {
		setTuningOpt("selection_"+imageScreenId+userName, userSelObj);
	}

	public void setThumbHeight(int scaleh) {
		_properties.setProperty("thumbHeight", Integer.toString(scaleh));
	}
	
	@Deprecated
	public void setThumbScale(float sval) {
		_properties.setProperty("thumbScale", Float.toString(sval));
	}
	
	public void setThumbUri(Uri puri) {
		String ouriStr = "";
		if (puri != null) {
			ouriStr = puri.toString();
		}

		_properties.setProperty("thumbUri", ouriStr);
	}

	public void setThumbWidth(int scalew) {
		_properties.setProperty("thumbWidth", Integer.toString(scalew));
	}
	
	/*
	 * For writing settings values that can affect tuning
	 */

	public void setTuningOpt(String key, String value) {
		// Properties, being a Hashtable, rejects null keys and values with a NullPointerException;
		// this check turns such calls into a log line instead.
		if (key != null && value != null) {
			_properties.setProperty(key, value);
		} else
			Log.d("MobileImagingParms", "Could not set tuning opt key (" + key
					+ ") to value (" + value + ")");
	}
	
	/**
	 * Uses the same exact-match dispatch as getUri; an unknown tag is ignored.
	 */
	public void setUri(String tag, Uri puri) {
		if (tag.matches("origFileURL")) {
			setOrigUri(puri);
		} else if (tag.matches("thumbUri")) {
			setThumbUri(puri);
		} else if (tag.matches("scaledFileURL")) {
			setScaledUri(puri);
		}
	}


	
	public void setWhitebalanceEnabled(boolean enabled) {
		_whitebalanceEnabled = enabled;
	}
	
	/**
	 * Copies crop results and metrics from a CropInfo into the table as strings via setTuningOpt.
	 * They reach disk only when saveParms runs afterwards.
	 */
	public void updateFromCropInfo(CropInfo info) {
        // If the info is null, don't do anything
        if(null == info) {
            return;
        }
        
        // Set the crop info into the current properties set
        setTuningOpt("cropInfoString", info.toString());

        setTuningOpt("aspectRatio", Float.toString(info.aspectRatio()));
        setTuningOpt("quadQuality", Float.toString(info.quadQuality()));
        
        // Set the glare metric into the current properties set 
        if (info.glare_tested) 
        {    
        	setTuningOpt("glareMetric", Float.toString(info.glare));
        }
        
        // Set the sharpness metric into the current properties set		
        if (info.sharp_mode == CropMethodParams.SharpnessMode.REGION_OF_INTEREST.getValue()) {
        	setTuningOpt("sharpnessROIMetric", Float.toString(info.sharpness));
        }
        else if (info.sharp_mode == CropMethodParams.SharpnessMode.GENERAL.getValue()) {
    		setTuningOpt("sharpnessMetric", Float.toString(info.sharpness));
        }

        // If a passport image was cropped, save passport info to the properties set
        if(info.passport_set) {
            CaptureStates.PassportDataObj passport = new CaptureStates.PassportDataObj(info);
            setTuningOpt("passportDataObj", passport.toString());
        }
        
        // If a check image was cropped, save check info to the properties set.
        else if(info.check_set) {
            CaptureStates.CheckDataObj checkData = new CaptureStates.CheckDataObj(info);
            setTuningOpt("checkDataObj", checkData.toString());
        }
	}

// ===================================================
// private methods
// ===================================================
	
	/**
	 * Set default optional parameters based on the type of capture instance.
	 * 
	 * @param type part of the json parm
	 */
	private void defaultTuning(String type) {
		
				// Common defaults come first so that the type branches below can override them;
				// for example, "photo" turns showControl_flash back to true. An unknown type gets
				// only these common values plus the PERSPECTIVE crop method.
				_properties.setProperty("enableMotionUI", "false");
				_properties.setProperty("showControl_cameraMenu",
						"false");
				_properties.setProperty("enableAntiShake", "true");
				_properties.setProperty("showControl_flash", "false");
				_properties.setProperty("initialState_flash",
						"flashOff");
				// Writes cropMethod explicitly, so getCropMethod returns this stored value instead
				// of taking its fallback path.
				setCropMethod(getDefaultCropMethod(type));
				
				if (type.equals("receipt")) {
					_properties.setProperty("enableClean", "true");

				} else if (type.equals("check")) {
					_properties.setProperty("enableClean", "true");
					_properties.setProperty("forceCaptureOrientation",
							"landscape");
					_properties.setProperty("cropAlgorithm",
							"cropCheckMode");
					_properties.setProperty("enableCameraCropPreview",
							"true");
					_properties
							.setProperty("enableCameraAutoTrigger", "true");

				} else if (type.equals("photo")) {
					_properties.setProperty("enableClean", "false");
					_properties.setProperty("showControl_flash", "true");
					_properties.setProperty("initialState_flash",
							"flashOff");

				} else if (type.equals("creditCard")) {
					_properties.setProperty("enableClean", "false");
					_properties.setProperty("forceCaptureOrientation",
							"landscape");
					_properties.setProperty("cropAlgorithm",
							"cropCreditcardMode");
					_properties.setProperty("enableCameraCropPreview",
							"true");
					_properties
							.setProperty("enableCameraAutoTrigger", "true");
				} else if (type.equals("passport")) {
					_properties.setProperty("enableClean", "true");
					_properties.setProperty("cleanFactor", "25");
					_properties.setProperty("forceCaptureOrientation",
							"landscape");
					_properties.setProperty("cropAlgorithm",
							"cropPassportMode");
					_properties.setProperty("enableCameraCropPreview",
							"true");
					_properties
							.setProperty("enableCameraAutoTrigger", "true");
				} else if (type.equals("document")) {
					_properties.setProperty("enableClean", "true");
					_properties.setProperty("cleanFactor", "50");
					_properties.setProperty("cropAlgorithm",
							"cropDocumentMode");
					_properties.setProperty("enableCameraCropPreview",
							"true");
					_properties
							.setProperty("enableCameraAutoTrigger", "true");
				}
	}
	

	
	/**
	 * Update tuning property values that are defined in the <code>jobj</code> (JSONObject)
	 * 
	 * @param jobj the options object holding a "tuning" object
	 */
	private void updateTuning(JSONObject jobj) {
		// A missing or non-object "tuning" entry throws JSONException, which is ignored, so
		// nothing changes. Values are read with optString, so a number 25 is stored as "25" and
		// true as "true". Keys already set by defaultTuning are overwritten.
		try {
			JSONObject subObj = jobj.getJSONObject("tuning");
			Iterator<?> iter = subObj.keys();
			while (iter.hasNext()) {
				Object key = iter.next();
				if (key instanceof String) {
					String skey = (String) key;
					String svalue = subObj.optString(skey);
					_properties.setProperty(skey, svalue);
				}
			}
		} catch (JSONException e) {
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.Parcelable#describeContents()
	 */

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The order here defines the Parcel format that the Parcel constructor reads, and booleans
		// are written as 1 or 0.
		out.writeString(_dirPath);
		out.writeString(_suppliedDirPath);
		out.writeString(_cachedir);
		if (_isCameraCapture) {
			out.writeInt(1);
		} else {
			out.writeInt(0);
		}
		if (_isInitialCapture) {
			out.writeInt(1);
		} else {
			out.writeInt(0);
		}
		out.writeInt(_initialState_batchcapture ? 1: 0);
		out.writeInt(_showControl_batchcapture ? 1: 0);
		if (_cropEnabled) {
			out.writeInt(1);
		} else {
			out.writeInt(0);
		}
		if (_autocropEnabled) {
			out.writeInt(1);
		} else {
			out.writeInt(0);
		}
		if (_analysisOnlyEnabled) {
			out.writeInt(1);
		} else {
			out.writeInt(0);
		}
		if (_measureglareEnabled) {
			out.writeInt(1);
		} else {
			out.writeInt(0);
		}
		if (_measuresharpEnabled) {
			out.writeInt(1);
		} else {
			out.writeInt(0);
		}
		out.writeString(_sharpnessMode);
		if (_selectionEnabled) {
			out.writeInt(1);
		} else {
			out.writeInt(0);
		}
		if (_whitebalanceEnabled) {
			out.writeInt(1);
		} else {
			out.writeInt(0);
		}
		if (_disklessModeEnabled) {
			out.writeInt(1);
		} else {
			out.writeInt(0);
		}
		if (_backgroundProgressDialogDisabled) {
			out.writeInt(1);
		} else {
			out.writeInt(0);
		}
		out.writeStringList(_selectionIdList);
		// The table goes last as the text produced by Properties.store, preceded by its byte
		// length. An IOException while storing to memory is ignored.
		ByteArrayOutputStream strOut = new ByteArrayOutputStream();
        try {
        	_properties.store(strOut, "");
        } catch (IOException ex) {}
        byte[] ba = strOut.toByteArray();
        out.writeInt(ba.length);	
        out.writeByteArray(ba);
	}
}
