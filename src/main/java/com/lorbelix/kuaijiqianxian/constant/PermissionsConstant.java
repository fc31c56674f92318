package com.lorbelix.kuaijiqianxian.constant;

import android.Manifest;

/**
 * 运行时权限
 */
public class PermissionsConstant {
    /**
     * 读写存储
     */
    public static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * 相机和读写存储
     */
    public static final String[] PERMISSIONS_CAMERA_AND_STORAGE = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}
