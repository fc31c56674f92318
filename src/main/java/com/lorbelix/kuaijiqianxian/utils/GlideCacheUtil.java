/*
 * Clears Glide's disk and memory image caches through one lazily created shared instance.
 * clearImageAllCache runs the disk clear first, then the memory clear, and each step runs on the
 * thread Glide accepts for it.
 */
package com.lorbelix.kuaijiqianxian.utils;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;

/**
 * Glide图片缓存工具
 */
public class GlideCacheUtil {
    private static GlideCacheUtil instance;

    public static GlideCacheUtil getInstance() {
        if (instance == null) {
            instance = new GlideCacheUtil();
        }
        return instance;
    }

    /**
     * 清除图片磁盘缓存，需在子线程执行
     */
    private void clearImageDiskCache(final Context context) {
        // On the main thread the disk clear is moved to a new background thread and returns at
        // once; on any other thread it runs inline and blocks until finished.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(() -> Glide.get(context).clearDiskCache()).start();
        } else {
            Glide.get(context).clearDiskCache();
        }
    }

    /**
     * 清除图片内存缓存，需在主线程执行
     */
    private void clearImageMemoryCache(Context context) {
        // Memory is cleared only on the main thread; from another thread this does nothing, so
        // call clearImageAllCache from the main thread to clear both caches.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(context).clearMemory();
        }
    }

    /**
     * 清除图片所有缓存
     */
    public void clearImageAllCache(Context context) {
        clearImageDiskCache(context);
        clearImageMemoryCache(context);
    }
}
