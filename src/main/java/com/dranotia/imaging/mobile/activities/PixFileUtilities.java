package com.dranotia.imaging.mobile.activities;

import android.net.Uri;
import android.util.Log;

import com.googlecode.leptonica.android.Pix;
import com.googlecode.leptonica.android.ReadFile;
import com.googlecode.leptonica.android.Rotate;
import com.googlecode.leptonica.android.WriteFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class PixFileUtilities
{
    /**
     * Only 90, 180 and 270 rotate. Any other angle, including 0 or -90, returns a clone.
     */
    public static Pix rotatePix(Pix aPixIn, int aRotationDegrees)
    {
        Pix pixOut = null;

        if (90 == aRotationDegrees)
        {
            Log.d("PixFileUtilities", "Rotating 90 degrees counter-clockwise");

            pixOut = Rotate.a(aPixIn, -1);
        }
        else if (180 == aRotationDegrees)
        {
            Log.d("PixFileUtilities", "Rotating 180 degrees");

            pixOut = Rotate.a(aPixIn, 180.0f);
        }
        else if (270 == aRotationDegrees)
        {
            Log.d("PixFileUtilities", "Rotating 90 degrees clockwise");

            pixOut = Rotate.a(aPixIn, 1);
        }
        else
            pixOut = aPixIn.clone();

        return pixOut;
    }

    /**
     * Overwrites the file with the rotated image, and may save it under a .png name. Returns false
     * only when the file is missing or cannot be read, even if saving fails.
     */
    public static boolean rotateImageFile(String aFileName, int aRotationDegrees)
    {
        boolean fileRotated = false;

        File file = new File(aFileName);
        if (file.exists())
        {
            Pix pixOld = ReadFile.readFile(file);
            if (pixOld != null)
            {
                Pix pixNew = rotatePix(pixOld, aRotationDegrees);
                pixOld.recycle();

                new PixFileUtilities().saveImageToJpeg(file.getPath(), pixNew);
                pixNew.recycle();

                fileRotated = true;
            }
        }
        return fileRotated;
    }

    /**
     * Writes at quality 75. Returns the file URI, or null for null input or a failed write.
     */
    public Uri saveImageToJpeg(String aFileName, Pix aPixToSave) {
        Uri savedFileUri = null;

        if (null == aFileName || null == aPixToSave) {
            Log.i("PixFileUtilities.saveImageToJpeg()", "Unable to save image: Null parameter(s) passed in");

            // Don't even bother to try if the input image is null
            return null;
        }
        else
        {
            Log.d("PixFileUtilities.saveImageToJpeg()", "Trying to save the file to " + aFileName);
        }

        // JPEG only takes 8, 24 or 32 bpp images here, so change the extension to PNG for other depths
        int pixDepth = aPixToSave.getDepth();
        // Check for the extension starting with the dot so we don't start accidentally checking
        // against a directory name
        int indexOfExtension = aFileName.lastIndexOf(".");

        // aFileName must contain a dot, because substring(-1) throws.
        String curExtension = aFileName.substring(aFileName.lastIndexOf("."));
        curExtension = curExtension.toLowerCase(Locale.getDefault());

        String fileNameNoExt = aFileName.substring(0, indexOfExtension);

        // E.g. a 1 bpp image for scan.jpg is written to scan.png. After lowercasing, ".JPG"
        // matches too.
        if (curExtension.equals(".jpg") && pixDepth != 8 && pixDepth != 24 && pixDepth != 32)
        {
            aFileName =  fileNameNoExt + ".png";
        }

        File saveFile = new File(aFileName);

        // If the file is missing, write placeholder content through an output stream so the file
        // exists before createNewFile() and canWrite() are checked.
        if (!saveFile.exists())
        try
        {
            FileOutputStream fos = new FileOutputStream(saveFile);
            fos.write("hello\n".getBytes());
            fos.close();
        }
        catch (IOException e)
        {
            // An OutputStream couldn't be created or written
            e.printStackTrace();
        }

        try
        {
            // Read before createNewFile so that a false result can tell "already existed" from
            // "could not be created".
            boolean fileExists = saveFile.exists();

            // createNewFile() returns false if the file already exists or cannot be created
            if (saveFile.createNewFile())
                Log.d("PixFileUtilities.saveImageToJpeg()", "Created a new file " + saveFile.getAbsolutePath());
            else if (!fileExists)
                Log.d("PixFileUtilities.saveImageToJpeg()", "File " + saveFile.getAbsolutePath() + "cannot be created");
        }
        catch (IOException e)
        {
            Log.e("PixFileUtilities.saveImageToJpeg()", "IOException encountered while attempting to create file " + saveFile.getAbsolutePath());
            e.printStackTrace();
        }

        // WriteFile.a() comes from the Leptonica wrapper for Android and does the file I/O
        if (saveFile.canWrite() && WriteFile.writeImpliedFormat(aPixToSave, saveFile, 75, false))
        {
            savedFileUri = Uri.fromFile(saveFile);
        }
        else
        {
            Log.d("PixFileUtilities.saveImageToJpeg()", "Cannot write to file " + saveFile.getAbsolutePath());
        }

        return savedFileUri;
    }
}
