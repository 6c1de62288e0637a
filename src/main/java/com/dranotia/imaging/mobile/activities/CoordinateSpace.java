/*
 * Holds a four-corner crop quadrilateral in unit coordinates (0 to 1 on each axis) and converts it
 * to and from image pixels, using an integer scale, and view coordinates, using that scale and an
 * Android Matrix with its cached inverse. Corners come in through the set* methods, which clamp to
 * the unit range, or through rect strings, point strings and coordinate arrays. They go out
 * through copying getters, fill* methods and the matching string forms. orientCorners reorders the
 * corners by y and then by x, then swaps any corner that the edge tests find on the wrong side of
 * an opposite edge. update and isStable track how far the corners move between calls, and
 * isInsideMargins checks the corners against a border.
 */
package com.dranotia.imaging.mobile.activities;

import android.graphics.Matrix;
import android.util.Log;

import com.dranotia.imaging.mrc.Crop;

import java.util.ArrayList;
import java.util.Arrays;

public class CoordinateSpace {
	/**
	 * Set to true only by resetToUnitSquare and by the three setFrom* methods when they succeed.
	 * While it is false, toRectString and toPointString return unit-square defaults, and
	 * isInsideMargins returns false unless both margins are zero or less.
	 */
	private boolean valid = false;
	/**
	 * Maps scaled (image-pixel) coordinates to view coordinates; mapPoint applies it after
	 * multiplying by the scale.
	 */
	private Matrix viewMatrix;
	/**
	 * Recomputed only in setViewMatrix and read only by the VIEW branch of assignFromUnit.
	 */
	private Matrix inverseViewMatrix;
	/**
	 * Null until setFromPerspectiveString or setFromCorners sets it to PERSPECTIVE.
	 */
	private CropMethod cropMode;
		
	/**
	 * Both start at 1, so unit and image coordinates coincide until setScale is called.
	 */
	private int scaleX = 1;
	private int scaleY = 1;

	/**
	 * Corners are mutable points. The set* methods and clampCorners write into these objects in
	 * place, while setFromRectString replaces them and flipPoints swaps them, so the getters hand
	 * out copies.
	 */
	private NormalizedPoint topLeft = new NormalizedPoint(0,0);
	private NormalizedPoint topRight = new NormalizedPoint(0,0);
	private NormalizedPoint bottomLeft = new NormalizedPoint(0,0);
	private NormalizedPoint bottomRight = new NormalizedPoint(0,0);

	public enum CoordinateUnit {
		UNIT,
		IMAGE,
		VIEW
	}
	
	/**
	 * Starts invalid with an identity matrix, whose inverse is also identity, so view and image
	 * coordinates agree until setViewMatrix is called.
	 */
	public CoordinateSpace() {
		valid = false;
		Matrix matrix = new Matrix();
		setViewMatrix(matrix);
	}
	
	public boolean isValid() {
		return valid;
	}
	
	/**
	 * Rounds to whole pixels: bottomRight.x 0.5 with scaleX 1001 gives 500.5, which rounds to 501;
	 * the int is then stored as a float.
	 */
	public NormalizedPoint getScaledBottomRight() {
		return new NormalizedPoint(Math.round(bottomRight.x * scaleX), Math.round(bottomRight.y * scaleY));
	}

	public NormalizedPoint getScaledTopLeft() {		
		return new NormalizedPoint(Math.round(topLeft.x * scaleX), Math.round(topLeft.y * scaleY));
	}

	public NormalizedPoint getScaledTopRight() {
		return new NormalizedPoint(Math.round(topRight.x * scaleX), Math.round(topRight.y * scaleY));
	}

	public NormalizedPoint getScaledBottomLeft() {
		return new NormalizedPoint(Math.round(bottomLeft.x * scaleX), Math.round(bottomLeft.y * scaleY));
	}

	/**
	 * Returns a copy, so changing the result does not move the stored corner.
	 */
	public NormalizedPoint getBottomLeft() {
		return new NormalizedPoint(bottomLeft.x, bottomLeft.y);
	}

	public NormalizedPoint getBottomRight() {
		return new NormalizedPoint(bottomRight.x, bottomRight.y);
	}

	public NormalizedPoint getTopLeft() {
		return new NormalizedPoint(topLeft.x, topLeft.y);
	}

	public NormalizedPoint getTopRight() {
		return new NormalizedPoint(topRight.x, topRight.y);
	}

	/**
	 * Unit to view coordinates through mapPoint, returned in a new point.
	 */
	public NormalizedPoint getViewBottomLeft() {
		return mapToView(bottomLeft);
	}

	public NormalizedPoint getViewBottomRight() {
		return mapToView(bottomRight);
	}

	public NormalizedPoint getViewTopLeft() {
		return mapToView(topLeft);
	}

	public NormalizedPoint getViewTopRight() {
		return mapToView(topRight);
	}

	/**
	 * Stores the caller's Matrix by reference, so later changes to it affect mapPoint but not the
	 * inverse, which is computed only here. If the matrix cannot be inverted, Matrix.invert
	 * returns false and leaves the new identity inverse, so VIEW input is then only divided by the
	 * scale.
	 */
	public void setViewMatrix(Matrix viewMatrix) {
		this.viewMatrix = viewMatrix;
		this.inverseViewMatrix = new Matrix();
		viewMatrix.invert(inverseViewMatrix);
	}
		
	/**
	 * Same rounding as getScaledBottomRight, but written into a point the caller supplies, so no
	 * new object is allocated.
	 */
	public void fillScaledBottomRight(NormalizedPoint scaledPoint) {
		scaledPoint.x = Math.round(bottomRight.x * scaleX);
		scaledPoint.y = Math.round(bottomRight.y * scaleY);
	}
	
	public void fillScaledTopLeft(NormalizedPoint scaledPoint) {
		scaledPoint.x = Math.round(topLeft.x * scaleX);
		scaledPoint.y = Math.round(topLeft.y * scaleY);
	}
	
	public void fillScaledTopRight(NormalizedPoint scaledPoint) {
		scaledPoint.x = Math.round(topRight.x * scaleX);
		scaledPoint.y = Math.round(topRight.y * scaleY);
	}

	public void fillScaledBottomLeft(NormalizedPoint scaledPoint) {
		scaledPoint.x = Math.round(bottomLeft.x * scaleX);
		scaledPoint.y = Math.round(bottomLeft.y * scaleY);
	}

	/**
	 * Writes the corner in view coordinates, as mapPoint computes them, not in unit coordinates.
	 */
	public void fillBottomLeft(NormalizedPoint viewPoint) {
		mapPoint(bottomLeft, viewPoint);
	}

	public void fillBottomRight(NormalizedPoint viewPoint) {
		mapPoint(bottomRight, viewPoint);
	}

	public void fillTopLeft(NormalizedPoint viewPoint) {
		mapPoint(topLeft, viewPoint);
	}

	public void fillTopRight(NormalizedPoint viewPoint) {
		mapPoint(topRight, viewPoint);
	}

	/**
	 * Replaces the quadrilateral with its axis-aligned bounding box, updating the existing corner
	 * objects in place. Example: corners (0.1,0.2), (0.9,0.1), (0.2,0.8) and (0.8,0.9) give left
	 * 0.1, top 0.1, right 0.9 and bottom 0.9.
	 */
	public void fitToBoundingBox () {
		// Set coordinates to available bounding box.   
		// (Straighten the rectangle.)
        float fXLeft = Math.min(Math.min(topLeft.x, topRight.x), Math.min(bottomLeft.x, bottomRight.x));
        float fYTop = Math.min(Math.min(topLeft.y, topRight.y), Math.min(bottomLeft.y, bottomRight.y));
        float fXRight = Math.max(Math.max(topLeft.x, topRight.x), Math.max(bottomLeft.x, bottomRight.x));
        float fYBottom = Math.max(Math.max(topLeft.y, topRight.y), Math.max(bottomLeft.y, bottomRight.y));

        topLeft.x = fXLeft;
        topLeft.y = fYTop;
        bottomLeft.x = fXLeft;
        bottomLeft.y = fYBottom;
        bottomRight.x = fXRight;
        bottomRight.y = fYBottom;
        topRight.x = fXRight;
        topRight.y = fYTop;		
	}

	/**
	 * Set corner coordinate system to default. Covers the whole unit square.
	 */	
	public void resetToUnitSquare() {
		topLeft.x = 0F;
		topLeft.y = 0F;
		bottomLeft.x = 0F;
		bottomLeft.y = 1F;
		bottomRight.x = 1F;
		bottomRight.y = 1F;
		topRight.x = 1F;
		topRight.y = 0F;
		// Marks the corners as set, so the string forms stop returning their defaults.
		valid = true;
	}

	/**
	 * This setter, setTopLeft, setTopRight and setBottomLeft all go through assignFromUnit, so
	 * each one converts from srcSpace and clamps to 0..1.
	 */
	public void setBottomRight(CoordinateUnit srcSpace, NormalizedPoint point) {
		assignFromUnit(srcSpace, bottomRight, point);
	}

	public void setTopLeft(CoordinateUnit srcSpace, NormalizedPoint point) {
		assignFromUnit(srcSpace, this.topLeft, point);
	}

	public void setTopRight(CoordinateUnit srcSpace, NormalizedPoint point) {
		assignFromUnit(srcSpace, this.topRight, point);
	}	

	/*
	 * Check to see if a point is left of an edge. Test point values are in UNIT coordinates.
	 * 
	 */
	public static boolean isPointLeftOfEdge(NormalizedPoint fromPoint, NormalizedPoint toPoint, NormalizedPoint point) {
		// Returns false unless point.y lies between fromPoint.y and toPoint.y inclusive, which
		// requires fromPoint.y <= toPoint.y, and the edge's end x values differ; a vertical edge
		// therefore never reports a point to its left.
		boolean isTrue = false;
		if (point.y >= fromPoint.y && point.y <= toPoint.y && toPoint.x - fromPoint.x != 0) {
			// Inverting dy/dx gives dx/dy, the change in x per unit of y. Example: from (0.2,0) to
			// (0.4,1) gives 5, inverted to 0.2; at point.y 0.5 the edge x is 0.3, so a point at x
			// 0.25 is left of it. For a horizontal edge the inverse is infinite and its product
			// with a zero y offset is NaN, so the comparison is false.
			float slope = (toPoint.y - fromPoint.y) / (toPoint.x - fromPoint.x);
			slope = 1/slope; // Vertical division and swap x/y
			float xPosition = fromPoint.x + slope * (point.y - fromPoint.y);
			if (point.x < xPosition) {
				isTrue = true;
			}
		}
		return isTrue;
	}

	/*
	 * Check to see if a point is right of an edge. Test point values are in UNIT coordinates.
	 * 
	 */
	public static boolean isPointRightOfEdge(NormalizedPoint fromPoint, NormalizedPoint toPoint, NormalizedPoint point) {
		boolean isTrue = false;
		// Uses the same range test and interpolation as isPointLeftOfEdge. Both differences are
		// negated, so the slope is unchanged, and the result is true when point.x exceeds the edge
		// x at point.y.
		if (point.y >= fromPoint.y && point.y <= toPoint.y && fromPoint.x - toPoint.x != 0) {
			float slope = (fromPoint.y - toPoint.y) / (fromPoint.x - toPoint.x);
			slope = 1/slope; // Vertical division and swap x/y
			float xPosition = fromPoint.x + slope * (point.y - fromPoint.y);
			if (point.x > xPosition) {
				isTrue = true;
			}
		}
		return isTrue;
	}

	/**
	 * Set the scale for converting from 0-1 coordinates to scaled resolution.
	 * Should be set to image size.
	 * 
	 * @param scaledWidth Width in pixels for scaling.
	 * @param scaledHeight Height in pixels for scaling.
	 */
	public void setScale(int scaledWidth, int scaledHeight) {
		// Used as divisors in assignFromUnit and as multipliers in the getScaled*, fill* and
		// mapPoint methods.
		scaleX = scaledWidth;
		scaleY = scaledHeight;
	}  	

	public String toRectString() {
		// Reads only topLeft, topRight.x and bottomLeft.y, so the string describes a rectangle
		// even when the corners form another shape.
		if (valid == false) return "0.0,0.0,1.0,1.0";
		
		float left = topLeft.x;
		float top = topLeft.y;
		float width = topRight.x - left;
		float height = bottomLeft.y - top;
		return left+","+top+","+width+","+height;
	}

	/**
	 * Turn rectangle parameters (x, y, width, height) into corner coordinates.
	 */
	public boolean setFromRectString(String rectString) {
		boolean isValid = false;
		// Requires exactly four numbers, read as x, y, width and height: 0.1,0.2,0.5,0.6 gives
		// corners (0.1,0.2), (0.6,0.2), (0.1,0.8) and (0.6,0.8). The values are not clamped. With
		// any other count, the corners and the valid flag stay unchanged and false is returned. A
		// non-numeric field makes Float.valueOf inside parseArray throw NumberFormatException.
		NormalizedPoint[] p = NormalizedPoint.parseArray(rectString);
		if (p != null && 2 == p.length) {
			float x = p[0].x;
			float y = p[0].y;
			float w = p[1].x;
			float h = p[1].y;
			topLeft = new NormalizedPoint(x, y);
			topRight = new NormalizedPoint(x+w, y);
			bottomLeft = new NormalizedPoint(x, y+h);
			bottomRight = new NormalizedPoint(x+w, y+h);
			isValid = true;
			valid = true;
		}
		return isValid;
	}

	/**
	 * Order corners left to right and top to bottom.
	 * 
	 */
	protected void orderCorners () {
		// The corners' y values, sorted below to rank the corners from top to bottom.
		float []corners = new float[4];
		corners[0] = getTopLeft().y;
		corners[1] = getTopRight().y;
		corners[2] = getBottomLeft().y;
		corners[3] = getBottomRight().y;
		NormalizedPoint[] rowOrder = new NormalizedPoint[4];
		int i;

		// First place in approximate lines
		// in case of a horizontal line of equal y, order of points lines doesn't matter
		int index = 0;
		// Holds copies from the getters, so the set* calls below can overwrite the corners without
		// changing the points being ordered.
		ArrayList<NormalizedPoint> cornerPoints = new ArrayList<NormalizedPoint>();

		cornerPoints.add(getTopLeft());
		cornerPoints.add(getTopRight());
		cornerPoints.add(getBottomLeft());
		cornerPoints.add(getBottomRight());

		// Each sorted y is matched to the first remaining point with exactly that y, and that
		// point is removed, so equal y values still yield four distinct points. Example: y values
		// 0.9, 0.1, 0.8, 0.2 for TL, TR, BL, BR rank as TR, BR, BL, TL; the first two become the
		// top pair.
		Arrays.sort(corners);
		for (i=0; i < corners.length; i++) {
			for (int j=0; j < cornerPoints.size(); j++) {
				if (corners[i] == cornerPoints.get(j).y) {
					rowOrder[index++] = cornerPoints.remove(j);
					break;
				}
			}
		}

		// Order each pair of corners left to right.
		if (rowOrder[0].x < rowOrder[1].x) {
			setTopLeft(CoordinateUnit.UNIT, rowOrder[0]);
			setTopRight(CoordinateUnit.UNIT, rowOrder[1]);
		}
		else {
			setTopLeft(CoordinateUnit.UNIT, rowOrder[1]);
			setTopRight(CoordinateUnit.UNIT, rowOrder[0]);
		}

		if (rowOrder[2].x < rowOrder[3].x) {
			setBottomLeft(CoordinateUnit.UNIT, rowOrder[2]);
			setBottomRight(CoordinateUnit.UNIT, rowOrder[3]);
		}
		else {
			setBottomLeft(CoordinateUnit.UNIT, rowOrder[3]);
			setBottomRight(CoordinateUnit.UNIT, rowOrder[2]);
		}
	}


	public void setBottomLeft(CoordinateUnit srcSpace, NormalizedPoint point) {
		assignFromUnit(srcSpace, this.bottomLeft, point);
	}

	public String toPointString() {
		// Both the default and the output list the corners as top-left, bottom-left, bottom-right,
		// top-right, the order setFromPerspectiveString reads back.
		if (valid == false) return "0.0,0.0,0.0,1.0,1.0,1.0,1.0,0.0";
		
		String pointString;
		float xTL = topLeft.x;
		float yTL = topLeft.y;

		float xBL = bottomLeft.x;
		float yBL = bottomLeft.y;
		
		float xBR = bottomRight.x;
		float yBR = bottomRight.y;

		float xTR = topRight.x;
		float yTR = topRight.y;

       	String strpoints = 
               	xTL + "," + yTL + "," +	  // upleft
               	xBL + "," + yBL + "," +	  // lowleft
               	xBR + "," + yBR + "," +	  // lowright
               	xTR + "," + yTR;          // upright
       	pointString = strpoints;
       	return pointString;
	}

	/*
	 * Check to see if a point is above an edge.  
	 * Test point values are in UNIT coordinates.
	 * 
	 */
	public boolean isPointAboveEdge(NormalizedPoint fromPoint, NormalizedPoint toPoint, NormalizedPoint point) {
		// Tests only points whose x lies between the edge's end x values inclusive, which requires
		// fromPoint.x < toPoint.x. It interpolates the edge's y at point.x and is true when
		// point.y is greater, with y growing from top (0) to bottom (1) as in resetToUnitSquare.
		boolean isAbove = false;
		if (point.x >= fromPoint.x && point.x <= toPoint.x && toPoint.x - fromPoint.x != 0) {
			float xLocal = (point.x - fromPoint.x);
			// Example: the edge (0,0.9) to (1,1.0) has slope 0.1; at x 0.5 its y is 0.95, so a
			// point at y 0.97 counts.
			float slope = (toPoint.y - fromPoint.y) / (toPoint.x - fromPoint.x);
			float yPosition = fromPoint.y + (xLocal * slope);
			if (point.y > yPosition ) {
				isAbove = true;
			}
		}
		return isAbove;
	}

	/*
	 * Check to see if a point is below an edge.  
	 * Test point values are in UNIT coordinates.
	 * 
	 */
	public static boolean isPointBelowEdge(NormalizedPoint fromPoint, NormalizedPoint toPoint, NormalizedPoint point) {
		// Uses the same interpolation as isPointAboveEdge but is true when point.y is smaller than
		// the edge's y at point.x; a vertical edge or an x outside the edge gives false.
		boolean isBelow = false;
		if (point.x >= fromPoint.x && point.x <= toPoint.x && toPoint.x - fromPoint.x != 0) {
			float xLocal = (point.x - fromPoint.x);
			float slope = (toPoint.y - fromPoint.y) / (toPoint.x - fromPoint.x);
			float yPosition = fromPoint.y + (xLocal * slope);
			if (point.y < yPosition ) {
				isBelow = true;
			}
		}
		return isBelow;
	}

	/**
	 * @return True if any corner lies on the wrong side of an opposite edge.
	 */
	public boolean hasSelfIntersection() {
		// Perform test, two edges of opposite direction.
		// Protect the case where the two edges are parallel.    
		return (isPointBelowEdge(topLeft,topRight, bottomLeft) ||
				isPointBelowEdge(topLeft,topRight, bottomRight) ||
				isPointLeftOfEdge(topLeft,bottomLeft, topRight) ||
				isPointLeftOfEdge(topLeft,bottomLeft, bottomRight) ||
				isPointAboveEdge(bottomLeft,bottomRight, topLeft) ||
				isPointAboveEdge(bottomLeft,bottomRight, topRight) ||
				isPointRightOfEdge(topRight,bottomRight, topLeft) ||
				isPointRightOfEdge(topRight,bottomRight, bottomLeft));
	}

	public boolean isConvex() {
		// Passes the corners as p0 TL, p1 BR, p2 BL and p3 TR. isConvexQuad writes them in the
		// order p0, p2, p1, p3, so Crop receives top-left, bottom-left, bottom-right, top-right,
		// running around the outline.
		return isConvexQuad(topLeft, bottomRight, bottomLeft, topRight);
	}

	/**
	 * Builds eight floats as x,y pairs in the order p0, p2, p1, p3, so p0 and p1 must be opposite
	 * corners, and leaves the test itself to Crop.
	 */
	public static boolean isConvexQuad(NormalizedPoint p0, NormalizedPoint p1, NormalizedPoint p2, NormalizedPoint p3) {
		Crop crop = new Crop();
		float[] points = new float[8];
		int i = 0;
		points[i++] = p0.x;
		points[i++] = p0.y;
		points[i++] = p2.x;
		points[i++] = p2.y;
		points[i++] = p1.x;
		points[i++] = p1.y;
		points[i++] = p3.x;
		points[i++] = p3.y;
		return crop.isQuadConvex(points);
	}   

	private void assignFromUnit(CoordinateUnit srcSpace, NormalizedPoint destPoint, NormalizedPoint point) {
		// Converts to unit coordinates. UNIT is copied as is, IMAGE is divided by the scale, and
		// VIEW is first mapped back through the inverse view matrix to image coordinates and then
		// divided. Example: IMAGE (250, 900) with a 1000 by 800 scale gives (0.25, 1.125), which
		// is clamped to (0.25, 1.0).
		switch (srcSpace) {
		case UNIT:
			destPoint.x = point.x;
			destPoint.y = point.y;
			break;
		case IMAGE:
			destPoint.x = point.x / scaleX;
			destPoint.y = point.y / scaleY;
			break;
		case VIEW:			
			float[] position = {point.x, point.y};
			// mapPoints rewrites the array in place, so position holds the image coordinate
			// afterwards.
			inverseViewMatrix.mapPoints(position);
			destPoint.x = position[0] / scaleX;
			destPoint.y = position[1] / scaleY;
			break;
		}
		// Clamp to the unit range.
		destPoint.x = clamp(destPoint.x);
		destPoint.y = clamp(destPoint.y);
	}

	/**
	 * Reverses the VIEW branch of assignFromUnit: unit to image by the scale, then image to view
	 * by viewMatrix. Example: (0.5, 0.25) with a 1000 by 800 scale and an identity matrix gives
	 * (500, 200); the result is neither rounded nor clamped.
	 */
	public void mapPoint(NormalizedPoint source, NormalizedPoint destination) {
		float[] position = {source.x * scaleX, source.y * scaleY};
		viewMatrix.mapPoints(position);
		destination.x = position[0];
		destination.y = position[1];
	}

	private NormalizedPoint mapToView(NormalizedPoint source) {		
		NormalizedPoint viewPoint = new NormalizedPoint(0,0);
		mapPoint(source, viewPoint);
		return viewPoint;
	}

	/**
	 * Runs the same eight edge tests as hasSelfIntersection, in a fixed order, and each positive
	 * test swaps the two corner references involved. Later tests see the corners as the earlier
	 * swaps left them. Swapping references keeps each point object but changes which corner it
	 * represents.
	 */
	public void flipPoints () {
		Log.v("CropCorners", "flipPoints");

		// Perform check and swap around the four quadrants.
		if (isPointBelowEdge(topLeft,topRight, bottomLeft)) {
			NormalizedPoint temp = topLeft; 
			topLeft = bottomLeft;
			bottomLeft = temp;
		}
		if (isPointBelowEdge(topLeft,topRight, bottomRight)) {
			NormalizedPoint temp = topRight; 
			topRight = bottomRight;
			bottomRight = temp;
		}
		if (isPointLeftOfEdge(topLeft,bottomLeft, topRight)) {
			NormalizedPoint temp = topRight; 
			topRight = topLeft;
			topLeft = temp;
		}
		if (isPointLeftOfEdge(topLeft,bottomLeft, bottomRight)) {
			NormalizedPoint temp = bottomRight; 
			bottomRight = bottomLeft;
			bottomLeft = temp;
		}
		if (isPointAboveEdge(bottomLeft,bottomRight, topLeft)) {
			NormalizedPoint temp = topLeft; 
			topLeft = bottomLeft;
			bottomLeft = temp;
		}
		if (isPointAboveEdge(bottomLeft,bottomRight, topRight)) {
			NormalizedPoint temp = topRight; 
			topRight = bottomRight;
			bottomRight = temp;
		}
		if (isPointRightOfEdge(topRight,bottomRight, topLeft)) {
			NormalizedPoint temp = topLeft; 
			topLeft = topRight;
			topRight = temp;
		}
		if (isPointRightOfEdge(topRight,bottomRight, bottomLeft)) {
			NormalizedPoint temp = bottomLeft; 
			bottomLeft = bottomRight;
			bottomRight = temp;
		}
	}

	public void orientCorners() {
		Log.v("CropCorners", "orientCorners before: "+toPointString());
		// orderCorners runs first so the edge tests see corners sorted into rows and columns;
		// flipPoints runs only when those tests still find a corner across an opposite edge.
		orderCorners();
		if (hasSelfIntersection()) {
			flipPoints();
		}
		Log.v("CropCorners", "orientCorners after: "+toPointString());
	}

	/**
	 * Turn perspective parameters into pure coordinates.  
	 */
	public boolean setFromPerspectiveString(String perspectiveString) {
		boolean isValid = false;
		cropMode = CropMethod.PERSPECTIVE;
		NormalizedPoint[] points = NormalizedPoint.parseArray(perspectiveString);
		if (points != null && 4 == points.length) {
			isValid = true;			
			topLeft.x = points[0].x;
			topLeft.y = points[0].y;
			bottomLeft.x = points[1].x;
			bottomLeft.y = points[1].y;
			bottomRight.x = points[2].x;
			bottomRight.y = points[2].y;
			topRight.x = points[3].x;
			topRight.y = points[3].y;
			valid = true;		
		}
		return isValid;
	}

	/* Set corners from input arrays.  Set crop mode to perspective.
	 */
	public boolean setFromCorners (float[]x, float[]y, CoordinateUnit srcSpace) {
		boolean isValid = false;
		cropMode = CropMethod.PERSPECTIVE;

		// Set tl, bl, br, tr from x,y float arrays.   
		NormalizedPoint temp = new NormalizedPoint(0, 0);
		if ((null != x && 4 <= x.length) &&
				(null != y && 4 <= y.length)) {
			isValid = true;

			temp.x = x[0]; temp.y = y[0]; setTopLeft(srcSpace, temp);
			temp.x = x[1]; temp.y = y[1]; setBottomLeft(srcSpace, temp);
			temp.x = x[2]; temp.y = y[2]; setBottomRight(srcSpace, temp);
			temp.x = x[3]; temp.y = y[3]; setTopRight(srcSpace, temp);
			
			valid = true;
		}
		return isValid;
	}

	/**
	 * Clamp all corners to the unit square.
	 */
	public void clampCorners() {
		topLeft.x = clamp(topLeft.x);
		topLeft.y = clamp(topLeft.y);
		bottomLeft.x = clamp(bottomLeft.x);
		bottomLeft.y = clamp(bottomLeft.y);
		bottomRight.x = clamp(bottomRight.x);
		bottomRight.y = clamp(bottomRight.y);
		topRight.x = clamp(topRight.x);
		topRight.y = clamp(topRight.y);
	}

	// Clamp the value to within the range for 0-1.
	private float clamp(float val) {
		if (val < 0f) { 
			val = 0;
		} else if (val > 1f) {
			val = 1;
		}
		return val;
	}

	/**
	 * Tracking across preview frames: update() records the corners and how far (unit
	 * coordinates) the farthest corner moved since the previous update; isStable compares that
	 * movement with the allowed one. The first update is never stable.
	 */
	private float[] trackedCorners;
	private float movedX = Float.MAX_VALUE;
	private float movedY = Float.MAX_VALUE;

	public void update() {
		float[] now = {topLeft.x, topLeft.y, topRight.x, topRight.y, bottomLeft.x, bottomLeft.y, bottomRight.x, bottomRight.y};
		// Without previous corners both values become Float.MAX_VALUE. Otherwise they start at 0
		// and take the largest change per axis over all four corners. Example: top-left moving
		// from (0.10,0.20) to (0.12,0.19), with the other corners unchanged, gives movedX 0.02 and
		// movedY 0.01.
		movedX = movedY = (trackedCorners == null) ? Float.MAX_VALUE : 0f;
		for (int i = 0; trackedCorners != null && i < now.length; i += 2) {
			movedX = Math.max(movedX, Math.abs(now[i] - trackedCorners[i]));
			movedY = Math.max(movedY, Math.abs(now[i + 1] - trackedCorners[i + 1]));
		}
		// The new array replaces the stored one, so movement is always measured against the
		// immediately preceding update.
		trackedCorners = now;
	}

	public boolean isStable(float maxDx, float maxDy) {
		// Both limits are inclusive; isStable(0.03f, 0.03f) passes for the example in update.
		return movedX <= maxDx && movedY <= maxDy;
	}

	public boolean isInsideMargins (float xMargin, float yMargin) {
		boolean isContained = true;

		// Shortcut for default or large margins.  
		if ((0f >= xMargin) && (0f >=yMargin)) {			
			return true;
		}
		// shrink to maximum possible
		if (xMargin < 0f) xMargin = .0f;  
		// Margins are capped at 0.4, so the allowed band from the margin to 1 minus the margin is
		// never empty; with xMargin 0.05 every x must lie between 0.05 and 0.95.
		if (yMargin < 0f) yMargin = .0f;
		if (xMargin >= .4f) xMargin = .4f;
		if (yMargin >= .4f) yMargin = .4f;

		// The non-short-circuit & and &= evaluate every comparison, and an invalid coordinate
		// space makes the result false.
		isContained = valid & topLeft.x >= xMargin;
		isContained &= topLeft.x <= (1f - xMargin);

		isContained &= bottomLeft.x >= xMargin;
		isContained &= bottomLeft.x <= (1f - xMargin);

		isContained &= bottomRight.x >= xMargin;
		isContained &= bottomRight.x <= (1f - xMargin);

		isContained &= topRight.x >= xMargin;
		isContained &= topRight.x <= (1f - xMargin);

		isContained &= topLeft.y >= yMargin;
		isContained &= topLeft.y <= ( 1f - yMargin);

		isContained &= bottomLeft.y >= yMargin;
		isContained &= bottomLeft.y <= ( 1f - yMargin);

		isContained &= bottomRight.y >= yMargin;
		isContained &= bottomRight.y <= ( 1f - yMargin);

		isContained &= topRight.y >= yMargin;
		isContained &= topRight.y <= ( 1f - yMargin);

		if (!isContained) {
			Log.d("CropCorners", "Crop is not inside margins "+toPointString());
		}

		return isContained;
	}
}
