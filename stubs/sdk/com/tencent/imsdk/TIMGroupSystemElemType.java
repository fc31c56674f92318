// Stand-in for the Tencent IM SDK (a cloud service with native code that can't be had here): the group system notice types.
package com.tencent.imsdk;

/**
 * 群系统通知类型（替身只发入群申请被同意）
 */
public enum TIMGroupSystemElemType {
    TIM_GROUP_SYSTEM_ADD_GROUP_ACCEPT_TYPE
}
