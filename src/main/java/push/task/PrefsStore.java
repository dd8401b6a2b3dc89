/*
 * Opens a named SharedPreferences file and offers synchronous string writes and key removal. On
 * API 24 and later the file lives in device-protected storage. For each name, a marker in a
 * separate move_to_de_records file records that the one-time move from the default storage
 * succeeded, so later constructions skip the move.
 */
package push.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * 使用deviceProtected存储保存SharedPreferences
 */
public class PrefsStore {
    public final SharedPreferences prefs;

	public PrefsStore(Context context, String name) {
		if (context == null) {
			throw new NullPointerException("context is null!");
		}

		if (Build.VERSION.SDK_INT >= 24) {
			final Context deviceProtectedStorageContext = context.createDeviceProtectedStorageContext();
			final SharedPreferences moveRecord = deviceProtectedStorageContext.getSharedPreferences("move_to_de_records", Context.MODE_PRIVATE);

			// The move is tried only while no marker exists for this name, and the marker is
			// written only when moveSharedPreferencesFrom returns true, so a failed move is tried
			// again on the next construction.
			if (!moveRecord.getBoolean(name, false)
					&& deviceProtectedStorageContext.moveSharedPreferencesFrom(context, name)) {
				final SharedPreferences.Editor ed = moveRecord.edit();
				ed.putBoolean(name, true);
				ed.apply();
			}

			this.prefs = deviceProtectedStorageContext.getSharedPreferences(name, Context.MODE_PRIVATE);
		} else {
			this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		}
	}

	public boolean remove(String s) {
		if (this.prefs == null) {
			return false;
		} else {
			SharedPreferences.Editor editor = this.prefs.edit();
			if (editor == null) {
				return false;
			} else {
				// commit writes synchronously and returns false when the write fails; putString
				// below behaves the same way.
				return editor.remove(s).commit();
			}
		}
	}
	
	public boolean putString(String key, String value) {
		if (this.prefs == null) {
			return false;
		} else {
			SharedPreferences.Editor editor = this.prefs.edit();
			if (editor == null) {
				return false;
			} else {
				return editor.putString(key, value).commit();
			}
		}
	}
}
