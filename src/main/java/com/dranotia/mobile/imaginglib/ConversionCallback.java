/*
 * Relays a PdfToPwgTask outcome to whichever listener the client holds when it arrives: the stored
 * output path on success, a fixed message otherwise.
 */
package com.dranotia.mobile.imaginglib;

class ConversionCallback implements PdfToPwgTask.ConversionListener {

    final ImagingClient client;
    final String outputPath;

    ConversionCallback(ImagingClient client, String path) {
        this.client = client;
        this.outputPath = path;
    }

    @Override
    public void onConverted(boolean success) {

        if (success) {
            client.listener.onSuccess(this.outputPath);
        } else {
            client.listener.onError("Error: file conversion failure.");
        }

    }
}
