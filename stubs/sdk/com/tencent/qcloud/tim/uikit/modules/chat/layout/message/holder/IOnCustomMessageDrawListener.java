// Stand-in for Tencent TUIKit (not served here), working over the IM stand-in: draws custom messages.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * 自定义消息的绘制
 */
public interface IOnCustomMessageDrawListener {

    /** 把消息内容画进容器 */
    void onDraw(ICustomMessageViewGroup parent, MessageInfo info);
}
