package com.lorbelix.kuaijiqianxian.constant;

import android.os.Environment;

import java.io.File;

/**
 * 常量
 */
public class ConstantParam {
    /**
     * 缓存根目录
     */
    public static final String BASE_CACHR_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "KuaiJiQianXian" + File.separator;
    /**
     * 图片保存目录，以分隔符结尾
     */
    public static final String IMAGE_SAVE_CACHE = BASE_CACHR_DIR + "saveImage" + File.separator;
    /**
     * 日志目录
     */
    public static final String LOG_SAVE_CACHE = BASE_CACHR_DIR + "log" + File.separator;
}
