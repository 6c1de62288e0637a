/*
 * Width and height of a page, plus a flag marking the unspecified-size marker.
 */
package com.dranotia.imaging.mobile.activities;

public interface PageDimensions
{
    public float getWidth();
    public float getHeight();
    public boolean isDefault();
}
