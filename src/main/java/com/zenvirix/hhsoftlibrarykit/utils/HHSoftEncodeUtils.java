/*
 * Encodes and decodes Base64 text, hashes text to a hex MD5 string and URL-encodes text, all using
 * UTF-8.
 */
package com.zenvirix.hhsoftlibrarykit.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 编码工具：Base64、MD5、URL
 */
public class HHSoftEncodeUtils {

    /**
     * Base64解码为UTF-8文本，空串或无法解码时返回空串
     */
    public static String decodeBase64(String str) {
        // Null and "" both give "" without calling the decoder.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            // Text that is not valid Base64 makes decode throw IllegalArgumentException, which
            // turns into "".
            return new String(Base64.decode(str, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * UTF-8文本编码为Base64，不换行
     */
    public static String encodeBase64(String str) {
        if (str == null) {
            return "";
        }
        // NO_WRAP keeps the output on a single line; a null input gives "" instead of throwing.
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * 32位小写MD5
     */
    public static String encodeMD5_32(String str) {
        try {
            // A null str throws NullPointerException here, because only NoSuchAlgorithmException
            // is caught.
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes each byte unsigned, so -1 prints as "ff"; 16 digest
                // bytes give 32 lowercase hex chars.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // The missing algorithm is rethrown unchecked, so callers need no checked exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * URL编码（UTF-8）
     */
    public static String encodeURL(String str) {
        try {
            // Form-style encoding turns spaces into "+" and other reserved characters into %XX
            // UTF-8 escapes.
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }
}
