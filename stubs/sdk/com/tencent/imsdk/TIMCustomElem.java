// Stand-in for the Tencent IM SDK (a cloud service with native code that can't be had here): the custom element.
package com.tencent.imsdk;

/**
 * 自定义消息元素（字节数据）
 */
public class TIMCustomElem extends TIMElem {
    private byte[] data = new byte[0];

    @Override
    public TIMElemType getType() {
        return TIMElemType.Custom;
    }

    /** 数据 */
    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
