/*
 * Starts the app process. It keeps the application Context in a static field for code with no
 * Context of its own, then initializes the Tencent IM SDK, its UI kit, the helper modules and the
 * picture selector. Last, it registers one listener that handles each batch of new IM messages: a
 * notification for each message, an event when a join request is accepted, and one unread-count
 * update per batch.
 */
package com.lorbelix.kuaijiqianxian.base;

import android.app.Application;
import android.content.Context;

import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.zenvirix.hhsoftlibrarykit.picture.PictureSelector;
import com.zenvirix.module.tencentim.Event;
import com.zenvirix.module.tencentim.MessageNotificationManager;
import com.zenvirix.module.tencentim.TIMConstant;
import com.zenvirix.module.tencentim.TIMUtils;
import com.zenvirix.module.tencentim.TencentContext;

import org.greenrobot.eventbus.EventBus;

/**
 * 应用入口：保存全局Context，初始化即时通讯
 */
public class HuahanApplication extends Application {
    /**
     * Set in onCreate; getMyApplicationContext returns null if it is called before that.
     */
    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        TIMManager.getInstance().init(this, TIMConstant.SDKAPPID);
        TUIKit.init(this);
        TencentContext.init(this);
        MessageNotificationManager.init(this);
        PictureSelector.init(this);
        // 新消息提醒、入群申请被同意时刷新群列表、更新未读总数；返回false让聊天界面和会话列表也收到消息
        TIMManager.getInstance().addMessageListener(messages -> {
            for (TIMMessage message : messages) {
                MessageNotificationManager.getInstance().onNewMessage(message);
                // Only the first element of each message is checked; a group system element with
                // the join-request-accepted subtype posts a JoinGroupEvent on the default
                // EventBus.
                if (message.getElement(0) instanceof TIMGroupSystemElem && ((TIMGroupSystemElem) message.getElement(0)).getSubtype()
                        == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_ADD_GROUP_ACCEPT_TYPE) {
                    EventBus.getDefault().post(new Event.JoinGroupEvent());
                }
            }
            // Posted once per batch, after every message in it has been handled.
            TIMUtils.postUnreadCount();
            return false;
        });
    }

    public static Context getMyApplicationContext() {
        return mContext;
    }
}
