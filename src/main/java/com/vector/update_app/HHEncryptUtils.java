/*
 * Passes the string straight to HHSoftEncodeUtils.encodeMD5_32 and returns its result unchanged.
 */
package com.vector.update_app;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftEncodeUtils;

/**
 * 加密工具
 */
public class HHEncryptUtils {
    /**
     * 32位MD5，与HHSoftEncodeUtils相同
     */
    public static String encodeMD5_32(String str) {
        return HHSoftEncodeUtils.encodeMD5_32(str);
    }
}
