// Stand-in for Tencent TUIKit (not served here), working over the IM stand-in: the data behind a conversation list.
package com.tencent.qcloud.tim.uikit.modules.conversation.interfaces;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.List;

/**
 * 会话列表数据
 */
public interface IConversationProvider {

    /** 会话，置顶的在前 */
    List<ConversationInfo> getDataSource();
}
