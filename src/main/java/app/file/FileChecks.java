/*
 * Classifies names or URLs by extension. extension() strips a query and takes the lowercase text
 * after the last dot that lies outside any directory; each is* method then checks that text
 * against one fixed list, so a name without an extension never matches.
 */
package app.file;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 按扩展名判断文件类型（文件名或地址均可，忽略查询串）。
 */
public class FileChecks {

    /**
     * Entries are lowercase without a dot, as extension() returns them; mkv and flv count as video
     * here, though MimeTypes has no type for them.
     */
    private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> VIDEO = Arrays.asList("mp4", "mov", "avi", "mpg", "mpeg", "wmv", "3gp", "mkv", "flv");
    private static final List<String> AUDIO = Arrays.asList("mp3", "amr", "m4a", "wav", "aac", "ogg");
    private static final List<String> DOCUMENT = Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt");
    private static final List<String> OTHER = Arrays.asList("zip", "rar");

    public static boolean isImage(String name) {
        return IMAGE.contains(extension(name));
    }

    public static boolean isVideo(String name) {
        return VIDEO.contains(extension(name));
    }

    public static boolean isAudio(String name) {
        return AUDIO.contains(extension(name));
    }

    public static boolean isDocument(String name) {
        return DOCUMENT.contains(extension(name));
    }

    /** 压缩包 */
    public static boolean isOtherType(String name) {
        return OTHER.contains(extension(name));
    }

    /** 小写扩展名，不含点 */
    static String extension(String name) {
        if (name == null) {
            return "";
        }
        // The query is cut first: "clip.MP4?t=1.5" becomes "clip.MP4" and gives the extension
        // "mp4".
        int q = name.indexOf('?');
        if (q >= 0) {
            name = name.substring(0, q);
        }
        int dot = name.lastIndexOf('.');
        // A dot before the last slash belongs to a directory, so "cache.v2/file" has no extension
        // and gives "".
        if (dot < 0 || dot < name.lastIndexOf('/')) {
            return "";
        }
        return name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }
}
