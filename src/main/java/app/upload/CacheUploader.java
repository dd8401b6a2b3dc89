/*
 * Stores data in an encrypted disk cache and later sends the cached entries in a single request.
 * saveEncryptedCache encrypts a value and writes it under its key, unless a "<key>.0" file already
 * exists. uploadCachedEntries reopens that directory, joins entry bytes up to the listener's size
 * limit, and passes them to com.loc.n_2.d as an EncryptedPayload. When the JSON reply has code 1,
 * it removes what was sent. Each method opens and closes its own DiskCache, so the calls share
 * only the directory and the CacheConfig, including its buffer.
 */
package app.upload;

import com.loc.aj;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONObject;

public final class CacheUploader {
    /**
     * Removes each listed key and then closes the cache, so the caller must not close it again. A
     * Throwable stops the loop and is passed to aj.l; it does not propagate.
     */
    private static void deleteUploadedEntries(DiskCache cache, List<String> names) {
        if (cache == null) {
            return;
        }
        try {
            for (String name : names) {
                cache.remove(name);
            }
            cache.close();
        } catch (Throwable e) {
            aj.l(e, "ofm", "dlo");
        }
    }

    public static void saveEncryptedCache(String key, byte[] data, CacheConfig config) throws IOException,
            CertificateException, NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException,
            NoSuchPaddingException, InvalidKeyException, InvalidKeySpecException {
        OutputStream stream = null;
        DiskCache cache = null;
        // Errors from the directory, the cache or the encryptor reach the caller, but the finally
        // block still closes the stream and then the cache.
        try {
            // An existing entry returns before anything is opened, so a second save under the same
            // key keeps the first data.
            if (hasCacheEntry(config.cacheDir, key)) {
                return;
            }
            File baseDirFile = new File(config.cacheDir);
            if (!baseDirFile.exists()) {
                baseDirFile.mkdirs();
            }
            // setValueCount is applied right after open, before any edit.
            cache = DiskCache.open(baseDirFile, config.appVersion);
            cache.setValueCount(config.valueCount);

            // Encrypting before edit means a failing encryptor throws before any editor is opened
            // for the key.
            byte[] encrypted = config.encryptor.encrypt(data);
            DiskCache.DiskCacheEditor editor = cache.edit(key);
            stream = editor.newOutputStream();
            stream.write(encrypted);
            // The entry is committed first, then flushed, and only after that does finally close
            // the stream and the cache.
            editor.commit();
            cache.flush();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            if (cache != null) {
                try {
                    cache.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static boolean hasCacheEntry(String baseDir, String cacheKey) {
        try {
            // For key "abc" this checks for "abc.0" directly inside baseDir, without opening the
            // cache. Any error is passed to aj.l and counts as no entry.
            return new File(baseDir, cacheKey + ".0").exists();
        } catch (Throwable e) {
            aj.l(e, "leg", "fet");
        }
        return false;
    }

    public static void uploadCachedEntries(CacheConfig config) {
        DiskCache cache = null;
        try {
            // When the listener refuses, nothing is opened; this is also the only point before
            // setUploading(true).
            if (!config.progressListener.canUpload()) {
                return;
            }
            config.progressListener.setUploading(true);
            //初始化磁盘缓存
            cache = DiskCache.open(new File(config.cacheDir), config.appVersion);
            List<String> uploadedKeys = new ArrayList<>();
            // collectCacheEntries fills uploadedKeys with exactly the entries whose bytes went
            // into rawData.
            byte[] rawData = collectCacheEntries(cache, config, uploadedKeys);
            // An empty array means no entries or a failed read. The finally block closes the
            // cache, and no entry is removed.
            if (rawData == null || rawData.length == 0) {
                return;
            }
            EncryptedPayload body = new EncryptedPayload(rawData, config.key);
            com.loc.n_2.a();
            byte[] response = com.loc.n_2.d(body);
            // The reply is decoded with the platform default charset. If it fails to parse, or its
            // code is missing or not 1, nothing is deleted.
            JSONObject json = new JSONObject(new String(response));
            if (!json.has("code") || json.getInt("code") != 1) {
                return;
            }
            ProgressListener fileLoadListener = config.progressListener;
            if (fileLoadListener != null) {
                fileLoadListener.onUploaded(rawData.length);
            }
            // With a limit below Integer.MAX_VALUE only the recorded keys are removed, so entries
            // past the limit wait for a later call. Otherwise the whole cache is deleted at once.
            if (config.progressListener.getMaxUploadSize() < Integer.MAX_VALUE) {
                deleteUploadedEntries(cache, uploadedKeys);
                // deleteUploadedEntries has already closed the cache
                cache = null;
                return;
            }
            if (cache != null) {
                try {
                    cache.delete();
                } catch (Throwable e) {
                    aj.l(e, "ofm", "dlo");
                }
                // a deleted cache is not closed
                cache = null;
            }
        } catch (Throwable t) {
            // Any failure, including a non-JSON reply, is passed to aj.l and not thrown, and
            // finally still closes a cache that is still open.
            aj.l(t, "leg", "uts");
        } finally {
            if (cache != null) {
                try {
                    cache.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 将缓存目录下的文件的内容封装，返回byte[]
     */
    private static byte[] collectCacheEntries(DiskCache diskCache, CacheConfig config, List<String> uploadedFiles) {
        // Returns the contents of config.buffer after appending, or an empty array if the
        // directory is missing or any step throws.
        try {
            File cacheDir = diskCache.getDirectory();
            if (cacheDir != null && cacheDir.exists()) {
                String[] files = cacheDir.list();
                int uploadFileTotalLen = 0;
                int count = files.length;
                for (int i = 0; i < count; i++) {
                    String file = files[i];
                    // Each name containing ".0" counts as an entry; for "k1.0" the key passed to
                    // CacheReader is "k1".
                    if (file.contains(".0")) {
                        String fileName = file.split("\\.")[0];
                        byte[] bytes = CacheReader.read(diskCache, fileName);
                        // Example: with a limit of 100 and entries of 60 and 50 bytes, the total
                        // goes to 60 and then 110, so only the first entry is appended.
                        uploadFileTotalLen += bytes.length;
                        // Only entries whose bytes are sent are recorded, so the one that ends the
                        // loop stays in the cache.
                        if (uploadFileTotalLen > config.progressListener.getMaxUploadSize()) {
                            break;
                        }
                        uploadedFiles.add(fileName);
                        //放置byte[] 返回需要上传的
                        config.buffer.append(bytes);
                    }
                }
                // Whatever config.buffer already held before this call is part of the returned
                // bytes too.
                return config.buffer.toByteArray();
            }
        } catch (Throwable e) {
            aj.l(e, "leg", "gCo");
        }
        return new byte[0];
    }
}
