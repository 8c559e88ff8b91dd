package com.obvizo.v2.core.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.data.languages.Languages;

public final class PermissionsUtils {

    /** Request code of requestMultiplePermissionFromActivity. */
    public static final int PERMISSIONS_REQUEST_CODE = 4;

    private PermissionsUtils() {
    }

    /**
     * From Android 10 the photo goes through the MediaStore and the picker, which need no storage
     * permission; before, writing the photo needs WRITE_EXTERNAL_STORAGE.
     */
    public static boolean isStoragePermissionGranted() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean isCameraPermissionGranted() {
        return isGranted(Manifest.permission.CAMERA);
    }

    /** The answer comes to the activity's onRequestPermissionsResult with request code 4. */
    public static void requestMultiplePermissionFromActivity(Activity activity, String[] permissions) {
        // All listed permissions are asked together and answered in a single callback.
        ActivityCompat.requestPermissions(activity, permissions, PERMISSIONS_REQUEST_CODE);
    }

    public static void showToastForStoragePermission() {
        // Uses the application context, so no activity is needed.
        Toast.makeText(GBApplication.getAppContext(), Languages.getPermissionStorageDenied(), Toast.LENGTH_LONG).show();
    }

    private static boolean isGranted(String permission) {
        // Permissions can change while the app runs, so they are checked on every call.
        return ContextCompat.checkSelfPermission(GBApplication.getAppContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }
}
