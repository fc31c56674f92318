/*
 * Encrypts text with AES using a fixed key and returns the ciphertext as single-line Base64.
 */
package com.zenvirix.hhsoftlibrarykit.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密工具
 */
public class HHSoftEncryptUtils {
    /**
     * 与服务器约定的密钥
     */
    private static final String AES_KEY = "kjqx-aes-key-016";

    /**
     * AES加密（ECB/PKCS5Padding），结果为Base64
     */
    public static String encryptAES(String plain) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // A new Cipher is created on each call, so no cipher state is shared between calls.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            // PKCS5 padding makes the ciphertext a whole number of 16-byte blocks before Base64
            // encoding.
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // Every failure, including a null plain text, is rethrown as IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
