/*
 * Abstracts creating the imaging controller and launching the conversion task; ImagingClient
 * implements it and calls both through its converter field.
 */
package com.dranotia.mobile.imaginglib;

import android.content.Context;

import com.dranotia.imaging.mobile.api.ImagingController;

public interface ConversionExecutor {
    ImagingController createModule();

    void startTask(Context context, ImagingController module, ConvertRequest request,
                   PdfToPwgTask.ConversionListener listener);
}
