/*
 * Handles a failed network request: it dismisses the shared progress dialog every time, then shows
 * the network-error toast unless the call was cancelled. A null call counts as not cancelled, so
 * it also gets the toast.
 */
package com.lorbelix.kuaijiqianxian.utils;

import android.content.Context;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.lorbelix.kuaijiqianxian.R;

import retrofit2.Call;

public class ResponseUtils {


    /**
     * 默认处理failure
     *
     * @param context
     * @param call    已取消的请求不提示
     */
    public static void defaultFailureCallBack(Context context, Call<String> call) {
        HHSoftTipUtils.getInstance().dismissProgressDialog();
        if (call == null) {
            HHSoftTipUtils.getInstance().showToast(context, context.getString(R.string.zenvirix_net_error));
        } else if (!call.isCanceled()) {
            HHSoftTipUtils.getInstance().showToast(context, context.getString(R.string.zenvirix_net_error));
        }
    }
}
