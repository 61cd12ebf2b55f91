/*
 * Queries the content resolver for only the display-name column of a URI and returns the first
 * row's value, or null when no cursor or no row comes back.
 */
package adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

public class FileNameResolver {

    public static String getDisplayName(Context context, Uri uri) {
        String[] projection = { OpenableColumns.DISPLAY_NAME };
        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME);
                return cursor.getString(nameIndex);
            }
        } finally {
            // This runs on the return path and the exception path, so the cursor is closed even if
            // getColumnIndexOrThrow throws.
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }
}
