/*
 * Maps web-view request URLs onto files in the download folder. interceptRequest strips the path
 * prefix and any query, and rejects a path with a .. segment. It then joins the rest to
 * downloadPath. When that file exists, it is copied to the same path plus 0 and the copy is
 * streamed back, with the MIME type taken from the original name.
 */
package app.download;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.File;

import config.UrlConfig;
import app.file.FileChecker;

/**
 * 本地资源访问路由
 */
public class LocalResourceRouter {

    static String rootPath = UrlConfig.getRootPath();
    /**
     * Evaluated once when the class loads, so interceptRequest keeps using the value from that
     * moment.
     */
    static String downloadPath = UrlConfig.getDownloadPath();

    public static WebResourceResponse interceptRequest(String url) {
        WebResourceResponse response = null;
        UrlConfig.processUrl(url);

        String urlPath = url;
        if (urlPath.contains(UrlConfig.getPathPrefix())) {
            urlPath = urlPath.substring(UrlConfig.getPathPrefix().length(), urlPath.length());
        }
        // 处理GET请求方法问题
        if (urlPath.contains("?")) {
            // Drops the query: prefix plus /a/b.png?v=2 becomes /a/b.png.
            urlPath = urlPath.substring(0, urlPath.indexOf("?"));
        }

        // Returns null if any segment, split on slash or backslash, equals .., so a request cannot
        // climb out of downloadPath that way.
        if (hasParentSegment(urlPath)) {
            return response;
        }

        String path = downloadPath + urlPath;

        File oldFile;
        File file;
        if (FileChecker.exists(path)) {
            oldFile = new File(path);
            // Every request copies the file again, so a.png is served from a.png0.
            String copyPath = path + "0";
            file = new File(copyPath);
            if (oldFile.exists()) {
                FileChecker.copyFile(oldFile.getPath(), copyPath);
            }
        } else {
            file = new File(path);
        }
        // Null when the file to stream does not exist.
        if (file.exists()) {
            try {
                response = new WebResourceResponse(MimeTypes.getMimeType(path), "UTF-8", new java.io.FileInputStream(file));
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    private static boolean hasParentSegment(String urlPath) {
        for (String segment : urlPath.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                return true;
            }
        }
        return false;
    }

}
