/*
 * Maps lowercase extensions to MIME types in a static table that is filled once, when the class
 * loads. getMimeType cuts any query off a name or URL, looks up the text after the last dot, and
 * answers "" when nothing matches.
 */
package app.download;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 扩展名（不含点）到 MIME 类型。
 */
public class MimeTypes {

    /**
     * Public and mutable, so entries added elsewhere reach getMimeType too; values must be
     * Strings, since getMimeType casts them.
     */
    public static final Map<String, Object> mimeMap = new HashMap<>();

    static {
        String[][] types = {
                {"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"png", "image/png"}, {"gif", "image/gif"},
                {"bmp", "image/bmp"}, {"webp", "image/webp"},
                {"mp4", "video/mp4"}, {"3gp", "video/3gpp"}, {"mov", "video/quicktime"}, {"avi", "video/x-msvideo"},
                {"mpg", "video/mpeg"}, {"mpeg", "video/mpeg"}, {"wmv", "video/x-ms-wmv"},
                {"mp3", "audio/mpeg"}, {"amr", "audio/amr"}, {"m4a", "audio/x-m4a"}, {"wav", "audio/x-wav"},
                {"aac", "audio/aac"}, {"ogg", "audio/ogg"},
                {"pdf", "application/pdf"}, {"doc", "application/msword"},
                {"docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
                {"xls", "application/vnd.ms-excel"},
                {"xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
                {"ppt", "application/vnd.ms-powerpoint"},
                {"pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
                {"txt", "text/plain"}, {"html", "text/html"}, {"htm", "text/html"}, {"css", "text/css"},
                {"js", "application/x-javascript"}, {"json", "application/json"},
                {"zip", "application/zip"}, {"rar", "application/x-rar-compressed"},
                {"apk", "application/vnd.android.package-archive"}
        };
        for (String[] type : types) {
            mimeMap.put(type[0], type[1]);
        }
    }

    /** 按文件名或地址的扩展名取 MIME 类型，未知时返回 "" */
    public static String getMimeType(String fileNameOrUrl) {
        // null answers "", the same as an unknown extension.
        if (fileNameOrUrl == null) {
            return "";
        }
        String name = fileNameOrUrl;
        // The query goes first so its dots are ignored: "photo.PNG?v=2.5" becomes "photo.PNG",
        // then "png", then "image/png".
        int q = name.indexOf('?');
        if (q >= 0) {
            name = name.substring(0, q);
        }
        // The last dot anywhere counts, even one in a directory, so "a.b/c" looks up "b/c" and
        // gives "".
        int dot = name.lastIndexOf('.');
        Object type = dot < 0 ? null : mimeMap.get(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        return type == null ? "" : (String) type;
    }
}
