/*
 * Central source of server addresses and local storage directories. Each setting is read by get,
 * which prefers a "wit."-prefixed system property and falls back to the bundled properties file
 * read once by load. fullUrl is the single rule for turning relative paths into server URLs, and
 * the many build and resolve methods only delegate to it. All local directories hang off ROOT,
 * which is external storage plus the file.dir setting.
 */
package config;

import android.app.Application;
import android.os.Environment;
import android.text.TextUtils;

import com.cydavio.wit.TheApp;

import java.io.InputStream;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * 服务器地址与本地文件目录。取值来自随应用发布的 assets/settings.properties，
 * 任一键都可用系统属性 "wit." + 键名 覆盖（运行、测试时指向本机）。
 */
public class UrlConfig {

    /**
     * Cached contents of the settings asset; stays null until the application exists and the asset
     * has been read once.
     */
    private static Properties settings;
    /**
     * Matches a leading URI scheme such as "http:" or "file:", so that absolute addresses are not
     * given the base URL.
     */
    private static final Pattern SCHEME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*:");

    /**
     * These constants are computed once when the class loads, through get, so their values depend
     * on what get could read at that moment.
     */
    public static final boolean DEBUG = Boolean.parseBoolean(get("debug", "false"));
    public static final boolean isDebug = DEBUG;
    public static final Boolean patchEnabled = Boolean.valueOf(get("patch.enabled", "false"));

    /** 外部存储路径：地址中含它即为本地文件 */
    public static final String filePrefix = Environment.getExternalStorageDirectory().getPath();
    /**
     * Example: with file.dir unset, ROOT is the external storage path followed by "/wit".
     */
    private static final String ROOT = filePrefix + "/" + get("file.dir", "wit");

    public static final String downloadDir = ROOT + "/download/";
    public static final String DOWNLOAD_PATH = downloadDir;
    public static final String MEDIA_PATH = ROOT + "/media/";
    public static final String imageDir = ROOT + "/image/";
    public static final String fileDir = ROOT + "/file/";
    public static final String recordPath = ROOT + "/record/";

    /**
     * 读取一项设置：系统属性优先，其次是随应用发布的设置文件。
     */
    public static String get(String key, String def) {
        String value = System.getProperty("wit." + key);
        if (value == null) {
            value = load().getProperty(key);
        }
        // Values are trimmed, so stray spaces in the properties file don't reach URLs. A key found
        // in neither source gives def.
        return value == null ? def : value.trim();
    }

    /**
     * Synchronized so that concurrent first calls read the asset only once.
     */
    private static synchronized Properties load() {
        if (settings != null) {
            return settings;
        }
        Properties p = new Properties();
        Application app = TheApp.getApplication();
        // The empty set returned here is not cached, so settings stays null and a later call
        // retries once the application exists.
        if (app == null) {
            // 应用尚未创建，稍后再读
            return p;
        }
        try (InputStream in = app.getAssets().open("settings.properties")) {
            p.load(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        settings = p;
        return p;
    }

    public static String getBaseUrl() {
        return get("base.url", "");
    }

    /** 旧接口服务器，未设置时同 base.url */
    public static String getOldUrl(String path) {
        // When old.base.url is unset, the current base.url is its default.
        return join(get("old.base.url", getBaseUrl()), path);
    }

    /**
     * 相对路径拼上服务器地址；带 scheme 的地址（http:、file: 等）和空串原样返回。
     */
    public static String fullUrl(String url) {
        if (TextUtils.isEmpty(url) || SCHEME.matcher(url).find()) {
            return url;
        }
        return join(getBaseUrl(), url);
    }

    private static String join(String base, String path) {
        if (path == null) {
            path = "";
        }
        // Exactly one slash is kept at the seam: "h/" + "/p" gives "h/p", and "h" + "p" gives
        // "h/p" at the next check.
        if (base.endsWith("/") && path.startsWith("/")) {
            return base + path.substring(1);
        }
        // An empty path adds nothing, so join("h", "") returns "h" with no trailing slash; "h/" +
        // "p" and "h" + "/p" fall through to plain concatenation.
        if (!base.endsWith("/") && !path.isEmpty() && !path.startsWith("/")) {
            return base + "/" + path;
        }
        return base + path;
    }

    public static String buildUrl(String path) {
        return fullUrl(path);
    }

    public static String build(String path) {
        return fullUrl(path);
    }

    public static String getUrl(String path) {
        return fullUrl(path);
    }

    public static String getFullUrl(String url) {
        return fullUrl(url);
    }

    public static String resolveUrl(String url) {
        return fullUrl(url);
    }

    public static String resolveImageUrl(String url) {
        return fullUrl(url);
    }

    public static String resolveIconUrl(String url) {
        return fullUrl(url);
    }

    public static String buildDownloadUrl(String url) {
        return fullUrl(url);
    }

    /** 启动 Intent 的 type 即起始页路径 */
    public static String buildUrlFromType(String type) {
        // AppNavigator 以界面名 "MainWebViewActivity" 打开主界面：回到首页
        return "MainWebViewActivity".equals(type) ? buildUrl("/five/app") : fullUrl(type);
    }

    public static String processUrl(String url) {
        return fullUrl(url);
    }

    /** 聊天 WebSocket 地址，带上会话 cookie 值 */
    public static String buildWsUrl(String geliSession) {
        String ws = get("ws.url", "");
        // Uses "&" when the configured address already has a query and "?" otherwise; the session
        // value is appended as given.
        return ws + (ws.contains("?") ? "&" : "?") + "geli-session=" + geliSession;
    }

    /** 本地文件地址（file://本地绝对路径）的前缀，去掉此前缀得到本地路径 */
    public static String getPathPrefix() {
        return "file://";
    }

    public static String getFileRoot() {
        return getBaseUrl();
    }

    public static String getRootPath() {
        return ROOT + "/";
    }

    public static String getDownloadPath() {
        return ROOT + "/download";
    }

    /** 本地缓存页面的根目录（其下为 /appmessages/...html） */
    public static String getCacheRoot() {
        return ROOT + "/cache";
    }

    /** 缓存目录下的相对路径转为可加载的 file:// 地址 */
    public static String resolveCachePath(String path) {
        if (!path.startsWith(getCacheRoot())) {
            path = getCacheRoot() + (path.startsWith("/") ? "" : "/") + path;
        }
        return "file://" + path;
    }
}
