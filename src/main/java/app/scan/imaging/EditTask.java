/*
 * Runs editWithSettings off the UI thread, then hands the edited result, or null when the edit
 * failed, to the listener on the UI thread.
 */
package app.scan.imaging;

import android.os.AsyncTask;

import com.dranotia.imaging.mobile.api.ImageResult;

import app.scan.imaging.ImagingSettings.JobSettings;

public class EditTask extends AsyncTask<Void, Void, ImageResult> {
	
	public interface ResultListener {
		void onEditFinished(ImageResult result);
	}

	private ResultListener listener;
	private ImageResult source;
	private JobSettings settings;
	
	public EditTask(ResultListener listener, ImageResult source, JobSettings settings) {
		this.listener = listener;
		this.source = source;
		this.settings = settings;
	}
	
	@Override
	protected ImageResult doInBackground(Void... params) {
		// A new processor per run keeps its flags and editResult apart from those of any other
		// task.
		ImageProcessor imageProcessor = new ImageProcessor();
		return imageProcessor.editWithSettings(source, settings);
	}
	
	@Override
	protected void onPostExecute(ImageResult result) {
		listener.onEditFinished(result);
	}

}
