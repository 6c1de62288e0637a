package com.dranotia.imaging.mrc;

/**
 * Values measured on a preview frame. The native layer fills xArray and yArray; unpackValues
 * moves them into the named fields of a subclass.
 */
public class PreviewInfo {
    public float[] xArray;
    public float[] yArray;

    public void reset() {
    }

    public void unpackValues() {
    }

    @Override
    public String toString() {
        return "";
    }
}
