/*
 * Shows the IM conversation list and opens ConversationActivity when a row is tapped. onCreate
 * clears the inherited top bar, inflates the list layout, installs tap and long-press handlers and
 * then registers for EventBus. onDestroy unregisters it. A long press offers pin or unpin and
 * delete. Friendship, message-clear and quit-group events all reload the list through updateDate,
 * which replaces the adapter's data provider.
 */
package com.zenvirix.module.tencentim.ui;

import android.content.Intent;
import android.view.View;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseFragment;
import com.zenvirix.module.tencentim.Event;
import com.zenvirix.module.tencentim.TIMUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.utils.DialogUtils;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.base.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.interfaces.IConversationProvider;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会话列表
 */

public class ConversationListFragment extends HHSoftUIBaseFragment {


    /**
     * Set by initView. Every handler and updateDate depend on it, so initView must run first.
     */
    private ConversationLayout conversationLayout;

    @Override
    protected void onCreate() {
        // All inherited top-bar views are removed because the conversation layout's own title bar
        // is also hidden.
        topViewManager().topView().removeAllViews();
        initView();
        conversationLayout.getTitleBar().setVisibility(View.GONE);
        conversationLayout.initDefault();
        conversationLayout.getConversationList().setOnItemClickListener(new ConversationListLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ConversationInfo conversationInfo) {
                // The ChatInfo goes under "model", which is the key ConversationActivity reads. A
                // group row becomes Group and every other row becomes C2C, with the row title used
                // as the chat name.
                Intent intent = new Intent(getPageContext(), ConversationActivity.class);
                ChatInfo chatInfo = new ChatInfo();
                chatInfo.setType(conversationInfo.isGroup() ? TIMConversationType.Group : TIMConversationType.C2C);
                chatInfo.setId(conversationInfo.getId());
                chatInfo.setChatName(conversationInfo.getTitle());
                intent.putExtra("model", chatInfo);
                startActivity(intent);
            }
        });
        conversationLayout.getConversationList().setOnItemLongClickListener(new ConversationListLayout.OnItemLongClickListener() {
            @Override
            public void OnItemLongClick(View view, int position, ConversationInfo conversationInfo) {
                // The dialog's option array depends on the current pin state, so a pinned row is
                // offered unpin and an unpinned row is offered pin.
                int oper = 0;
                if (conversationInfo.isTop()) {
                    oper = R.array.conversation_with_untop;
                } else {
                    oper = R.array.conversation_with_top;
                }
                DialogUtils.showOperDialog(getPageContext(), oper, obj -> {
                    // Index 0 flips the pin state, so a pinned row sends top=false. Any other
                    // index deletes the row at the pressed position.
                    int index = (Integer) obj;
                    if (index == 0) {
                        boolean top = !conversationInfo.isTop();
                        ConversationManagerKit.getInstance().setConversationTopNew(conversationInfo.getId(), conversationInfo.isGroup(), top);
                    } else {
                        conversationLayout.deleteConversation(position, conversationInfo);
                        // The unread count is posted again after a delete, because the removed
                        // conversation may have had unread messages.
                        TIMUtils.postUnreadCount();
                    }
                });
            }
        });
        // Registration comes last, so conversationLayout already exists when any event handler
        // calls updateDate.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.FriendshipEvent event) {
        // Unlike ConversationActivity, any non-null friendship event reloads the list, whatever
        // its mark.
        if (event != null){
            updateDate();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.MessagesClearEvent event) {
        if (event != null){
            updateDate();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.QuitGroupEvent event) {
        if (event != null){
            // The group's conversation is deleted in the SDK and the unread count is posted before
            // the list reloads. This keeps the left group out of the refreshed data.
            TIMManager.getInstance().deleteConversation(TIMConversationType.Group, event.getGroupId());
            TIMUtils.postUnreadCount();
            updateDate();

        }
    }

    private void updateDate(){
        // On success the returned data is cast to IConversationProvider and set on the list
        // adapter. On failure only a long toast is shown and the old list stays.
        ConversationManagerKit.getInstance().loadConversation(new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                conversationLayout.getConversationList().getAdapter().setDataProvider((IConversationProvider) data);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastUtil.toastLongMessage("加载消息失败");
            }
        });
    }

    private void initView() {
        View view = View.inflate(getPageContext(), R.layout.fragment_conversation_list, null);
        conversationLayout = getViewByID(view, R.id.conversation_layout);
        containerView().addView(view);
    }
}
