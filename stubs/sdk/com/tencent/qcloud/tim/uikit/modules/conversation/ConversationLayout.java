// Stand-in for Tencent TUIKit (not served here), working over the IM stand-in: the conversation page (title bar and list).
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.base.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.interfaces.IConversationProvider;

/**
 * 会话界面：标题栏和会话列表
 */
public class ConversationLayout extends LinearLayout {
    private final TitleBarLayout titleBar;
    private final ConversationListLayout conversationList;

    public ConversationLayout(Context context) {
        this(context, null);
    }

    public ConversationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleBar = new TitleBarLayout(context);
        titleBar.setTitle("会话");
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        conversationList = new ConversationListLayout(context);
        addView(conversationList, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /** 标题栏 */
    public TitleBarLayout getTitleBar() {
        return titleBar;
    }

    /** 会话列表 */
    public ConversationListLayout getConversationList() {
        return conversationList;
    }

    /** 默认设置：装上适配器并加载会话（未登录时为空） */
    public void initDefault() {
        ConversationListAdapter adapter = new ConversationListAdapter();
        conversationList.setAdapter(adapter);
        ConversationManagerKit.getInstance().loadConversation(new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                adapter.setDataProvider((IConversationProvider) data);
            }

            // A failed load is dropped silently here and leaves the list empty, while TUIKit's own
            // initDefault shows a toast when conversations fail to load.
            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
    }

    /** 从会话列表删除会话（保留本地消息） */
    public void deleteConversation(int position, ConversationInfo conversationInfo) {
        TIMManager.getInstance().deleteConversation(
                conversationInfo.isGroup() ? TIMConversationType.Group : TIMConversationType.C2C, conversationInfo.getId());
        conversationList.getAdapter().removeItem(position);
    }
}
