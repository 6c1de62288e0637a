/*
 * Imports picked images as scan pages in the background. It drops URIs beyond what fits under
 * maxCount, copies each remaining URI into the document directory and captures the copy. From each
 * capture's thumbnail it builds a ScanPage with a downsampled bitmap. The page list and whether
 * URIs were dropped go to the listener on the UI thread.
 */
package app.scan.imaging;

import android.net.Uri;
import android.os.AsyncTask;

import com.dranotia.imaging.mobile.api.ImageResult;
import com.dranotia.mobile.print.mobileprintcore.core.print.BitmapUtils;

import app.cloud.datacenter.FileUtils;
import app.scan.model.ScanPage;
import app.util.ScanDirectories;
import app.util.TimestampUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PageLoadTask extends AsyncTask<Void, Void, Void> {
	
	public interface PageLoadListener {
		void onPagesLoaded(List<ScanPage> pages, boolean truncated);
	}

	private List<ScanPage> pages;
	private List<Uri> uris;
	private int existingCount;
	private int maxCount;
	private boolean truncated;
	private int startIndex;
	
	private PageLoadListener listener;
	
	public PageLoadTask(PageLoadListener listener, List<Uri> uris, 
			int startIndex, int existingCount, int maxCount) {
		this.listener = listener;
		this.uris = uris;
		this.startIndex = startIndex;
		this.existingCount = existingCount;
		this.maxCount = maxCount;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// With a null list, pages stays null and the listener receives null with truncated false.
		if (uris != null) {
			int count = uris.size();
			int total = count + existingCount;
			truncated = false;
			if (total > maxCount) {
				truncated = true;
				// Keeps only as many URIs as still fit: with 5 new, 8 existing and a maximum of
				// 10, the total is 13, so count becomes 5 - 3 = 2 and the first two are loaded.
				count = count - (total - maxCount);
				uris = uris.subList(0, count);
			}
			List<ImagingSettings> settings = new ArrayList<ImagingSettings>();
			ImageProcessor imageProcessor = new ImageProcessor();
			pages = new ArrayList<ScanPage>();
			for (Uri uri : uris) {
				String fileName = TimestampUtil.timestamp();
				File targetFile = FileUtils.copyUriToFile(uri, ScanDirectories
						.getDocDir(), fileName);
				// A URI whose copy, capture or thumbnail fails is skipped, so the list can be
				// shorter than the kept URIs while truncated stays false.
				if (targetFile != null) {
					ImageResult imageResult = imageProcessor.captureWithSettings(
							targetFile, settings);
					if (imageResult != null) {
						Uri capturedImageUri = imageResult.getThumbnailInfo().uri;
						if (capturedImageUri != null) {
							ScanPage page = new ScanPage(targetFile, startIndex, 
									imageResult, capturedImageUri);
							page.setBitmap(BitmapUtils.decodeDownsampled(capturedImageUri));
							page.setPreviewUri(uri);
							pages.add(page);
						}
					}
				}
			}
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		listener.onPagesLoaded(pages, truncated);
	}

}
