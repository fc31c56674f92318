package com.lorbelix.kuaijiqianxian.utils.version;

import android.app.Activity;
import android.content.Context;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.lorbelix.kuaijiqianxian.R;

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
     * 检查新版本。服务器没有版本接口，安装的版本就是最新版本。
     *
     * @param isShowNewestTip 已是最新版本时是否提示
     * @param isShowWaiting   检查时是否显示等待框；不请求网络，无需等待
     */
    public void updateNewVersion(Context context, Activity activity, boolean isShowNewestTip, boolean isShowWaiting) {
        if (isShowNewestTip) {
            HHSoftTipUtils.getInstance().showToast(context, R.string.version_is_newest);
        }
    }
}
