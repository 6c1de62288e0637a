/*
 * Runs one finalize job, or a PDF parse job when the pdfutilsEnabled extra is set, on a Loader and
 * returns its output to the caller. onCreate reads the job arguments, output path and dialog
 * settings from the launch intent, then initLoader starts the matching loader or attaches to it.
 * onLoadFinished puts the loader's output in the result intent and finishes. An output UUID names
 * the job and is kept in the saved state, so a recreated activity attaches to the same loader.
 */
package com.dranotia.imaging.mobile.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.Loader;

import com.dranotia.imaging.mobile.activities.loaders.FinalizeLoader;
import com.dranotia.imaging.mobile.activities.loaders.PdfParseLoader;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class FinalizeActivity extends FragmentActivity implements
		LoaderCallbacks<Boolean> {
	/**
	 * Created once per job and restored on recreation. Loaders carry it as their handle, so
	 * initLoader can tell its own job from an older one.
	 */
	private String outputUuid = null;	
	/**
	 * Stays null when the extra is missing or is not valid JSON; the parse error is only printed.
	 */
	private JSONObject jobArgs;
	private String outputPath;
	private boolean pdfUtilsEnabled;
	
	ProgressDialog progressDialog = null;
	
	/**
	 * Uses loader id 29 for PDF parsing and 22 for finalizing. An existing loader with the same
	 * UUID is kept along with any work it has done, while one from another job is restarted.
	 */
	protected void initLoader() {		
		LoaderManager lm = getSupportLoaderManager();
		Loader aloader;
		if (pdfUtilsEnabled) {
			aloader = lm.getLoader(29);
		} else {
			aloader = lm.getLoader(22);
		}
		
		if (null == aloader) {
			Log.d("FinalizeActivity", "init new loader for output " + outputUuid);
			
			if (pdfUtilsEnabled) {
				lm.initLoader(29, null, this);
			} else {
				lm.initLoader(22, null, this);
			}
		} else {
			String loaderHandle;
			if (pdfUtilsEnabled) {
				loaderHandle = ((PdfParseLoader) aloader).getHandle();
			} else {
				loaderHandle = ((FinalizeLoader) aloader).getHandle();
			}
			
			int loaderId = pdfUtilsEnabled ? 29 : 22;
			if (loaderHandle.equals(outputUuid)) {
				Log.d("FinalizeActivity", "init existing finalize loader for uuid " + outputUuid);
				lm.initLoader(loaderId, null, this);
			} else {
				Log.d("FinalizeActivity", "restart loader for uuid " + outputUuid);
				lm.restartLoader(loaderId, null, this);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		Intent launchIntent = getIntent();		
		
		if (null != savedInstanceState) {
			outputUuid = savedInstanceState.getString("com.dranotia.imaging.mobile.activities.outputUUID");
			Log.d("FinalizeActivity", "retrieved uuid " + outputUuid);
		} else {
			// A new UUID is made only on first creation, which keeps the id stable across
			// recreation.
			outputUuid = UUID.randomUUID().toString();			
		}
		
		final String jobArgsStr = launchIntent.getStringExtra("jobargs");
		
		if (null != jobArgsStr) {
			try {				
				jobArgs = new JSONObject(jobArgsStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}			
		}
		
		outputPath = launchIntent.getStringExtra("outputPath");
		boolean disableProgressDialog = launchIntent.getBooleanExtra("com.dranotia.imaging.mobile.activities.disable_finalize_progress_dialog", false);
		String progressDialogText = launchIntent.getStringExtra("com.dranotia.imaging.mobile.activities.finalize_progress_string");
		if (progressDialogText == null) {
			progressDialogText = "Processing. Please wait...";
		}
		
		if (!disableProgressDialog) {
			Log.d("FinalizeActivity", "Displaying progress dialog");
			progressDialog = ProgressDialog.show(this, "", progressDialogText, true);
		}
		
		// Must be set before initLoader, because both the loader id and the loader built in
		// onCreateLoader depend on it.
		pdfUtilsEnabled = launchIntent.getBooleanExtra("com.dranotia.imaging.mobile.activities.pdfutilsEnabled", false);
		
		initLoader();
	}
	
	@Override
	public void onPause() {
		Log.d("FinalizeActivity", "onPause()");
		super.onPause();
		
		if (null != progressDialog && progressDialog.isShowing()) {
			Log.d("FinalizeActivity", "Dismissing progress dialog");
			// The cancelled dialog is not shown again when the activity resumes.
			progressDialog.cancel();
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.d("FinalizeActivity", "onSaveInstanceState()");
		outState.putString("com.dranotia.imaging.mobile.activities.outputUUID", outputUuid);
		super.onSaveInstanceState(outState);
	}

	@Override
	public Loader<Boolean> onCreateLoader(int id, Bundle args) {
		if (pdfUtilsEnabled) {
			return new PdfParseLoader(this, jobArgs, outputPath, outputUuid);
		} else {
			return new FinalizeLoader(this, jobArgs, outputPath, outputUuid);
		}
	}

	@Override
	public void onLoadFinished(Loader<Boolean> loader, Boolean data) {
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		// Result intent returned to the caller.
		Intent i = new Intent();
		i.putExtra("DONE", true);

		if (loader instanceof FinalizeLoader) {
			FinalizeLoader fl = (FinalizeLoader) loader;			
			i.putExtra("docUri", fl.getOutputPath());
		} else if (loader instanceof PdfParseLoader) {
			PdfParseLoader pl = (PdfParseLoader) loader;
			i.putExtra("pdfParseResultObj", pl.getResultJson().toString());
		}
		
		setResult(Activity.RESULT_OK, i);
		finish();
	}

	@Override
	public void onLoaderReset(Loader<Boolean> loader) {}
}
