/*
 * Exports every page of a batch into the share directory. In the background it collects each
 * page's device image, empties the directory, and has convertImages write one PDF or one file per
 * page. The success flag and the list of files produced reach the listener on the UI thread,
 * carried there by ExportResult.
 */
package app.scan.imaging;

import android.os.AsyncTask;

import com.dranotia.imaging.mobile.api.ImageResult;

import app.cloud.datacenter.FileUtils;
import app.scan.model.PageBatch;
import app.scan.model.ScanPage;
import app.scan.options.MimeType;
import app.scan.options.PdfVersion;
import app.util.ScanDirectories;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ExportTask extends AsyncTask<Void, Void, ExportTask.ExportResult> {
	
	class ExportResult {
		boolean success;
		List<File> files;
		
		public ExportResult(boolean success, List<File> files) {
			this.success = success;
			this.files = files;
		}

		public boolean isSuccess() {
			return success;
		}

		public List<File> getFiles() {
			return files;
		}
		
	}
	
	public interface ExportListener {
		void onExportFinished(boolean success, List<File> files);
	}

	private PageBatch batch;
	private ExportListener listener;
	private String title;
	private MimeType mimeType;
	private PdfVersion pdfVersion;
	
	
	public ExportTask(ExportListener listener, PageBatch batch,
			String title, MimeType mimeType, PdfVersion pdfVersion) {
		this.listener = listener;
		this.batch = batch;
		this.title = title;
		this.mimeType = mimeType;
		this.pdfVersion = pdfVersion;
	}

	@Override
	protected ExportResult doInBackground(Void... params) {
		List<ImageResult> sources = new ArrayList<ImageResult>();
		for (ScanPage page : batch.getPages()) {
			sources.add(page.getDevice());
		}
		File directory = ScanDirectories.getShareDir();
		// Cleared first so that files from an earlier export are removed before the new ones are
		// written.
		FileUtils.clearDirectory(directory);
		ImageProcessor imageProcessor = new ImageProcessor();
		boolean isSuccess = imageProcessor.convertImages(sources, directory,
				mimeType, pdfVersion, title);
		// On failure the list still holds the files whose jobs succeeded before the failing one,
		// and the listener receives them alongside false.
		return new ExportResult(isSuccess, imageProcessor.getOutputFiles());
	}
	
	@Override
	protected void onPostExecute(ExportResult result) {
		listener.onExportFinished(result.isSuccess(), result.getFiles());
	}
	
}
