package com.lorbelix.kuaijiqianxian.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 系统相关工具
 */
public class SystemUtils {
    /**
     * 通知相册有新图片
     */
    public static void updateImageForAlbum(Context context, String filePath) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath))));
    }
}
