/*
 * Moves session cookies between the WebView cookie store, the app preferences and a database row
 * keyed "cookie". saveCookies keeps only the session-related entries of a raw cookie string and
 * writes them to both local stores. loadCookie reads them back, preferring the preferences.
 * syncCookies and setCookies push a cookie string into the WebView. Account, user-account and
 * school ids are read from named WebView cookies, with preference fallbacks for the first two, and
 * returned AES-encrypted.
 */
package app.session;

import android.content.Context;
import android.text.TextUtils;

import com.ljy.devring.db.GreenTableManager;
import com.cydavio.wit.TheApp;
import com.cydavio.wit.db.User;
import com.cydavio.wit.db.greendao.UserDao;
import com.cydavio.wit.mvp.badge.aes.AesEncryptor;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import app.db.DbManager;
import log.Logger;
import config.UrlConfig;

public class CookieHelper {

    /**
     * Appends "name=value;" only when the entry splits on "=" into a non-empty name and value.
     * Anything after a second "=" is dropped, so "geli-session=ab=c" becomes "geli-session=ab;".
     * The name is not trimmed, so a leading space survives.
     */
    private static StringBuilder appendCookiePair(String entity, StringBuilder sb) {
        String[] pair = entity.split("=");
        if (pair.length > 1) {
            String name = pair[0];
            String value = pair[1];
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                sb.append(name + "=");
                sb.append(value + ";");
            }
        }
        return sb;
    }

    /**
     * 清除WebView的cookies
     */
    public static void clearWebCookies(Context ctx) {
        // Null means no completion callback is wanted; flush persists the emptied store.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }

    /**
     * 清除WebView、本地和数据库中的cookie
     */
    public static void logout(Context ctx) {
        Logger.info("----------------清除cookie");
        // Clears the WebView store, then the preference copy, then the database row. Once the
        // delete succeeds, loadCookie returns null.
        CookieSyncManager.createInstance(ctx);
        CookieManager.getInstance().removeAllCookie();
        TheApp.PF.setCookie("");
        clearWebCookies(ctx);
        try {
            // Database failures are logged and swallowed, so the WebView and preference clearing
            // above still stands.
            GreenTableManager<User, Long> tableManager = DbManager.getTableManager(User.class);
            User user = tableManager.queryBuilder()
                    .where(UserDao.Properties.KeyCookie.eq("cookie")).unique();
            if (user != null) {
                Logger.info("退出登录清除数据库cookies成功");
                DbManager.getTableManager(User.class).deleteOne(user);
            } else {
                Logger.info("退出登录清除数据库cookies成功");
            }
        } catch (Exception e) {
            Logger.error("退出登录清除数据库cookies异常:" + e.getMessage());
        }
        // Logs only whether a WebView cookie remains, masked as "***".
        Logger.info("----------------清除cookie:" + (TextUtils.isEmpty(CookieHelper.getWebCookie()) ? "" : "***"));
    }

    public static String filterCookies(String cookies) {
        // Null or empty input gives "".
        if (TextUtils.isEmpty(cookies)) return "";
        String[] split = cookies.split(";");
        String yuserAccountName = "yuseraccount";

        StringBuilder sb = new StringBuilder();
        // Matching is by substring on the whole entry, so an entry containing two of the names is
        // appended twice. Example: "a=1; yaccount=42" gives " yaccount=42;", with the leading
        // space kept.
        for (String entity : split) {
            if (entity.contains(yuserAccountName)) {
                sb = appendCookiePair(entity, sb);
            }
            if (entity.contains("yaccount")) {
                sb = appendCookiePair(entity, sb);
            }
            if (entity.contains("geli-yuser")) {
                sb = appendCookiePair(entity, sb);
            }
            // 学校
            if (entity.contains("geli-yschool")) {
                sb = appendCookiePair(entity, sb);
            }
            if (entity.contains("geli-session")) {
                sb = appendCookiePair(entity, sb);
            }
        }
        return sb.toString();
    }

    public static String getSessionCookie() {
        // Returns the locally stored cookie string, not the WebView store.
        return loadCookie();
    }

    /**
     * Reads the WebView cookie for the base URL. Entries match by exact name ("captcha" does not
     * take "smscaptcha"). Later matches overwrite earlier ones, and entries must split into
     * exactly two parts on "=". Example: "a=1; yaccount=42" with "yaccount" gives "42". Returns ""
     * when nothing matches.
     */
    public static String getCookieValue(String name) {
        String cookie = CookieManager.getInstance().getCookie(UrlConfig.getBaseUrl());
        String value = "";
        if (!TextUtils.isEmpty(cookie)) {
            String[] split = cookie.split(";");
            if (split != null && split.length > 0) {
                for (String s : split) {
                    if (s.split("=")[0].trim().equals(name)) {
                        String[] sp = s.split("=");
                        if (sp != null && sp.length == 2) {
                            value = sp[1];
                        }
                    }
                }
            }
        }
        return value;
    }

    /**
     * 从WebView中获取Cookie
     */
    public static String getWebCookie() {
        return CookieManager.getInstance().getCookie(UrlConfig.getBaseUrl());
    }

    /**
     * 从WebView中获取指定地址的Cookie
     */
    public static String getCookieForUrl(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    public static String getGeliSession() {
        return getCookieValue("geli-session");
    }

    /**
     * 从SP和数据库中获取cookie，优先使用SP中的值
     */
    public static String loadCookie() {
        // The database is queried even when the preference holds a value. The result is null when
        // the preference is empty and no row or value exists.
        String spCookie = TheApp.PF.getCookie();
        String cookies = null;
        try {
            GreenTableManager<User, Long> tableManager = DbManager.getTableManager(User.class);
            User user = tableManager.queryBuilder().where(UserDao.Properties.KeyCookie
                    .eq("cookie")).unique();
            if (user != null) {
                cookies = user.getValueCookie();
            }
        } catch (Exception e) {
            Logger.error("查询数据cookies异常:" + e.getMessage());
        }
        // Empty values are logged as they are; non-empty ones are masked.
        Logger.info("获取cookie：" + "spCookie=" + (TextUtils.isEmpty(spCookie) ? spCookie : "***")
                + "  " + "dbCookie=" + (TextUtils.isEmpty(cookies) ? cookies : "***"));
        if (!TextUtils.isEmpty(spCookie)) {
            return spCookie;
        }
        return cookies;
    }

    public static String getYaccountId() {
        // Reads the WebView cookie first and falls back to the stored account id. An empty result
        // is logged but still encrypted and returned.
        String yAccount = getCookieValue("yaccount");
        if (TextUtils.isEmpty(yAccount)) {
            yAccount = TheApp.PF.getAccountId();
        }
        if (TextUtils.isEmpty(yAccount)) {
            Logger.error("yaccountId为空异常");
        }
        return AesEncryptor.encrypt(yAccount);
    }

    public static String getYschool() {
        // No fallback here: an empty school cookie is logged and then encrypted as is.
        String yschool = getCookieValue("geli-yschool");
        if (TextUtils.isEmpty(yschool)) {
            Logger.error("异常：yschool为空");
        }
        return AesEncryptor.encrypt(yschool);
    }

    public static String getYuserAccount() {
        // Same fallback pattern as getYaccountId, using the stored user account id; both the plain
        // and encrypted values are logged at debug level.
        String yuserAccountId = getCookieValue("yuseraccount");
        if (TextUtils.isEmpty(yuserAccountId)) {
            yuserAccountId = TheApp.PF.getUseraccountId();
        }
        if (TextUtils.isEmpty(yuserAccountId)) {
            Logger.error("yuseraccountId为空异常");
        }
        Logger.debug("useraccountId = " + yuserAccountId);
        String encrypted = AesEncryptor.encrypt(yuserAccountId);
        Logger.debug("返回加密的useraccountId = " + encrypted);
        return encrypted;
    }

    /**
     * 同步Cookie到WebView中
     */
    public static void syncCookies(Context context, String url, String cookies) {
        Logger.info("------------刷新Cookie");
        // Each ";"-separated piece is set on its own for the given URL, untrimmed. Only cookie
        // names are logged, so values stay out of the log. Empty or null input sets nothing but
        // still syncs.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (!TextUtils.isEmpty(cookies)) {
            String[] split = cookies.split(";");
            for (String cookieStr : split) {
                Logger.info("cookieStr:" + cookieStr.split("=")[0]);
                cookieManager.setCookie(url, cookieStr);
            }
        }
        CookieSyncManager.getInstance().sync();
    }

    public static String saveCookies(String cookie) {
        // If the kept entries lack geli-session, the current WebView value is appended, even when
        // it is empty. Example: "a=1; yaccount=42" with WebView session X gives "
        // yaccount=42;geli-session=X;".
        String filterCookie = filterCookies(cookie);
        if (!filterCookie.contains("geli-session")) {
            filterCookie = filterCookie + "geli-session" + "=" + getGeliSession() + ";";
        }
        if (!TextUtils.isEmpty(filterCookie)) {
            // The same filtered string goes to the preferences and to the row keyed "cookie" that
            // loadCookie and logout look up. A database failure is logged, and the preference copy
            // stays.
            TheApp.PF.setCookie(filterCookie);
            User user = new User();
            user.setKeyCookie("cookie");
            user.setValueCookie(filterCookie);
            try {
                Logger.info("user保存数据库:" + DbManager.getTableManager(User.class).insertOrReplaceOne(user));
            } catch (Exception e) {
                Logger.error("cookie保存user数据库异常:" + e.getMessage());
            }
        } else {
            Logger.error("保存cookies失败，cookies为空");
        }
        Logger.info("保存本地cookies：" + (TextUtils.isEmpty(filterCookie) ? filterCookie : "***"));
        return filterCookie;
    }

    /**
     * 注入cookies到webview，格式cookie字符串用";"分割
     */
    public static void setCookies(Context context, String host, String cookies) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // cookies must be non-null. Empty pieces, such as the one after a trailing ";", are
        // skipped, and no filtering is applied.
        String[] split = cookies.split(";");
        for (String cookie : split) {
            if (!TextUtils.isEmpty(cookie)) {
                cookieManager.setCookie(host, cookie);
            }
        }
        CookieSyncManager.getInstance().sync();
    }

}
