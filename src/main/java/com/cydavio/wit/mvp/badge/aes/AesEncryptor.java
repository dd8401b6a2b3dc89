/*
 * Encrypts text with AES in ECB mode and PKCS5 padding, using the UTF-8 bytes of the aes.key
 * setting from UrlConfig as the key. The ciphertext is returned as single-line Base64.
 */
package com.cydavio.wit.mvp.badge.aes;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import config.UrlConfig;
import log.Logger;

/**
 * AES 加密（AES/ECB/PKCS5Padding，结果 Base64），密钥为随应用发布的设置 aes.key（16 字节）
 */
public class AesEncryptor {

    public static String encrypt(String text) {
        // Null input gives null, while any failure in the cipher code is logged and gives an empty
        // string, so callers can tell the two cases apart.
        if (text == null) {
            return null;
        }
        try {
            byte[] key = UrlConfig.get("aes.key", "").getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // AES keys must be 16, 24 or 32 bytes; any other length makes init throw, which ends
            // in the catch below.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            // NO_WRAP keeps the Base64 on one line, with no newline every 76 characters.
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.error("AES加密异常：" + e.getMessage());
            return "";
        }
    }
}
