// Stand-in for the Tencent IM SDK (a cloud service with native code that can't be had here): the new-message listener.
package com.tencent.imsdk;

import java.util.List;

/**
 * 新消息监听：登录用户收到的新消息（含登录时补发的离线消息）
 */
public interface TIMMessageListener {

    /**
     * 收到新消息
     * @return true 则不再交给之后添加的监听
     */
    boolean onNewMessages(List<TIMMessage> msgs);
}
