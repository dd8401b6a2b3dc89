package app.file;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

import fileprovider.FileProviderUtil;

/**
 * 本地文件：是否存在、复制、写入、删除、大小显示。
 */
public class FileChecker {

    /** 路径（可带 file:// 前缀）指向已存在的本地文件 */
    public static boolean exists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        return new File(path).exists();
    }

    public static void copyFile(String src, String dst) {
        try {
            FileProviderUtil.saveStream(new FileInputStream(src), new FileOutputStream(getFile(dst)));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** 在目录下写入（覆盖）文本文件 */
    public static void write(String content, String dir, String fileName) {
        try (FileWriter writer = new FileWriter(FileProviderUtil.getFile(dir, fileName))) {
            writer.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** 指定路径的文件，建好上级目录 */
    public static File getFile(String path) {
        File file = new File(path);
        return FileProviderUtil.getFile(file.getParent(), file.getName());
    }

    /** 删除文件或整个目录 */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles is null for a plain file, which ends the recursion. Children go first because
        // File.delete only removes an empty directory, and the result reports only the top entry.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(File file) {
        return delete(file);
    }

    /** 字节数显示为 B/KB/MB/GB */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size;
        int i = -1;
        // Each pass divides by 1024 and steps up one unit, stopping at GB: 1536 gives "1.5KB",
        // 5242880 gives "5.0MB" and 2 TiB gives "2048.0GB". Rounding to one place shows 1048575 as
        // "1024.0KB".
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        return String.format(Locale.CHINA, "%.1f%s", value, units[i]);
    }
}
