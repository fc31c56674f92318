// Stand-in for the Tencent IM SDK (a cloud service with native code that can't be had here): the login state.
package com.tencent.imsdk.manager;

import com.tencent.imsdk.TIMManager;

/**
 * 登录状态
 */
public class BaseManager {
    private static final BaseManager INSTANCE = new BaseManager();

    private BaseManager() {
    }

    public static BaseManager getInstance() {
        return INSTANCE;
    }

    /** 是否已登录 */
    public boolean isLogined() {
        return TIMManager.getInstance().getLoginUser() != null;
    }
}
