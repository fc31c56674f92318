// Stand-in for the Tencent IM SDK (a cloud service with native code that can't be had here): a group system notice.
package com.tencent.imsdk;

/**
 * 群系统通知，在系统会话中送给相关用户（如入群申请被同意时送给申请人）
 */
public class TIMGroupSystemElem extends TIMElem {
    private final TIMGroupSystemElemType subtype;

    TIMGroupSystemElem(TIMGroupSystemElemType subtype) {
        this.subtype = subtype;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupSystem;
    }

    /** 通知类型 */
    public TIMGroupSystemElemType getSubtype() {
        return subtype;
    }
}
