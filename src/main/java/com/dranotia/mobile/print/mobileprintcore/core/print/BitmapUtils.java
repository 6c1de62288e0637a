/*
 * Small static bitmap helpers. The first rotates a JPEG file in place. The second decodes a
 * content URI at reduced size. Both log failures instead of throwing: rotation leaves the file as
 * it is, and decoding returns null.
 */
package com.dranotia.mobile.print.mobileprintcore.core.print;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import app.util.TraceLog;

import com.dranotia.mobile.print.mobileprintcore.core.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * Decodes the whole file, rotates it by the given degrees and writes it back over the same
     * file as JPEG.
     */
    public static void rotateJpegFile(File image, int rotation)  {

        Bitmap bitmap;
        FileOutputStream outStream = null;

        try {
            // Create bitmap from file
            Bitmap oldBitmap = BitmapFactory.decodeFile(image.getAbsolutePath());

            // Setup rotation matrix
            Matrix matrix = new Matrix();
            // postRotate takes degrees clockwise about the origin, and createBitmap then shifts
            // the result into view, so 90 turns a 400x300 image into 300x400.
            matrix.postRotate(rotation);

            // Create rotated bitmap
            bitmap = Bitmap.createBitmap(oldBitmap,0,0,oldBitmap.getWidth(), oldBitmap.getHeight(), matrix, true);

            // Get an output stream for the file
            outStream = new FileOutputStream(image);
            // Quality 90 out of 100 means each rotation re-encodes the image with some loss. The
            // file is opened for writing only after decoding and rotation succeed.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
        } catch (Exception e) {
            TraceLog.error("Failed to rotate jpeg");
        } finally {
            if (outStream != null) {
                try {
                    outStream.flush();
                    outStream.close();
                } catch (Exception e) {
                    TraceLog.error("Could not close output stream");
                }
            }
        }
    }

    /**
     * Opens the URI through the app's content resolver and decodes a reduced copy for previews.
     */
    public static Bitmap decodeDownsampled(Uri uri) {

        Bitmap bitmap;
        InputStream stream = null;

        try {
            stream = AppContext.getInstance().getContentResolver().openInputStream(uri);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 4 keeps every fourth pixel in each direction, so a 4000x3000 image
            // decodes to 1000x750, about one sixteenth of the memory.
            options.inSampleSize = 4;

            bitmap = BitmapFactory.decodeStream(stream, null, options);
        } catch(Exception e) {
            // decodeStream can also return null without throwing, so callers get null in both
            // cases.
            TraceLog.error("Could not create bitmap from uri. Returning null");
            bitmap = null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    TraceLog.error("Could not close input stream");
                }
            }
        }

        return bitmap;
    }

}
