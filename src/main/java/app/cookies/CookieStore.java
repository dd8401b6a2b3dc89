/*
 * Storage contract for OkHttp cookies: save in bulk, load all, and remove in bulk.
 */
package app.cookies;

import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

public interface CookieStore {

    void saveAll(Collection<Cookie> cookies);

    List<Cookie> loadAll();

    void removeAll(Collection<Cookie> cookies);
}
