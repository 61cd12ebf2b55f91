package utils;

import android.Manifest;
import android.app.Activity;

import androidx.core.app.ActivityCompat;

public class ImageUtils {

    public static final int NOTIFICATION_PERMISSION_CODE = 112;

    public static void requestNotificationPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, NOTIFICATION_PERMISSION_CODE);
    }
}
