/*
 * Checks whether the signed-in user belongs to a group by asking the Tencent IM SDK for the user's
 * own member info there. It reports true on success and false on any error.
 */
package com.zenvirix.module.tencentim;

import android.util.Log;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;

public class GroupManager {
    private static final String tag = "chen";

    /**
     * 是否是群成员
     */
    public static void isGroupMember(String groupid, HHSoftCallBack callBack) {
        // Every error code maps to false, so "not a member" and "could not check" look the same to
        // the caller.
        TIMGroupManager.getInstance().getSelfInfo(groupid, new TIMValueCallBack<TIMGroupSelfInfo>() {
            @Override
            public void onSuccess(TIMGroupSelfInfo result) {
                Log.i(tag, "getSetInfo==onSuccess==" + result.toString());
                callBack.callBack(true);
            }
            @Override
            public void onError(int erroCode, String erroMessage) {
                Log.i(tag, "getSetInfo==onError==" + erroCode + "==" + erroMessage);
                callBack.callBack(false);
            }
        });
    }
}
