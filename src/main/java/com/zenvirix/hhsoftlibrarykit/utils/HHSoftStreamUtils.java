/*
 * Copies an input stream into a file, creating missing parent folders, and reports the running
 * byte count to an optional listener.
 */
package com.zenvirix.hhsoftlibrarykit.utils;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 流工具
 */
public class HHSoftStreamUtils {
    /**
     * 把流写入文件，并报告进度
     *
     * @return 写入成功为true
     */
    public static boolean writeStreamToFileWithListener(InputStream in, String savePath, long contentLength, HHSoftDownloadListener listener) {
        File file = new File(savePath);
        if (file.getParentFile() != null) {
            // The mkdirs result is ignored; if the folder is still missing, FileOutputStream fails
            // and false is returned.
            file.getParentFile().mkdirs();
        }
        // Listing in as a resource means the caller's stream is closed here, on success and on
        // failure alike.
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            long current = 0;
            int len;
            // read returns -1 only at the end of the stream; a chunk can hold fewer than 8192
            // bytes.
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                current += len;
                if (listener != null) {
                    // Progress is reported after each chunk: 20000 bytes read in full 8192-byte
                    // chunks gives 8192, 16384 and 20000, each with contentLength passed through
                    // unchanged.
                    listener.onProgress(current, contentLength);
                }
            }
            return true;
        } catch (IOException e) {
            // Errors are logged and reported as false; a file that was partly written stays on
            // disk.
            HHSoftLogUtils.i("HHSoftStreamUtils", "write==" + e);
            return false;
        }
    }
}
