/*
 * Serves or opens files that already sit on local storage. openLocalStream turns a URL under
 * external storage into a stream for an existing image file, and createWebResource wraps that
 * stream as a WebResourceResponse for the web view. openWithExternalApp launches a view intent for
 * a file through a FileProvider URI, with a MIME type looked up in MimeTypes.mimeMap.
 */
package app.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import app.file.FileChecks;
import log.Logger;
import fileprovider.FileProviderUtil;

/**
 * 网络文件本地显示
 */
public class LocalFileOpener {

    /**
     * 读取本地图片文件流
     */
    public static InputStream openLocalStream(String url, String assertRootPath) throws IOException {
        InputStream stream = null;
        String rootPath = Environment.getExternalStorageDirectory().getPath();
        // Returns null unless the URL contains the external storage root, passes
        // FileChecks.isImage and names an existing file; the caller must close the stream.
        if (!TextUtils.isEmpty(url) && url.contains(rootPath)) {
            if(url.contains(assertRootPath)){
               // Removes as many leading characters as assertRootPath has, leaving a plain file
               // path.
               url = url.substring(assertRootPath.length() ,url.length());
            }

            if (FileChecks.isImage(url)) {
                File file = new File(url);
                if (file.exists()) {
                    stream = new FileInputStream(file);
                }
            }
        }
        return stream;
    }

    /**
     * 创建网络响应
     */
    public static WebResourceResponse createWebResource(String url, String assertRootPath) {
        WebResourceResponse content = null;
        try {
            InputStream stream = openLocalStream(url, assertRootPath);
            if (stream != null) {
                String mimeType = MimeTypes.getMimeType(url);
                if (TextUtils.isEmpty(mimeType)) {
                    // Fallback MIME type when MimeTypes has none for the URL.
                    mimeType = "application/x-javascript";
                }
                // The response receives the open stream and reads it later; any exception leaves
                // content null.
                content = new WebResourceResponse(mimeType, "UTF-8", stream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * 打开本地其他文件
     */
    public static void openWithExternalApp(Context context, String url, File file) {
        if (context == null || url == null) {
            return;
        }
        url = Uri.decode(url);
        // Takes the text after the last dot of the decoded path: a/b.doc gives doc. With no dot,
        // lastIndexOf returns -1 and the whole string is used.
        String fileEnds = url.substring(
                url.lastIndexOf(".") + 1,
                url.length());
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // 未匹配到后缀时类型为空
        String type = "";
        // Linear search for an exact, case-sensitive key; no match leaves type empty.
        for (Map.Entry<String, Object> entry : MimeTypes.mimeMap.entrySet()) {
            if (entry.getKey().equals(fileEnds)) {
                type = (String) entry.getValue();
                break;
            }
        }
        // A failure to build the URI and a missing app to handle the intent both end in the toast.
        try {
            Uri uri = FileProviderUtil.getUriForFile(context, file);

            Logger.info("------type:" + type);
            Logger.info("-----------uri=" + uri);
            intent.setDataAndType(uri, type);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "未检测到可以打开此文件的应用。", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
}
