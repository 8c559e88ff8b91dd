package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.obvizo.v2.core.common.activities.InternalBrowserActivity;
import com.obvizo.v2.core.data.languages.Languages;

import java.lang.ref.WeakReference;

/**
 * Static helpers that start other screens and apps.
 */
public final class IntentUtils {

    private static final String TAG = "IntentUtils";

    private IntentUtils() {
    }

    /** Opens the url in InternalBrowserActivity, if the activity is still there. */
    public static void openInternalBrowser(String title, String url, WeakReference<Activity> activityReference) {
        // Does nothing if the activity has been collected or the url is null.
        Activity activity = activityReference.get();
        if (activity == null || url == null) return;
        activity.startActivity(new Intent(activity, InternalBrowserActivity.class)
                .putExtra(InternalBrowserActivity.EXTRA_TITLE, title)
                .putExtra(InternalBrowserActivity.EXTRA_URL, url));
    }

    /** Opens a mail app on a new message to the address. */
    public static void sendMail(Context context, String subject, String body, String to) {
        // The address is percent-encoded into the mailto URI, and a null address gives an empty
        // recipient. ACTION_SENDTO with mailto limits the choice to mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Uri.encode(to == null ? "" : to)))
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, body);
        // Starting from a non-activity context needs NEW_TASK; otherwise startActivity throws.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no app handles mailto, the failure is only logged.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            GBLog.e(TAG, "No mail app: " + e.getMessage());
        }
    }

    /**
     * Starts, for result, a chooser between picking an image and (when the camera permission is granted and
     * the MediaStore gives a place for it) taking a photo. Returns where a taken photo will be written, or null
     * when the camera is not offered.
     */
    public static Uri startGetPickOrCapturePhotoChooser(Activity activity, int requestCode) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        Intent chooser = Intent.createChooser(pick, Languages.getProfileV3EditPhotoChooserTitle());

        Uri output = null;
        ContentValues values = new ContentValues();
        // The timestamp keeps repeated photos from sharing a name.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // If insert throws, the chooser offers picking only.
        try {
            if (PermissionsUtils.isCameraPermissionGranted()) {
                // Creates the MediaStore entry the camera app writes into. The entry is made only
                // when the camera will be offered.
                output = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        } catch (RuntimeException e) {
            GBLog.e(TAG, "No place for a photo: " + e.getMessage());
        }
        if (output != null) {
            // The flag grants the camera app write access to the output URI.
            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, output)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Lists the capture intent beside the picker apps in the chooser.
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{capture});
        }
        activity.startActivityForResult(chooser, requestCode);
        // The caller must keep this URI, because a camera writing to EXTRA_OUTPUT returns no image
        // in the result data.
        return output;
    }
}
