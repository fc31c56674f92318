// Stand-in for Tencent TUIKit (not served here), working over the IM stand-in: the kit's entry, keeping the app context.
package com.tencent.qcloud.tim.uikit;

import android.content.Context;

/**
 * 界面组件入口：应用启动时初始化（吐司等需要应用上下文）
 */
public class TUIKit {
    private static Context appContext;

    private TUIKit() {
    }

    /** 初始化，应用启动时调用 */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** 应用上下文，初始化前为 null */
    public static Context getAppContext() {
        return appContext;
    }
}
