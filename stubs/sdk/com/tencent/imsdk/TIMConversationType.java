// Stand-in for the Tencent IM SDK (a cloud service with native code that can't be had here): the conversation types.
package com.tencent.imsdk;

/**
 * 会话类型
 */
public enum TIMConversationType {
    Invalid(0),
    C2C(1),
    Group(2),
    System(3);

    private final int value;

    TIMConversationType(int value) {
        this.value = value;
    }

    /** 类型值 */
    public int value() {
        return value;
    }
}
