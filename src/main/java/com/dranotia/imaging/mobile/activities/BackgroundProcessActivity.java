/*
 * Runs a chain of image-processing steps on one image or on each image of a list, then returns the
 * results to the caller. Each step runs as a Loader whose id is also the step code. onCreate reads
 * the step flags, the crypto mode and the images from the launch intent, picks the first step with
 * setupNextOperation and starts it with startOperation. onLoadFinished stores the step's output in
 * session, then picks the next step or next image and repeats. session is the image being worked
 * on, and listIndex and currentOp track progress; both are saved so a recreated activity resumes
 * the same step. When no step remains, returnToCaller sets the result and finishes.
 */
package com.dranotia.imaging.mobile.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Window;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.googlecode.leptonica.android.Pix;
import com.dranotia.imaging.mobile.activities.loaders.AutoCropLoader;
import com.dranotia.imaging.mobile.activities.loaders.CryptoLoader;
import com.dranotia.imaging.mobile.activities.loaders.CryptoLoader.CryptoOp;
import com.dranotia.imaging.mobile.activities.loaders.MeasureSharpnessLoader;
import com.dranotia.imaging.mobile.activities.loaders.PixLoader;
import com.dranotia.imaging.mobile.activities.loaders.TransactionalLoader;
import com.dranotia.imaging.mrc.CropMethodParams;

import java.util.ArrayList;

import javax.crypto.SecretKey;

/**
 * Activity that runs background processing steps on one or more images, selected through
 * flags in the launching intent. The progress dialog can be disabled so that callers can
 * present their own progress indication.
 */
public class BackgroundProcessActivity extends ImageEditActivity {
	/**
	 * Position in parmsList of the image held in session; stays 0 for a single image.
	 */
	private int listIndex;
	/**
	 * Id of the running step, also used as its loader id (21 autocrop, 22 thumbnail, 23 sharpness,
	 * 25 encrypt, 26 decrypt, 27 diskless, 28 crop analysis); -1 means no step has been chosen yet
	 * or all steps are done.
	 */
	private int currentOp;
	
	private boolean autocropEnabled;
	private boolean analysisOnlyEnabled;
	private boolean createThumbEnabled;
	private boolean measureSharpEnabled;
	private boolean disklessModeEnabled;
	
	private CropMethodParams cropParams;
	
	private CryptoOp cryptoOp;
	private SecretKey secretKey;
	private CropMethod cropMethod;
	
	/**
	 * Non-null only when the intent carried a "parmList"; each entry is then processed in turn and
	 * the whole list is returned.
	 */
	private ArrayList<MobileImagingParms> parmsList = null;
	
	ProgressDialog progressDialog = null;
	
	/**
	 * Both branches set a result and finish the activity. In the single-image branch the crypto
	 * loader is looked up by id 26 for decrypt and 25 otherwise; with no crypto step that lookup
	 * finds no CryptoLoader, so the result stays RESULT_OK. Only a failed CryptoLoader turns the
	 * result into RESULT_CANCELED, and the multi-image branch always returns RESULT_OK.
	 */
	private void returnToCaller() {
		Log.d("BkgrndProcessActivity", "returnToCaller()");
		Intent i;
		
		if (null != parmsList) { // indicates multi-image operation
			i = new Intent();
			i.putExtra("DONE", true);
			i.putParcelableArrayListExtra("parmsList", parmsList);
			
			setResult(Activity.RESULT_OK, i);
			finish();
		} else {			
			int retVal = Activity.RESULT_OK;
			Loader curLoader = getSupportLoaderManager().getLoader(cryptoOp == CryptoOp.DECRYPT_OP ? 26 : 25);
			if (curLoader instanceof CryptoLoader) {
				CryptoLoader cl = (CryptoLoader) curLoader;
				if (cl.hasFailed()) {
					retVal = Activity.RESULT_CANCELED;
				}
			}

			// If there's no parmsList, then session represents the image.
			session.saveParms();
			i = new Intent();
			i.putExtra("DONE", true);
			i.putExtra("parms", session);
			
			setResult(retVal, i);
			finish();
		}
	}
	
	/**
	 * Sets cropMethod and cropParams from the current session's image. startOperation compares
	 * them to decide whether an autocrop loader can be reused.
	 */
	private void loadCropSettings() {
		cropMethod = session.getCropMethod();
		cropParams = new CropMethodParams();
		MIUtilities.setCropMethod(cropParams, session.getTuningOpt("cropAlgorithm"), true);
		MIUtilities.applyCropParams(cropParams, session);
	}
	
	/**
	 * Picks the step after currentOp, stores it back in currentOp and returns false when none is
	 * left. Only autocrop, sharpness and thumbnail chain onward, in that order; steps 25 to 28 can
	 * only be picked first and always end the sequence. Example: with the autocrop, sharpness and
	 * encrypt flags set and the image not yet autocropped, the picks are 21, then 23, then none.
	 */
	private boolean setupNextOperation() {
		Log.d("BkgrndProcessActivity", "setupNextOperation()");
		int lastOp = currentOp;
		
		// Cleared first, so any path below that sets nothing ends the sequence.
		currentOp = -1;
		
		switch (lastOp) {
			case 22:	// write thumbnail
			case 25:	// encrypt
			case 26:	// decrypt
			case 27:	// transactional (diskless)
			case 28:	// crop analysis
				break;
				
			case 23:	// measure sharpness
				if (createThumbEnabled) {
					currentOp = 22;
				}
				break;
				
			case 21:	// autocrop
				if (measureSharpEnabled) {
					currentOp = 23;
					break;
				}
				if (createThumbEnabled) {
					currentOp = 22;
				}
				break;
			default:	// reached with -1 when no operation has run yet
				// Autocrop is skipped when the session already records an autocrop for the current
				// cropMethod, so loadCropSettings must have run for this image.
				if (autocropEnabled && !session.hasBeenAutocropped(cropMethod)) {
					currentOp = 21;
				} else if (measureSharpEnabled) {
					currentOp = 23;
				} else if (createThumbEnabled) {
					currentOp = 22;
				} else if (cryptoOp == CryptoOp.ENCRYPT_OP) {
					currentOp = 25;
				} else if (cryptoOp == CryptoOp.DECRYPT_OP) {
					currentOp = 26;
				} else if (disklessModeEnabled) {
					currentOp = 27;
				} else if (analysisOnlyEnabled) {
					currentOp = 28;
				}
					
				break;	
		}
				
		return (-1 != currentOp);
	}
	

	@Override
	protected void onImageReady() {
		Log.d("BkgrndProcessActivity", "thumbnailCreated");
	}
	
	/**
	 * With no step left it returns to the caller instead of starting a loader. Otherwise it reuses
	 * the loader registered under currentOp while that loader still matches the current image,
	 * since initLoader keeps an existing loader and its result. It restarts the loader when it was
	 * built for another image or crop setting, so that a result from a previous image is not
	 * delivered for this one.
	 */
	protected void startOperation() {
		Log.d("BkgrndProcessActivity", "startOperation()");
		
		if (-1 == currentOp) {
			returnToCaller();
			return;
		}
		
		LoaderManager lm = getSupportLoaderManager();
		Loader curLoader = lm.getLoader(currentOp);
		
		if (null == curLoader) {
			Log.d("BkgrndProcessActivity", "init new loader for handle " + session.getHandle());
			lm.initLoader(currentOp, null, this);
		} else {
			boolean restartLoader;
			
			// Autocrop and crop-analysis loaders also count as stale when the crop method or crop
			// algorithm changed, not only when the image handle did.
			if (28 == currentOp || 21 == currentOp) { // autocrop-specific checks
				AutoCropLoader acl = (AutoCropLoader) curLoader;
				
				CropMethod method = acl.getCropMethod();
				String loaderFileHandle = acl.getHandle();
				CropMethodParams.CropAlgorithm loaderCropAlgParam = acl.getCropAlgorithm();
				restartLoader = (method != cropMethod) || (!loaderFileHandle.equals(session.getHandle())) || (loaderCropAlgParam != cropParams.cropAlgorithm);
			} else {
				String loaderFileHandle = null;
				
				if (curLoader instanceof PixLoader) {
					PixLoader pl = (PixLoader) curLoader;
					loaderFileHandle = pl.getHandle();
				} else if (curLoader instanceof CryptoLoader) {
					CryptoLoader cl = (CryptoLoader) curLoader;
					loaderFileHandle = cl.getHandle();
				} else if (curLoader instanceof TransactionalLoader) {
					TransactionalLoader tl = (TransactionalLoader) curLoader;
					loaderFileHandle = tl.getHandle();
				} else {
					MeasureSharpnessLoader msl = (MeasureSharpnessLoader) curLoader;
					loaderFileHandle = msl.getHandle();
				}
				
				restartLoader = !loaderFileHandle.equals(session.getHandle());
			}
			
			if (restartLoader) {
				Log.d("BkgrndProcessActivity", "restart loader for handle " + session.getHandle());
				lm.restartLoader(currentOp, null, this);
			} else {
				Log.d("BkgrndProcessActivity", "init existing loader for handle " + session.getHandle());
				lm.initLoader(currentOp, null, this);
			}
		}
	}
	
	/**
	 * The saved listIndex and currentOp let a recreated activity pick up the same image and step,
	 * and startOperation then attaches to the loader kept under that id.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("BkgrndProcessActivity", "onCreate");
    	
    	// Hide the title bar.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);		
		super.onCreate(savedInstanceState);
    	
    	// Save the intent that launched this activity in order to extract
    	//  all of the extra data.
    	launchIntent = getIntent();
		
		if (savedInstanceState != null) {				
			listIndex = savedInstanceState.getInt("listIndex", 0);
			currentOp = savedInstanceState.getInt("currentOp");
		} else {
			listIndex = 0;
			currentOp = -1;
		}

		autocropEnabled = launchIntent.getBooleanExtra("com.dranotia.imaging.mobile.activities.autocropEnabled", false);
		analysisOnlyEnabled = launchIntent.getBooleanExtra("com.dranotia.imaging.mobile.activities.analysisonlyEnabled", false);
		createThumbEnabled = launchIntent.getBooleanExtra("com.dranotia.imaging.mobile.activities.createthumbEnabled", false);
		measureSharpEnabled = launchIntent.getBooleanExtra("com.dranotia.imaging.mobile.activities.measuresharpEnabled", false);
		disklessModeEnabled = launchIntent.getBooleanExtra("com.dranotia.imaging.mobile.activities.disklessModeEnabled", false);
    	boolean disableProgressDialog = launchIntent.getBooleanExtra("com.dranotia.imaging.mobile.activities.disableBackgroundProgressDialog", false);
    	String progressDialogText = launchIntent.getStringExtra("com.dranotia.imaging.mobile.activities.backgroundProgressString");	
		boolean cryptoOpEncrypt = launchIntent.getBooleanExtra("com.dranotia.imaging.mobile.activities.encrypt", false);
		boolean cryptoOpDecrypt = launchIntent.getBooleanExtra("com.dranotia.imaging.mobile.activities.decrypt", false);
		
		// Encrypt takes precedence when both crypto flags are set.
		if (cryptoOpEncrypt) {
			cryptoOp = CryptoOp.ENCRYPT_OP;
		} else if (cryptoOpDecrypt) {
			cryptoOp = CryptoOp.DECRYPT_OP;
		} else {
			cryptoOp = CryptoOp.NO_OP;
		}
		
		if (CryptoOp.NO_OP != cryptoOp) {
			// The key is only read when a crypto step is requested; otherwise secretKey stays
			// null.
			secretKey = (SecretKey) launchIntent.getSerializableExtra("key");
		}
    	
    	// Get single image params if present.  Could be list.
    	ArrayList<? extends Parcelable> parmList = launchIntent.getParcelableArrayListExtra("parmList");
    	
    	// The list is copied element by element into a typed list. session starts at listIndex,
    	// which is 0 unless it was restored.
    	if (null != parmList) {
    		parmsList = new ArrayList<MobileImagingParms>(parmList.size());
    		for (Object o: parmList) {
    			MobileImagingParms mip = (MobileImagingParms) o;
    			parmsList.add(mip);
    		}

    		session = parmsList.get(listIndex);
    	} else {
    		// Single image parameters.
    		session = launchIntent.getParcelableExtra("parms");
    	}        	
    	
    	// Must come before setupNextOperation below, whose first-step choice reads cropMethod.
    	loadCropSettings();
    	
        Log.d("BkgrndProcessActivity", "Displaying progress dialog");
    	if (!disableProgressDialog) {
    		progressDialog = ProgressDialog.show(this, "", (progressDialogText == null) ? "Processing. Please wait..." : progressDialogText, true);
    	}
		
		// A restored step is kept rather than chosen again, so it is resumed instead of skipped.
		if (-1 == currentOp) {
			setupNextOperation();
		}
		
    	startOperation();
	}

	@Override
	public void onDestroy() {
		Log.d("BkgrndProcessActivity", "onDestroy()");
		super.onDestroy();
		
		if (null != progressDialog && progressDialog.isShowing()) {
			Log.d("BkgrndProcessActivity", "Dismissing progress dialog");
			progressDialog.cancel();
		}
	}

	@Override
	public void onPause() {
		Log.d("BkgrndProcessActivity", "onPause()");
		super.onPause();
		
		// The cancelled dialog is not shown again when the activity resumes.
		if (null != progressDialog && progressDialog.isShowing()) {
			Log.d("BkgrndProcessActivity", "Dismissing progress dialog");
			progressDialog.cancel();
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.d("BkgrndProcessActivity", "onSaveInstanceState()");
		outState.putInt("listIndex", listIndex);
		// Saved as is, so a step interrupted mid-run is resumed on recreation rather than advanced
		// past.
		outState.putInt("currentOp", currentOp);
		super.onSaveInstanceState(outState);
	}

	@Override
	public Loader<Boolean> onCreateLoader(int id, Bundle args) {
		Log.d("BkgrndProcessActivity", "onCreateLoader()");
		Loader<Boolean> retVal;
		
		if (id == 21 || id == 28) {
			Pix pix = getImgPix(launchIntent, ImageSource.SCALED);
			retVal = new AutoCropLoader(this, pix, cropMethod, session.getHandle(), cropParams);
		} else if (id == 22) {
			retVal = new PixLoader(this, session);
		} else if (23 == id) {
			retVal = new MeasureSharpnessLoader(this, session);
		} else if (25 == id || 26 == id) {
			retVal = new CryptoLoader(this, session, cryptoOp, secretKey);
		} else if (27 == id) {
			retVal = new TransactionalLoader(this, session, getImagingComponent().getImageData());
		} else {
			retVal = new PixLoader(this, session);
		}
		
		return retVal;
	}

	@Override
	public void onLoadFinished(Loader<Boolean> loader, Boolean data) {
		Log.d("BkgrndProcessActivity", "onLoadFinished");

		if (loader.getId() == 21) {
			AutoCropLoader acl = (AutoCropLoader) loader;
			NormalizedPoint[] points = acl.getPoints();
			
			switch (cropMethod) {
			case PERSPECTIVE:
				String quadCoords = NormalizedPoint.toArrayString(points);
				CoordinateSpace cs = new CoordinateSpace();
				cs.setFromPerspectiveString(quadCoords);
				
				Log.d("BkgrndProcessActivity", "finished autoCrop for alg " + cropParams);
				
				// A quadrilateral that is not valid has its corners reordered and is serialized
				// again. Both the auto and the current crop quad then receive the same string.
				if (!cs.isValid()) {
					cs.orientCorners();
					quadCoords = cs.toPointString();
				}
				
				Log.d("BkgrndProcessActivity", "quad background autocrop: " + quadCoords);
				session.setTuningOpt("autoCropQuad", quadCoords);
				
				session.setTuningOpt("cropQuad", quadCoords);
				
				session.updateFromCropInfo(acl.getCropInfo());
				break;
			case RECTANGULAR:
				// For rectangular cropping only the first and third points (top left
				//  and bottom right) are used; the other two are thrown away.
				NormalizedPoint[] rectPoints = new NormalizedPoint[2];
				
				// Example: corner points (0.1, 0.2) and (0.7, 0.9) are stored as (0.1, 0.2) and
				// (0.6, 0.7), an origin plus a width and height.
				float pt2x = points[2].x - points[0].x;	// Normalize pt2 to incorporate pt1.
				float pt2y = points[2].y - points[0].y;
				rectPoints[0] = new NormalizedPoint(points[0].x, points[0].y);
				rectPoints[1] = new NormalizedPoint(pt2x, pt2y);
				
				final String rectCoords = NormalizedPoint.toArrayString(rectPoints);
				
				Log.d("BkgrndProcessActivity", "rect background autocrop: " + rectCoords);
				session.setTuningOpt("autoCropRect", rectCoords);
				
				session.setTuningOpt("cropRect", rectCoords);
				break;
			default:
				break;
			}
		} else if (loader.getId() == 27) {
			TransactionalLoader tl = (TransactionalLoader) loader;			
			final byte[] imageData = tl.getImageData();
			// Diskless mode passes the processed bytes straight to the imaging component as a
			// frame.
			getImagingComponent().onFrame(imageData);
		} else if (loader.getId() == 28) {
			AutoCropLoader acl = (AutoCropLoader) loader;
			session.updateFromCropInfo(acl.getCropInfo());
		}
		
		if (null != parmsList) { // indicates multi-image operation
			if (setupNextOperation()) {
				startOperation();
			} else {
				// The current image is finished, so its parameters are saved before moving on; the
				// loop saves and skips any following image that has no step to run.
				session.saveParms();
				listIndex++;
				
				while (listIndex < parmsList.size()) {
					session = parmsList.get(listIndex);
					// The crop settings must follow the new image, because step selection and
					// loader reuse both compare against them.
					loadCropSettings();
					if (setupNextOperation()) {
						break;
					}
					session.saveParms();
					listIndex++;
				}
				
				// listIndex reaches the list size only when every remaining image had nothing to
				// do.
				if (listIndex < parmsList.size()) {
					startOperation();
				} else { // truly done
					returnToCaller();
				}
			}
		} else {
			if (setupNextOperation()) {
				startOperation();
			} else {
				returnToCaller();
			}
		}
		
		// currentOp is -1 only when processing has ended, so the dialog stays up between steps and
		// between images.
		if (-1 == currentOp) {		
			if (null != progressDialog && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Boolean> arg0) {}
}
