// Stand-in for the Tencent IM SDK (a cloud service with native code that can't be had here): the message element base.
package com.tencent.imsdk;

/**
 * 消息元素
 */
public abstract class TIMElem {

    /** 元素类型 */
    public abstract TIMElemType getType();
}
