// Stand-in for Tencent TUIKit (not served here), working over the IM stand-in: the container a custom message is drawn into.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;

/**
 * 自定义消息的内容容器
 */
public interface ICustomMessageViewGroup {

    /** 放入消息内容 */
    void addMessageContentView(View view);
}
