/*
 * Receives download progress as current and total counts, plus completion or an error message.
 */
package com.zenvirix.hhsoftlibrarykit.proxy;

/**
 * 文件下载监听
 */
public interface HHSoftDownloadListener {
    /**
     * 下载进度，在IO线程回调
     */
    void onProgress(long current, long total);

    void onCompleted();

    void onError(String msg);
}
