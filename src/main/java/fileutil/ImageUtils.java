/*
 * Turns a picked item's URI into a filesystem path. getPathFromIntent takes the Intent's data URI
 * and hands it to getPathFromUri, which handles the file and content schemes. It returns null for
 * other schemes and on any failure.
 */
package fileutil;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 选择结果的 Uri 转为本地文件路径，取不到时返回 null。
 */
public class ImageUtils {

    public static String getPathFromIntent(Intent intent, Context context) {
        return intent == null ? null : getPathFromUri(context, intent.getData());
    }

    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // Asks the provider for its DATA column. A provider that doesn't expose it gives a
            // negative index, and the result is null.
            String[] projection = {MediaStore.MediaColumns.DATA};
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                // A failing query, such as one without read permission, is logged and gives null
                // instead of throwing.
                e.printStackTrace();
            }
        }
        return null;
    }
}
