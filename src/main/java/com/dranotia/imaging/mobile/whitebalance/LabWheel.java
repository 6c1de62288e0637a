/*
 * Draws a filled red marker over a colour-wheel image. The marker sits at an offset from the
 * wheel's centre, held in xPos and yPos. The owning activity sets that offset with setPosition
 * after a touch, and sets the colour with setColorCoordinates. When pendingColorSync is set, the
 * next onDraw derives the offset from the stored colour instead, scaling by 2 and flipping y.
 * Drawing maps the marker's bounds through the image matrix, so the marker lines up with the image
 * however the view scales it.
 */
package com.dranotia.imaging.mobile.whitebalance;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.dranotia.imaging.mobile.activities.Vector3D;

public class LabWheel extends ImageView {
    private static final String TAG = "LabWheel";
    /**
     * Half the drawable's intrinsic height, recomputed on every onDraw; 152 is only the value
     * before the first draw.
     */
    private float radius = 152.0f;
    /**
     * Marker offset from the wheel centre in drawable pixels, with y growing downward.
     */
    private int xPos, yPos;
    private Paint paint;
    /**
     * getCurrentColor returns this same object, so holders see later setColorCoordinates changes;
     * second holds a and third holds b.
     */
    private Vector3D currentColor;
    private boolean pendingColorSync; // Restoring from a saved state?

    // Some of these are more efficient to reuse.
    private RectF ovalBounds, mappedBounds;
    /**
     * Screen density, used to size the marker so it keeps a similar physical size across displays.
     */
    private final float density;
    private boolean debugLog = false;
    
    /**
     * Constructor for use in code
     * @param context The Android Context
     */
    public LabWheel(Context context) {
        super(context);
        initialize(context);
        density = getResources().getDisplayMetrics().density;
    }
    
    /**
     * Constructor for use in xml
     * @param context The Android Context
     * @param attrs  the AttributeSet
     */
    public LabWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
        density = getResources().getDisplayMetrics().density;
    }
    
    private void initialize(Context context) {
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStyle(Style.FILL);
        
        currentColor = new Vector3D();
        
        // Preconstruct objects.
        ovalBounds = new RectF();
        mappedBounds = new RectF();
    }
    
    /**
     * Only stores the colour; it neither moves the marker nor redraws, so callers invalidate
     * afterwards.
     */
    public void setColorCoordinates(double a, double b) {
        currentColor.second = a;
        currentColor.third = b;
    }
    
    public void setPosition(int xPos, int yPos) {
        this.xPos = xPos;
        this.yPos = yPos;
    }

    public Vector3D getCurrentColor() {
        return currentColor;
    }

    public float getRadius() {
        return radius;
    }

    public double getXPos() {
        return xPos;
    }

    public double getYPos() {
        return yPos;
    }

    
    public void setPendingColorSync(boolean flag) {
    	pendingColorSync = flag;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        radius = getDrawable().getIntrinsicHeight()/2.0f;
        // Marker half-size: 6 scaled by density and rounded to the nearest whole number. For
        // example, density 2.0 gives 12 and density 1.5 gives 9.
        int width = (int) (6.0f*density + 0.5f);

        // If this view was just recreated, set x and y based on the color
        if (pendingColorSync) {
        	pendingColorSync = false;
        	// Inverse of the activity's touch mapping a = x/2, b = -y/2. For example, a=50 and
        	// b=50 give xPos=100 and yPos=-100.
        	xPos = (int) (currentColor.second * 2);
        	yPos = (int) (currentColor.third * -2);
        }
        // Bounds are in drawable coordinates; adding radius shifts the centre-relative offset to
        // the drawable's top-left origin.
        ovalBounds.left = xPos - width + radius;
        ovalBounds.top = yPos - width + radius;
        ovalBounds.right = xPos + width + radius;
        ovalBounds.bottom = yPos + width + radius;
        
        if (debugLog) {
            Log.d(TAG, "oval at x="+xPos+" y="+yPos+" radius="+radius);
            Log.d(TAG, "map from left="+ovalBounds.left+" right="+ovalBounds.right+" top="+ovalBounds.top+" bottom="+ovalBounds.bottom);
        }
        // Maps the bounds into view coordinates, so the marker follows the image's scale and
        // placement within the view.
        this.getImageMatrix().mapRect(mappedBounds, ovalBounds);
        if (debugLog) {
            Log.d(TAG, "mapped to left="+mappedBounds.left+" right="+mappedBounds.right+" top="+mappedBounds.top+" bottom="+mappedBounds.bottom);
            Log.d(TAG, "diffs are: left="+(mappedBounds.left - ovalBounds.left)+" right="+(mappedBounds.right - ovalBounds.right)+" top="+(mappedBounds.top - ovalBounds.top)+" bottom="+(mappedBounds.bottom - ovalBounds.bottom));
        }
        canvas.drawOval(mappedBounds, paint);
    }
}
