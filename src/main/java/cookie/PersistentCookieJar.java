/*
 * Keeps OkHttp cookies in an in-memory CookieStore backed by a CookieDao. The constructor seeds
 * memory from the DAO, and responses add every cookie to memory but only persistent ones to the
 * DAO. Requests read from memory and purge expired cookies from both. The two CookieJar methods
 * are synchronized on the jar.
 */
package cookie;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import l5.CookieStore;
import app.cookies.CookieDao;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class PersistentCookieJar implements CookieJar {

    private CookieStore cookieStore;

    private CookieDao cookieDao;


    public PersistentCookieJar(CookieStore cookieStore, CookieDao cookieDao) {
        this.cookieStore = cookieStore;
        this.cookieDao = cookieDao;

        // Seeding here makes cookies already held by the DAO available to the first
        // loadForRequest.
        this.cookieStore.addAll(cookieDao.loadAll());
    }

    //1.过滤出持久化的Cookie；
    //只缓存实现持久性（有过期时间）的Cookie
    private static List<Cookie> persistentCookies(List<Cookie> cookies) {
        List<Cookie> persistentCookies = new ArrayList<>();

        for (Cookie cookie : cookies) {
            if (cookie.persistent()) {
                persistentCookies.add(cookie);
            }
        }
        return persistentCookies;
    }

    private static boolean isExpired(Cookie cookie) {
        return cookie.expiresAt() < System.currentTimeMillis();
    }

    //2.响应后存储cookie
    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cookieStore.addAll(cookies);

        // Session cookies (no expiry) stay in memory only, so a later constructor cannot load
        // them.
        cookieDao.saveAll(persistentCookies(cookies));
    }

    //3.网络请求，根据过期时间，读取当前url对应的Cookie；
    //3.1加载网路请求时，获取未过期并且url符合规则的
    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> removeCookies = new ArrayList<>();
        List<Cookie> validCookies = new ArrayList<>();

        //从内存中过滤合法的cookies；
        for (Iterator<Cookie> it = cookieStore.iterator(); it.hasNext(); ) {
            Cookie currentCookie = it.next();

            // Expiry is checked before the URL match, so an expired cookie is purged even when it
            // does not apply to this URL.
            if (isExpired(currentCookie)) {
                removeCookies.add(currentCookie);
                it.remove();
            } else if (currentCookie.matches(url)) {
                validCookies.add(currentCookie);
            }
        }

        //处理过期的cookies，并将其移除；
        cookieDao.removeAll(removeCookies);

        return validCookies;
    }

}
