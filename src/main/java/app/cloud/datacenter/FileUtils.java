/*
 * Provides file helpers: copying files and content URIs into public or app storage, recursive
 * deletion, and working out whether a URI is an image or what extension a file has. Copies run
 * through copyStream, reached from copyUriToTempFile via copyUriToFile or from saveToDocuments via
 * copyFile. copyStream closes the input stream it is given, so callers hand over ownership of it.
 * Failures are logged through TraceLog and reported as null or false rather than thrown.
 */
package app.cloud.datacenter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.dranotia.mobile.print.mobileprintcore.core.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.scan.options.MimeType;
import app.util.ScanDirectories;
import app.util.TraceLog;

public class FileUtils {

    /**
     * Copies a given file to the public documents directory, adding a numbered
     * suffix when the name is already taken.
     *
     * @return the new file, or null on failure
     */
    public static File saveToDocuments(File fileToSave) {
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            TraceLog.logDebug("External Storage is not found");
            return null;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        if (!dir.exists()) {
            // mkdir creates only the last path level, so this fails if a parent is missing.
            if (!dir.mkdir()) {
                TraceLog.logDebug("Could not create document directory");
                return null;
            }
        }

        String fileName = fileToSave.getName();
        File newFileInDocuments = new File(dir, fileName);
        // The name is split at the first dot, so "scan.page.pdf" has root "scan" and extension
        // ".page.pdf", and its first alternative is "scan (1).page.pdf".
        int dotIndex = fileName.indexOf('.');
        String fileNameRoot = dotIndex < 0 ? fileName : fileName.substring(0, dotIndex);
        String ext = dotIndex < 0 ? "" : fileName.substring(dotIndex);

        // The original name is tried first, then the names "(1)" through "(98)", for 99
        // candidates. The name built in the last pass is never checked, and null is returned when
        // all candidates are taken.
        for (int index = 1; index < 100; ++index) {
            if (!newFileInDocuments.exists()) {
                if (!copyFile(fileToSave, newFileInDocuments)) {
                    return null;
                }
                return newFileInDocuments;
            }

            String subName = fileNameRoot + " (" + index + ")" + ext;
            newFileInDocuments = new File(dir, subName);
        }
        return null;
    }

    /**
     * A missing file returns false. For a directory, the contents are cleared first. The
     * non-short-circuit &= still attempts to delete the directory itself even when some child
     * failed.
     */
    public static boolean deleteRecursively(File fileToDelete) {
        File file = fileToDelete;
        if (!file.exists()) {
            TraceLog.logDebug("File to delete does not exist: " + file.getName());
            return false;
        }
        if (!file.isDirectory()) {
            if (!file.delete()) {
                TraceLog.logDebug("Delete failed: " + file.getName());
                return false;
            }
            return true;
        } else {
            boolean isSuccessful = clearDirectory(file);
            isSuccessful &= file.delete();
            if (!isSuccessful) {
                TraceLog.logDebug("Delete failed: " + file.getName());
                return false;
            }
            return true;
        }
    }

    /**
     * Works recursively with deleteRecursively. It keeps deleting the remaining items after a
     * failure and returns true only if every item was deleted. It returns false when the path is
     * missing or is not a directory.
     */
    public static boolean clearDirectory(File directory) {
        if (!directory.exists()) {
            return false;
        }
        if (!directory.isDirectory()) {
            return false;
        }
        File[] files = directory.listFiles();
        if (files == null) {
            return true; // Return true because no items in this directory.
        }
        boolean isSucceeded = true;
        for (File item : files) {
            isSucceeded &= deleteRecursively(item);
        }
        return isSucceeded;
    }

    /**
     * Returns null both when the name already exists, because createNewFile returns false, and
     * when creation throws.
     */
    public static File createFile(File parentDirectory, String fileName) {
        try {
            File file = new File(parentDirectory, fileName);
            boolean created = file.createNewFile();
            if (!created) {
                TraceLog.error("Could not create file, file already exists");
                return null;
            }
            return file;
        } catch (Exception e) {
            TraceLog.errorWithException("Could not create file", e);
        }
        return null;
    }

    /**
     * Looks up the MIME type from the path's extension first. It falls back to the
     * ContentResolver's type only when the extension is unmapped. PNG, JPEG, TIFF and GIF count as
     * images.
     */
    public static boolean isImageUri(Uri uri) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.getPath());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        if (mimeType == null) {
            mimeType = AppContext.getInstance().getContentResolver().getType(uri);
        }

        if (MimeType.PNG.getMimeType().equals(mimeType) ||
                MimeType.JPEG.getMimeType().equals(mimeType) ||
                MimeType.TIFF.getMimeType().equals(mimeType) ||
                MimeType.GIF.getMimeType().equals(mimeType)) {
            return true;
        }

        return false;
    }

    /**
     * Names the copy after the URI's display name. When that name is empty, it uses
     * copyFileNameOnly plus the extension mapped from the URI's MIME type, so "scan" with
     * "image/png" gives "scan.png".
     */
    public static File copyUriToFile(Uri uriToFile, File directory, String copyFileNameOnly) {
        InputStream inputStream = null;
        try {
            ContextWrapper contextWrapper = AppContext.getInstance();
            ContentResolver contentResolver = contextWrapper.getContentResolver();
            inputStream = contentResolver.openInputStream(uriToFile);
            String fileName = FileNameUtils.getDisplayName(contextWrapper, uriToFile);
            if (fileName.isEmpty()) {
                String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uriToFile));
                fileName = copyFileNameOnly + "." + extension;
            }

            if (!directory.exists()) {
                // ScanDirectories.createDirectories() is not given this directory, so the copy can
                // go ahead only if that call also creates it.
                if (!ScanDirectories.createDirectories()) {
                    TraceLog.error("Failed to creating output file directories.");
                    return null;
                }
            }

            File file = new File(directory, fileName);
            // Rejects display names that resolve outside the directory, such as "../x.pdf". The
            // added separator also rejects a sibling directory whose name merely starts with the
            // target's name.
            if (!file.getCanonicalPath().startsWith(directory.getCanonicalPath() + File.separator)) {
                TraceLog.error("Output file is outside the target directory.");
                return null;
            }
            // Any existing file is replaced. If the delete fails, createNewFile returns false and
            // null is returned.
            if (file.exists()) {
                file.delete();
            }
            boolean wasCreated = file.createNewFile();
            if (!wasCreated) {
                return null;
            }

            // copyStream closes inputStream itself, and the finally block below closes it a second
            // time.
            boolean wasCopied = copyStream(inputStream, file);
            if (!wasCopied) {
                return null;
            }

            return file;
        } catch (Exception e) {
            TraceLog.errorWithException("Could not copy uri to file", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    TraceLog.errorWithException("Could not close input stream", e);
                }
            }
        }
        return null;
    }

    /**
     * Returns null when the temp directory cannot be made or when copyUriToFile fails. The display
     * name without its extension is passed as the fallback base name.
     */
    public static File copyUriToTempFile(Uri uriToFile) {
        File destinationFile = null;
        try {
            ContextWrapper contextWrapper = AppContext.getInstance();
            File parentDirectory = contextWrapper.getFilesDir();
            // The copy goes into temp_files, which is created if missing. It is not cleared here,
            // as getPrintUris keeps one copy per uri. If it cannot be created, nothing is copied.
            File tempDirectory = new File(parentDirectory, "temp_files");
            boolean tempDirExists = tempDirectory.exists() || tempDirectory.mkdir();

            if (tempDirExists) {
                String displayName = FileNameUtils.getDisplayName(AppContext.getInstance(), uriToFile);
                String fileNameWithoutExt = FileNameUtils.getFileNameWithoutExtension(displayName);

                destinationFile = copyUriToFile(uriToFile, tempDirectory, fileNameWithoutExt);
            }
        } catch (Exception e) {
            TraceLog.errorWithException("Could not copy uri to file", e);
        }
        return destinationFile;
    }

    /**
     * Copies in 1 KB chunks until read returns -1. On success both streams are closed, then closed
     * again in the finally block. On any exception it returns false and leaves whatever was
     * already written in outFile.
     */
    public static boolean copyStream(InputStream in, File outFile) {
        FileOutputStream out = null;
        boolean copySucceeded;
        try {
            out = new FileOutputStream(outFile);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            in.close();

            out.close();
            TraceLog.logDebug("File was copied");
            copySucceeded = true;
        } catch (Exception ex) {
            TraceLog.errorWithException("Could not copy file", ex);
            copySucceeded = false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    TraceLog.errorWithException("Could not close input stream", e);
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    TraceLog.errorWithException("Could not close output stream", e);
                }
            }
        }
        return copySucceeded;
    }

    /**
     * If the FileInputStream cannot be opened, for example because src is missing, this returns
     * false without calling copyStream.
     */
    private static boolean copyFile(File src, File dst) {
        try {
            return copyStream(new FileInputStream(src), dst);
        } catch (Exception ex) {
            TraceLog.errorWithException("Could not copy file", ex);
            return false;
        }
    }

    /**
     * Takes the extension from the trimmed name without a dot, so "a.pdf" gives "pdf". Only when
     * that is null or empty is the URI's content opened and checked by FileValidator, whose
     * extension is used only when validate returns true. The result can therefore still be empty
     * or null.
     */
    public static String resolveExtension(String fileName, Context context, Uri jobDataUri) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(fileName.trim());
        if (ext == null || ext.isEmpty()) {
            InputStream inputStream = null;
            try {
                inputStream = context.getContentResolver().openInputStream(jobDataUri);

                if (FileValidator.getInstance().validate(inputStream)) {
                    ext = FileValidator.getInstance().getExtension();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        TraceLog.error("Exception occurred while closing input stream.");
                    }
                }
            }
        }
        return ext;
    }
}
