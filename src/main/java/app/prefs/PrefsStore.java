/*
 * Process-wide wrapper around one SharedPreferences file and one editor that is reused for every
 * write. init must run before any get or put, since both fields stay null until then, and only the
 * first init opens a file. Each put stages one value on the shared editor and saves it at once
 * through applyEdit. applyEdit calls apply, found by reflection, and falls back to commit.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PrefsStore {
    /**
     * Looked up once when the class loads. It is null when Editor has no apply method, and then
     * every save uses commit.
     */
    private static final Method applyMethod = findApplyMethod();
    private static final PrefsStore instance = new PrefsStore();

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private PrefsStore() {
    }

    // uses apply() when available, otherwise falls back to commit()
    public static void applyEdit(SharedPreferences.Editor editor) {
        if (applyMethod != null) {
            try {
                applyMethod.invoke(editor);
                return;
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // Reached when apply is missing or its invocation threw. commit saves synchronously.
        editor.commit();
    }

    private static Method findApplyMethod() {
        try {
            return SharedPreferences.Editor.class.getMethod("apply");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static PrefsStore getInstance() {
        return instance;
    }

    /**
     * The default is unboxed for the SharedPreferences call, so a null default throws
     * NullPointerException.
     */
    public Boolean getBoolean(String key, Boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public Long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void init(Context context, String name) {
        // A second init with another name is ignored, and the first file stays in use.
        if (prefs == null) {
            prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            editor = prefs.edit();
        }
    }

    public void putBoolean(String key, Boolean value) {
        editor.putBoolean(key, value);
        applyEdit(editor);
    }

    public void putLong(String key, long value) {
        editor.putLong(key, value);
        applyEdit(editor);
    }

    public void putString(String key, String str) {
        editor.putString(key, str);
        applyEdit(editor);
    }
}
