/*
 * Supplies one lazily created helper, shared by ImagingActivity and ImagingClient, for paths under
 * the app's private files directory. It resolves input Uris to readable paths, creates or clears
 * the pdftmp and mitemp work directories, joins output names and looks up paper sizes.
 */
package com.dranotia.mobile.imaginglib;

import android.content.Context;
import android.net.Uri;

import app.cloud.datacenter.FileUtils;

import java.io.File;

public class FileHelper {
     private static FileHelper instance;

    private FileHelper() {
    }

    public static FileHelper getInstance() {
        if (instance == null) {
            instance = new FileHelper();
        }
        return instance;
    }

    /**
     * Deletes the pdftmp directory and its contents and returns its path without recreating it;
     * getPdfTempDir creates it again on next use.
     */
    public String resetPdfTempDir(Context context) {
        String pdfTempDir = context.getFilesDir().getAbsolutePath();
        if (pdfTempDir != null) {
          pdfTempDir += "/pdftmp";
          FileUtils.deleteRecursively(new File(pdfTempDir));
        }
        return pdfTempDir;
    }

    protected String getPdfTempDir(Context context) {
        String pdfTempDir = context.getFilesDir().getAbsolutePath();
        if (pdfTempDir != null) {
            pdfTempDir += "/pdftmp";
            ensureDir(pdfTempDir);
        }
        return pdfTempDir;
    }

    public String resolveFilePath(Context context, Uri inputFile) {
        if (inputFile == null) {
            return null;
        }
        String scheme = inputFile.getScheme();

        String pdfSrcFilename;
        if ((scheme != null) && (scheme.equals("content"))) {
            pdfSrcFilename = FileUtils.copyUriToTempFile(inputFile).getPath();
        } else {
            pdfSrcFilename = inputFile.getPath();
        }
        return pdfSrcFilename;
    }

    public String getMiTempDir(Context context) {
        String tempDirPath = context.getFilesDir().getAbsolutePath();
        tempDirPath += "/mitemp";
        ensureDir(tempDirPath);
        return tempDirPath;
    }

    public boolean ensureDir(String path) {
        File directory = new File(path);
        return (directory.exists() || directory.mkdirs());
    }

    /**
     * Joins with a slash and appends the type only on request: ("/d", "out", "pwg", true) gives
     * /d/out.pwg, and with false gives /d/out.
     */
    public String buildPath(String parent, String name, String fileType, boolean includeType) {
        String path = parent + "/" + name;
        if(includeType) {
            path += "." + fileType;
        }
        return path;
    }

    public PaperSize findPaperSize(String paperSizeName) {
       return PaperSize.findByName(paperSizeName);
    }

    /**
     * Numbers from 1, and the extension must carry its own dot: ("job", ".jpg", 2) gives job-1.jpg
     * and job-2.jpg, and a count of zero gives an empty array.
     */
    public String[] buildNumberedNames(String jobName, String extension, int count) {
        String[] names = new String[count];
        for(int i = 0; i < count; i++) {
            names[i] = jobName + "-" + (i + 1) + extension;
        }
        return names;
    }
}
