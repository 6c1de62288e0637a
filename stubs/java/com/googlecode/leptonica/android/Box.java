/*
 * Stand-in for the Leptonica wrapper's Box (com.googlecode.leptonica.android): a plain
 * rectangle. Only the members the app calls.
 */
package com.googlecode.leptonica.android;

public class Box {
    private final int x;
    private final int y;
    private final int w;
    private final int h;

    public Box(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return w;
    }

    public int getHeight() {
        return h;
    }
}
