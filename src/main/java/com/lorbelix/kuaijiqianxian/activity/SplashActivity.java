/*
 * Splash screen built on BaseSplashActivity: it supplies the image, the display time and the
 * local-file setting, and when the base class reports the splash image finished it checks storage
 * permission through EasyPermissions. Granted permissions open MainActivity and finish the splash;
 * a denial shows a toast and a dialog leading to the app's settings page. Showing that dialog sets
 * isSetPage, after which every onResume rechecks the permission and either continues or shows the
 * dialog again.
 */
package com.lorbelix.kuaijiqianxian.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.constant.PermissionsConstant;
import com.lorbelix.kuaijiqianxian.datamanager.JsonParse;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class SplashActivity extends BaseSplashActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Request code 0; the permission callbacks ignore results for any other code.
     */
    private static final int REQUEST_CODE_REQUEST_PERMISSIONS = 0x00000;
    /**
     * True once the settings dialog has been shown; until then onResume does nothing extra.
     */
    private boolean isSetPage = false;

    @Override
    protected void onSplashImageFinish() {
        if (!checkPermission(this, PermissionsConstant.PERMISSIONS_STORAGE)) {
            requestPermission(this, getString(R.string.please_open_read),
                    REQUEST_CODE_REQUEST_PERMISSIONS, PermissionsConstant.PERMISSIONS_STORAGE);
        } else {
            allPermissionsOkjustPage();
        }
    }

    private void allPermissionsOkjustPage() {
        startActivity(new Intent(getPageContext(), MainActivity.class));
        finish();
    }

    @Override
    protected int getSplashImageID() {
        return R.drawable.splash;
    }

    @Override
    protected int getSplashLastTime() {
        // Value handed to the base class as the splash display time.
        return 2000;
    }

    @Override
    protected boolean isUseLocalFile() {
        return true;
    }

    @Override
    protected void loadImageFromServer() {
        // Runs on a new thread; only a response whose code is 100 saves start_page, under the same
        // preference key RSplashActivity reads for its splash image.
        new Thread(() -> {
            String json = "";
            int status = JsonParse.getResponceCode(json);
            String startPage = JsonParse.getResult(json, "result", "start_page");
            if (status == 100) {
                //保存开屏图片链接
                UserInfoUtils.saveUserInfo(getPageContext(), "preference_splash_drawable_local_path", startPage);
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isSetPage) {
            if (checkPermission(this, PermissionsConstant.PERMISSIONS_STORAGE)) {
                allPermissionsOkjustPage();
            } else {
                //回到这个界面，权限还是有问题，那么就是什么都没做
                //说明没授权
                if (dialog != null && dialog.isShowing()) {
                    return;
                }
                showPermissionDialog();
            }
        }
    }

    public static boolean checkPermission(Activity activity, String[] permissionArray) {
        return EasyPermissions.hasPermissions(activity, permissionArray);
    }

    public static void requestPermission(Activity activity, String tip, int requestCode, String[] permissionArray) {
        EasyPermissions.requestPermissions(activity, tip, requestCode, permissionArray);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == REQUEST_CODE_REQUEST_PERMISSIONS) {
            // Proceeds only when every storage permission is held, since the granted list may
            // cover only part of the request.
            if (checkPermission(this, PermissionsConstant.PERMISSIONS_STORAGE)) {
                //说明通过过了
                allPermissionsOkjustPage();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == REQUEST_CODE_REQUEST_PERMISSIONS) {
            HHSoftTipUtils.getInstance().showToast(this, "用户授权失败");
            showPermissionDialog();
        }
    }

    private Dialog dialog;

    /**
     * A new dialog is built on every call; the field keeps the latest one for the isShowing check
     * in onResume.
     */
    private void showPermissionDialog() {
        isSetPage = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.please_open_read));
        builder.setPositiveButton(getString(R.string.hand_give), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                // NO_HISTORY keeps the settings page out of the back stack; onResume rechecks
                // permission when the user comes back.
                startActivity(intent);
            }
        }).setCancelable(false).setNegativeButton(getString(R.string.zenvirix_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SplashActivity.this.finish();
            }
        });
        dialog = builder.create();
        dialog.show();

    }


}
