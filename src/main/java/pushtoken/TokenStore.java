/*
 * Keeps each vendor's push token in a private SharedPreferences file. The key constants also serve
 * as the field names that TokenUploader sends.
 */
package pushtoken;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydavio.wit.TheApp;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 各厂商推送的 token / regId，存于本机，由 TokenUploader 上报服务器。
 */
public class TokenStore {

    public static final String XIAOMI = "xiaomiRegId";
    public static final String VIVO = "vivoRegId";
    public static final String HONOR = "honorToken";

    private static SharedPreferences prefs() {
        return TheApp.getApplication().getSharedPreferences("push_token", Context.MODE_PRIVATE);
    }

    public static void saveMiRegId(String regId) {
        // apply writes to disk asynchronously, but getTokens sees the new value at once. A null
        // regId removes the key.
        prefs().edit().putString(XIAOMI, regId).apply();
    }

    public static void saveVivoRegId(String regId) {
        prefs().edit().putString(VIVO, regId).apply();
    }

    public static void saveHonorToken(String token) {
        prefs().edit().putString(HONOR, token).apply();
    }

    /** 已保存的 token，键为上报的字段名 */
    public static Map<String, String> getTokens() {
        // The LinkedHashMap keeps the fixed order Xiaomi, Vivo, Honor. Missing or empty values are
        // left out, so if nothing was saved the map is empty.
        Map<String, String> tokens = new LinkedHashMap<>();
        for (String key : new String[]{XIAOMI, VIVO, HONOR}) {
            String value = prefs().getString(key, null);
            if (value != null && !value.isEmpty()) {
                tokens.put(key, value);
            }
        }
        return tokens;
    }
}
