// Stand-in for the Tencent IM SDK (a cloud service with native code that can't be had here): the group pendency list.
package com.tencent.imsdk.ext.group;

import java.util.List;

/**
 * 群申请列表
 */
public class TIMGroupPendencyListGetSucc {
    private final List<TIMGroupPendencyItem> pendencies;

    public TIMGroupPendencyListGetSucc(List<TIMGroupPendencyItem> pendencies) {
        this.pendencies = pendencies;
    }

    /** 申请，新的在前 */
    public List<TIMGroupPendencyItem> getPendencies() {
        return pendencies;
    }
}
