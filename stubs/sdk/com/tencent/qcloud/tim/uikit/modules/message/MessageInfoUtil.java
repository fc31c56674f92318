// Stand-in for Tencent TUIKit (not served here), working over the IM stand-in: builds messages to send.
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

/**
 * 构建待发送的消息
 */
public class MessageInfoUtil {

    private MessageInfoUtil() {
    }

    /** 文本消息 */
    public static MessageInfo buildTextMessage(String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        return new MessageInfo(message);
    }

    /** 自定义消息，数据为字符串（默认字符集，与读取方 new String(getData()) 一致） */
    public static MessageInfo buildCustomMessage(String data) {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(data.getBytes());
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        return new MessageInfo(message);
    }
}
