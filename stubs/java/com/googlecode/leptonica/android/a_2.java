/*
 * Stand-in for the vendor Leptonica wrapper's file-information result (class a_2 as the app calls
 * it), returned by ReadFile.a_5: a() is the file format code (Leptonica's IFF numbers: 0 unknown,
 * 1 BMP, 2 JPEG, 3 PNG, 4 TIFF, 13 GIF, 17 WebP), b() the number of pages.
 */
package com.googlecode.leptonica.android;

public class a_2 {
    private final int format;
    private final int pages;

    a_2(int format, int pages) {
        this.format = format;
        this.pages = pages;
    }

    public int a() {
        return format;
    }

    public int b() {
        return pages;
    }
}
