/*
 * Stand-in for the Leptonica wrapper's WriteFile (com.googlecode.leptonica.android): hands a Pix
 * out as an Android Bitmap, and writes it to a file in the format its extension names (JPEG or
 * PNG) with Bitmap.compress. Only the members the app calls.
 */
package com.googlecode.leptonica.android;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class WriteFile {

    public static Bitmap writeBitmap(Pix pix) {
        if (pix == null || pix.isRecycled()) {
            return null;
        }
        return pix.bitmap().copy(Bitmap.Config.ARGB_8888, true);
    }

    /** Writes pix in the format implied by the file's extension; progressive is not supported. */
    public static boolean writeImpliedFormat(Pix pix, File file, int quality, boolean progressive) {
        if (pix == null || pix.isRecycled() || file == null) {
            return false;
        }
        String name = file.getName().toLowerCase();
        Bitmap.CompressFormat format = name.endsWith(".png") ? Bitmap.CompressFormat.PNG
                : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(file)) {
            return pix.bitmap().compress(format, quality, out);
        } catch (IOException e) {
            return false;
        }
    }
}
