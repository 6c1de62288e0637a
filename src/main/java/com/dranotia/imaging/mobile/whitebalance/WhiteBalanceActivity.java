/*
 * Lets the user pick a whitepoint by touching a colour wheel, and previews the balanced thumbnail.
 * onCreate turns the uncorrected thumbnail into a source bitmap and two mutable output buffers.
 * Each accepted touch is mapped into wheel coordinates and stored as a and b on the LabWheel. It
 * then starts a WhiteBalanceTask that writes into bitmaps[bitmapIndex]. That task shows its buffer
 * and flips bitmapIndex, so the next pass writes into the buffer not on screen. Saving writes the
 * wheel colour into the session as the whitepoint tuning option.
 */
package com.dranotia.imaging.mobile.whitebalance;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.ui.resources.DrawableResources;
import app.print.ids.ViewIds;
import app.ui.resources.LayoutResources;
import app.print.ids.MenuLayoutResources;

import com.googlecode.leptonica.android.WriteFile;
import com.dranotia.imaging.mobile.activities.ImageEditActivity;
import com.dranotia.imaging.mobile.activities.MobileImagingParms;
import com.dranotia.imaging.mobile.activities.Vector3D;

public class WhiteBalanceActivity extends ImageEditActivity implements OnTouchListener {
    private final String logTag = "WhiteBalance";
    
    ImageView imageView;
    LabWheel labWheel;
    /**
     * Last raw touch position handled; set to -1 on ACTION_DOWN so the first point of a new
     * gesture is never taken as a repeat.
     */
    protected int lastTouchX;
    protected int lastTouchY;
    /**
     * Source image in ARGB_8888, passed to every task as the input it reads from.
     */
    Bitmap bitmap = null;
    /**
     * Two output buffers written alternately, chosen by bitmapIndex.
     */
    Bitmap [] bitmaps = null;
    
    /**
     * Static, and cleared by onDestroy, so a recreated instance starts its own task. While it is
     * non-null, touches are ignored and applyWhitePoint starts nothing.
     */
    public static WhiteBalanceTask activeTask = null;
    /**
     * Index of the buffer the next task writes into, flipped after each pass; being static, it is
     * reset to 1 in onCreate.
     */
    public static int bitmapIndex = 1;
    protected boolean debugLogging = false;
    Object processingLock = new Object();

    /**
     * Colour restored from the saved instance state, if any, which takes precedence over the
     * session's whitepoint.
     */
    private Vector3D savedColor = null;
    
    @Override
    protected void onImageReady() {
        Log.d(logTag, "thumbnailCreated");
        Intent responseIntent = new Intent();
        responseIntent.putExtra("done", true);
        responseIntent.putExtra("parms", session);
        setResult(RESULT_OK, responseIntent);
        finish();
    }

    /**
     * This method is called by WhiteBalanceSaveListener.onClick in response to the user 
     * pressing the save button. It saves the whitepoint tuning option
     * and the parameters, then calls initLoader().
     */
    protected void saveAndExit() {
        Log.d(logTag, "saveAndExit called");
        // Stored in the string form that onCreate parses back through new Vector3D(String).
        session.setTuningOpt("whitepoint", labWheel.getCurrentColor().toString());
        session.saveParms();
        super.initLoader();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(logTag, "onCreate");
        setContentView(LayoutResources.activity_white_balance);

        imageView = (ImageView) findViewById(ViewIds.imageViewImage);

        RelativeLayout labWheelContainer 
         = (RelativeLayout) findViewById(ViewIds.RelativeLayoutlabWheel);
        labWheel = new LabWheel(this);
        Point displaySize = new Point();
        getWindowManager().getDefaultDisplay().getSize(displaySize);
        
        // The container is at most half the display height wide, capped at 304.
        ViewGroup.LayoutParams lp = labWheelContainer.getLayoutParams();
        // For example, a display 1280 pixels high gives min(640, 304), so the width is 304.
        lp.width = Math.min(displaySize.y/2, 304);
        labWheelContainer.setLayoutParams(lp);
        // The wheel itself is a square half the display height on each side, pinned to the
        // container's bottom-right corner.
        RelativeLayout.LayoutParams lparams =  
            new RelativeLayout.LayoutParams(displaySize.y/2, displaySize.y/2);
        lparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        lparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        labWheel.setImageResource(DrawableResources.lab_wheel);
        labWheel.setBackgroundColor(Color.TRANSPARENT);
        labWheel.setOnTouchListener(this);
        // Lets the view resize to the drawable's aspect ratio, so the image matrix stays a plain
        // scale that onTouch can invert.
        labWheel.setAdjustViewBounds(true);

        labWheelContainer.addView(labWheel, lparams);
        
        Button saveButton = (Button) findViewById(ViewIds.ok_button);
        saveButton.setOnClickListener(new WhiteBalanceSaveListener(this));
        
        launchIntent = getIntent();
        
        // Session parameters come from the launching intent and are written back in saveAndExit
        // and onImageReady.
        session = (MobileImagingParms) launchIntent.getParcelableExtra("parms");
        if (savedInstanceState != null) {
            Log.d(logTag, "Accessing savedInstanceState bundle");
            // Holds the string written by onSaveInstanceState.
            String savedColorString = savedInstanceState.getString("currentColor");
            // savedColor is a class property Vector3D
            savedColor = new Vector3D(savedColorString);
        }
        
        pix = getImgPix(launchIntent, ImageEditActivity.ImageSource.UNCORRECTED_THUMBNAIL);
        if (pix != null && !pix.isRecycled()) {
            // An out-of-memory failure leaves bitmap null, which the check below turns into a
            // cancelled result.
            try {
                bitmap = WriteFile.writeBitmap(pix);
                pix.recycle();
                pix = null;
            } catch ( java.lang.OutOfMemoryError e ) {
                Log.e( logTag, "Unable to display captured image pix: Out of memory" );
                e.printStackTrace();
            }
            if (bitmap == null) {
                Log.e(logTag, "Cannot convert to Bitmap");
                setResult(RESULT_CANCELED);
                finish();
            } else {
                // Two independent mutable copies, so one can stay on screen while a task writes
                // into the other.
                bitmaps = new Bitmap [2];
                bitmaps[0] = bitmap.copy(Config.ARGB_8888, true);
                bitmaps[1] = bitmap.copy(Config.ARGB_8888, true);
                
                // Make sure the source bitmap is ARGB_8888:
                if (bitmap.getConfig() != Config.ARGB_8888) {
                    // An immutable copy is enough, because the source is only ever read.
                    Bitmap newBitmap = bitmap.copy(Config.ARGB_8888, false);
                    bitmap.recycle();
                    bitmap = newBitmap;
                }
                
                Vector3D wp = null;
                if (savedColor != null) {
                    Log.d(logTag, "saved color is "+savedColor.toString());
                    wp = savedColor;
                } else {
                    wp = new Vector3D(session.getTuningOpt("whitepoint"));
                }
                // Reset because the static value may carry over from an earlier instance.
                bitmapIndex = 1;
                // A stored whitepoint starts a pass, and the image appears when that task
                // finishes; only the colour survives recreation, so the marker is placed from it
                // on the next draw.
                if (!wp.isDefault()) {
                    applyWhitePoint(wp.second, wp.third);
                    labWheel.setPendingColorSync(true);
                } else {
                    // No whitepoint, so just display the existing image
                    Log.d(logTag, "Setting bitmap 0 as initial");
                    imageView.setImageBitmap(bitmaps[0]);
                }
            }
        } else {
            Log.e(logTag, "Cannot access image");
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuLayoutResources.activity_white_balance, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.menu_reset_color) {
            // Reset puts the marker at the centre and replaces both buffers with fresh copies of
            // the source, discarding any balancing. While a task is still processing, the buffers
            // are left to it.
            labWheel.setColorCoordinates(0, 0);
            labWheel.setPosition(0, 0);
            if (labWheel != null) labWheel.invalidate();
            if (bitmap != null && bitmaps != null && activeTask == null) {
                if (bitmaps != null) {
                    // Old buffers are recycled before being replaced, to free their pixel memory
                    // right away.
                    for (int i=0; i<bitmaps.length; i++) {
                        bitmaps[i].recycle();
                    }
                }
                for (int i=0; i<bitmaps.length; i++) {
                    bitmaps[i] = bitmap.copy(Config.ARGB_8888, true);
                }
                imageView.setImageBitmap(bitmaps[0]);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onResume() {
        Log.d(logTag+".onResume()", "onResume()");
        super.onResume();
    }
    
    @Override
    protected void onDestroy() {
        // A task left running would keep the next instance from starting its own, and would draw
        // into this instance's view.
        if (activeTask != null) {
            activeTask.cancel(false);
            activeTask = null;
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle saveInstanceState) {
        Log.d(logTag, "onSaveInstanceState()");
        saveInstanceState.putString("currentColor", labWheel.getCurrentColor().toString());
        super.onSaveInstanceState(saveInstanceState);
    }
    
    /**
     * Always updates the stored colour and redraws the marker, but starts a pass only when no task
     * is running. When a task is busy, the image keeps the previous result.
     */
    protected void applyWhitePoint(double a, double b) {
        labWheel.setColorCoordinates(a, b);
        labWheel.invalidate();
        if (bitmaps != null) {
            if (activeTask != null) {
                return;
            }
            Log.d(logTag, "handing off bitmap "+bitmapIndex+" for processing");
            // Coordinates are read back from the wheel, which now holds a and b.
            activeTask = new WhiteBalanceTask(imageView, bitmap, bitmaps[bitmapIndex], labWheel.getCurrentColor().second,
                    labWheel.getCurrentColor().third);
            activeTask.execute();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent me) {
        int maskedAction = me.getAction() & MotionEvent.ACTION_MASK;
        // The pointer index is packed into the action's upper bits; for ACTION_DOWN and ACTION_UP
        // it is 0.
        int pointerIndex = (me.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) 
                >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        
        // Skip further action if we're still processing
        if (activeTask != null) {
            if (debugLogging) Log.d(logTag, "Still processing; ignored "+maskedAction);
            // Returning true still consumes the event, so moves made during a pass are dropped
            // rather than queued.
            return true;
        }

        // Next, avoid duplicates
        if (maskedAction == MotionEvent.ACTION_DOWN) {
            lastTouchX = -1;
            lastTouchY = -1;
        }
        int x = (int) me.getX(pointerIndex);
        int y = (int) me.getY(pointerIndex);
        // A move that reports the same pixel again would repeat identical work, so it is skipped.
        if (x == lastTouchX && y == lastTouchY) {
            if (debugLogging) Log.d(logTag, "do not balance again; no coordinate change");
            if (maskedAction == MotionEvent.ACTION_UP) {
                // Keeps the click semantics that accessibility services expect from a view with a
                // touch listener.
                v.performClick();
            }
            return true;
        }

        if (debugLogging) {
            Log.d(logTag, "touch event="+maskedAction+" x="+x+" y="+y);
        }
        lastTouchX = x;
        lastTouchY = y;
        
        if (debugLogging) {
            Log.d(logTag, "touch at "+x+","+y);
        }
        // This listener is attached only to the LabWheel, in onCreate.
        LabWheel wheel = (LabWheel) v;
        Matrix m = wheel.getImageMatrix();
        Matrix inverted = new Matrix();
        // The inverted image matrix maps view coordinates back to drawable pixels, the space
        // LabWheel uses.
        m.invert(inverted);
        float[] points = new float[2];
        points[0] = me.getX(pointerIndex);
        points[1] = me.getY(pointerIndex);
        inverted.mapPoints(points);
        if (debugLogging) {
            Log.d(logTag, "inverted points x="+points[0]+" y="+points[1]);
        }
        
        x = (int) points[0];
        y = (int) points[1];
        int radius = (int) wheel.getRadius();
        // radius is used for both axes, so the wheel centre is taken as (radius, radius).
        int w = x - radius;
        int h = y - radius;
        int r2 = w*w + h*h;
        int r1 = radius - 10;  // Allow 10 pixel margin
        int r1_2 = r1*r1;
        // For example, radius 152 and drawable point (252, 52) give w=100, h=-100 and r2=20000,
        // which is within 142²=20164, so the touch is accepted.
        if (r2 <= r1_2) {
            labWheel.setPosition(w, h);
            // y is negated so that upward means positive b; w=100 and h=-100 give a=50 and b=50.
            applyWhitePoint(labWheel.getXPos()/2.0, -labWheel.getYPos()/2.0);
        }
        
        if (maskedAction == MotionEvent.ACTION_UP) {
            v.performClick();
        }
        return true;
    }
}
