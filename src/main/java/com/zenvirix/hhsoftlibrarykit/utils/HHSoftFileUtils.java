/*
 * Handles directories and files for images: creates directories, saves bitmaps as JPEG, checks
 * paths and URLs, and sniffs an image format from a file's first bytes. fileTypeForImageData uses
 * isFileExist first, so HTTP URLs and missing paths are UNKNOWN without being opened.
 */
package com.zenvirix.hhsoftlibrarykit.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class HHSoftFileUtils {
    /**
     * The image formats fileTypeForImageData can tell apart; UNKNOWN covers everything else and
     * every read failure.
     */
    public enum FileType {
        IMAGE_JPG,
        IMAGE_PNG,
        IMAGE_GIF,
        IMAGE_BMP,
        UNKNOWN
    }

    /**
     * 创建目录（已存在时不处理）
     */
    public static boolean createDirectory(String dirPath) {
        File dir = new File(dirPath);
        // If the path exists, even as a plain file, this returns true without calling mkdirs.
        return dir.exists() || dir.mkdirs();
    }

    /**
     * 把图片保存为JPEG文件
     */
    public static boolean saveBitmapToFile(Bitmap bmp, String path, int quality) {
        File file = new File(path);
        // The mkdirs result is not checked; if the folder is still missing, FileOutputStream fails
        // and the method returns false.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // The bitmap is always written as JPEG, whatever the file extension; quality is passed
            // straight to compress.
            return bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean isHttpUrl(String path) {
        return !TextUtils.isEmpty(path) && (path.startsWith("http://") || path.startsWith("https://"));
    }

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * 根据文件头判断图片类型，网络地址或读不到的文件为UNKNOWN
     */
    public static FileType fileTypeForImageData(String path) {
        if (!isFileExist(path)) {
            return FileType.UNKNOWN;
        }
        // Four bytes are enough for every signature checked below.
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(path)) {
            // A file shorter than four bytes, or a read that returns fewer bytes, counts as
            // UNKNOWN.
            if (in.read(head) < head.length) {
                return FileType.UNKNOWN;
            }
        } catch (IOException e) {
            return FileType.UNKNOWN;
        }
        // Bytes are made unsigned so they can be compared with values like 0xff and 0x89.
        int b0 = head[0] & 0xff;
        int b1 = head[1] & 0xff;
        // JPEG files begin with FF D8, PNG with 0x89 'P', GIF with "GIF" and BMP with "BM".
        if (b0 == 0xff && b1 == 0xd8) {
            return FileType.IMAGE_JPG;
        } else if (b0 == 0x89 && b1 == 'P') {
            return FileType.IMAGE_PNG;
        } else if (b0 == 'G' && b1 == 'I' && head[2] == 'F') {
            return FileType.IMAGE_GIF;
        } else if (b0 == 'B' && b1 == 'M') {
            return FileType.IMAGE_BMP;
        }
        return FileType.UNKNOWN;
    }
}
