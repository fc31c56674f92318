// Stand-in for the Tencent IM SDK (a cloud service with native code that can't be had here): a message locator.
package com.tencent.imsdk.ext.message;

/**
 * 消息定位：按消息编号找消息
 */
public class TIMMessageLocator {
    private String msgId;

    public TIMMessageLocator() {
    }

    /** 消息编号 */
    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
