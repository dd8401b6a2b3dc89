/*
 * Keeps OkHttp cookies in a private SharedPreferences file, one entry per cookie. Each entry is
 * keyed by scheme, domain, path and name, and its value is encoded with SerializableCookie. Saving
 * and removal group their changes in one editor and commit once. Loading decodes every entry and
 * drops those that fail to decode.
 */
package app.cookies;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.ljy.devring.http.support.persistentcookiejar.persistence.SerializableCookie;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

@SuppressLint("CommitPrefEdits")
public class PersistentCookieStore implements CookieStore {
    private final SharedPreferences prefs;

    public PersistentCookieStore(Context context) {
        this(context.getSharedPreferences("CookiePersistence",Context.MODE_PRIVATE));
    }

    public PersistentCookieStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();

        for(Cookie cookie: cookies){
            // Saving a cookie whose key already exists replaces the earlier entry instead of
            // adding a second one.
            editor.putString(cookieKey(cookie), new SerializableCookie().encode(cookie));
        }

        // commit writes synchronously, so the cookies are on disk when saveAll returns.
        editor.commit();
    }

    @Override
    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>(prefs.getAll().size());

        for(Map.Entry<String,?> entry :prefs.getAll().entrySet()){
            // Every value is cast to String, so the file must hold only encoded cookies; any other
            // stored type throws ClassCastException.
            String serializedCookie = (String) entry.getValue();
            Cookie cookie = new SerializableCookie().decode(serializedCookie);
            if (cookie != null){
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    @Override
    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();

        for (Cookie cookie : cookies){
            // Removal matches by the derived key only, so a cookie with the same key but a
            // different value still deletes the stored entry.
            editor.remove(cookieKey(cookie));
        }

        editor.commit();
    }

    private static String cookieKey(Cookie cookie){
        String scheme = cookie.secure() ? "https" : "http";
        return scheme + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }
}
