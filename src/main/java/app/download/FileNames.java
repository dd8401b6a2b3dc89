/*
 * Derives local file names and extensions from download URLs, and finds an upload path for picked
 * media. getFileName, which the downloader calls, takes the last path segment or falls back to a
 * timestamp plus extension. A _dlcname= parameter overrides both, and the result is encoded with
 * FileNameEncoder. matchExtension and getExtension compare or extract the suffix after the last
 * dot, and getUploadPath picks the best available path of a LocalMedia.
 */
package app.download;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.SdkVersionUtils;

import util.FileNameEncoder;
import fileutil.ImageUtils;
import log.Logger;
import toast.ToastUtils2;

public class FileNames {


    /**
     * 服务器返回文件名和文件类型不一致时，取保存文件类型，修改文件名
     */
    public static String matchExtension(String savePath, String fileName) {
        //处理服务器返回文件名和文件类型不一致问题
        int savePathTypeIndex = savePath.lastIndexOf(".");
        // Only when both strings contain a dot is the name's suffix replaced by the save path's.
        // savePath a/b.pdf with fileName report.doc gives report.pdf; otherwise fileName is
        // returned unchanged.
        int fileNameTypeIndex = fileName.lastIndexOf(".");
        if (savePathTypeIndex > -1 && fileNameTypeIndex > -1) {
            String savePathType = savePath.substring(savePathTypeIndex, savePath.length());
            String fileNameType = fileName.substring(fileNameTypeIndex, fileName.length());
            // 服务器返回的文件名和截取的文件名后缀不一致问题，处理
            if (!savePathType.equals(fileNameType)) {
                fileName = fileName.substring(0, fileNameTypeIndex) + savePathType;
                Logger.warn("服务器返回文件类型不一致：" + "savePathType：" + savePathType + "  fileNameType:" + fileNameType
                        + "  fileName:" + fileName);
            }
        }

        return fileName;
    }

    /**
     * 首先从 url 的 fileName 中获取
     *
     * @param savePath    url路径
     */
    public static String getFileName(String savePath, String defaultType) {
        String fileName;
        String fileType = defaultType;
        // 取类型
        int typeIndex = savePath.lastIndexOf(".");
        if (typeIndex > -1) {
            // fileType keeps the dot, such as .pdf from .../a.pdf, and is used only when the path
            // yields no name.
            fileType = savePath.substring(typeIndex, savePath.length());
        }

        String name = getNameFromPath(savePath);
        if (TextUtils.isEmpty(name)) {
            fileName = System.currentTimeMillis() + fileType;
        } else {
            fileName = name;
        }
        // Text after the first _dlcname= replaces the path name, with every & deleted rather than
        // cut at; ...&_dlcname=a.pdf gives a.pdf.
        if (savePath.contains("_dlcname=")) {
            String[] items = savePath.split("_dlcname=");
            if (items != null && items.length > 1) {
                fileName = savePath.split("_dlcname=")[1];
                fileName = fileName.replace("&", "");
            }
        }
        fileName = FileNameEncoder.encode(fileName);
        Logger.info("下载文件名:" + fileName);
        return fileName;
    }

    /**
     * 获取名称
     */
    public static String getNameFromPath(String filePath) {
        if (filePath == null || filePath.isEmpty()) {
            return null;
        }
        int separatorIndex = filePath.lastIndexOf("/");
        return (separatorIndex < 0) ? null : (separatorIndex < filePath.length() - 1) ? filePath.substring(separatorIndex + 1) : null;
    }

    /**
     * 获取后缀
     */
    public static String getExtension(String path, String defaultType) {
        // 取类型
        String fileType = defaultType;
        // Same suffix rule as getFileName: x/y.png gives .png, and a path with no dot gives
        // defaultType.
        int typeIndex = path.lastIndexOf(".");
        if (typeIndex > -1) {
            fileType = path.substring(typeIndex, path.length());
        }
        return fileType;
    }

    public static String getUploadPath(Context context, LocalMedia media) {
        String realPath = media.getPath();
        // On Android 10 and above the media's real path is preferred, then a path resolved from
        // the URI, otherwise getPath stays. An empty result shows a toast and returns an empty
        // string, never null.
        if (SdkVersionUtils.isQ()) {
            String androidQToPath = media.getRealPath();
            if (!TextUtils.isEmpty(androidQToPath)) { // 适配Android 10
                realPath = androidQToPath;
            }else {
                Uri uri = Uri.parse(realPath);
                if(!TextUtils.isEmpty(ImageUtils.getPathFromUri(context, uri))){ // 有的时候realPath会为null,真实路径也拿不到
                    realPath = ImageUtils.getPathFromUri(context, uri);
                }
            }
        }
        if(!TextUtils.isEmpty(realPath)){
            return realPath;
        }
        ToastUtils2.show("获取上传文件路径null异常");
        return "";
    }
}
