// Stand-in for the Tencent IM SDK (a cloud service with native code that can't be had here): the group pendency query.
package com.tencent.imsdk.ext.group;

/**
 * 群申请查询参数
 */
public class TIMGroupPendencyGetParam {
    private long timestamp;

    public TIMGroupPendencyGetParam() {
    }

    /** 起始时间（秒），0 从最新开始 */
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
