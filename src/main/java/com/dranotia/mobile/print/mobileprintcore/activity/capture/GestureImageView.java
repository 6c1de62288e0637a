package com.dranotia.mobile.print.mobileprintcore.activity.capture;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Extend {@link android.widget.ImageView} to implement touch gestures that pinch-zoom, panning.
 * Takes care of panning and scaling sensitive to the bounds of the image being displayed.
 */
public class GestureImageView extends androidx.appcompat.widget.AppCompatImageView {

    // the image matrix that pans and zooms the picture as clipped inside the view frame
    private Matrix imageMatrix = null;

    // 1 while dragging, 2 while zooming, 0 otherwise
    private int touchMode = 0;

    // working variable of last touch points
    private PointF lastTouch = null;

    // last remembered bounds of the image view
    private int viewWidth = 0;
    private int viewHeight = 0;

    // avoid repetitive re-mapping if the size has not changed
    private int lastWidth = 0;
    private int lastHeight = 0;

    private float scale=0.0f;
    private float imageWidth=0.0f;
    private float imageHeight=0.0f;

    private ScaleGestureDetector scaleDetector = null;

    public GestureImageView(Context context) {
        super(context);
        initialize();
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public GestureImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // remember the measured size
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Skip the remap when the size is unchanged or still unmeasured (zero), so a relayout does
        // not reset the current pan.
        if ( lastWidth == viewWidth && lastHeight == viewHeight || viewWidth == 0 || viewHeight == 0 ) {
            return;
        }

        // image view is changed from last view
        lastHeight = viewHeight;
        lastWidth = viewWidth;

        // Only refit while not zoomed; at any other zoom the matrix is kept and only clamped.
        if(scale == 1.0f) {

            Drawable drawable = getDrawable();
            if (drawable == null || drawable.getIntrinsicWidth() == 0 ||  drawable.getIntrinsicHeight() == 0) {
                return; // nothing to map
            }

            // fit the image inside the view
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();

            float scaleX = (float) viewWidth / (float) intrinsicWidth;
            float scaleY = (float) viewHeight / (float) intrinsicHeight;
            // This local shadows the zoom field. Example: view 1080x1920 and image 3000x4000 give
            // 0.36 and 0.48, so 0.36 is used and the whole image fits.
            float scale = Math.min(scaleX, scaleY);
            imageMatrix.setScale(scale, scale);

            // Center the image
            float redundantYSpace = (float) viewHeight - (scale * (float) intrinsicHeight);
            float redundantXSpace = (float) viewWidth - (scale * (float) intrinsicWidth);

            float yset = redundantYSpace / (float) 2;
            float xset = redundantXSpace / (float) 2;
            imageMatrix.postTranslate(xset, yset);

            // keep values of the scaled image

            imageWidth = viewWidth-2*xset;
            imageHeight = viewHeight-2*yset;

            setImageMatrix(imageMatrix);
        }

        // Runs even when no refit happened, so a new view size never leaves the image outside its
        // allowed range.
        clampTranslation();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // first let the scale detector do its work
        scaleDetector.onTouchEvent(event);

        // handle pan
        switch ( event.getAction() & MotionEvent.ACTION_MASK ) {

            case MotionEvent.ACTION_DOWN:
                // Each drag is measured from this point, which is refreshed on every move, so each
                // move adds only its own delta.
                lastTouch.set(event.getX(), event.getY());
                touchMode = 1;
                break;

            case MotionEvent.ACTION_MOVE: {
                if (touchMode == 1) {
                    PointF curr = new PointF(event.getX(), event.getY());
                    float deltaX =  (curr.x - lastTouch.x);
                    float deltaY = (curr.y - lastTouch.y);
                    // An axis whose scaled image still fits the view gets no pan at all.
                    float fixTransX = getAllowedDelta(deltaX, viewWidth, imageWidth*scale);
                    float fixTransY = getAllowedDelta(deltaY, viewHeight, imageHeight*scale);
                    imageMatrix.postTranslate(fixTransX, fixTransY);
                    clampTranslation();
                    
                    lastTouch.set(curr.x, curr.y);
                }
                
                break;
            }

            case MotionEvent.ACTION_UP: {
                touchMode = 0;
                break;
            }

            // Lifting one finger of a pinch ends panning until a fresh ACTION_DOWN, so the
            // remaining finger does not make the image jump.
            case MotionEvent.ACTION_POINTER_UP: {
                touchMode = 0;
                break;
            }
        }

        setImageMatrix(imageMatrix);
        // Returning true keeps the move and up events of this gesture coming to this view.
        return true;
    }

    /**
     * Returns zero when the image fits along this axis, and the raw delta otherwise.
     */
    private float getAllowedDelta(float delta, float viewDim, float imageDim) {

        // if image fits viewport
        if( imageDim <= viewDim ) {
            return 0.0f;
        }

        return delta;
    }

    // set values used by the motion and zoom controllers to their initial
    // values.
    private void initialize() {
        imageMatrix = new Matrix();
        touchMode = 0;
        lastTouch = new PointF();
        viewWidth = 0;
        viewHeight = 0;
        lastWidth = 0;
        lastHeight = 0;
        scale = 1.0f;
        imageWidth = 0.0f;
        imageHeight = 0.0f;

        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
    }

    /**
     * Keep the image that gets panned and zoomed within its allowed
     * translation range.
     * <p>
     * The pan range per calculated image scale is clamped at the upper
     * boundary to the image dimension less the corresponding view port
     * dimension. This then prevents the image from being moved off screen.
     */
    private void clampTranslation() {

        // Get current translation
        float oldTransX = getMatrixValue(Matrix.MTRANS_X, imageMatrix);
        float oldTransY = getMatrixValue(Matrix.MTRANS_Y, imageMatrix);

        // Get correction
        float correctTransX = getBoundCorrection(oldTransX, viewWidth, imageWidth*scale);
        float correctTransY = getBoundCorrection(oldTransY, viewHeight, imageHeight*scale);

        // adjust matrix
        if( correctTransX != 0 || correctTransY != 0 ) {

            // correct translation
            imageMatrix.postTranslate(correctTransX, correctTransY);
        }
    }

    // return correction to be applied
    private float getBoundCorrection(float oldTrans, float viewDim, float imageDim ) {

        // Example: view 1080 and image 2160 give range -1080..0, so a translation of 100 is
        // corrected by -100. View 1080 and image 720 give 0..360, so -20 is corrected by +20.
        float minTrans, maxTrans;

        // if image fits viewport
        if( imageDim <= viewDim ) {

            // it may move from 0 up to (viewDim-imageDim)
            maxTrans = (viewDim-imageDim);
            minTrans = 0.0f;
        }
        else {
            // image is larger than the viewport: it may move from
            // (viewDim-imageDim) up to 0
            minTrans = (viewDim-imageDim);
            maxTrans = 0.0f;
        }

        if( oldTrans < minTrans ) {

            return minTrans - oldTrans;
        }else if( oldTrans > maxTrans ) {

            return maxTrans - oldTrans;
        }
        else{

            return 0.0f;
        }
    }

    // get one of the values from a matrix
    private float getMatrixValue(int matrixId, Matrix matrix) {

        // A Matrix holds nine values, and MTRANS_X and MTRANS_Y index into them.
        float[] values = {0,0,0,0,0,0,0,0,0};
        matrix.getValues(values);
        return values[matrixId];
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            // the image is scaled around the fingers' focus point when it is
            // larger than the view in both directions, else around the
            // center of the view

            float scaleFactor = detector.getScaleFactor();

            // If scales beyond limits reduce the matching factor
            float oldScale=scale;

            // Zoom stays within 1..15. Example: an old scale of 12 times 1.5 is 18, which is
            // clamped to 15, and the factor becomes 1.25 so the matrix matches the clamped scale.
            scale *= scaleFactor;
            if (scale > 15.0f) {
                scale = 15.0f;
                scaleFactor = (15.0f/oldScale);
            } else if (scale < 1.0f) {
                scale = 1.0f;
                scaleFactor = (1.0f/oldScale);
            }

            // If either side still fits the view, the image scales about the view center and stays
            // centered on that axis.
            if ( (imageWidth*scale <= viewWidth)
                    || (imageHeight*scale <= viewHeight) ) {
                imageMatrix.postScale(scaleFactor, scaleFactor, viewWidth / 2, viewHeight / 2);
            } else {
                imageMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            }

            // keep the image within its bounds
            clampTranslation();

            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true lets the detector deliver onScale for this gesture.
            touchMode = 2;
            return true;
        }
    }

}
