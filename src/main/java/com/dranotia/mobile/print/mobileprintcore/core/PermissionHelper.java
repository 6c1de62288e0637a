/*
 * Requests and checks the camera, storage-read and storage read/write runtime permissions for an
 * Activity, and interprets the callback that follows. Each permission set comes in a plain variant
 * and an Alt variant. The two differ only in the request code passed to
 * ActivityCompat.requestPermissions, which lets a caller tell apart answers to the same
 * permissions. The request methods and the PermissionResult predicates must agree on these codes:
 * camera 1, camera Alt 0, read 2, read Alt 3, read/write 4, read/write Alt 5. A caller passes the
 * code and the grant results it receives to createPermissionResult, then queries the returned
 * wrapper.
 */
package com.dranotia.mobile.print.mobileprintcore.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

@SuppressWarnings({"unused","CanBeFinal"})
public class PermissionHelper {
    // The A and B arrays hold the same permissions; which one is used depends only on which
    // request or check method is called.
    private static final String[] cameraPermissionsA = { Manifest.permission.CAMERA };
    private static final String[] cameraPermissionsB = { Manifest.permission.CAMERA };

    private static final String[] readStoragePermissionsA = { Manifest.permission.READ_EXTERNAL_STORAGE };
    private static final String[] readStoragePermissionsB = { Manifest.permission.READ_EXTERNAL_STORAGE };

    private static final String[] readWritePermissionsA = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
    private static final String[] readWritePermissionsB = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };

    public void requestCamera(Activity activity) {
        ActivityCompat.requestPermissions(activity, cameraPermissionsA, 1);
    }

    public void requestCameraAlt(Activity activity) {
        ActivityCompat.requestPermissions(activity, cameraPermissionsB, 0);
    }

    public void requestReadStorageAlt(Activity activity) {
        ActivityCompat.requestPermissions(activity, readStoragePermissionsB, 3);
    }

    public void requestReadWriteStorage(Activity activity) {
        ActivityCompat.requestPermissions(activity, readWritePermissionsA, 4);
    }

    public void requestReadStorage(Activity activity) {
        ActivityCompat.requestPermissions(activity, readStoragePermissionsA, 2);
    }

    public void requestReadWriteStorageAlt(Activity activity) {
        ActivityCompat.requestPermissions(activity, readWritePermissionsB, 5);
    }

    public boolean hasCameraPermission(Context context) {
        return hasPermissions(context, cameraPermissionsA);
    }

    public boolean hasCameraPermissionAlt(Context context) {
        return hasPermissions(context, cameraPermissionsB);
    }

    public boolean hasReadStorageAltPermission(Context context) {
        return hasPermissions(context, readStoragePermissionsB);
    }

    public boolean hasReadWritePermission(Context context) {
        return hasPermissions(context, readWritePermissionsA);
    }

    public boolean hasReadPermission(Context context) {
        return hasPermissions(context, readStoragePermissionsA);
    }

    public boolean hasReadWriteAltPermission(Context context) {
        return hasPermissions(context, readWritePermissionsB);
    }

    // PermissionResult is an inner class and needs an enclosing PermissionHelper instance, which
    // this method supplies; only the code and the results decide the outcome.
    public PermissionResult createPermissionResult(int code, String[] permissions, int[] results) {
        return new PermissionResult(code, results);
    }

    // Returns true when every listed permission is granted, and stops at the first one that is
    // not. Below Android 6.0, or with a null context or array, the loop is skipped and the answer
    // is true.
    private boolean hasPermissions(Context context, String[] permissions) {
        boolean granted = true;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(context, permission)) {
                    granted = false;
                    break;
                }
            }
        }
        return granted;
    }

    // Wraps one permission callback: the request code that shows which request method asked, and
    // whether all requested permissions were granted.
    public class PermissionResult {
        private boolean granted = false;
        private int code = 0;

        public PermissionResult(int code, int[] results) {
            this.code = code;
            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when no
            // entry was denied. For example {0, -1} sums to -1 and gives not granted. An empty
            // array also counts as not granted.
            int iSum = 0;
            for (int iPermRes : results) {
                iSum += iPermRes;
            }
            if (results.length > 0 && iSum == PackageManager.PERMISSION_GRANTED) {
                this.granted = true;
            } else {
                this.granted = false;
            }
        }

        public boolean isRequestCamera() {
            return code == 1;
        }

        public boolean isRequestCameraAlt() {
            return code == 0;
        }

        public boolean isRequestReadStorageAlt() {
            return code == 3;
        }

        public boolean isRequestReadWriteStorage() {
            return code == 4;
        }

        public boolean isRequestReadStorage() {
            return code == 2;
        }

        public boolean isRequestReadWriteStorageAlt() {
            return code == 5;
        }

        public boolean isGranted() {
            return granted;
        }
    }
}
