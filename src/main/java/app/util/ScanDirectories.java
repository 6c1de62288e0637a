package app.util;

import app.cloud.datacenter.FileUtils;

import com.dranotia.mobile.print.mobileprintcore.core.AppContext;

import java.io.File;

/**
 * Provides functionality to create scan document file space
 */
public class ScanDirectories {

    /**
     * This is resolved once when the class loads, so AppContext must be ready before any member
     * here is first touched.
     */
    private static final File appFilesDir = AppContext.getInstance().getFilesDir();
    private static final File cameraDir = new File(appFilesDir, "camera");
    private static final File captureDir = new File(appFilesDir, "capture");
    private static final File docDir = new File(captureDir, "doc");
    private static final File cacheDir = new File(captureDir, "cache");
    private static final File shareDir = new File(captureDir, "share");

    /**
     * Creates the directories used for scanning
     * @return true if successful
     */
    public static boolean createDirectories() {
        TraceLog.logEntry();
        boolean isSuccess = true;
        // This uses mkdir, not mkdirs, so captureDir must be created before docDir, cacheDir and
        // shareDir inside it. mkdir also returns false when a directory already exists, so an
        // existing directory also counts as success.
        isSuccess &= captureDir.mkdir() || captureDir.isDirectory();
        isSuccess &= docDir.mkdir() || docDir.isDirectory();
        isSuccess &= cacheDir.mkdir() || cacheDir.isDirectory();
        isSuccess &= shareDir.mkdir() || shareDir.isDirectory();
        isSuccess &= cameraDir.mkdir() || cameraDir.isDirectory();
        // Every mkdir still runs after an earlier one fails, because &= does not short-circuit.
        if (!isSuccess) {
            TraceLog.error("Failed to create directories for scan");
        }
        TraceLog.logExitResult(isSuccess);
        return isSuccess;
    }

    /**
     * Deletes all temporary files and directories
     * @return true if successful
     */
    public static boolean deleteDirectories() {
        TraceLog.logEntry();
        boolean isSuccess = true;
        // A missing directory counts as success, and both deletes are attempted even if the first
        // one fails.
        if (captureDir.exists()){
            boolean deleted = FileUtils.deleteRecursively(captureDir);
            if (!deleted) {
                TraceLog.error("Failed to delete directories for capture");
            }
            isSuccess &= deleted;
        }
        if (cameraDir.exists()){
            boolean deleted = FileUtils.deleteRecursively(cameraDir);
            if (!deleted) {
                TraceLog.error("Failed to delete directories for camera");
            }
            isSuccess &= deleted;
        }
        TraceLog.logExitResult(isSuccess);
        return isSuccess;
    }

    public static File getShareDir() {
        return shareDir;
    }

    public static File getDocDir() {
        return docDir;
    }

    public static File getCameraDir() {
        return cameraDir;
    }

    public static File getCacheDir() {
        return cacheDir;
    }

}
