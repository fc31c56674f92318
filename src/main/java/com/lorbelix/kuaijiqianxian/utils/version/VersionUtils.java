/*
 * Checks the server for a newer app version and, after the user agrees, downloads the package and
 * hands it to the system installer. updateNewVersion requests the latest VersionInfo and compares
 * version names segment by segment in isNewer. When the server version is newer, it shows a
 * confirm dialog whose positive button calls download. download writes the file into the app cache
 * and opens it through the app's FileProvider once the download completes.
 */
package com.lorbelix.kuaijiqianxian.utils.version;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftDownloadListener;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftAppUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.manager.BaseDataManager;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.datamanager.SettingDataManager;
import com.lorbelix.kuaijiqianxian.model.VersionInfo;
import com.lorbelix.kuaijiqianxian.utils.DialogUtils;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;

import java.io.File;

/**
 * 版本更新工具
 */
public class VersionUtils {
    private static VersionUtils versionUtils;

    public static VersionUtils getInstence() {
        if (versionUtils == null) {
            versionUtils = new VersionUtils();
        }
        return versionUtils;
    }

    /**
     * 检查新版本，有新版本时询问是否下载安装
     *
     * @param isShowNewestTip 已是最新版本时是否提示
     * @param isShowWaiting   检查时是否显示等待框
     */
    public void updateNewVersion(Context context, Activity activity, boolean isShowNewestTip, boolean isShowWaiting) {
        if (isShowWaiting) {
            HHSoftTipUtils.getInstance().showProgressDialog(activity, R.string.waiting);
        }
        SettingDataManager.newVersion((call, response) -> {
            // The progress dialog is dismissed on every response, whether or not one was shown.
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            // An update is offered only when the response code is 100 and the server's version
            // name is greater; otherwise the already-newest toast appears only if isShowNewestTip
            // is true.
            if (100 == response.code && isNewer(response.object.getVersionName(), HHSoftAppUtils.appVersionName(context))) {
                DialogUtils.showOptionDialog(activity, String.format(activity.getString(R.string.version_new_format), response.object.getVersionName()), (dialog, which) -> {
                    dialog.dismiss();
                    if (HHSoftDialogActionEnum.POSITIVE == which) {
                        download(activity, response.object);
                    }
                });
            } else if (isShowNewestTip) {
                HHSoftTipUtils.getInstance().showToast(context, R.string.version_is_newest);
            }
        }, (call, t) -> ResponseUtils.defaultFailureCallBack(context, call));
    }

    /**
     * 版本名称按点分隔的数字逐段比较
     */
    private static boolean isNewer(String newest, String installed) {
        // Every segment must be an integer or Integer.parseInt throws; missing segments count as
        // 0, so "1.2.1" vs "1.2" compares 1 with 0 and returns true, "1.2" vs "1.10" compares 2
        // with 10 and returns false, and equal names return false.
        String[] newParts = newest.split("\\.");
        String[] oldParts = installed.split("\\.");
        for (int i = 0; i < Math.max(newParts.length, oldParts.length); i++) {
            int newPart = i < newParts.length ? Integer.parseInt(newParts[i]) : 0;
            int oldPart = i < oldParts.length ? Integer.parseInt(oldParts[i]) : 0;
            if (newPart != oldPart) {
                return newPart > oldPart;
            }
        }
        return false;
    }

    /**
     * 下载安装包到缓存目录，交给系统安装
     */
    private void download(Activity activity, VersionInfo versionInfo) {
        // The file name includes the version name, so each version gets its own path and a repeat
        // download of the same version writes to the same file.
        File file = new File(activity.getCacheDir(), "kuaijiqianxian_" + versionInfo.getVersionName() + ".apk");
        HHSoftTipUtils.getInstance().showProgressDialog(activity, R.string.waiting);
        BaseDataManager.downloadFile(versionInfo.getDownloadUrl(), file.getPath(), new HHSoftDownloadListener() {
            @Override
            public void onProgress(long current, long total) {
            }

            @Override
            public void onCompleted() {
                HHSoftTipUtils.getInstance().dismissProgressDialog();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The authority packageName + ".fileprovider" must match a provider declared in
                // the manifest whose paths cover the cache directory, or getUriForFile throws; the
                // read grant lets the installer open the content URI.
                intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(intent);
            }

            @Override
            public void onError(String msg) {
                HHSoftTipUtils.getInstance().dismissProgressDialog();
                HHSoftTipUtils.getInstance().showToast(activity, R.string.version_download_fa);
            }
        });
    }
}
