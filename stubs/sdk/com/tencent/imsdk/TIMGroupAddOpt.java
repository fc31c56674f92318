// Stand-in for the Tencent IM SDK (a cloud service with native code that can't be had here): the group join options.
package com.tencent.imsdk;

/**
 * 加群方式：禁止加入、需要审批、自由加入
 */
public enum TIMGroupAddOpt {
    TIM_GROUP_ADD_FORBID,
    TIM_GROUP_ADD_AUTH,
    TIM_GROUP_ADD_ANY
}
