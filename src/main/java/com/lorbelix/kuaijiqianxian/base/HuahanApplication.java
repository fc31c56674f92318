package com.lorbelix.kuaijiqianxian.base;

import android.app.Application;
import android.content.Context;

import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.zenvirix.module.tencentim.TIMConstant;
import com.zenvirix.module.tencentim.TencentContext;

/**
 * 应用入口：保存全局Context，初始化即时通讯
 */
public class HuahanApplication extends Application {
    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        TIMManager.getInstance().init(this, TIMConstant.SDKAPPID);
        TUIKit.init(this);
        TencentContext.init(this);
    }

    public static Context getMyApplicationContext() {
        return mContext;
    }
}
