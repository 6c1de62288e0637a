/*
 * Declares one setup hook that PdfToPwgTask runs before building parameters.
 */
package com.dranotia.mobile.imaginglib;

public interface Preparable {
    void initialize();
}
