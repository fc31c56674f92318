// Stand-in for the Tencent IM SDK (a cloud service with native code that can't be had here): the message element types.
package com.tencent.imsdk;

/**
 * 消息元素类型（替身只产生 Text、Custom 和群系统通知 GroupSystem）
 */
public enum TIMElemType {
    Invalid,
    Text,
    Image,
    Video,
    File,
    Custom,
    GroupSystem
}
