/*
 * Shows a captured image under a draggable crop outline and lets the user place four corners by
 * touch, either as an axis-aligned rectangle or as a free quadrilateral for perspective
 * correction. The chosen crop is written back into the MobileImagingParms session before
 * returning. onCreate reads the session from the launch intent and takes corners from saved state
 * or the session's crop strings; if neither has them, it starts an asynchronous auto-crop loader
 * whose result arrives in onLoadFinished. onResume loads the scaled image and builds the inner
 * CropView, which redraws the shared cornerQuad in view coordinates. onTouch records per-pointer
 * positions and deltas, and moveCorners applies them to cornerQuad. saveAndFinish stores crop
 * strings, sizes and rotation in the session, optionally crops and cleans the image, and ends by
 * calling the base class initLoader.
 */
package com.dranotia.imaging.mobile.crop;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.googlecode.leptonica.android.Box;
import com.googlecode.leptonica.android.Clip;
import com.googlecode.leptonica.android.Pix;
import com.googlecode.leptonica.android.Scale;
import com.googlecode.leptonica.android.WriteFile;
import com.dranotia.imaging.mobile.activities.CoordinateSpace;
import com.dranotia.imaging.mobile.activities.CropMethod;
import com.dranotia.imaging.mobile.activities.ImageEditActivity;
import com.dranotia.imaging.mobile.activities.MIUtilities;
import com.dranotia.imaging.mobile.activities.MobileImagingParms;
import com.dranotia.imaging.mobile.activities.NormalizedPoint;
import com.dranotia.imaging.mobile.activities.PixFileUtilities;
import com.dranotia.imaging.mobile.activities.loaders.AutoCropLoader;
import com.dranotia.imaging.mrc.BackgroundRemoval;
import com.dranotia.imaging.mrc.Crop;
import com.dranotia.imaging.mrc.CropMethodParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdk.imaging.mobile.ui.res.LayoutResourceIds;
import app.print.ids.MenuLayoutResources;
import app.ui.resources.StringResourceIds;
import app.print.ids.ViewIds;

/**
 * CropActivity
 * This activity provides a layout for selecting rectangular or
 * perspective-corrected quadrilateral crop regions. The activity provides
 * control to switch between aforementioned modes. Results are returned in
 * MobileImagingParms object.
 * <p>
 * This activity uses the current session data, i.e.,
 * MobileImagingParms object, set through the getIntent(). The result is
 * returned as MobileImagingParms object
 */
public class CropActivity extends ImageEditActivity implements View.OnTouchListener, androidx.loader.app.LoaderManager.LoaderCallbacks<Boolean>
{
    private static final String TAG = "CropActivity";
    FrameLayout cropFrame;
    TextView cropTextView;
    View cropFinishButton, cancelButton;
    ImageView cropImageView;
    /**
     * Session handle passed to AutoCropLoader; startCropLoader compares it with a running loader's
     * handle with ==, so a match needs the identical String object.
     */
    String handle;
    /**
     * Active crop mode; onCreate replaces this default from the saved bundle or, on a first
     * launch, from the session, and switchCropMethod flips it.
     */
    CropMethod cropMethod = CropMethod.PERSPECTIVE;
    /**
     * Algorithm settings handed to the auto-crop loader; switchCropMethod either copies
     * lineCropParams into it or advances it with nextCropAlgorithm, and its algorithm value goes
     * into the saved instance state.
     */
    CropMethodParams cropParams = new CropMethodParams();
    /**
     * Template set to line-based cropping in onCreate and then overridden by the "cropAlgorithm"
     * tuning option; it is copied into cropParams whenever perspective mode starts without the
     * algorithm toggle.
     */
    CropMethodParams lineCropParams = new CropMethodParams();
    androidx.loader.app.LoaderManager loaderManager = null;
    /**
     * Read from the "enableClean" tuning option in saveAndFinish; in processBackground it decides
     * which image is saved and whether the result is recycled and returned as null.
     */
    private boolean cleanEnabled;

    /**
     * Read from the "variableClean" tuning option in saveAndFinish; only when true does
     * saveAndFinish reload, crop, scale and background-process the image.
     */
    private boolean variableClean;

    /**
     * Smaller of the display's width and height, set in onResume; a value of 720 or less selects
     * the smaller touchRadius.
     */
    private int screenMinSize;

    /**
     * Last auto-crop results in string form, one per mode. They are filled from the session or by
     * onLoadFinished, reapplied by redoAutocrop, rotated with the image, kept in the saved
     * instance state and written to session tuning options on finish.
     */
    String autoCropQuad = null;
    String autoCropRect = null;

    /**
     * Corner that a pointer slot is bound to while dragging; NONE means the slot has no corner
     * yet, or its pointer was released.
     */
    enum CropCorner
    {
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, NONE;
    }

    /**
     * Only pointer slots 0 to 3 can hold a corner; onDraw, moveCorners and onTouch bound their
     * slot loops with this value.
     */
    final int cornerCount = 4;
    /**
     * Becomes true once corners come from saved state, session strings or the loader; until then
     * onDraw shows only the backdrop, and onSaveInstanceState writes nothing.
     */
    protected boolean hasCropCorners = false;
    /**
     * True while onCreate waits for the auto-crop loader; onDraw keeps the buttons disabled during
     * this time, and onLoadFinished or the first draw with corners clears it.
     */
    protected boolean waitingForCrop = true;

    /**
     * Set by onCreate when corners came from saved state or session strings; it decides the
     * starting value of waitingForCrop.
     */
    private boolean restoredCorners = false;
    /**
     * Comes from the "enableCropmodeAlgorithmToggle" tuning option. When true, the mode switch
     * first cycles through crop algorithms in perspective mode, and entering perspective mode
     * always reruns the loader instead of restoring a saved quad.
     */
    private boolean enableAlgorithmToggle = false;

    /**
     * Position of the acting pointer for the current event; onTouch ignores an event whose
     * position equals lastTouchX and lastTouchY.
     */
    protected int touchX, touchY; // current coordinates
    protected int lastTouchX, lastTouchY; // last recorded coordinates
    /**
     * True while exactly one pointer is down; onDraw draws the magnified corner inset only in this
     * state.
     */
    protected boolean singleTouch;

    /**
     * Pixel size of the scaled image, set in onResume and rotateBy and passed to the quads'
     * setScale; the value 1 holds only until the image is loaded.
     */
    int imageWidth = 1, imageHeight = 1;

    // the crop quad that is drawn
    CoordinateSpace cornerQuad = null;
    // preview quads taken from the tuning options, drawn for reference
    CoordinateSpace previewCaptureQuad = null;
    /**
     * The capture quad is outlined in cyan and this one in magenta; both get the image scale in
     * onResume and the view matrix in updateImageMatrix, and neither is moved by touch.
     */
    CoordinateSpace previewTransitQuad = null;

    /**
     * Rebuilt by every showCropInterface call, which drops the previous instance from cropFrame.
     */
    CropView cropView = null;
    /**
     * One Toast is reused, so a new message replaces the text of the one on screen instead of
     * queuing behind it.
     */
    Toast toast = null;
    /**
     * Shown by startCropLoader and saveAndFinish; enableButtons, onPause and onLoadFinished close
     * it.
     */
    ProgressDialog progressDialog = null;

    /**
     * Opaque yellow in ARGB; it is the CropView outline color and the base of the handle fill
     * color.
     */
    private int overlayColor = 0xffffff00;
    private CropStyle cropStyle = CropStyle.TRANSPARENT;
    /**
     * Line width for the outline and handles, and also the inset of the magnified corner box from
     * the canvas edge.
     */
    private float strokeWidth = 2.75f;
    /**
     * Display copy of the scaled image, used as the backdrop and as the source for the zoom inset;
     * showCropInterface and rotateBy create it, and releaseResources recycles it.
     */
    Bitmap imageBitmap = null;

    /**
     * Corner binding for each pointer slot, indexed by pointer id after onTouch realigns it; slots
     * 0 to 3 correspond to cornerCount.
     */
    protected CropCorner[] cornerPositions = new CropCorner[] { CropCorner.NONE, CropCorner.NONE, CropCorner.NONE, CropCorner.NONE };

    // The following variables are set aside to handle simultaneous touches.
    protected int touchRadius = 10; // this is changed based on screensize
    /**
     * onResume recomputes it as round(density * 15), e.g. density 2 gives 30 px. It drives handle
     * drawing and the nearness checks, and its value at showCropInterface time is copied into each
     * new CropView.
     */
    protected int handleSize = 15; // handle size is changed based on screen
                                   // density
    float[] touchXs = new float[10];
    float[] touchYs = new float[10];
    /**
     * True from a pointer's down event until its up or cancel event.
     */
    boolean[] pointerActive = new boolean[10];
    /**
     * Movement of each pointer since the previous move event, written in onTouch and consumed by
     * moveCorners.
     */
    float[] deltaXs = new float[10];
    float[] deltaYs = new float[10];

    /**
     * Crop string for the mode that is not active; switching modes restores from it, and
     * saveAndFinish writes it to the session together with the active crop.
     */
    protected String savedRectCrop = null;
    protected String savedQuadCrop = null;
    
    /**
     * Set in bindButtons from each layout control's visibility; onCreateOptionsMenu drops menu
     * items for controls already shown as buttons.
     */
    private boolean cropModeSwitchVisible = false;
    private boolean showCropModeControl = true;
    private boolean setCornersVisible = false;
    private boolean redoAutocropVisible = false;
    private boolean rotateVisible = false;
    /**
     * Read from the "enableMotionUI" tuning option; getPromptText then builds its prompt from
     * velocity options.
     */
    private boolean motionUiEnabled = false;

    /**
     * False while a finger is down, so the shaded area outside the crop is hidden during a drag,
     * and true again after release.
     */
    protected boolean showFill = true;

    /**
     * A class that can be used to display an image for selecting a region.
     *
     */
    class CropView extends View
    {
        // the drawing objects
        private Paint strokePaint;
        /**
         * Paint for the corner handles; updateStyle sets its color and style from the CropStyle,
         * and onDraw clears its shader before each draw.
         */
        private Paint fillPaint;
        /**
         * Shades the image outside the crop through the even-odd path; updateStyle fixes its alpha
         * at 150 of 255.
         */
        private Paint areaPaint;
        /**
         * Yellow 5 px anti-aliased border around the magnified inset.
         */
        private Paint accentPaint;
        /**
         * Fills the inset box first, so any part not covered by the clipped bitmap shows black.
         */
        private Paint blackPaint;
        /**
         * Draws the two bars of the crosshair in the centre of the inset.
         */
        private Paint yellowPaint;
        /**
         * Outline colors for previewCaptureQuad (cyan) and previewTransitQuad (magenta).
         */
        private Paint cyanPaint, magentaPaint;
        /**
         * Copy of the activity's handleSize taken at construction; nearestCorner reads it through
         * getHandleSize.
         */
        private int handleSize;
        /**
         * Reused on every draw: the image's full extent plus the crop outline, filled with the
         * even-odd rule.
         */
        private Path path;
        /**
         * Bounding rectangle of the four corners in rectangular mode, used for the outline stroke.
         */
        private RectF cropRectF;
        /**
         * Helper quad reset to the unit square to find where the whole image lies in view
         * coordinates.
         */
        private CoordinateSpace viewQuad = new CoordinateSpace();
        
        /**
         * The first onDraw applies the ImageView matrix through updateImageMatrix; the matrix is
         * read at draw time, after layout has placed the image.
         */
        private boolean hasDrawn;

        // used during single-touch moves to draw the zooms of the handles
        private NormalizedPoint startPoint, endPoint;
        /**
         * handleRect is the source square around the dragged corner; clipRect is the same square
         * cut to the bitmap's bounds.
         */
        private Rect handleRect, clipRect;
        /**
         * handleBounds is the on-screen inset box; imageBounds is the bitmap destination, shifted
         * by the clipping error so the corner stays centred.
         */
        private RectF handleBounds, imageBounds;
        /**
         * Clip bounds of the canvas, used to place the inset inside the visible area.
         */
        private Rect clipBounds;
        private NormalizedPoint anchorPoint;

        private CropStyle style;
        private int color;
        private float strokeWidth;

        /**
         * A null style falls back to TRANSPARENT with a warning. updateStyle runs last because it
         * sets up strokePaint, fillPaint and areaPaint, which must already exist.
         */
        public CropView(Context aContext, int aColor, CropStyle aStyle, int aHandleSize, float aStrokeWidth)
        {
            super(aContext);
            if (aStyle == null)
            {
                Log.w("Crop.ImageSelector", "ImageSelector constructed with null style");
                style = CropStyle.TRANSPARENT;
            }
            else
            {
                this.style = aStyle;

            }
            color = aColor;
            handleSize = aHandleSize;
            strokeWidth = aStrokeWidth;

            path = new Path();
            cropRectF = new RectF();

            // for handle zooming
            handleRect = new Rect();
            clipRect = new Rect();
            handleBounds = new RectF();
            imageBounds = new RectF();
            clipBounds = new Rect();

            // lines of crop quad
            strokePaint = new Paint();
            strokePaint.setStyle(Paint.Style.STROKE);

            fillPaint = new Paint();
            fillPaint.setStyle(Paint.Style.FILL);

            // fill region of crop quad
            areaPaint = new Paint();
            areaPaint.setStyle(Paint.Style.FILL);

            accentPaint = new Paint();
            accentPaint.setColor(0xffffff00);
            accentPaint.setStyle(Paint.Style.STROKE);
            accentPaint.setStrokeWidth(5);
            accentPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

            blackPaint = new Paint();
            blackPaint.setColor(0xff000000);
            blackPaint.setStyle(Paint.Style.FILL);
            
            yellowPaint = new Paint();
            yellowPaint.setColor(0xffffff00);
            yellowPaint.setStyle(Paint.Style.FILL);

            cyanPaint = new Paint();
            cyanPaint.setColor(0xff00ffff);
            cyanPaint.setStyle(Paint.Style.STROKE);
            
            magentaPaint = new Paint();
            magentaPaint.setColor(0xffff00ff);
            magentaPaint.setStyle(Paint.Style.STROKE);
            
            startPoint = new NormalizedPoint(0, 0);
            endPoint = new NormalizedPoint(1, 1);
            anchorPoint = new NormalizedPoint(1, 1);
            updateStyle();
        } // end constructor

        /**
         * Clears the canvas with PorterDuff CLEAR, then stretches the whole bitmap over the
         * ImageView's full width and height; it uses no image matrix, so the aspect ratio is not
         * kept.
         */
        private void drawBackdrop(Canvas aCanvas)
        {
            // blank screen
            Paint newPaint = new Paint();
            newPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            aCanvas.drawPaint(newPaint);
            newPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

            // draw the bitmap as background
            if (imageBitmap != null && !imageBitmap.isRecycled() && cropImageView != null)
            {
                aCanvas.drawBitmap(imageBitmap, null, new Rect(0, 0, cropImageView.getWidth(), cropImageView.getHeight()), null);
            }
        }

        /**
         * Drawing runs in layers: backdrop only while corners are missing or invalid; otherwise
         * the shaded area, outline and handles for the active mode; then the preview quads; and,
         * during a single-finger drag, a magnified inset of each bound corner.
         */
        @Override
        protected void onDraw(Canvas aCanvas)
        {
            if (!hasDrawn)
            {
                hasDrawn = true;
                updateImageMatrix();
                Log.d("Crop.ImageSelector", "image size is " + imageWidth + "x" + imageHeight + " drawn in " + cropImageView.getWidth() + "x"
                        + cropImageView.getHeight());
            } // /if

            // Until hasCropCorners is set by onCreate or onLoadFinished, only the backdrop is
            // drawn and the buttons stay disabled; once it is set, this branch clears
            // waitingForCrop and continues to the normal drawing.
            if (waitingForCrop)
            {
                drawBackdrop(aCanvas);

                disableButtons();
                if (!hasCropCorners)
                {
                    return;
                }

                Log.d("Crop.ImageSelector", "Done waiting for crop");
                waitingForCrop = false;
            }

            // An invalid quad gets the plain backdrop and disabled buttons, so finishing is
            // impossible until valid corners exist.
            if (!cornerQuad.isValid())
            {
                Log.d("Crop.ImageSelector", "imgScreen: blackScreen == true");
                drawBackdrop(aCanvas);
                disableButtons();
            }
            else
            {
                if (hasDrawn)
                {
                    // enableButtons also closes a showing progress dialog, so the dialog
                    // disappears as soon as a valid quad is drawn.
                    enableButtons();
                    fillPaint.setShader(null);

                    // Corners in view pixels: cornerQuad applies the image scale and the ImageView
                    // matrix.
                    NormalizedPoint point1 = cornerQuad.getViewTopLeft();
                    NormalizedPoint point2 = cornerQuad.getViewTopRight();
                    NormalizedPoint point3 = cornerQuad.getViewBottomRight();
                    NormalizedPoint point4 = cornerQuad.getViewBottomLeft();

                    // for drawing, want ordering of (topleft, bottomright) in
                    // the view set so find out
                    // what this maps to using the ImageView.
                    viewQuad.setViewMatrix(cropImageView.getImageMatrix());
                    viewQuad.setScale(imageWidth, imageHeight);
                    
                    // Mapping the unit square through the same scale and matrix gives the image's
                    // on-screen top-left and bottom-right.
                    viewQuad.resetToUnitSquare();
                    NormalizedPoint drawTopLeft = viewQuad.getViewTopLeft();
                    NormalizedPoint drawBottomRight = viewQuad.getViewBottomRight();

                    // to hilite the region different from non-crop, define a
                    // mask that we can set the fill region
                    // to be transparent
                    path.reset();
                    path.addRect(drawTopLeft.x, drawTopLeft.y, drawBottomRight.x, drawBottomRight.y, Path.Direction.CW);
                    // With EVEN_ODD the area inside both the image rectangle and the crop outline
                    // is left unfilled, so areaPaint shades only the image outside the crop.
                    path.setFillType(Path.FillType.EVEN_ODD);
                    if (cropMethod == CropMethod.RECTANGULAR)
                    {
                        // The rectangle is the bounding box of all four corners, cut to int;
                        // corners with x of 100.7, 300.2, 299.9 and 101.3 give left 100 and right
                        // 300.
                        int drawRight = (int) Math.max(Math.max(point1.x, point2.x), Math.max(point3.x, point4.x));
                        int drawBottom = (int) Math.max(Math.max(point1.y, point2.y), Math.max(point3.y, point4.y));
                        int drawLeft = (int) Math.min(Math.min(point1.x, point2.x), Math.min(point3.x, point4.x));
                        int drawTop = (int) Math.min(Math.min(point1.y, point2.y), Math.min(point3.y, point4.y));

                        Log.d("Crop.ImageSelector", "drawing in " + drawLeft + "," + drawTop + " " + drawRight + "," + drawBottom);
                        cropRectF.set(drawLeft, drawTop, drawRight, drawBottom);

                        path.moveTo(drawLeft, drawTop);
                        path.lineTo(drawRight, drawTop);
                        path.lineTo(drawRight, drawBottom);
                        path.lineTo(drawLeft, drawBottom);
                        path.close();
                        if (showFill)
                            aCanvas.drawPath(path, areaPaint);

                        aCanvas.drawRect(cropRectF, strokePaint);
                        // Each handle is an L of two bars, 2*handleInner thick, reaching
                        // handleOuter from the corner; with handleSize 30, handleInner is 11.25,
                        // so the top-left bar spans x-11.25 to x+30 and y-11.25 to y+11.25.
                        int handleOuter = handleSize;
                        float handleInner = handleOuter * 0.375f;
                        // draw "C" filter markers in the corners
                        // top-left handle
                        aCanvas.drawRect(point1.x - handleInner, point1.y - handleInner, point1.x + handleOuter, point1.y + handleInner, fillPaint);
                        aCanvas.drawRect(point1.x - handleInner, point1.y + handleInner, point1.x + handleInner, point1.y + handleOuter, fillPaint);

                        // bottom-left handle
                        aCanvas.drawRect(point4.x - handleInner, point4.y - handleOuter, point4.x + handleInner, point4.y - handleInner, fillPaint);
                        aCanvas.drawRect(point4.x - handleInner, point4.y - handleInner, point4.x + handleOuter, point4.y + handleInner, fillPaint);

                        // bottom-right handle
                        aCanvas.drawRect(point3.x - handleInner, point3.y - handleOuter, point3.x + handleInner, point3.y - handleInner, fillPaint);
                        aCanvas.drawRect(point3.x - handleOuter, point3.y - handleInner, point3.x + handleInner, point3.y + handleInner, fillPaint);

                        // top-right handle
                        aCanvas.drawRect(point2.x - handleInner, point2.y + handleInner, point2.x + handleInner, point2.y + handleOuter, fillPaint);
                        aCanvas.drawRect(point2.x - handleOuter, point2.y - handleInner, point2.x + handleInner, point2.y + handleInner, fillPaint);
                    }
                    else if (cropMethod == CropMethod.PERSPECTIVE)
                    {
                        // The outline runs top-left, top-right, bottom-right, bottom-left, so the
                        // path encloses the quad when the corners are sorted.
                        path.moveTo(point1.x, point1.y);
                        path.lineTo(point2.x, point2.y);
                        path.lineTo(point3.x, point3.y);
                        path.lineTo(point4.x, point4.y);
                        path.close();
                        if (showFill)
                            aCanvas.drawPath(path, areaPaint);

                        aCanvas.drawLine(point1.x, point1.y, point2.x, point2.y, strokePaint);
                        aCanvas.drawLine(point1.x, point1.y, point4.x, point4.y, strokePaint);
                        aCanvas.drawLine(point4.x, point4.y, point3.x, point3.y, strokePaint);
                        aCanvas.drawLine(point3.x, point3.y, point2.x, point2.y, strokePaint);

                        // draw the vertices in the corners of line segments
                        aCanvas.drawCircle(point1.x, point1.y, handleSize, fillPaint);
                        aCanvas.drawCircle(point2.x, point2.y, handleSize, fillPaint);
                        aCanvas.drawCircle(point4.x, point4.y, handleSize, fillPaint);
                        aCanvas.drawCircle(point3.x, point3.y, handleSize, fillPaint);
                    } // end elif of perspective-mode drawing code

                } // end if(hasDrawn)

            } // end else!blackscreen

            // The preview quads are drawn whether or not the crop quad is valid.
            if (previewCaptureQuad != null)
            {
                NormalizedPoint tl = previewCaptureQuad.getViewTopLeft();
                NormalizedPoint tr = previewCaptureQuad.getViewTopRight();
                NormalizedPoint br = previewCaptureQuad.getViewBottomRight();
                NormalizedPoint bl = previewCaptureQuad.getViewBottomLeft();

                aCanvas.drawLine(tl.x, tl.y, tr.x, tr.y, cyanPaint);
                aCanvas.drawLine(tl.x, tl.y, bl.x, bl.y, cyanPaint);
                aCanvas.drawLine(bl.x, bl.y, br.x, br.y, cyanPaint);
                aCanvas.drawLine(br.x, br.y, tr.x, tr.y, cyanPaint);
            }            
            if (previewTransitQuad != null)
            {
                NormalizedPoint tl = previewTransitQuad.getViewTopLeft();
                NormalizedPoint tr = previewTransitQuad.getViewTopRight();
                NormalizedPoint br = previewTransitQuad.getViewBottomRight();
                NormalizedPoint bl = previewTransitQuad.getViewBottomLeft();

                aCanvas.drawLine(tl.x, tl.y, tr.x, tr.y, magentaPaint);
                aCanvas.drawLine(tl.x, tl.y, bl.x, bl.y, magentaPaint);
                aCanvas.drawLine(bl.x, bl.y, br.x, br.y, magentaPaint);
                aCanvas.drawLine(br.x, br.y, tr.x, tr.y, magentaPaint);
            }
            
            if (!singleTouch)
                return;

            // Sizes are in dp scaled by density. The source square is 60 dp and the inset edge 120
            // dp, a 2x magnification, and offset/halfWidth gives the same factor 2. The crosshair
            // bars are 2 dp thick (59 to 61) and 20 dp long (50 to 70), centred at 60 dp.
            float density = getResources().getDisplayMetrics().density;
            float halfWidth = (density * 30);
            float offset = (density * 60);
            float edge = density * 120;
            float w0 = density * 50;
            float w1 = density * 70;
            float w2 = density * 59;
            float w3 = density * 61;

            aCanvas.getClipBounds(clipBounds);

            // Clip bounds are limited to the canvas so the inset box is never placed off screen.
            int aLeft = Math.max(clipBounds.left, 0);
            int aRight = Math.min(clipBounds.right, aCanvas.getWidth());
            int aTop = Math.max(clipBounds.top, 0);
            // once a pointer without a corner is met, no further zooms are drawn
            boolean doDraw = true;
            for (int ndx = 0; ndx < cornerCount; ndx++)
            {
                if (!pointerActive[ndx])
                    continue;

                // A pointer that has not been bound yet is bound here to the nearest corner, or to
                // NONE if none is within tolerance.
                if (cornerPositions[ndx] == CropCorner.NONE)
                {
                    cornerPositions[ndx] = nearestCorner(touchXs[ndx], touchYs[ndx]);
                }

                // first compute the center in terms of the image
                switch (cornerPositions[ndx])
                {
                    // Dragging the top-left corner puts the inset in the top-right of the canvas;
                    // each other corner puts it in the top-left.
                    case TOP_RIGHT:
                        cornerQuad.fillTopRight(startPoint);
                        handleBounds.set(aLeft + strokeWidth, aTop + strokeWidth, edge + strokeWidth, edge + strokeWidth);
                        break;
                    case TOP_LEFT:
                        cornerQuad.fillTopLeft(startPoint);
                        handleBounds.set(aRight - edge - strokeWidth, 0 + strokeWidth, aRight - strokeWidth, edge + strokeWidth);
                        break;
                    case BOTTOM_RIGHT:
                        cornerQuad.fillBottomRight(startPoint);
                        handleBounds.set(aLeft + strokeWidth, aTop + strokeWidth, edge + strokeWidth, edge + strokeWidth);
                        break;
                    case BOTTOM_LEFT:
                        cornerQuad.fillBottomLeft(startPoint);
                        handleBounds.set(aLeft + strokeWidth, aTop + strokeWidth, edge + strokeWidth, edge + strokeWidth);
                        break;
                    default:
                        doDraw = false;
                }

                if (doDraw)
                {
                    // Source square of side 2*halfWidth centred on the corner being dragged.
                    handleRect.set((int) (startPoint.x - halfWidth), (int) (startPoint.y - halfWidth), (int) (startPoint.x + halfWidth), (int) (startPoint.y + halfWidth));
                    cornerQuad.mapPoint(endPoint, anchorPoint);
                    clipRect.set(handleRect);
                    // Rect.intersect keeps the source inside the bitmap; if there is no overlap,
                    // clipRect keeps its earlier value.
                    clipRect.intersect(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight());

                    imageBounds.set(handleBounds);
                    // offset the draw rectangle based on the error between
                    // the requested and actual clipping region
                    imageBounds.bottom = scaleOffset(imageBounds.bottom, clipRect.bottom - handleRect.bottom, halfWidth, offset);
                    imageBounds.left = scaleOffset(imageBounds.left, clipRect.left - handleRect.left, halfWidth, offset);
                    imageBounds.right = scaleOffset(imageBounds.right, clipRect.right - handleRect.right, halfWidth, offset);
                    imageBounds.top = scaleOffset(imageBounds.top, clipRect.top - handleRect.top, halfWidth, offset);

                    // Order matters: black box, then the magnified bitmap, then the yellow border
                    // and crosshair on top.
                    aCanvas.drawRect(handleBounds, blackPaint);
                    aCanvas.drawBitmap(imageBitmap, clipRect, imageBounds, null);
                    aCanvas.drawRect(handleBounds, accentPaint);
                    aCanvas.drawRect(handleBounds.left + w2, w0, handleBounds.left + w3, w1, yellowPaint);
                    aCanvas.drawRect(handleBounds.left + w0, w2, handleBounds.left + w1, w3, yellowPaint);
                }
            }
        } // end onDraw(Canvas aCanvas)

        @Override
        protected void onSizeChanged(int aWidth, int aHeight, int anOldWidth, int anOldHeight)
        {
            // The first layout has an old size of 0 and is left to the first onDraw; later resizes
            // reapply the image matrix and redraw.
            if (anOldWidth != 0 && anOldHeight != 0)
            {
                Log.d("ImageSelector", "resize to " + aWidth + "x" + aHeight + " from " + anOldWidth + "x" + anOldHeight);
                updateImageMatrix();
                invalidate();
            }
        }

        /**
         * Sets the handle paint from the style. TRANSPARENT keeps the color's RGB with alpha 95 of
         * 255, so 0xffffff00 becomes 0x5fffff00; HOLLOW strokes instead of filling.
         */
        public void updateStyle()
        {
            if (fillPaint != null)
                fillPaint.setShader(null);
            strokePaint.setColor(color);
            strokePaint.setStrokeWidth(strokeWidth);
            fillPaint.setStrokeWidth(strokeWidth);

            switch (style)
            {
                case SOLID:
                    // The fill handles and region are drawn with solid
                    // color.
                    fillPaint.setColor(color);
                    fillPaint.setStyle(Paint.Style.FILL);
                    break;
                case TRANSPARENT:
                    // The fill handles and region are drawn with
                    // transparent color.
                    fillPaint.setColor(Color.argb(95, Color.red(color), Color.green(color), Color.blue(color)));
                    fillPaint.setStyle(Paint.Style.FILL);
                    break;
                case HOLLOW:
                    // The fill handles and region are drawn with hollow.
                    fillPaint.setColor(color);
                    fillPaint.setStyle(Paint.Style.STROKE);
                    break;
                default:
                    Log.e("Crop.ImageSelector", "Invalid style being used");
                    break;
            }

            // area fill color needs to have an alpha value for overlay mode
            // to be seen.
            areaPaint.setAlpha(150);
            areaPaint.setStyle(Paint.Style.FILL);

        } // end updateStyle()

        /**
         * nearestCorner multiplies this value by touchRadius to get its pick tolerance.
         */
        public int getHandleSize()
        {
            return handleSize;
        }

        /**
         * Moves a point by aBoundaryError*aOffset/aHalfWidth, i.e. the pixel error scaled by the
         * magnification; a zero error returns the point unchanged.
         */
        private float scaleOffset(float aPoint, int aBoundaryError, float aHalfWidth, float aOffset)
        {
            return (aBoundaryError != 0) ? aPoint + aBoundaryError * aOffset / aHalfWidth : aPoint;
        }
    } // end class CropView

    /**
     * The CropStyle enum defines the styles that can be used for drawing on the
     * crop selector.
     * 
     */
    enum CropStyle
    {
        SOLID, // solid color
        TRANSPARENT, // translucent color
        HOLLOW // hollow with a color border.
    }// end enum CropStyle

    
    /**
     * Returns the session under "parms" with "done" true and RESULT_OK, then finishes;
     * saveAndFinish has already written the crop into that session.
     */
    @Override
    public void onImageReady()
    {
        Log.d(TAG, "thumbnailCreated");
        Intent returnIntent = new Intent();
        returnIntent.putExtra("done", true);
        returnIntent.putExtra("parms", session);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Returns the session unchanged under "parms" with "done" false and RESULT_CANCELED; the back
     * key and the cancel listener lead here.
     */
    protected void cancelCrop()
    {
        Log.d(TAG, "Cancel triggered");
        Intent returnIntent = new Intent();
        returnIntent.putExtra("done", false);
        returnIntent.putExtra("parms", session);
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }

    /**
     * Both buttons are null-checked because a layout may lack them, and the cancel button may stay
     * null after bindButtons.
     */
    protected void disableButtons()
    {
        if (cropFinishButton != null)
            cropFinishButton.setEnabled(false);
        if (cancelButton != null)
            cancelButton.setEnabled(false);
    }

    /**
     * Needs pix loaded first, as onResume and rotateBy do. The bitmap is built from pix only when
     * missing or recycled; on out-of-memory or a null result the activity finishes cancelled. pix
     * is then released, and a new CropView replaces any old one in the crop frame.
     */
    protected void showCropInterface()
    {
        Log.d(TAG, "displayCropInterface()");
        disableButtons();

        if (imageBitmap == null || imageBitmap.isRecycled())
        {
            try
            {
                imageBitmap = WriteFile.writeBitmap(pix);
                
                // From here on the bitmap is what gets drawn, so the Pix is released at once.
                if(pix != null && ! pix.isRecycled()){
                    pix.recycle();
                    pix = null;
                }
                    
            }
            catch (OutOfMemoryError err)
            {
                Log.e(TAG, "displayCropInterface(): Unable to display captured image pix: Out of memory");
                err.printStackTrace();
            }

            if (imageBitmap == null)
            {
                Log.e(TAG, "displayCropInterface(): Cannot convert to Bitmap");
                setResult(RESULT_CANCELED);
                releaseResources();
                finish();
                return;
            }
            else
            {
                cropImageView.setImageBitmap(imageBitmap);
                cropImageView.setMaxHeight(imageBitmap.getHeight());
            }
        } // /if (imageBitmap == null || imageBitmap.isRecycled())

        // Also covers the case where the bitmap already existed: onResume reloads pix each time,
        // and this copy is not needed then.
        if (pix != null && !pix.isRecycled())
        {
            pix.recycle();
            pix = null;
        }

        // onTouch receives its events from the crop text view, not from CropView.
        cropTextView.setOnTouchListener(this);

        // reuse the existing frame, dropping any earlier crop view
        if(this.cropFrame == null){
            this.cropFrame = (FrameLayout) findViewById(ViewIds.crop_frame_id);
        } else {
            cropFrame.removeAllViews();
        }

        // The new view takes the current handleSize, which onResume sets before calling here.
        cropView = new CropView(this, overlayColor, cropStyle, handleSize, strokeWidth);
        cropFrame.addView(cropView);
        
        showFill = true;
        cropView.invalidate();

    } // end void showCropInterface()

    /**
     * Besides enabling the buttons, this cancels a showing progress dialog, which ends the wait
     * started by startCropLoader or saveAndFinish.
     */
    protected void enableButtons()
    {
        if (cropFinishButton != null)
            cropFinishButton.setEnabled(true);
        if (cancelButton != null)
            cancelButton.setEnabled(true);
        if (progressDialog != null && progressDialog.isShowing())
        {
            Log.d(TAG, "Dismissing progress dialog");
            progressDialog.cancel();
        }
    }

    /**
     * Back cancels the crop and finishes with RESULT_CANCELED; the event is still passed on to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keycode, KeyEvent e)
    {

        switch (keycode)
        {
            case KeyEvent.KEYCODE_BACK:
                Log.d(TAG, "Back pressed; cancelling");
                cancelCrop();
                break;
        }

        return super.onKeyDown(keycode, e);
    }

    /**
     * Puts back the stored auto-crop string for the active mode without running the loader again.
     */
    protected void redoAutocrop()
    {
        if (CropMethod.PERSPECTIVE == cropMethod)
            cornerQuad.setFromPerspectiveString(autoCropQuad);
        else
            cornerQuad.setFromRectString(autoCropRect);

        cropView.invalidate();
    }

    /**
     * Reorders the four view-space corners: the two smallest y values form the top pair, and
     * within each pair the larger x is the right corner. Points (10,5), (100,8), (12,90), (95,95)
     * give TL (10,5), TR (100,8), BL (12,90) and BR (95,95).
     */
    protected void sortCorners()
    {
        NormalizedPoint topLeft = cornerQuad.getViewTopLeft();
        NormalizedPoint topRight = cornerQuad.getViewTopRight();
        NormalizedPoint bottomRight = cornerQuad.getViewBottomRight();
        NormalizedPoint bottomLeft = cornerQuad.getViewBottomLeft();

        float[] ys = new float[] { topLeft.y, topRight.y, bottomLeft.y, bottomRight.y };
        NormalizedPoint[] pts = new NormalizedPoint[4];
        List<NormalizedPoint> tmpPoints = new ArrayList<NormalizedPoint>();
        tmpPoints.add(topLeft);
        tmpPoints.add(topRight);
        tmpPoints.add(bottomLeft);
        tmpPoints.add(bottomRight);
        // sort points by y coordinates => 0,1 topleft,topright

        int ndx = 0;
        // Exact float matching against the sorted copy works because each y came from these same
        // points; every match is removed from tmpPoints, so duplicate y values still assign each
        // point once.
        Arrays.sort(ys);
        for (int aNdx = 0; aNdx < ys.length; aNdx++)
        {
            for (int tNdx = 0; tNdx < tmpPoints.size(); tNdx++)
            {
                if (ys[aNdx] == tmpPoints.get(tNdx).y)
                {
                    pts[ndx] = tmpPoints.remove(tNdx);
                    ndx++;
                    break;
                }
            }
        }

        // now we have 0,1 has the top, sort by x to get which one is topleft
        // and which one is topright
        if (pts[0].x >= pts[1].x)
        {
            cornerQuad.setTopLeft(CoordinateSpace.CoordinateUnit.VIEW, pts[1]);
            cornerQuad.setTopRight(CoordinateSpace.CoordinateUnit.VIEW, pts[0]);
        }
        else
        {
            cornerQuad.setTopLeft(CoordinateSpace.CoordinateUnit.VIEW, pts[0]);
            cornerQuad.setTopRight(CoordinateSpace.CoordinateUnit.VIEW, pts[1]);
        }

        // same for bottom
        if (pts[2].x >= pts[3].x)
        {
            cornerQuad.setBottomLeft(CoordinateSpace.CoordinateUnit.VIEW, pts[3]);
            cornerQuad.setBottomRight(CoordinateSpace.CoordinateUnit.VIEW, pts[2]);
        }
        else
        {
            cornerQuad.setBottomLeft(CoordinateSpace.CoordinateUnit.VIEW, pts[2]);
            cornerQuad.setBottomRight(CoordinateSpace.CoordinateUnit.VIEW, pts[3]);
        }
    }// end void sortCorners()


    /**
     * Called on the first draw and on resize so the quads follow the ImageView's current placement
     * of the image.
     */
    void updateImageMatrix()
    {
        // apply the matrix of the image view to the quads
        cornerQuad.setViewMatrix(cropImageView.getImageMatrix());
        
        if (previewCaptureQuad != null)
            previewCaptureQuad.setViewMatrix(cropImageView.getImageMatrix());
        if (previewTransitQuad != null)
            previewTransitQuad.setViewMatrix(cropImageView.getImageMatrix());
    }

    /**
     * Reuses a running auto-crop loader if it was built with the same method, handle and
     * algorithm; otherwise it restarts it, so onCreateLoader builds a new AutoCropLoader with the
     * current settings. A loading dialog is shown unless one is already up, and results arrive in
     * onLoadFinished.
     */
    protected void startCropLoader()
    {
        androidx.loader.app.LoaderManager loaderManager = getSupportLoaderManager();
        // 13 is the id of the auto-crop loader
        androidx.loader.content.Loader<Boolean> loader = loaderManager.getLoader(13);
        if (loader == null)
        {
            // start loader if it does not exist
            loaderManager.initLoader(13, null, this);
        }
        else
        {
            AutoCropLoader aLoader = (AutoCropLoader) loader;
            CropMethod oldMethod = aLoader.getCropMethod();
            String oldHandle = aLoader.getHandle();
            CropMethodParams.CropAlgorithm oldAlgorithm = aLoader.getCropAlgorithm();

            if (oldMethod == cropMethod && oldHandle == handle && oldAlgorithm == cropParams.cropAlgorithm)
            {
                Log.d(TAG, "already loading " + cropParams.cropAlgorithm);
                // initLoader with an existing id keeps that loader and its results instead of
                // creating a new one.
                loaderManager.initLoader(13, null, this); // request results
            }
            else
            {
                // need to restart loader
                Log.d(TAG, "loader does not match; " + oldAlgorithm + "!=" + cropParams.cropAlgorithm);
                loaderManager.restartLoader(13, null, this);
            }
        }

        if (progressDialog == null || !progressDialog.isShowing())
            progressDialog = ProgressDialog.show(this, "", this.getString(StringResourceIds.loading_wait), true);
    }

    /**
     * Rectangle to quad: saves the rectangle, then restores a quad or runs the loader. Quad to
     * rectangle: with the algorithm toggle it first tries the next algorithm and stays in quad
     * mode; once none remain it saves the quad, switches, and restores the rectangle or runs the
     * loader.
     */
    protected void switchCropMethod()
    {
        Log.d(TAG, "switch crop method: from " + cropMethod.toString());
        boolean resetState = true;
        switch (cropMethod)
        {
            case RECTANGULAR:
                savedRectCrop = cornerQuad.toRectString();
                Log.d(TAG, "saved cropRect " + savedRectCrop);

                cropMethod = CropMethod.PERSPECTIVE;
                // With the toggle on, restore is empty, so the length check below always starts
                // the loader; otherwise the saved quad from this visit wins over the session's
                // quad.
                String restore = enableAlgorithmToggle ? "" : savedQuadCrop != null ? savedQuadCrop : session.getCropQuad();

                if (!enableAlgorithmToggle)
                    cropParams.setFromParams(lineCropParams);
                if (restore.length() > 0)
                {
                    Log.d(TAG, "restore cropQuad " + restore);
                    cornerQuad.setFromPerspectiveString(restore);
                    cropView.invalidate();
                }
                else
                    startCropLoader();

                showToast(this.getString(StringResourceIds.quad_crop_mode), Toast.LENGTH_SHORT);
                setTitle(StringResourceIds.quad_crop_mode);
                break;

            case PERSPECTIVE:
            default:
                // with the algorithm toggle, stay in quad mode while there is another algorithm to try
                if (enableAlgorithmToggle && cropParams.nextCropAlgorithm())
                {
                    resetState = false;

                    showToast(this.getString(StringResourceIds.quad_crop_mode) + " using " + cropParams.cropAlgorithm, Toast.LENGTH_SHORT);
                    startCropLoader();
                }
                if (resetState)
                {
                    Log.d(TAG, "saved cropQuad " + savedQuadCrop);
                    savedQuadCrop = cornerQuad.toPointString();

                    cropMethod = CropMethod.RECTANGULAR;

                    // The rectangle saved on the last switch wins over the session's rectangle; an
                    // empty string starts the loader.
                    String rQuad = savedRectCrop != null ? savedRectCrop : session.getCropRect();
                    if (rQuad.length() > 0)
                    {
                        Log.d(TAG, "restore cropRect " + rQuad);
                        cornerQuad.setFromRectString(rQuad);
                        cropView.invalidate();
                    }
                    else
                        startCropLoader();

                    showToast(this.getString(StringResourceIds.rect_crop_mode), Toast.LENGTH_SHORT);
                    setTitle(StringResourceIds.rect_crop_mode);
                }
                break;
        }
        Log.d(TAG, "crop method now " + cropMethod.toString() + " algorithm is " + cropParams.cropAlgorithm);

    }// end void switchCropMethod()

    
    /**
     * Reuses the single toast, so rapid mode changes update one message.
     */
    protected void showToast(String aText, int aDuration)
    {
        if (toast == null)
            toast = Toast.makeText(getApplicationContext(), aText, aDuration);
        else
        {
            toast.setText(aText);
            toast.setDuration(aDuration);
        }
        toast.show();
    }

    /**
     * Adds deg to rotation modulo 360 (180 + 270 gives 90), reloads the scaled image, and rotates
     * the active crop and every stored crop string by the same deg. Because imageBitmap is
     * replaced here, showCropInterface keeps it and only releases the reloaded pix. If the image
     * cannot be loaded, the activity finishes cancelled.
     */
    protected void rotateBy(int deg)
    {
        // rotates the image and the rect and/or quad crops
        imageBitmap.recycle();
        this.rotation += deg;
        while (rotation >= 360)
        {
            rotation -= 360;
        }
        pix = getImgPix(launchIntent, ImageSource.SCALED);
        if (pix != null && !pix.isRecycled())
        {
            imageWidth = pix.getWidth();
            imageHeight = pix.getHeight();
            // The new scale is set before the crop string is read, so string and scale describe
            // the rotated image.
            cornerQuad.setScale(imageWidth, imageHeight);

            imageBitmap = WriteFile.writeBitmap(pix);
            String crop = null;
            switch (cropMethod)
            {
                case RECTANGULAR:
                {
                    crop = MIUtilities.rotateRectString(cornerQuad.toRectString(), deg);
                    break;
                }
                case PERSPECTIVE:
                default:
                {
                    crop = MIUtilities.rotateQuadString(cornerQuad.toPointString(), deg);
                }
            }

            if (cropView != null)
                cropView.invalidate();

            // rotate the stored crops as well
            if (autoCropQuad != null)
                autoCropQuad = MIUtilities.rotateQuadString(autoCropQuad, deg);
            if (autoCropRect != null)
                autoCropRect = MIUtilities.rotateRectString(autoCropRect, deg);
            if (savedQuadCrop != null)
                savedQuadCrop = MIUtilities.rotateQuadString(savedQuadCrop, deg);
            if (savedRectCrop != null)
                savedRectCrop = MIUtilities.rotateRectString(savedRectCrop, deg);

            cropImageView.setImageBitmap(imageBitmap);
            cropImageView.invalidate();
            // The rotated crop is applied only after the new bitmap is in place and the stored
            // strings are rotated.
            switch (cropMethod)
            {
                case RECTANGULAR:
                {
                    cornerQuad.setFromRectString(crop);
                    break;
                }
                case PERSPECTIVE:
                default:
                {
                    cornerQuad.setFromPerspectiveString(crop);
                    break;
                }
            }
            showCropInterface();
        }
        else
        {
            Log.e(TAG, "Cannot access image");
            setResult(RESULT_CANCELED);
            releaseResources();
            finish();
        }

    }// end void rotateBy(int)

    /**
     * Reads the session, picks the layout and feature flags from tuning options, and chooses the
     * starting corners. Saved instance state wins, then the session quad, then the session
     * rectangle; with none of them the auto-crop loader starts and waitingForCrop stays true.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate()");

        launchIntent = getIntent();
        session = (MobileImagingParms) launchIntent.getParcelableExtra("parms");

        int cropActivityLayoutId = LayoutResourceIds.crop_activity;

        // A "cropActivityLayoutId" tuning option can replace the layout; a value that is not an
        // integer is logged and the default layout kept.
        String altLayoutIdString = session.getTuningOpt("cropActivityLayoutId");
        if (altLayoutIdString != null)
        {
            try
            {
                cropActivityLayoutId = Integer.parseInt(altLayoutIdString);
            }
            catch (NumberFormatException e)
            {
                Log.e(TAG, "badly formatted crop layout id " + altLayoutIdString);
            }
        }

        setContentView(cropActivityLayoutId);

        cropFrame = (FrameLayout) findViewById(ViewIds.crop_frame_id);
        cropTextView = (TextView) findViewById(ViewIds.crop_text_id);
        cropFinishButton = findViewById(ViewIds.crop_finish);
        cropImageView = (ImageView) findViewById(ViewIds.cropImageView);
        cropImageView.setImageDrawable(new ColorDrawable(0xff000000));
        bindButtons();
        
        showCropModeControl = true;
        String showCropModeControlString = session.getTuningOpt("showControlCropMode");
        if (null != showCropModeControlString)
        {            
            // Boolean.parseBoolean is true only for "true" in any case, so any other value turns
            // the mode control off.
            showCropModeControl = Boolean.parseBoolean(showCropModeControlString);
        }

        enableAlgorithmToggle = false;
        showCropModeControlString = session.getTuningOpt("enableCropmodeAlgorithmToggle");
        if (null != showCropModeControlString)
        {            
            enableAlgorithmToggle = Boolean.parseBoolean(showCropModeControlString);
        }

        motionUiEnabled = false;
        showCropModeControlString = session.getTuningOpt("enableMotionUI");
        if (null != showCropModeControlString)
        {            
            motionUiEnabled = Boolean.parseBoolean(showCropModeControlString);
        }
        
        
        TextView promptTextView = (TextView) findViewById(ViewIds.promptText);
        String promptText = getPromptText(); 
        if(promptTextView != null && promptText != null){
            promptTextView.setText(promptText);
        }
        
        Log.d(TAG, "Called by: " + getCallingPackage());

        cornerQuad = new CoordinateSpace();

        String savedCorners = null;
        // Only a bundle from onSaveInstanceState holds "active_crop", and it is written only when
        // corners existed, so a recreation before auto-crop finished starts over from the session.
        if (savedInstanceState != null && savedInstanceState.containsKey("active_crop"))
        {
            Log.d("CropActivity.onCreate", "Accessing savedInstanceState bundle");
            savedCorners = savedInstanceState.getString("active_crop");
            autoCropQuad = savedInstanceState.getString("autoCropQuad");
            autoCropRect = savedInstanceState.getString("autoCropRect");
            rotation = savedInstanceState.getInt("applied_rotation");
            savedQuadCrop = savedInstanceState.getString("saved_quad_crop");
            savedRectCrop = savedInstanceState.getString("saved_rect_crop");
            cropMethod = CropMethod.fromLabel(savedInstanceState.getString("active_crop_method"));
            cropParams.setToCropUsingMode(savedInstanceState.getInt("active_crop_algorithm"));
        }

        // Line-based defaults come first, so the "cropAlgorithm" option below overrides them.
        lineCropParams.setToCropUsingLines();

        String cropRect = null, cropQuad = null;
        if (session != null)
        {
            // Only on a first launch: the crop string of the session's mode seeds the corners, and
            // the other mode's string becomes the saved crop used when switching.
            if (savedInstanceState == null)
            {
                cropMethod = session.getCropMethod();
                if (cropMethod == CropMethod.PERSPECTIVE)
                {
                    cropQuad = session.getCropQuad();
                    savedRectCrop = session.getCropRect();
                }
                if (cropMethod == CropMethod.RECTANGULAR)
                {
                    cropRect = session.getCropRect();
                    savedQuadCrop = session.getCropQuad();
                }

                autoCropQuad = session.getTuningOpt("autoCropQuad");
                autoCropRect = session.getTuningOpt("autoCropRect");
            }
            
            String algorithmParamString = session.getTuningOpt("cropAlgorithm");
            if (algorithmParamString != null)
            {
                MIUtilities.setCropMethod(lineCropParams, algorithmParamString, false);
                // The configured algorithm reaches cropParams right away only in perspective mode;
                // rectangular mode copies it when switching over.
                if (cropMethod == CropMethod.PERSPECTIVE)
                    cropParams.setFromParams(lineCropParams);
            }

            // Preview quads are built only when their tuning options exist; onDraw tests them for
            // null.
            String shadowQuadString = session.getTuningOpt("previewCaptureQuad");
            if (null != shadowQuadString)
            {
                previewCaptureQuad = new CoordinateSpace();
                previewCaptureQuad.setFromPerspectiveString(shadowQuadString);
            }
            shadowQuadString = session.getTuningOpt("previewTransitQuad");
            if (null != shadowQuadString)
            {
                previewTransitQuad = new CoordinateSpace();
                previewTransitQuad.setFromPerspectiveString(shadowQuadString);
            }
            
        } // /if (session != null)

        if (CropMethod.PERSPECTIVE == cropMethod)
        {
            this.setTitle(StringResourceIds.quad_crop_mode);
        }
        else
        {
            this.setTitle(StringResourceIds.rect_crop_mode);
        }

        handle = session.getHandle();

        if (savedCorners != null)
        {
            Log.d("CropActivity.onCreate", "Assigning corners from saved state");
            if (cropMethod == CropMethod.PERSPECTIVE)
            {
                cornerQuad.setFromPerspectiveString(savedCorners);
            }
            else
            {
                cornerQuad.setFromRectString(savedCorners);
            }
            hasCropCorners = true;
            restoredCorners = true;
        }
        else if (cropQuad != null && cropQuad.length() > 0)
        {
            Log.d("CropActivity.onCreate", "Assigning quad corners from saved string");
            cornerQuad.setFromPerspectiveString(cropQuad);
            restoredCorners = true;
            hasCropCorners = true;
        }
        else if (cropRect != null && cropRect.length() > 0)
        {
            Log.d("CropActivity.onCreate", "Assigning rect corners from saved string");
            cornerQuad.setFromRectString(cropRect);
            restoredCorners = true;
            hasCropCorners = true;
        }
        else
        {
            Log.d("CropActivity.onCreate", "Need to start autocrop");
            restoredCorners = false;
            hasCropCorners = false;
            Bundle args = new Bundle();
            args.putString("handle", session.getHandle());
            startCropLoader();
        }

        // Without restored corners the UI waits for onLoadFinished before drawing the outline.
        if (restoredCorners)
        {
            waitingForCrop = false;
        }
        else
        {
            waitingForCrop = true;
        } // until crop returns

    }// end public void onCreate(Bundle savedInstanceState)

    /**
     * Defaults to the "cropPromptText" option. With the motion UI, captureVelocity "0.4" and
     * shutterVelocity "0.2" give "Stable at: 0.4; taken at 0.2"; the timeout text needs both its
     * values, and the result may be null.
     */
    private String getPromptText()
    {
        String promptText = session.getTuningOpt("cropPromptText"); 
        if(motionUiEnabled)
        {
            String captureVelocity = session.getTuningOpt("captureVelocity");
            String timeoutVelocity = session.getTuningOpt("timeoutVelocity");
            String pictureVelocity = session.getTuningOpt("shutterVelocity");
            
            if(captureVelocity != null)
                promptText = "Stable at: " + captureVelocity + "; taken at " + pictureVelocity;
            else if (timeoutVelocity != null && pictureVelocity != null)
                promptText = "Timed out at: " + timeoutVelocity + "; taken at " + pictureVelocity;
        }
        return promptText;
    }

    /**
     * Keeps x within [aWidth, width - aWidth]; with width 1000 and margin 10, 3 becomes 10, 995
     * becomes 990 and 500 is unchanged.
     */
    public static float clampToWidth(Pix anImage, float aX, int aWidth)
    {
        float x = aX;
        if (aX < aWidth)
            x = aWidth;
        else if (aX > anImage.getWidth() - aWidth)
            x = anImage.getWidth() - aWidth;
        return x;
    }

    /**
     * Same as clampToWidth on the vertical axis; aWidth is the margin, not a width.
     */
    public static float clampToHeight(Pix anImage, float aY, int aWidth)
    {
        float y = aY;
        if (aY < aWidth)
            y = aWidth;
        else if (aY > anImage.getHeight() - aWidth)
            y = anImage.getHeight() - aWidth;
        return y;
    }

    
    /**
     * Shows a black drawable first so the ImageView no longer refers to the bitmap, then recycles
     * bitmap and pix and clears both fields.
     */
    private void releaseResources()
    {
        Log.d(TAG, "recycle() data members");

        if (cropImageView != null)
            cropImageView.setImageDrawable(new ColorDrawable(Color.BLACK));

        if (imageBitmap != null && !imageBitmap.isRecycled())
        {
            imageBitmap.recycle();
            imageBitmap = null;
        }

        if (pix != null && !pix.isRecycled())
        {
            pix.recycle();
            pix = null;
        }
    }// end private void releaseResources()
    
    /**
     * Returns null when the image is missing or recycled, or when the method is neither mode.
     * Rectangular mode clips the bounding box of the four points; perspective mode clamps each
     * point 10 px inside the image and warps the quad.
     */
    private Pix cropImage(Pix imgPix, NormalizedPoint point1, NormalizedPoint point2, NormalizedPoint point3, NormalizedPoint point4,
                          CropMethod aCropMethod)
    {
        Pix croppedPix = null;
        Log.d(TAG, "getCroppedPix()  THREAD=" + Thread.currentThread().getId());

        if (imgPix != null && !imgPix.isRecycled())
        {
            if (aCropMethod == CropMethod.RECTANGULAR)
            {
                double x2 = Math.max(Math.max(point1.x, point4.x), Math.max(point2.x, point3.x));
                double y2 = Math.max(Math.max(point1.y, point4.y), Math.max(point2.y, point3.y));

                double x1 = Math.min(Math.min(point1.x, point4.x), Math.min(point2.x, point3.x));
                double y1 = Math.min(Math.min(point1.y, point4.y), Math.min(point2.y, point3.y));

                int x = (int) x1;
                int y = (int) y1;
                // Origin and size are cut to int; x from 10.6 to 200.9 gives x 10 and width 190.
                int width = (int) (x2 - x1);
                int height = (int) (y2 - y1);

                Log.i(TAG, "Cropping to " + width + "x" + height + "@" + x + "," + y);
                croppedPix = Clip.clipRectangle(imgPix, x, y, width, height);
            }
            else if (aCropMethod == CropMethod.PERSPECTIVE)
            {
                // point1 is the top left, point2 the bottom left,
                // point3 the bottom right and point4 the top right corner
                float p1X = point1.x;
                // The locals reorder the arguments into cropCorners' order of top-left, top-right,
                // bottom-left, bottom-right: p2 takes point4, p3 takes point2 and p4 takes point3.
                float p1Y = point1.y;
                float p2X = point4.x;
                float p2Y = point4.y;
                float p3X = point2.x;
                float p3Y = point2.y;
                float p4X = point3.x;
                float p4Y = point3.y;

                int marginWidth = 10;
                p1X = clampToWidth(imgPix, p1X, marginWidth);
                p2X = clampToWidth(imgPix, p2X, marginWidth);
                p3X = clampToWidth(imgPix, p3X, marginWidth);
                p4X = clampToWidth(imgPix, p4X, marginWidth);

                p1Y = clampToHeight(imgPix, p1Y, marginWidth);
                p2Y = clampToHeight(imgPix, p2Y, marginWidth);
                p3Y = clampToHeight(imgPix, p3Y, marginWidth);
                p4Y = clampToHeight(imgPix, p4Y, marginWidth);

                Log.d(TAG, "Cropping corners: "
                        + "\n\ttopLeft = (" + p1X + ", " + p1Y + ")"
                        + "\n\ttopRight = (" + p2X + ", " + p2Y + ")"
                        + "\n\tbottomLeft = (" + p3X + ", " + p3Y + ")"
                        + "\n\tbottomRight = (" + p4X + ", " + p4Y + ")");
                croppedPix = Crop.cropCorners(imgPix, 
                        p1X, p1Y, //topLeft 
                        p2X, p2Y, //topRight 
                        p3X, p3Y, //bottomleft 
                        p4X, p4Y); //bottomRight
            }
        }

        return croppedPix;

    }// end private Pix cropImage(...)

    
    /**
     * Order matters: store crop strings and sizes in the session, apply any rotation to the scaled
     * file, compute the media fit, optionally crop, scale and clean an image, save the parameters,
     * and only then start the base loader. Buttons are disabled first so the finish cannot be
     * triggered twice.
     */
    protected void saveAndFinish(View btnView)
    {
        disableButtons();
 
        // display "processing" dialog
        if (!session.getBackgroundProgressDialogDisabled())
        {
            Log.d(TAG, "Displaying progress dialog");
            progressDialog = ProgressDialog.show(btnView.getContext(), "", this.getString(StringResourceIds.processing_wait), true);

        }
        
        // The active mode's crop comes from the quad; the other mode's saved string is stored as
        // well, so both crops reach the session.
        if (CropMethod.PERSPECTIVE == cropMethod)
        {
            String quadParms = cornerQuad.toPointString();
            session.setCropQuad(quadParms);
            if (savedRectCrop != null)
                session.setCropRect(savedRectCrop);
        }
        else
        {
            String rectParms = cornerQuad.toRectString();
            session.setCropRect(rectParms);
            if (savedQuadCrop != null)
                session.setCropQuad(savedQuadCrop);
        }

        if (autoCropRect != null)
            session.setTuningOpt("autoCropRect", autoCropRect);
        if (autoCropQuad != null)
            session.setTuningOpt("autoCropQuad", autoCropQuad);

        // The estimated crop box is computed from the bitmap's pixel size and fills both the
        // thumbnail and the crop dimensions.
        Box estimatedCropSize = MIUtilities.computeCropBox(session, imageBitmap.getWidth(), imageBitmap.getHeight());
        if (estimatedCropSize != null)
        {
            Log.d(TAG, "Est crop size: " + estimatedCropSize.getWidth() + "x" + estimatedCropSize.getHeight());
            session.setThumbWidth(estimatedCropSize.getWidth());
            session.setThumbHeight(estimatedCropSize.getHeight());

            session.setCropHeight((estimatedCropSize.getHeight()));
            session.setCropWidth(estimatedCropSize.getWidth());
        }
        
        session.setCropMethod(cropMethod);
        
        cleanEnabled = Boolean.parseBoolean(session.getTuningOpt("enableClean"));
        variableClean = Boolean.parseBoolean(session.getTuningOpt("variableClean"));
        // Any rotation made here is written into the scaled file on disk and added to the
        // session's picture rotation modulo 360, e.g. 270 + 180 gives 90.
        if (rotation > 0)
        {
            PixFileUtilities.rotateImageFile(session.getScaledUri().getPath(), rotation);
            int newRotation = session.getPicRotation() + rotation;
            while (360 <= newRotation)
                newRotation -= 360;
            session.setPicRotation(newRotation);
        }
         
        MIUtilities miUtils = new MIUtilities();
        MIUtilities.FitResult r = miUtils.computeMediaFit(session);
        
        Pix pOut = null;
        if(variableClean) 
        {
            pix = getImgPix(launchIntent, ImageSource.SCALED);
            // If any two corners lie within 2*handleSize view pixels of each other (60 px for
            // handleSize 30), the whole image is cloned instead of cropped.
            if (anyCornersNear(cornerQuad.getViewTopLeft(), cornerQuad.getViewTopRight(), cornerQuad.getViewBottomLeft(), cornerQuad.getViewBottomRight(), handleSize))
                pOut = pix.clone();
            else
                pOut = cropImage(pix, cornerQuad.getScaledTopLeft(), 
                        cornerQuad.getScaledBottomLeft(), 
                        cornerQuad.getScaledBottomRight(), 
                        cornerQuad.getScaledTopRight(), 
                        cropMethod); 
                
            // The source pix is released once pOut holds its own copy or crop.
            pix.recycle();
            pix = null;
        }
        
        if (r.applied)
        {
            if(variableClean)
            {
                // Scales to the fit target rounded to whole pixels, e.g. 850.6 to 851, and
                // replaces pOut with the result.
                Pix pNew = Scale.scaleToSize(pOut, 
                        Math.round(r.targetWidth), Math.round(r.targetHeight), 
                        Scale.ScaleType.FILL, Scale.a_2.PixScaleSmooth);
                pOut.recycle();
                pOut = pNew;
            } 
            // The thumbnail size follows the fit target even when no image was processed.
            session.setThumbHeight(Math.round(r.targetHeight));
            session.setThumbWidth(Math.round(r.targetWidth));        
        }
        
        if(variableClean)
        {
            pOut = processBackground(pOut);
        }
        
        // processBackground returns null when cleaning is enabled, and then nothing is left to
        // recycle here.
        if (pOut != null)
            pOut.recycle(); 
        session.saveParms();
        
        super.initLoader();
        
    }// end protected void saveAndFinish(View btnView)

    /**
     * Only reached with variableClean set. "rawThumb" saves the input and sample images.
     * "cleanFactor" sets the removal strength, defaulting to 100 when missing or not an integer.
     * Without enableClean the corrected image is saved as clean.jpg; with it the uncleaned crop is
     * saved. Each saved URI is recorded in the session's tuning options.
     */
    private Pix processBackground(Pix pOut) {
        {
            String var = session.getTuningOpt("rawThumb");
            if (var != null)
            {
                PixFileUtilities pixFileUtilities = new PixFileUtilities();
                Uri rawUri = session.createUri("rawThumb.jpg");
                pixFileUtilities.saveImageToJpeg(rawUri.getPath(), pOut);
            }
            
            int progress = 100;
            String factor = session.getTuningOpt("cleanFactor");
            if (factor != null)
            {
                try {
                    progress = Integer.parseInt(factor);
                } catch (NumberFormatException nfe) {  }
            }
            
            BackgroundRemoval pBackground = new BackgroundRemoval(pOut, progress);
            
            if (var != null)
            {
                Uri toUniform = session.createUri("uniform.jpg");
                File uniformUri = new File(toUniform.getPath());
                session.setTuningOpt("rawThumbUri", toUniform.getPath());
                
                Uri toContrast = session.createUri("contrast.jpg");
                File contrastUri = new File(toContrast.getPath());

                Uri toClean = session.createUri("clean.jpg");
                File cleanUri = new File(toClean.getPath());
                
                pBackground.createCleanSamples(uniformUri, contrastUri, cleanUri);
            }
                
            // The corrected image is recycled right after saving, so only its file URI remains.
            if(variableClean && !cleanEnabled)
            {
                // save the cleaned image and remember where it is
                Pix cleaned = pBackground.corrected();             
                
                Uri outUri = session.createUri("clean.jpg");
                Uri pOutPath = new PixFileUtilities().saveImageToJpeg(outUri.getPath(), cleaned);
                cleaned.recycle();

                if (pOutPath != null) {
                    session.setTuningOpt("variableClean_cleanUri", pOutPath.toString());
                }
            }
            
            // save the cropped image and remember where it is
            if (variableClean && cleanEnabled)
            {
                Uri saveUri = session.createUri("cropped.jpg");               
                Uri croppedUri = new PixFileUtilities().saveImageToJpeg(saveUri.getPath(), pOut);
                if (croppedUri != null)
                    session.setTuningOpt("variableClean_croppedUri", croppedUri.toString());
            }
            
            // With cleaning enabled the image is released and null is returned, which the caller
            // checks before recycling.
            if (cleanEnabled)
            {
                pOut.recycle();
                pOut = null;
            }
        }
        return pOut;
    }

    /**
     * Runs on every resume: sets handle size and touch radius from the display, reloads the scaled
     * image, rescales all quads, rebuilds the crop view and shows the prompt. If the image cannot
     * be loaded, the activity finishes cancelled.
     */
    @Override
    public void onResume()
    {
        Log.d(TAG, "onResume()");
        super.onResume();

        disableButtons();

        Point disp = new Point();
        Display touchInfo = this.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        touchInfo.getMetrics(metrics);

        // Density 2.625 gives round(39.375) = 39 px.
        handleSize = Math.round(metrics.density * 15.0f);
        touchInfo.getSize(disp);

        Log.d(TAG, "Display size " + disp.x + "x" + disp.y + " density=" + metrics.density + " dDpi=" + metrics.densityDpi + " pixels="
                + metrics.widthPixels + "x" + metrics.heightPixels);

        screenMinSize = Math.min(disp.x, disp.y);
        // A 720x1280 display gives 720 and radius 8; 1080x1920 gives 10.
        if (screenMinSize <= (720))
        {
            touchRadius = 8;
        }
        else
        {
            touchRadius = 10;
        }

        pix = getImgPix(launchIntent, ImageSource.SCALED);
        if (pix == null || pix.isRecycled())
        {
            Log.e("CropActivity.onResume()", "Cannot access image");
            setResult(RESULT_CANCELED);
            releaseResources();
            finish();
        }
        else
        {

            imageWidth = pix.getWidth();
            imageHeight = pix.getHeight();
            cornerQuad.setScale(imageWidth, imageHeight);
            
            if (previewCaptureQuad != null)
                previewCaptureQuad.setScale(imageWidth, imageHeight);
            if (previewTransitQuad != null)
                previewTransitQuad.setScale(imageWidth, imageHeight);
            
            Log.d("CropActivity.onResume()", "ipixScaled.getWidth() = " + pix.getWidth() + ", ipixScaled.getHeight() = " + pix.getHeight());
            Log.d("CropActivity.onResume()", "Displaying crop interface");
            showCropInterface();

            String promptText = getPromptText();
            if(promptText != null){
                showToast(promptText, Toast.LENGTH_LONG);
            }
        }

    }// end public void onResume()

    @Override
    public void onPause()
    {
        Log.d(TAG, "onPause()");
        super.onPause();

        // Any loading or processing dialog is closed when the activity leaves the foreground.
        if (progressDialog != null && progressDialog.isShowing())
        {
            Log.d(TAG, "Dismissing progress dialog");
            progressDialog.cancel();
        }
    }

    @Override
    public void onStop()
    {
        Log.d(TAG, "onStop()");
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        Log.d(TAG, "onDestroy()");
        super.onDestroy();
        // Bitmap and pix are freed after the superclass has run its teardown.
        releaseResources();

    }

    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        Log.d(TAG, "onSaveInstanceState()");
        super.onSaveInstanceState(bundle);
        // Nothing is written until corners exist; onCreate then finds no "active_crop" key and
        // rebuilds from the session.
        if (hasCropCorners)
        {
            // The active crop is stored in the string form of the active mode; onCreate reads it
            // back according to "active_crop_method".
            bundle.putString("active_crop", CropMethod.PERSPECTIVE == cropMethod ? cornerQuad.toPointString() : cornerQuad.toRectString());
            bundle.putString("saved_rect_crop", savedRectCrop);
            bundle.putString("saved_quad_crop", savedQuadCrop);
            bundle.putString("active_crop_method", cropMethod.toString());
            bundle.putString("autoCropQuad", autoCropQuad);
            bundle.putString("autoCropRect", autoCropRect);
            bundle.putInt("applied_rotation", rotation);
            bundle.putInt("active_crop_algorithm", cropParams.cropAlgorithm.getValue());
        }

    }

    
    /**
     * For camera captures the back-to-camera control cancels and the cancel button is hidden.
     * Otherwise the cancel button is used, falling back to back-to-camera, and the unused one is
     * hidden. The visibility of each optional control is recorded for onCreateOptionsMenu.
     */
    private void bindButtons()
    {
        cropFinishButton.setOnClickListener(new CropFinishListener(this));
        
        View cancelView = null;
        View hiddenView = null;
        if(session.isCameraCapture()){
            // for camera captures the back button cancels and the cancel button is hidden
            cancelView = findViewById(ViewIds.back_to_cam);
            hiddenView = findViewById(ViewIds.cancel_crop_btn);
        } else {
            // use default behavior. 
            cancelView = findViewById(ViewIds.cancel_crop_btn);
            if(cancelView == null){
                // it's possible neither button will be present in some configurations. 
                cancelView = findViewById(ViewIds.back_to_cam);
            } else {
                hiddenView = findViewById(ViewIds.back_to_cam);
            }
        }
        
        cancelButton = cancelView;

        if (cancelButton != null)
        {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(new CropCancelListener(this));
        }

        if(hiddenView != null){
            hiddenView.setVisibility(View.GONE);
        }
        
        View v = findViewById(ViewIds.toggle_crop_mode);
        if (v != null)
        {
            v.setOnClickListener(new CropMethodSwitchListener(this));
            cropModeSwitchVisible = v.getVisibility() == View.VISIBLE;

            // The control stays in the layout but becomes INVISIBLE when the "showControlCropMode"
            // option turns it off.
            if (cropModeSwitchVisible && !showCropModeControl)
                v.setVisibility(View.INVISIBLE);
        }

        v = findViewById(ViewIds.set_crop_to_corners);
        if (v != null)
        {
            v.setOnClickListener(new CropResetListener(this));
            setCornersVisible = v.getVisibility() == View.VISIBLE;
        }

        v = findViewById(ViewIds.redo_autocrop);
        if (v != null)
        {
            v.setOnClickListener(new RedoAutocropListener(this));
            redoAutocropVisible = v.getVisibility() == View.VISIBLE;
        }

        v = findViewById(ViewIds.crop_rotate_90cw);
        if (v != null)
        {
            v.setOnClickListener(new CropRotateListener(this));
            rotateVisible = v.getVisibility() == View.VISIBLE;
            
        }
    }// end private void bindButtons()
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // no menu when every control is shown in the layout
        boolean filterMenu = (cropModeSwitchVisible && showCropModeControl && setCornersVisible && redoAutocropVisible && rotateVisible);
        if (!filterMenu)
            // instantiate the menu XML file into the menu
            getMenuInflater().inflate(MenuLayoutResources.lxk_crop_activity, menu);
        else
            return false;

        // The mode switch item is also removed when the mode control is turned off, so mode
        // switching is then unavailable everywhere.
        if (cropModeSwitchVisible || !showCropModeControl)
            menu.removeItem(ViewIds.menu_switch_crop_method);
        if (setCornersVisible)
            menu.removeItem(ViewIds.menu_set_to_corners);
        if (redoAutocropVisible)
            menu.removeItem(ViewIds.menu_redo_autocrop);
        if (rotateVisible)
            menu.removeItem(ViewIds.menu_crop_rotate_90cw);
        return true;
    }// end public boolean onCreateOptionsMenu(Menu menu)

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        boolean result = true;

        int id = item.getItemId();
        if (id == ViewIds.menu_set_to_corners)
        {
            cornerQuad.resetToUnitSquare();
            cropView.invalidate();
        }
        else if (id == ViewIds.menu_redo_autocrop)
        {
            redoAutocrop();
        }
        else if (id == ViewIds.menu_crop_rotate_90cw)
        {
            // The clockwise-rotate item passes 270 to rotateBy, which adds it to rotation modulo
            // 360.
            rotateBy(270);
        }
        else if (id == ViewIds.menu_switch_crop_method)
        {
            switchCropMethod();
        }
        else
        {
            // default behavior when we dont recognize the id
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }// end public boolean onOptionsItemSelected(MenuItem item)


    /**
     * Picks the corner closest to the touch, but returns NONE unless it lies within handle size
     * times touchRadius, e.g. 30 * 10 = 300 px. On equal distances the checks prefer top-left,
     * then top-right, bottom-right and bottom-left.
     */
    protected CropCorner nearestCorner(float coordinateX, float coordinateY)
    {
        float eventX = cropView.getHandleSize();
        float iEventX = coordinateX;
        float iEventY = coordinateY;
        CropCorner coordinate = CropCorner.NONE;

        NormalizedPoint point1 = cornerQuad.getViewTopLeft();
        NormalizedPoint point2 = cornerQuad.getViewTopRight();
        NormalizedPoint point3 = cornerQuad.getViewBottomRight();
        NormalizedPoint point4 = cornerQuad.getViewBottomLeft();

        // pick the closest corner, if it is within the tolerance
        double distTopLeft = Math.sqrt(
                Math.pow(Math.abs(point1.x - iEventX), 2) +
                Math.pow(Math.abs(point1.y - iEventY), 2));
        double distTopRight = Math.sqrt(
                Math.pow(Math.abs(point2.x - iEventX), 2) +
                Math.pow(Math.abs(point2.y - iEventY), 2));
        double distBottomRight = Math.sqrt(
                Math.pow(Math.abs(point3.x - iEventX), 2) +
                Math.pow(Math.abs(point3.y - iEventY), 2));
        double distBottomLeft = Math.sqrt(
                Math.pow(Math.abs(point4.x - iEventX), 2) +
                Math.pow(Math.abs(point4.y - iEventY), 2));
        double toleranceDistance = eventX * touchRadius;

        if (distTopLeft <= distTopRight && distTopLeft <= distBottomLeft && distTopLeft <= distBottomRight) {
            // Action distance for top-left corner
            if (distTopLeft < toleranceDistance) {
                coordinate = CropCorner.TOP_LEFT;
            } // /if

        } else if (distTopRight <= distTopLeft && distTopRight <= distBottomLeft && distTopRight <= distBottomRight) {
            // Action distance for top-right corner
            if (distTopRight < toleranceDistance) {
                coordinate = CropCorner.TOP_RIGHT;
            } // /if

        } else if (distBottomRight <= distTopLeft && distBottomRight <= distBottomLeft && distBottomRight <= distTopRight) {
            // Action distance for bottom-right corner
            if (distBottomRight < toleranceDistance) {
                coordinate = CropCorner.BOTTOM_RIGHT;
            } // /if
        } else if (distBottomLeft <= distTopLeft && distBottomLeft <= distBottomRight && distBottomLeft <= distTopRight) {
            // Action distance for bottom-left corner
            if (distBottomLeft < toleranceDistance) {
                coordinate = CropCorner.BOTTOM_LEFT;
            } // /if
        } // /if ... else

        return coordinate;
    }// end protected CropCorner nearestCorner(float, float)

    /**
     * Remembers which label each corner point had, re-sorts the corners and untwists a
     * self-intersecting quad, then maps each old label to the label its point now has. If top-left
     * is dragged to the right of top-right, the map holds TOP_LEFT to TOP_RIGHT, so the pointer
     * keeps the same point. A point that is no longer found yields a null key.
     */
    private Map<CropCorner, CropCorner> buildCornerMap()
    {
        // first, get the corners
        NormalizedPoint tl = cornerQuad.getTopLeft();
        NormalizedPoint tr = cornerQuad.getTopRight();
        NormalizedPoint br = cornerQuad.getBottomRight();
        NormalizedPoint bl = cornerQuad.getBottomLeft();

        Map<CropCorner, CropCorner> cornerMap = new HashMap<CropCorner, CropCorner>();
        Map<NormalizedPoint, CropCorner> intersect = new HashMap<NormalizedPoint, CropCorner>();
        intersect.put(tl, CropCorner.TOP_LEFT);
        intersect.put(tr, CropCorner.TOP_RIGHT);
        intersect.put(bl, CropCorner.BOTTOM_LEFT);
        intersect.put(br, CropCorner.BOTTOM_RIGHT);

        // Sorting and flipping change cornerQuad itself, so callers get the reordered quad even
        // when they ignore the returned map.
        sortCorners();

        if (cornerQuad.hasSelfIntersection())
            cornerQuad.flipPoints();

        // map the old corner positions to the new ones
        cornerMap.put(intersect.remove(cornerQuad.getTopLeft()), CropCorner.TOP_LEFT);
        cornerMap.put(intersect.remove(cornerQuad.getTopRight()), CropCorner.TOP_RIGHT);
        cornerMap.put(intersect.remove(cornerQuad.getBottomLeft()), CropCorner.BOTTOM_LEFT);
        cornerMap.put(intersect.remove(cornerQuad.getBottomRight()), CropCorner.BOTTOM_RIGHT);
        return cornerMap;
    }// end private Map<CropCorner, CropCorner> buildCornerMap()

    
    /**
     * True when the distance is at most twice dist; with dist 30, points 60 px apart count as
     * near.
     */
    private boolean isNear(NormalizedPoint point1, NormalizedPoint point2, int dist)
    {
        /*
         * Check whether two points belongs to same corner or not based on the
         * distance(dist). Return "true" if they belongs to same corner else
         * "false"
         */

        return (Math.sqrt(
                Math.pow(point1.x - point2.x, 2) +
                Math.pow(point1.y - point2.y, 2)) <= dist * 2);
    }

    /**
     * Checks all six pairs; true if any pair is within twice the handle size.
     */
    protected boolean anyCornersNear(NormalizedPoint aPoint1, NormalizedPoint aPoint2, NormalizedPoint aPoint3,
            NormalizedPoint aPoint4, int aHandleSize)
    {
        boolean tooClose = isNear(aPoint1, aPoint2, aHandleSize);
        tooClose = tooClose || isNear(aPoint1, aPoint3, aHandleSize);
        tooClose = tooClose || isNear(aPoint1, aPoint4, aHandleSize);
        tooClose = tooClose || isNear(aPoint2, aPoint3, aHandleSize);
        tooClose = tooClose || isNear(aPoint2, aPoint4, aHandleSize);
        tooClose = tooClose || isNear(aPoint3, aPoint4, aHandleSize);
        return tooClose;
    }

    /**
     * True when point1 is more than aHandleSize to the left of and above point2, or when aRelaxed
     * is set. With margin 30 and point1 (100,100), point2 (131,200) passes and (130,200) does not.
     */
    private boolean isSeparated(NormalizedPoint aPoint1, NormalizedPoint aPoint2, int aHandleSize, boolean aRelaxed)
    {
        /*
         * Check distance between points are sufficient or not based on
         * aHandleSize. Return true if sufficient or relaxed, else false.
         */
        int margin = aHandleSize;
        boolean poorSeparation = ((aPoint1.x + margin < aPoint2.x) && (aPoint1.y + margin < aPoint2.y));
        poorSeparation = poorSeparation || aRelaxed;
        return poorSeparation;
    }

    /**
     * For each active pointer slot, moves its bound corner by the slot's delta, then clamps the
     * quad and redraws. Rectangular mode also moves the two neighbouring corners along one axis
     * each, so the shape stays a rectangle. Perspective mode moves one corner only if the quad
     * stays convex, then re-sorts and rebinds every slot.
     */
    private void moveCorners()
    {
        for (int ndx = 0; ndx < cornerCount; ndx++)
        {
            if (pointerActive[ndx] && cornerPositions[ndx] == CropCorner.NONE)
            {
                cornerPositions[ndx] = nearestCorner(touchXs[ndx], touchYs[ndx]);
            }

            // A released pointer loses its binding, so its next touch picks a corner again.
            if (!pointerActive[ndx])
            {
                cornerPositions[ndx] = CropCorner.NONE;
                continue;
            }

            NormalizedPoint point1 = cornerQuad.getViewTopLeft();
            NormalizedPoint point2 = cornerQuad.getViewTopRight();
            NormalizedPoint point3 = cornerQuad.getViewBottomRight();
            NormalizedPoint point4 = cornerQuad.getViewBottomLeft();

            // Nearness is measured before the move; when corners already overlap, the check below
            // is skipped so they can be pulled apart.
            boolean anyPointNear = anyCornersNear(point1, point2, point4, point3, handleSize);
            if (cropMethod == CropMethod.RECTANGULAR)
            {
                NormalizedPoint p1,p2,p3; //temporary points for each case
                boolean flipped;
                
                switch (cornerPositions[ndx])
                {
                    case TOP_LEFT:
                        // move the corner and the two sides that touch it
                        p1 = new NormalizedPoint(point1.x + deltaXs[ndx], point1.y + deltaYs[ndx]);
                        p2 = new NormalizedPoint(point2.x, point2.y + deltaYs[ndx]);
                        p3 = new NormalizedPoint(point4.x + deltaXs[ndx], point4.y);
                        // flipped is true when the move goes up or left without going down or
                        // right: delta (-3,0) gives true, (2,-1) gives false. Such moves grow the
                        // rectangle from this corner and skip the separation test.
                        flipped = (deltaXs[ndx] < 0 && deltaYs[ndx] <= 0) || (deltaXs[ndx] <= 0 && deltaYs[ndx] < 0);

                        if ((anyPointNear || !(isNear(p1, p2, handleSize) || isNear(p1, p3, handleSize))) && isSeparated(p1, point3, handleSize, flipped))
                        {
                            cornerQuad.setTopLeft(CoordinateSpace.CoordinateUnit.VIEW, p1);
                            cornerQuad.setTopRight(CoordinateSpace.CoordinateUnit.VIEW, p2);
                            cornerQuad.setBottomLeft(CoordinateSpace.CoordinateUnit.VIEW, p3);
                        }
                        break;
                    case TOP_RIGHT:
                        p1 = new NormalizedPoint(point1.x, point1.y + deltaYs[ndx]);
                        p2 = new NormalizedPoint(point2.x + deltaXs[ndx], point2.y + deltaYs[ndx]);
                        p3 = new NormalizedPoint(point3.x + deltaXs[ndx], point3.y);
                        flipped = (deltaXs[ndx] > 0 && deltaYs[ndx] <= 0) || (deltaXs[ndx] >= 0 && deltaYs[ndx] < 0);

                        if ((anyPointNear || !(((isNear(p2, p1, handleSize) || (isNear(p2, p3, handleSize)))))) && isSeparated(p1, p3, handleSize, flipped))
                        {
                            cornerQuad.setTopLeft(CoordinateSpace.CoordinateUnit.VIEW, p1);
                            cornerQuad.setTopRight(CoordinateSpace.CoordinateUnit.VIEW, p2);
                            cornerQuad.setBottomRight(CoordinateSpace.CoordinateUnit.VIEW, p3);
                        }
                        break;
                    case BOTTOM_LEFT:
                        p1 = new NormalizedPoint(point1.x + deltaXs[ndx], point1.y);
                        p2 = new NormalizedPoint(point4.x + deltaXs[ndx], point4.y + deltaYs[ndx]);
                        p3 = new NormalizedPoint(point3.x, point3.y + deltaYs[ndx]);
                        flipped = (deltaXs[ndx] < 0 && deltaYs[ndx] >= 0) || (deltaXs[ndx] <= 0 && deltaYs[ndx] > 0);

                        if ((anyPointNear || !((isNear(p2, p3, handleSize) || isNear((p2), p1, handleSize)))) && isSeparated(p1, p3, handleSize, flipped))
                        {
                            cornerQuad.setTopLeft(CoordinateSpace.CoordinateUnit.VIEW, p1);
                            cornerQuad.setBottomLeft(CoordinateSpace.CoordinateUnit.VIEW, p2);
                            cornerQuad.setBottomRight(CoordinateSpace.CoordinateUnit.VIEW, p3);
                        }
                        break;
                    case BOTTOM_RIGHT:
                        // Here p1 is the new top-right, p2 the new bottom-left and p3 the new
                        // bottom-right, with the top-left corner as the fixed reference.
                        p1 = new NormalizedPoint(point2.x + deltaXs[ndx], point2.y);
                        p2 = new NormalizedPoint(point4.x, point4.y + deltaYs[ndx]);
                        p3 = new NormalizedPoint(point3.x + deltaXs[ndx], point3.y + deltaYs[ndx]);
                        flipped = (deltaXs[ndx] > 0 && deltaYs[ndx] >= 0) || (deltaXs[ndx] >= 0 && deltaYs[ndx] > 0);

                        if ((anyPointNear || !((isNear(p3, p2, handleSize) || isNear((p3), p1, handleSize)))) && isSeparated(point1, p3, handleSize, flipped))
                        {
                            cornerQuad.setTopRight(CoordinateSpace.CoordinateUnit.VIEW, p1);
                            cornerQuad.setBottomLeft(CoordinateSpace.CoordinateUnit.VIEW, p2);
                            cornerQuad.setBottomRight(CoordinateSpace.CoordinateUnit.VIEW, p3);
                        }
                        break;
                    default:
                        break;
                }
            }
            else if (cropMethod == CropMethod.PERSPECTIVE)
            {
                Map<CropCorner, CropCorner> mapper = null;
                switch (cornerPositions[ndx])
                {
                    case TOP_LEFT:
                        NormalizedPoint p1 = new NormalizedPoint(point1.x + deltaXs[ndx], point1.y + deltaYs[ndx]);
                        // isConvexQuad is always given top-left, bottom-right, bottom-left,
                        // top-right, with the moved point in its own place.
                        if (CoordinateSpace.isConvexQuad(p1, point3, point4, point2))
                        {
                            if (anyPointNear || !anyCornersNear(p1, point2, point4, point3, handleSize))
                            {
                                cornerQuad.setTopLeft(CoordinateSpace.CoordinateUnit.VIEW, p1);
                                mapper = buildCornerMap();
                            }
                        }
                        break;

                    case TOP_RIGHT:
                        p1 = new NormalizedPoint(point2.x + deltaXs[ndx], point2.y + deltaYs[ndx]);
                        if (CoordinateSpace.isConvexQuad(point1, point3, point4, p1))
                        {
                            if (anyPointNear || !anyCornersNear(point1, p1, point4, point3, handleSize))
                            {
                                cornerQuad.setTopRight(CoordinateSpace.CoordinateUnit.VIEW, p1);
                                mapper = buildCornerMap();
                            }
                        }
                        break;

                    case BOTTOM_LEFT:
                        p1 = new NormalizedPoint(point4.x + deltaXs[ndx], point4.y + deltaYs[ndx]);
                        if (CoordinateSpace.isConvexQuad(point1, point3, p1, point2))
                        {
                            if (anyPointNear || !anyCornersNear(point1, point2, p1, point3, handleSize))
                            {
                                cornerQuad.setBottomLeft(CoordinateSpace.CoordinateUnit.VIEW, p1);
                                mapper = buildCornerMap();
                            }
                        }
                        break;

                    case BOTTOM_RIGHT:
                        p1 = new NormalizedPoint(point3.x + deltaXs[ndx], point3.y + deltaYs[ndx]);
                        if (CoordinateSpace.isConvexQuad(point1, p1, point4, point2))
                        {
                            if (anyPointNear || !anyCornersNear(point1, point2, point4, p1, handleSize))
                            {
                                cornerQuad.setBottomRight(CoordinateSpace.CoordinateUnit.VIEW, p1);
                                mapper = buildCornerMap();
                            }
                        }
                        break;
                    default:
                        break;
                }
                // After relabelling, every slot, including those of other fingers, follows its
                // point to the corner's new label; a missing mapping becomes NONE.
                if (mapper != null)
                {
                    for (int corner = 0; corner < cornerCount; corner++)
                    {
                        cornerPositions[corner] = mapper.get(cornerPositions[corner]);
                        if (cornerPositions[corner] == null)
                            cornerPositions[corner] = CropCorner.NONE;
                    }
                }
            }
        }
        // Clamping runs after every batch of moves, whether or not any corner changed.
        cornerQuad.clampCorners();
        cropView.invalidate();
    }// end private void moveCorners()

    /**
     * Down events bind a pointer slot and hide the shaded area; move events record per-pointer
     * deltas and call moveCorners; up and cancel events release the slot and show the shaded area
     * again. The method always returns true, so it keeps the whole gesture.
     */
    public boolean onTouch(View aView, MotionEvent event)
    {
        /*
         * Up to four pointers can move the corners simultaneously; each
         * pointer is bound to the corner nearest to where it went down.
         */

        // Obtain the current action
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        // The acting pointer's index sits in the action's upper bits and is masked and shifted
        // out.
        int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int pointerId = event.getPointerId(pointerIndex);

        touchX = 0;
        touchY = 0;

        touchX = (int) event.getX(pointerIndex);
        touchY = (int) event.getY(pointerIndex);

        // Ignore the discrete events to avoid sloppy results.
        if ((touchX == lastTouchX) && (touchY == lastTouchY))
            return true;

        switch (action)
        {
            // ACTION_UP, ACTION_CANCEL and ACTION_POINTER_UP all end with the same release steps.
            case MotionEvent.ACTION_UP:
                aView.performClick();
                // fall-through
            case MotionEvent.ACTION_CANCEL:
                // fall-through
            case MotionEvent.ACTION_POINTER_UP:
                singleTouch = false;
                pointerActive[pointerId] = false;
                touchXs[pointerId] = (int) event.getX(pointerIndex);
                touchYs[pointerId] = (int) event.getY(pointerIndex);
                // reset the position on detach
                if (pointerId < cornerCount && pointerId >= 0)
                    cornerPositions[pointerId] = CropCorner.NONE;

                showFill = true;
                cropView.invalidate();

                break;

            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                singleTouch = (event.getPointerCount() == 1);
                // The pointer takes over the first NONE slot below its id, if any, and carries its
                // binding with it; pointer id 2 with slot 0 free uses slot 0.
                if (pointerId < cornerCount && pointerId >= 0)
                {
                    // use the first free slot below this pointer, if there is one
                    int align = pointerId;
                    for (int corner = 0; corner < pointerId; corner++)
                    {
                        if (cornerPositions[corner] == CropCorner.NONE)
                        {
                            align = (corner);
                            cornerPositions[corner] = cornerPositions[pointerId];
                            cornerPositions[pointerId] = CropCorner.NONE;
                            break;
                        }
                    }
                    pointerId = align; // align may just be pointerId
                }

                pointerActive[pointerId] = true;
                // Remember where we started
                touchXs[pointerId] = (int) event.getX(pointerIndex);
                touchYs[pointerId] = (int) event.getY(pointerIndex);

                // empty crop region
                showFill = false;
                cropView.invalidate();

                break;
            case MotionEvent.ACTION_MOVE:
                singleTouch = (event.getPointerCount() == 1);

                // Each pointer's delta is the distance moved since its last recorded position; x
                // going from 100 to 104 gives a delta of 4.
                for (int ndx = 0, pointerCount = event.getPointerCount(); ndx < pointerCount; ndx++)
                {
                    int id = event.getPointerId(ndx); // map the index to the
                    // pointer
                    float fromTouchX = touchXs[id], fromTouchY = touchYs[id];

                    touchXs[id] = event.getX(ndx);
                    touchYs[id] = event.getY(ndx);
                    // deltas are the amount this happened
                    deltaXs[id] = touchXs[id] - fromTouchX;
                    deltaYs[id] = touchYs[id] - fromTouchY;
                }
                moveCorners();
                // Draw the image markings and be done with the event.
                cropView.invalidate();

                break;
            default:
                cropView.invalidate();
                break;
        } // end switch(action)

        return true;

    }// end public boolean onTouch(View aView, MotionEvent event)

    /**
     * Marks corners as available even when the loader returns no points. Rectangular results
     * become an origin-and-size string; perspective results are stored, untwisted if needed and
     * sorted. The dialog is then closed and the crop view built or redrawn.
     */
    @Override
    public void onLoadFinished(androidx.loader.content.Loader<Boolean> loader, Boolean success)
    {
        Log.d(TAG, "onLoadFinished() = " + success);

        // loaders with id 22 are handled by the base class
        if (22 == loader.getId()) {
            super.onLoadFinished(loader, success);
            return;
        }
        
        waitingForCrop = false;
        hasCropCorners = true;
        AutoCropLoader aLoader = (AutoCropLoader) loader;
        NormalizedPoint[] unitCorners = aLoader.getPoints();
        if (unitCorners == null)
        {
            Log.e(TAG, "onLoadFinished(): null unitCorners");
        }
        else
        {
            switch (cropMethod)
            {
                case RECTANGULAR:
                    NormalizedPoint[] unitRect = new NormalizedPoint[2];
                    // Treats unitCorners[0] as the top-left and unitCorners[2] as the opposite
                    // corner; (0.1,0.2) and (0.9,0.8) give size (0.8,0.6).
                    float sw = unitCorners[2].x - unitCorners[0].x;
                    float sh = unitCorners[2].y - unitCorners[0].y;
                    unitRect[0] = new NormalizedPoint(unitCorners[0].x, unitCorners[0].y); // topLeft
                    unitRect[1] = new NormalizedPoint(sw, sh);
                    String rectParms = NormalizedPoint.toArrayString(unitRect);

                    // memoize for future ops
                    session.setTuningOpt("autoCropRect", rectParms);
                    autoCropRect = rectParms;

                    // apply the rect to the UI.
                    cornerQuad.setFromRectString(rectParms);
                    break;

                case PERSPECTIVE:
                    String quadParms = NormalizedPoint.toArrayString(unitCorners);

                    // memoize for future ops
                    session.setTuningOpt("autoCropQuad", quadParms);

                    // apply the quad to the UI
                    String opQuadParms = quadParms;
                    cornerQuad.setFromPerspectiveString(opQuadParms);
                    // apply the "corrected" sides.
                    if (cornerQuad.hasSelfIntersection() || !cornerQuad.isConvex())
                    {
                        cornerQuad.orientCorners();
                        autoCropQuad = cornerQuad.toPointString();
                    }
                    else
                        autoCropQuad = opQuadParms;

                    // Called only for its side effect of sorting the corners and untwisting them;
                    // the returned map is not used.
                    buildCornerMap();

                    session.updateFromCropInfo(aLoader.getCropInfo());

                    break;
                default:
                    break;
            }// end switch
        }// end else not null unitCorners.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        // used by all cases.
        if (cropView == null)
        {
            // If onResume has not built the view yet, it is built here.
            showCropInterface();
        }
        else
        {
            cropView.invalidate();
        }
    }// end onLoadFinished

    /**
     * Every auto-crop loader gets a freshly loaded scaled image, and cropParams is updated from
     * the session first, so a restart picks up the current algorithm and method.
     */
    @Override
    public androidx.loader.content.Loader<Boolean> onCreateLoader(int id, Bundle args)
    {
        AutoCropLoader loader = null;
        Pix tmpPix;
        if (13 != id)
            return super.onCreateLoader(id, args);
        
        tmpPix = getImgPix(launchIntent, ImageSource.SCALED);
        Log.d(TAG, "Starting crop loader for method " + cropMethod + " using alg " + cropParams);

        MIUtilities.applyCropParams(cropParams, session);
       
        loader = new AutoCropLoader(this, tmpPix, cropMethod, handle, cropParams);

        return loader;
    }// end onCreateLoader


    /**
     * No loader data is kept in this class, so a reset needs no cleanup.
     */
    @Override
    public void onLoaderReset(androidx.loader.content.Loader<Boolean> loader)
    {
    }

}
