package utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.IOException;

/** Permission checks for pictures and files, and the picture rotation the upload screens offer. */
public class ImageUtils {

    /**
     * Request codes given to requestPermissions; onRequestPermissionsResult tells the answers
     * apart by them.
     */
    public static final int NOTIFICATION_PERMISSION_CODE = 112;
    public static final int STORAGE_PERMISSION_CODE = 1;
    public static final int CAMERA_PERMISSION_CODE = 100;

    /** The permissions that reading pictures and files needs on this Android version. */
    public static String[] getStoragePermissions() {
        // From Android 13, picture access is granted through READ_MEDIA_IMAGES rather than the
        // storage permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /** PackageManager.PERMISSION_GRANTED when every storage permission is granted. */
    public static int checkStoragePermission(Context context) {
        for (String permission : getStoragePermissions()) {
            // One missing permission is enough to answer DENIED.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return PackageManager.PERMISSION_DENIED;
            }
        }
        return PackageManager.PERMISSION_GRANTED;
    }

    /** True when the storage permissions are granted; otherwise asks for them and answers false. */
    public static boolean checkPermission(Activity activity) {
        if (checkStoragePermission(activity) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The user's answer arrives later in onRequestPermissionsResult with
        // STORAGE_PERMISSION_CODE, so false means "not yet", not "refused".
        ActivityCompat.requestPermissions(activity, getStoragePermissions(), STORAGE_PERMISSION_CODE);
        return false;
    }

    /** True when the camera may be used; otherwise asks for it and answers false. */
    public static boolean hasCameraPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // As with storage, the answer comes later, with CAMERA_PERMISSION_CODE.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_CODE);
        return false;
    }

    public static void requestNotificationPermission(Activity activity) {
        // Asks every time it is called, without first checking whether the permission is granted.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, NOTIFICATION_PERMISSION_CODE);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // filter true smooths the turned pixels. At 90 or 270 degrees width and height swap, e.g.
        // 400x300 becomes 300x400. Positive degrees turn clockwise.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** True for a text the server really sent: not null, not empty, not the word "null". */
    public static boolean isValidText(String text) {
        // Text of only spaces counts as empty. The word null counts only exactly, so "NULL"
        // passes.
        return text != null && !text.trim().isEmpty() && !text.equals("null");
    }

    /** The picked picture turned upright by the orientation in its file's EXIF data. */
    public static Bitmap rotateByExif(Bitmap bitmap, String path) {
        int degrees = 0;
        try {
            // A file without an orientation tag reads as NORMAL and is not turned.
            int exifOrientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only pure turns count; a mirrored orientation (flip, transpose, transverse) gives 0
            // and the picture is left as it is.
            degrees = exifOrientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : exifOrientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180 : exifOrientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException e) {
            // An unreadable file leaves degrees at 0, so the picture comes back unturned instead
            // of failing.
            e.printStackTrace();
        }
        // A null bitmap comes back null.
        return bitmap != null && degrees != 0 ? rotateBitmap(bitmap, degrees) : bitmap;
    }
}
