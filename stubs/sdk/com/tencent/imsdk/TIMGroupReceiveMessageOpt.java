// Stand-in for the Tencent IM SDK (a cloud service with native code that can't be had here): the group receive options.
package com.tencent.imsdk;

/**
 * 群消息接收选项：接收并提示、不接收、接收不提示
 */
public enum TIMGroupReceiveMessageOpt {
    ReceiveAndNotify,
    NotReceive,
    ReceiveNotNotify
}
