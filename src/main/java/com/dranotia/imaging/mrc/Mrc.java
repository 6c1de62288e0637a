package com.dranotia.imaging.mrc;

import android.os.Debug;
import android.util.Log;

import com.googlecode.leptonica.android.Pix;

/**
 * This class is the interface to the mrc library. 
 */
public class Mrc {
	
	/**
	 * Wrapper for native method bytesToPix
	 * 
	 * @param bytes Bytes to use to construct pix.
	 * @param offset Offset into bytes to where the image starts (in bytes)
	 * @param length Number of bytes that comprise the image
	 * @return Pix object composed from byte array, null if Pix could not be created
	 * otherwise a valid Pix object.
	 */
	public static Pix bytesToPix(byte[] bytes, int offset, int length) {
		// A 0 handle means failure, so this returns null and callers must check.
		long nativePix = nativeBytesToPix(bytes, offset, length);
		Pix pix = null;
		if(nativePix != 0) {
			pix = new Pix(nativePix);
		}
		
		return pix;
	}
	
	/**
	 * Splits the input image into background, mask and foreground and writes
	 * them to a PDF file. If the split fails, the input image is written
	 * to the PDF as a single image.
	 * 
	 * @param pdfFileName the name of the PDF file to generate
	 * @param nativePix the input image
	 * @param metaData a string of metaData
	 * @return boolean whether the PDF file was generated or not
	 */
	public static boolean go(String pdfFileName, Pix nativePix, String metaData) {
		
		// Null throws, unlike mrcToPdf, which returns false for null inputs.
		if (nativePix == null) {throw new IllegalArgumentException("Input pix must be non-null");}

		Log.d("Mrc","native heap before BackgroundRemoval(): " + Debug.getNativeHeapAllocatedSize());

		BackgroundRemoval bgRem = new BackgroundRemoval(nativePix, 100);
		Pix bg = bgRem.background();
		Pix mask = bgRem.mask();
		Pix fg = bgRem.foreground();
		
		boolean viaMrcToPdf = true;
		
		boolean success = true;
		// If any of the three parts is missing, the original image is written as one page instead.
		if (bg == null || mask == null || fg == null) {
			Log.e("Mrc", "Failed in BackgroundRemoval, trying single image output");
			viaMrcToPdf = false;			
		}
		
		if (viaMrcToPdf) {
			Log.d("Mrc","native heap before Mrc.mrcToPdf(): " + Debug.getNativeHeapAllocatedSize());
			// A failure here does not fall back to imageToPdf; false is returned as is.
			success = mrcToPdf(pdfFileName, bg, mask, fg, metaData);
			if (!success) {
				Log.e("Mrc", "Failed in mrcToPdf");
			}
			Log.d("Mrc","native heap after Mrc.mrcToPdf(): " + Debug.getNativeHeapAllocatedSize());
		}
		else {			
			success = imageToPdf(pdfFileName, nativePix, metaData);
			if (!success) {
				Log.e("Mrc", "Failed in imageToPdf");			
			}
		}
		
		// Runs on both paths, after the write that reads bg, mask and fg. nativePix is not
		// recycled here and stays with the caller.
		bgRem.recycle();
		
		Log.d("Mrc","native heap after BackgroundRemoval.recycle(): " + Debug.getNativeHeapAllocatedSize());


		return success;
	}
	
	/**
	 * Writes a single image to a PDF file.
	 * 
	 * @param pdfFileName the name of the PDF file to generate
	 * @param nativePix the image to write
	 * @param metaData a string of metaData
	 * @return boolean whether the PDF file was generated or not
	 */
	public static boolean imageToPdf(String pdfFileName, Pix nativePix, String metaData) {
		
		// Null input throws, but a 0 handle only logs and returns false.
		if (nativePix == null) {throw new IllegalArgumentException("Source pix must be non-null");}
		long nativePixF = nativePix.getNativePix();
		// Check to make sure nativePix is valid
		if(nativePixF == 0) {
			Log.e("Mrc", "in imageToPdf failed to get nativePix");
			return false;
		}
		
		return nativeImageToPdf(pdfFileName, nativePixF, metaData);
	}
	
	/**
	 * Pass-through to the native jpeg processing.
	 * 
	 * @param jpegBytes byte array of a jpeg
	 * @param offset the index to the position of where the jpeg starts
	 * @param length the size/length of the image
	 * @param modeArray a string array that contains the options for the MRC mode
	 * @return the resulting image bytes
	 */
	public static byte[] jpegToJpeg(byte []jpegBytes, int offset, int length, 
			String [] modeArray){
		// offset and length go to the native layer unchecked.
		return nativeJpegToJpeg(jpegBytes, offset, length, modeArray);
	}
	
	/**
	 * Pass-through to the native sharpness measurement.
	 * @param nativePix image to analyze
	 * @param sharpAtCenter flag passed to the native measurement
	 * @param x left bound of the region of interest
	 * @param y top bound of the region of interest
	 * @param w width of the region of interest
	 * @param h height of the region of interest
	 * @return the measured sharpness
	 */
	public static float measureSharpness(Pix nativePix, boolean sharpAtCenter, 
			float x, float y, float w, float h) {
		// No null check: a null pix throws NullPointerException, and a 0 handle is passed through
		// as is.
		return nativeMeasureSharp( 
				nativePix.getNativePix(), sharpAtCenter, x, y, w, h);
	}

	/**
	 * Creates a PDF file from the background, mask and foreground images.
	 *
	 * @param pdfFileName the name of the PDF file to generate
	 * @param nativePixBackground Pix to use for the background image
	 * @param nativePixMask Pix to use for the mask image
	 * @param nativePixForeground Pix to use for the foreground image
	 * @param metaData Meta data to store.
	 * @return boolean Indicating whether the PDF was generated successfully or not
	 */
	public static boolean mrcToPdf(String pdfFileName, Pix nativePixBackground, 
			Pix nativePixMask, Pix nativePixForeground, 
			String metaData) {

		// Null parts return false rather than throwing, which lets go() and other callers treat it
		// as an ordinary failure.
		if (nativePixBackground == null || nativePixMask == null || 
				nativePixForeground == null) {
			
			Log.e("Mrc", "mrcToPdf: bg or mask or fg were null");
			return false;
		}
		long bg = nativePixBackground.getNativePix();
		long mask = nativePixMask.getNativePix();
		long fg = nativePixForeground.getNativePix();
		
		// Checked here so the native call never receives a 0 handle.
		if (bg == 0 || mask == 0 || fg == 0) {
			Log.e("Mrc", "mrcToPdf: Failed to get nativePixs");
			return false;
		}
		
		return nativeMrcToPdf(pdfFileName, bg, mask, fg, 
					metaData);
	}
	
	/**
	 * Accessor for the version of the MRC library
	 * @return a string of the version.
	 */
	public static String mrcVersion() {
		return JniFuncs.cg();
	}

	/**
	 * Passes the arguments to the native MRC PDF routine.
	 * @param args arguments for the native layer
	 * @return the result of the native call
	 */
	public static boolean mrcpdf(String[] args) {
		return nativeMrcPdf(args);
	}

	/**
	 * Thin forwarders to JniFuncs; the public methods above hold all argument checks.
	 */
	private static long nativeBytesToPix(byte[] bytes, int offset, int length) {
		return JniFuncs.cf(bytes, offset, length);
	}
	
	private static boolean nativeImageToPdf(String pdfFileName, long nativePix, 
			String metaData) {
		return JniFuncs.cc(pdfFileName, nativePix, metaData);
	}
	
	private static byte [] nativeJpegToJpeg(byte []jpegBytes, int offset, int length, 
			String [] modeArray) {
		return JniFuncs.cd(jpegBytes, offset, length, modeArray);
	}
	
	private static float nativeMeasureSharp(long nativePix, boolean sharpAtCenter, 
			float x, float y, float w, float h) {
		return JniFuncs.ce(nativePix, sharpAtCenter, x, y, w, h);
	}
	
	private static boolean  nativeMrcPdf(String[] modeArray) {
		return JniFuncs.ca(modeArray);
	}
	
	private static boolean nativeMrcToPdf(String pdfFileName, long bgPix, 
			long maskPix, long fgPix, String metaData) {
		return JniFuncs.cb(pdfFileName, bgPix, maskPix, fgPix, metaData);
	}
}
