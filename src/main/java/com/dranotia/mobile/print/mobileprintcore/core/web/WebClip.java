package com.dranotia.mobile.print.mobileprintcore.core.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The WebClip class is used to create preview images and paginated versions of captured
 * web page images. The WebClip can perform the following tasks:
 * <ul>
 * <li> Create a paginated JPEG image from captured web page image.</li>
 * <li> Return a paginated JPEG image based on specified page number.</li>
 * <li> Return a paginated <i>preview</i> JPEG image based on specified page number.</li>
 * </ul>
 * WebClip opens cached files from storage in order to generate paginated and preview images. The cached files
 * are deleted when {@code cleanup(Context)} is called.
 */
public class WebClip implements Parcelable 
{
	public enum CaptureMode {SINGLE_CAPTURE, MULTIPLE_CAPTURE};

	/**
	 * Defines how wide the margins are for <i>preview</i> JPEG images.
	 */
	public static final int MARGIN = 9;

	private static final int BACKGROUND_COLOR = Color.WHITE;
	private static final int MARGIN_COLOR = Color.WHITE;
	private static final int UNDEFINED = -1;

	public static final Point LEGAL_SIZE = new Point(612, 1008);

	/**
	 * Static Parcelable creator used to recreate a previous WebClip object.
	 */
	public static final Parcelable.Creator<WebClip> CREATOR = new CaptureCreator();

	private CaptureMode _mode = CaptureMode.SINGLE_CAPTURE;
	private String _address;
	private int _captureCount;
	private int _margin = MARGIN;
	private int _physicalPageHeight;
	private int _physicalPageWidth;
	private int _logicalPageHeight;
	private int _logicalPageWidth;
	private int _capturesPerPage;
	private float _scale;
	private WebCache _webCache;

	public interface WebCache 
	{
		Bitmap getPagePreview(int pageNumber, int preferredSize, Context context) throws IOException;
		int getPageCount();
		void addWebClip(Bitmap capture, Context context) throws IOException;
		FileInputStream getPageImageStream(int pageNumber, Context context) throws IOException;
		Bitmap getPageImage(int pageNumber, Context context) throws IOException;
	}

	protected class SingleCaptureCache extends BaseWebCache 
	{
		
		protected SingleCaptureCache() 
		{

		}

		@Override
		public Bitmap getPageImage(int pageNumber, Context context) throws IOException 
		{
			// Rendered pages are cached by page number only, so a page file that already exists is
			// returned as is, even one left by an earlier clip, until cleanup(Context) deletes it.
			File ret = WebClipFiles.getTempPageFile(pageNumber, context);
			if (ret.exists())
				return BitmapFactory.decodeFile(ret.getAbsolutePath());

			// In single-capture mode the whole capture lives in file 0 and each page is a
			// horizontal slice of it.
			File cacheFile = WebClipFiles.getWebClipFile(0, context);

			Bitmap capture = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());

			Bitmap pageBitmap = Bitmap.createBitmap(_logicalPageWidth, _logicalPageHeight, Bitmap.Config.ARGB_8888);

			Canvas c = new Canvas(pageBitmap);
			c.drawColor(BACKGROUND_COLOR);

			if (capture != null) 
			{
				int h;
				// The last page may be shorter than a full page. For example, with a logical
				// height of 1000, a capture 2500 tall and page 2, 3000 > 2500 gives h = 500, and
				// the rest of the page stays background.
				if (_logicalPageHeight * pageNumber + _logicalPageHeight > capture.getHeight())
					h = capture.getHeight() - _logicalPageHeight * pageNumber;
				else
					h = _logicalPageHeight;

				int offsetY = pageNumber * _logicalPageHeight;
				Rect src = new Rect(0, offsetY, _logicalPageWidth, offsetY + h);
				Rect dst = new Rect(0, 0, _logicalPageWidth, h);
				c.drawBitmap(capture, src, dst, null);
			}


			// The JPEG written here is what getPageImageStream and getPagePreview read later.
			FileOutputStream fos = new FileOutputStream(ret);
			pageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();

			return pageBitmap;
		}
	}

	protected class MultiCaptureCache extends BaseWebCache 
	{
		/**
		 * MultiCaptureCache constructor
		 */
		protected MultiCaptureCache() 
		{

		}

		@Override
		public Bitmap getPageImage(int pageNumber, Context context) throws IOException 
		{
			File ret = WebClipFiles.getTempPageFile(pageNumber, context);
			if (ret.exists()) 
			{
				return BitmapFactory.decodeFile(ret.getAbsolutePath());
			}

			// Page n starts at capture n * capturesPerPage. For example, with 3 per page, page 2
			// uses files 6, 7 and 8.
			File cacheFile = WebClipFiles.getWebClipFile(pageNumber * _capturesPerPage, context);

			Bitmap mainCapture = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());

			Bitmap renderBitmap = Bitmap.createBitmap(_logicalPageWidth, _logicalPageHeight,
					Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(renderBitmap);
			canvas.drawColor(BACKGROUND_COLOR);

			if (mainCapture != null) 
			{
				// By default, just draw the whole bitmap on the canvas without clipping
				Rect src = null;
				// Every capture on the page gets a slot as tall as the first one, so later
				// captures are stretched or squeezed to that height.
				Rect dst = new Rect(0, 0, _logicalPageWidth, mainCapture.getHeight());

				canvas.drawBitmap(mainCapture, src, dst, null);
				// Each decoded capture is recycled as soon as it is drawn, so only one capture and
				// the page bitmap are held at once.
				mainCapture.recycle();

				for (int i = 1; i < _capturesPerPage; i++) 
				{
					mainCapture = BitmapFactory.decodeFile(WebClipFiles.getWebClipFile(pageNumber
							* _capturesPerPage + i, context).getAbsolutePath());
					// If the bitmap was really retrieved from cache, draw it below the
					// previous captures on the page
					if (mainCapture != null) 
					{
						dst = new Rect(0, i * dst.height(), dst.width(), (i + 1) * dst.height());
						canvas.drawBitmap(mainCapture, src, dst, null);
						mainCapture.recycle();
					}
				}
			}

			FileOutputStream fos = new FileOutputStream(ret);
			renderBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
			return renderBitmap;
		}
	}

	protected abstract class BaseWebCache implements WebCache 
	{
		@Override
		public Bitmap getPagePreview(int pageNumber, int preferredSize, Context context) throws IOException 
		{
			File ret = WebClipFiles.getPreviewPageFile(pageNumber, context);
			File page = WebClipFiles.getTempPageFile(pageNumber, context);

			// A cached preview is returned whatever preferredSize is asked for now.
			if (ret.exists()) 
			{
				return BitmapFactory.decodeFile(ret.getAbsolutePath());
			}
			else if (!page.exists()) 
			{
				// Generate a cached full page for the next operation
				getPageImageStream(pageNumber, context).close();
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			// preferredSize is the BitmapFactory sample factor, so a larger value gives a smaller,
			// coarser decode. The result is then stretched back to the full logical page in
			// applyMargins.
			options.inSampleSize = preferredSize;
			Bitmap fullRes = BitmapFactory.decodeFile(page.getAbsolutePath(), options);

			Bitmap resizeBitmap = null;

			// create scaled bitmap with margins
			resizeBitmap = applyMargins(fullRes);

			// Save to cache
			if (resizeBitmap != null) 
			{
				FileOutputStream fos = new FileOutputStream(ret);
				resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.close();
			}

			return resizeBitmap;
		}

		/**
		 * Draws the bitmap scaled into the logical page, inset by _margin on every side. For
		 * example, a width of 1224 with margin 9 leaves 1206 pixels of content. Null in gives null
		 * out.
		 */
		public Bitmap applyMargins(Bitmap bitmap) 
		{

			// create scaled bitmap with margins
			Bitmap resizeBitmap = null;
			if (bitmap != null) 
			{
				// create new scaled bitmap with margin around the image
				resizeBitmap = Bitmap.createBitmap(_logicalPageWidth, _logicalPageHeight, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(resizeBitmap);
				canvas.drawColor(MARGIN_COLOR);

				canvas.drawBitmap(bitmap, null, new RectF(_margin, _margin, _logicalPageWidth - _margin,
						_logicalPageHeight - _margin), null);
			}

			return resizeBitmap;
		}

		@Override
		public FileInputStream getPageImageStream(int pageNumber, Context context) throws IOException 
		{
			File page = WebClipFiles.getTempPageFile(pageNumber, context);
			// Only the file is needed here, so the rendered bitmap is freed at once. The caller
			// owns the returned stream and must close it.
			if (!page.exists())
				getPageImage(pageNumber, context).recycle();

			return new FileInputStream(page);
		}

		@Override
		public int getPageCount() 
		{
			// In single-capture mode _captureCount already holds the page count, set by
			// addWebClip.
			if (_mode == CaptureMode.SINGLE_CAPTURE) 
			{
				return _captureCount;
			}
			else 
			{
				// Rounds up. For example, 7 captures at 3 per page gives 3 pages.
				int ret = _captureCount / _capturesPerPage;
				if (_captureCount % _capturesPerPage > 0)
					ret++;
				return ret;
			}
		}

		@Override
		public void addWebClip(Bitmap capture, Context context) throws IOException 
		{
			// The page geometry is fixed by the first capture only; later captures are assumed to
			// have the same width.
			if (_scale == -1 || _logicalPageHeight == UNDEFINED || _logicalPageWidth == UNDEFINED) 
			{
				// Save the scale factor using this first capture
				_scale = (float) capture.getWidth() / (float) _physicalPageWidth;
				_logicalPageHeight = (int) (_physicalPageHeight * _scale);
				_logicalPageWidth = capture.getWidth();
			}

			// The file index is the current count, so in single-capture mode the first capture
			// goes to file 0, the file SingleCaptureCache reads.
			File webClipFile = WebClipFiles.getWebClipFile(_captureCount, context);

			// Save the capture to its cache file
			FileOutputStream fos = new FileOutputStream(webClipFile);
			capture.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();

			if (_mode == CaptureMode.SINGLE_CAPTURE) 
			{
				// This replaces the count with the number of pages the capture spans. For example,
				// a height of 5000 with pages 2016 tall gives 2 remainder 968, so 3.
				_captureCount = capture.getHeight() / _logicalPageHeight;
				if ((capture.getHeight() % _logicalPageHeight) > 0)
					_captureCount++;
			}
			else 
			{
				_captureCount++;
			}
		}

	}

	private WebCache newWebClipCache(CaptureMode mode) 
	{
		if (mode == CaptureMode.SINGLE_CAPTURE)
			return new SingleCaptureCache();
		else
			return new MultiCaptureCache();
	}

	/**
	 * WebClip constructor.
	 * 
	 * @param address URL from which the capture is able to be retrieved again
	 * @param capturesPerPage number of captures placed on a single page
	 * @param pageHeight the height of the printable area on the page
	 * @param pageWidth the width of the printable area on the page
	 */
	public WebClip(String address, int capturesPerPage, int pageHeight, int pageWidth) 
	{
		_mode = CaptureMode.MULTIPLE_CAPTURE;
		_address = address;
		_captureCount = 0;
		_capturesPerPage = capturesPerPage;
		_physicalPageHeight = pageHeight;
		_physicalPageWidth = pageWidth;
		// UNDEFINED and a scale of -1 mark the geometry as unset until the first addWebClip.
		_logicalPageHeight = UNDEFINED;
		_logicalPageWidth = UNDEFINED;
		_scale = -1;

		_webCache = newWebClipCache(_mode);
	}

	/**
	 * WebClip constructor.
	 * 
	 * @param address URL from which the WebClip is able to be retrieved again
	 * @param pageHeight the height of the printable area on the page
	 * @param pageWidth the width of the printable area on the page
	 */
	public WebClip(String address, int pageHeight, int pageWidth) 
	{
		_mode = CaptureMode.SINGLE_CAPTURE;
		_address = address;
		_captureCount = 0;
		_capturesPerPage = 1;
		_physicalPageHeight = pageHeight;
		_physicalPageWidth = pageWidth;
		_logicalPageHeight = UNDEFINED;
		_logicalPageWidth = UNDEFINED;
		_scale = -1;

		_webCache = newWebClipCache(_mode);
	}

	/**
	 * WebClip constructor.
	 * 
	 * @param aParcel the Parcel from which to reconstruct the Parcelable object
	 */
	public WebClip(Parcel aParcel) 
	{
		// Any value other than the SINGLE_CAPTURE ordinal is read as MULTIPLE_CAPTURE.
		_mode = aParcel.readInt() == CaptureMode.SINGLE_CAPTURE.ordinal() ?
				CaptureMode.SINGLE_CAPTURE : CaptureMode.MULTIPLE_CAPTURE;

		_address = aParcel.readString();

		_captureCount = aParcel.readInt();
		_capturesPerPage = aParcel.readInt();
		_physicalPageHeight = aParcel.readInt();
		_physicalPageWidth = aParcel.readInt();
		// Reads must follow the exact order of writeToParcel, so the two methods change together.
		_logicalPageHeight = aParcel.readInt();
		_logicalPageWidth = aParcel.readInt();
		_logicalPageHeight = aParcel.readInt();
		_logicalPageWidth = aParcel.readInt();
		_scale = aParcel.readFloat();

		// _margin is not parcelled and goes back to MARGIN. The new cache object reads the same
		// files on disk.
		_webCache = newWebClipCache(_mode);
	}

	/**
	 * Add a cached bitmap to the collection of clip information. An input stream for each
	 * page can then be obtained using {@link #getPageImageStream(int, Context)}.
	 * 
	 * @param capture the cached bitmap
	 * @param context context used to resolve a storage directory
	 * @throws IOException if an IO error occurs
	 */
	public void addWebClip(Bitmap capture, Context context) throws IOException 
	{
		_webCache.addWebClip(capture, context);
	}

	/**
	 * Delete the temporary cache files associated with the web capture.
	 * 
	 * @param context
	 *            context used to resolve a storage directory
	 */
	public void cleanup(Context context) 
	{
		WebClipFiles.clearStorage(context);
	}

	/**
	 * Return the URL string that identifies the web capture
	 * 
	 * @return the URL string that identifies the web capture
	 */
	public String getAddress() 
	{
		return _address;
	}

	/**
	 * Return the height of the logical printable section of the page. The logical height uses the
	 * same pixel to inch ratio as the printed image.
	 * 
	 * @return the height of the logical printable section of the page
	 */
	public int getLogicalPageHeight() 
	{
		return _logicalPageHeight;
	}

	/**
	 * Return the width of the logical printable section of the page. The logical width uses the
	 * same pixel to inch ratio as the printed image.
	 * 
	 * @return the width of the logical printable section of the page
	 */
	public int getLogicalPageWidth() 
	{
		return _logicalPageWidth;
	}

	/**
	 * Return the size of the margins created around preview images.
	 * 
	 * @return the size of the margins created around preview images
	 */
	public int getMargin() 
	{
		return _margin;
	}

	/**
	 * Return the number of pages in the generated page capture.
	 * 
	 * @return the number of pages in the generated page capture
	 */
	public int getPageCount() 
	{
		return _webCache.getPageCount();
	}

	/**
	 * Return the page capture specified by the 0-based page number.
	 * 
	 * @param pageNumber 0-based page number
	 * @param context context used to resolve a storage directory
	 * @return the bitmap for the requested page
	 * @throws IOException if an IO error occurs
	 */
	protected Bitmap getPageImage(int pageNumber, Context context) throws IOException 
	{
		return _webCache.getPageImage(pageNumber, context);
	}

	/**
	 * Return an input stream for the specified page capture.
	 * 
	 * @param pageNumber 0-based page number
	 * @param context context used to resolve a storage directory
	 * @return an input stream for the page capture
	 * @throws IOException if an IO error occurs
	 */
	public FileInputStream getPageImageStream(int pageNumber, Context context) throws IOException 
	{
		return _webCache.getPageImageStream(pageNumber, context);
	}

	/**
	 * Return a <i>preview</i> image for a 0-based page number.
	 * 
	 * @param pageNumber 0-based page number
	 * @param preferredSize preferred image scale
	 * @param context context used to resolve a storage directory
	 * @return the bitmap for the requested page
	 * @throws IOException if an IO error occurs
	 */
	public Bitmap getPagePreview(int pageNumber, int preferredSize, Context context) 
			throws IOException 
	{
		return _webCache.getPagePreview(pageNumber, preferredSize, context);
	}

	/**
	 * Return the height of the printable section of the sheet.
	 * 
	 * @return the height of the printable section of the sheet
	 */
	public int getPhysicalPageHeight() 
	{
		return _physicalPageHeight;
	}

	/**
	 * Return the width of the printable section of the sheet
	 * 
	 * @return the width of the printable section of the sheet
	 */
	public int getPhysicalPageWidth() 
	{
		return _physicalPageWidth;
	}

	/**
	 * Set the margin size around the image for each <i>preview</i> page. The content is sized
	 * to normal page dimensions, so the margin provides a nice frame for the preview image.
	 * 
	 * @param margin the size of the margin around each preview image
	 */
	public void setMargin(int margin) 
	{
		_margin = margin;
	}

	/**
	 * @hide
	 */
	@Override
	public int describeContents() 
	{
		return 0;
	}

	/**
	 * @hide
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) 
	{
		// The field order here must match WebClip(Parcel).
		out.writeInt(_mode.ordinal());
		out.writeString(_address);
		out.writeInt(_captureCount);
		out.writeInt(_capturesPerPage);
		out.writeInt(_physicalPageHeight);
		out.writeInt(_physicalPageWidth);
		out.writeInt(_logicalPageHeight);
		out.writeInt(_logicalPageWidth);
		out.writeInt(_logicalPageHeight);
		out.writeInt(_logicalPageWidth);
		out.writeFloat(_scale);
	}
}
