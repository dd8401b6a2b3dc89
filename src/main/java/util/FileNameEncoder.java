/*
 * URL-encodes a name as UTF-8 and maps a null name to an empty string.
 */
package util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 名称按 UTF-8 做 URL 编码。
 */
public class FileNameEncoder {

    public static String encode(String name) {
        if (name == null) {
            return "";
        }
        try {
            // URLEncoder turns a space into "+" rather than "%20".
            return URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so the raw name is returned only in theory.
            return name;
        }
    }
}
