package com.dranotia.imaging.mobile.activities;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.googlecode.leptonica.android.Clip;
import com.googlecode.leptonica.android.Convert;
import com.googlecode.leptonica.android.Pix;
import com.googlecode.leptonica.android.ReadFile;
import com.googlecode.leptonica.android.Scale;
import com.dranotia.imaging.mobile.activities.loaders.PixLoader;
import com.dranotia.imaging.mobile.api.AdvancedImagingActivity;
import com.dranotia.imaging.mrc.Crop;

import java.io.File;

/**
 * Parent class to provide basic infrastructure for image editing Activities.
 */

public abstract class ImageEditActivity extends AdvancedImagingActivity implements LoaderManager.LoaderCallbacks<Boolean> {

    /**
     * SCALED has no case of its own in loadPix, so it is served by the default branch, which
     * returns the session's scaled URI.
     */
    public enum ImageSource {
    	/**
    	 * Return the original image.
    	 */
    	ORIGINAL,
    	/**
    	 * Return the scaled image.
    	 */
        SCALED,
        /**
         * Return the thumbnail.
         */
        THUMBNAIL,
        /**
         * Return the scaled image if a whitepoint correction is set, else the thumbnail.
         */
        UNCORRECTED_THUMBNAIL,
        /**
         * Return the cleaned image, or the thumbnail if there is none.
         */
        CLEAN_THUMBNAIL,
        /**
         * Return the cropped image, or the thumbnail if there is none.
         */
        PHOTO_THUMBNAIL

    }

	/**
	 * Must be set before initLoader or getImgPix runs, because both dereference it without a null
	 * check.
	 */
	protected MobileImagingParms session = null;
	
	protected Intent launchIntent;

    /**
     * the pix that is being manipulated.
     */
    protected Pix pix = null;

    protected int pageIndex = 0;


    /**
     * Keep track of the width of the image.
     */
    protected int imageWidth = 0;

    /**
     * Rotation in degrees that should be applied to the image before processing.
     */
    protected int rotation = 0;

    /**
     * Boolean indicating whether a scaled copy of the file from disk is required for the image
     */
    private boolean needsScaledCopy = false;
    
    /**
     * Initialize the image loader
     */
    protected void initLoader() {
		// Every call uses loader id 22. initLoader reuses a live loader and its result.
		// restartLoader discards it, so onCreateLoader builds a new PixLoader from the current
		// session.
		LoaderManager loaderManager = getSupportLoaderManager();

		// The loader should restart if the current loader has a different handle than
		// the current session
		Loader<Boolean> loader = loaderManager.getLoader(22);
		if (loader == null) {
			Log.d(ImageEditActivity.class.getSimpleName(), "init new loader for handle " + session.getHandle());
			loaderManager.initLoader(22, null,this);
		} else {
			// A different handle means the loader was built for an earlier session, so its result
			// must not be reused.
			if (((PixLoader)loader).getHandle() != session.getHandle()) {
				Log.d(ImageEditActivity.class.getSimpleName(), "restart loader for handle " + session.getHandle());
				loaderManager.restartLoader(22, null,this);
			} else {
				Log.d(ImageEditActivity.class.getSimpleName(), "init existing loader for handle " + session.getHandle());
				loaderManager.initLoader(22, null,this);
			}
		}
    }
    
    /**
     * Retrieve the full path to the image referred to by uri.
     * 
     * @param uri the resource to locate
     * @return the URI's file path, or null if the file cannot be located
     */
    protected String getPathFromUri(Uri uri) {
    	if (uri == null)
    		return null;
    	
    	String uriScheme = uri.getScheme();
    	// Only content URIs go through the media store. File URIs and URIs with no scheme use the
    	// path part directly.
    	if (uriScheme != null && uriScheme.equals("content")) {
        	String[] projection = {MediaStore.Images.Media.DATA};
        	Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        	String imgPath = null;
        	// A null cursor yields a null path.
        	if (cursor != null) {
        		try {
        			int columnIndex =  cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        			if (columnIndex >= 0 && cursor.moveToFirst())
        				imgPath = cursor.getString(columnIndex);
        		} finally {
        			cursor.close();
        		}
        	}
        	return imgPath;
    	} else {
    		return uri.getPath();
    	}
    }

    /**
     * Create a pix for processing. Depending on the session settings the image is rotated,
     * upscaled to the display, cropped and converted to 8 bpp.
     *
     * @param imgSrc the image to load
     * @return the pix that is requested
     */
    protected Pix getImgPix(Intent launchIntent, ImageSource imgSrc) {
        Pix originalPix = null;

        originalPix = loadPix(imgSrc);
        if (null == originalPix) {
          return null;
        }

        Pix finalPix = null;
        
        // Only a positive rotation is applied; zero or negative values leave the image as loaded.
        if(rotation > 0)
        {
            finalPix = PixFileUtilities.rotatePix(originalPix, rotation);
            Log.d("ImageEditActivity.getImgPix()", "rotating pix " + rotation + " from "
        	    + originalPix.getWidth() + "x" + originalPix.getHeight() + " to " + finalPix.getWidth() + "x" + finalPix.getHeight());
            // Each step recycles the previous Pix once its replacement exists. At most two images
            // are held at a time, and only the returned one stays unrecycled.
            originalPix.recycle();
            originalPix = finalPix;
            finalPix = null;
        }
        
        
        Point screenDimensions = new Point();
		Display display = getWindowManager().getDefaultDisplay();
		display.getSize(screenDimensions);
        //upscale small images so that they cover as much of the screen as possible
        if (originalPix.getHeight() < screenDimensions.y &&
        	originalPix.getWidth() < screenDimensions.x) {
        	// Upscaling happens only when both sides are smaller than the display. An image that
        	// matches or exceeds the display in either dimension keeps its size.
        	Log.d("ImageEditActivity.getImgPix()", "upscale pix from " + originalPix.getWidth() + "x" + originalPix.getHeight()
            		+ " to fit in display " + screenDimensions.x + "x" + screenDimensions.y);
        	finalPix = Scale.scaleToSize(originalPix, screenDimensions.x, screenDimensions.y, Scale.ScaleType.FIT, Scale.a_2.PixScaleSmooth);
        	originalPix.recycle();
        	originalPix = finalPix;
        	finalPix = null;
        }
        
        // needsScaledCopy is only updated by an UNCORRECTED_THUMBNAIL load. For other sources, the
        // value left by the previous load decides whether this crop step runs.
        if (needsScaledCopy)
        {
        	CropMethod cropMethod = session.getCropMethod();
        	if(CropMethod.RECTANGULAR == cropMethod) {

        		NormalizedPoint[] normCropRect =
        				NormalizedPoint.parseArray(session.getCropRect());

        		if (null != normCropRect && 2 == normCropRect.length) {

        			// Normalized coordinates are multiplied by the size after rotation and
        			// upscaling, then truncated. For example, 0.5 on a width of 1001 gives 500.
        			finalPix = Clip.clipRectangle(originalPix,
        					(int)(originalPix.getWidth() * normCropRect[0].x),
        					(int)(originalPix.getHeight() * normCropRect[0].y),
        					(int)(originalPix.getWidth() * normCropRect[1].x),
        					(int)(originalPix.getHeight() * normCropRect[1].y));
        		}
        	} else {
        		
        		NormalizedPoint[] normCropQuad =
        				NormalizedPoint.parseArray(session.getCropQuad());
        		
        		if (null != normCropQuad && 4 == normCropQuad.length) {
        			int w = originalPix.getWidth(), h = originalPix.getHeight();
        			for (int i = 0; i < 4; ++i) {
        				// Points are scaled in place, so the array holds pixel positions
        				// afterwards. For example, x 0.25 on a width of 800 becomes 200.
        				normCropQuad[i].x *= w;
        				normCropQuad[i].y *= h;
        			}

        			finalPix = Crop.cropCorners(originalPix, normCropQuad[0].x, normCropQuad[0].y, 
        					normCropQuad[3].x, normCropQuad[3].y, normCropQuad[1].x, normCropQuad[1].y, 
        					normCropQuad[2].x, normCropQuad[2].y);
        		}
        	}

        	// If the crop points are null or the wrong count, no crop result exists and the image
        	// is left uncropped.
        	if (null != finalPix) {
        		originalPix.recycle();
        		originalPix = finalPix;
        		finalPix = null;
        	}
        }
        
        ImageDepth fcd = ImageDepth.fromString(session.getTuningOpt("forceColorDepth"));
    	// Only BW and mono settings convert, and only images deeper than 8 bpp; images at 8 bpp or
    	// less pass through unchanged.
    	if ((fcd == ImageDepth.DEPTH_BW || fcd == ImageDepth.DEPTH_MONO) 
    			&& originalPix.getDepth() > 8) {
			finalPix = Convert.convertTo8(originalPix);
			originalPix.recycle();
			originalPix = finalPix;
			finalPix = null;
    	}

      return originalPix;
    }


	@Override
	public Loader<Boolean> onCreateLoader(int id, Bundle args) {
		return new PixLoader(this, session);
	}
	
	/**
	 * Picks the URI for imgSrc, falling back to the thumbnail where a tuning option names no
	 * derived image. Returns null when no URI exists or reading fails.
	 */
	private Pix loadPix(ImageSource imgSrc) {
        //retrieve the image uri from the session params. Note that there are differences between
        //a processed scaled image and an original image
        Uri imgUri = null;
        switch (imgSrc) {
          case ORIGINAL:
              imgUri = session.getOrigUri();
              break;
          case THUMBNAIL:
	    	  imgUri = session.getThumbUri();
	    	  break;
          case UNCORRECTED_THUMBNAIL:
        	  // A non-default whitepoint selects the scaled image and also enables the crop step
        	  // in getImgPix.
        	  needsScaledCopy = !(new Vector3D(session.getTuningOpt("whitepoint"))).isDefault();
        	  if(needsScaledCopy)
        	  {
        		  imgUri = session.getScaledUri();
        	  }else{
        		  imgUri = session.getThumbUri();
        	  }
        	  break;
          case CLEAN_THUMBNAIL:
        	  String cleanUriString = session.getTuningOpt("variableClean_cleanUri");
        	  imgUri = (cleanUriString != null) ? Uri.parse(cleanUriString) : null;
        	  if (imgUri == null)
        		  imgUri = session.getThumbUri();
        	  break;
          case PHOTO_THUMBNAIL:
        	  String croppedUriString = session.getTuningOpt("variableClean_croppedUri");
        	  imgUri = (croppedUriString != null) ? Uri.parse(croppedUriString) : null;
        	  if (imgUri == null)
        		  imgUri = session.getThumbUri();
        	  break;
          default:
              imgUri = session.getScaledUri();
              break;
        }
        
        //convert the retrieved uri to a pix using readFile
        if (null != imgUri) {

          String imgPath = getPathFromUri(imgUri);
          if (null == imgPath) {
              Log.w("ImageEditActivity.getImgPix().getPixFromUri()",
                      "Unable to access image: Image path not found");
              return null;
          }
          Pix pix = null;
          File f = new File(imgPath);
          Log.i("ImageEditActivity.getImgPix().getPixFromUri()", "f = " + f);
          // Read failures are logged and reported as null rather than thrown to the caller.
          try {
              pix = ReadFile.readFile(f);
          } catch (Exception ex) {
              Log.e("ImageEditActivity.getImgPix().getPixFromUri()",
                      "Error: " + ex + " thrown while attempting to access image located at "
                              + f);
	            return null;
	        }
	            
	        if (null == pix) {
	            Log.e("ImageEditActivity.getImgPix().getPixFromUri()",
	                "Error reading image; null return from readFile");
	            return null;
	        }
	        
	        return pix;
		} else {
			Log.w("ImageEditActivity.getImgPix().getPixFromUri()",
					"Unable to access image: Image uri not found");
			return null;
		}
	}

	@Override
	public void onLoadFinished(Loader<Boolean> loader, Boolean success) {
		// Runs after every load, whether it succeeded or not.
		onImageReady();
	}

	protected abstract void onImageReady();
	
	@Override
	public void onLoaderReset(Loader<Boolean> loader) {
		// This method intentionally left blank.
	}
}
