/*
 * Two helpers that list permissions not granted. One asks the system for each permission's current
 * state; the other reads the grant results of a finished request. Both keep input order and return
 * an empty list when everything is granted.
 */
package com.zenvirix.hhsoftlibrarykit.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限检查的公共方法（界面Activity和Fragment共用）
 */
final class HHSoftPermissions {

    /** 还没有授予的权限 */
    static List<String> denied(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /** 申请结果中被拒绝的权限 */
    static List<String> denied(String[] permissions, int[] grantResults) {
        List<String> denied = new ArrayList<>();
        // grantResults is read in step with permissions, so it must be at least as long.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        return denied;
    }
}
