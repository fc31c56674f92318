// Stand-in for Tencent TUIKit (not served here), working over the IM stand-in: loads the conversation list, keeps pins.
package com.tencent.qcloud.tim.uikit.base;

import android.text.TextUtils;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.interfaces.IConversationProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 会话管理：加载登录用户的会话列表（置顶的在前），保存置顶状态（按登录用户分开，存在内存中，同 IM），
 * 收到新消息或置顶变化时刷新正在显示的会话列表
 */
public class ConversationManagerKit {
    private static final String TAG = "ConversationManagerKit";
    private static final ConversationManagerKit INSTANCE = new ConversationManagerKit();

    /** 登录用户 → 置顶的会话（类型/会话id） */
    private final Map<String, Set<String>> topConversations = new HashMap<>();
    /** 正在显示的会话列表 */
    private final List<ConversationListLayout> conversationLists = new ArrayList<>();
    private final TIMMessageListener messageListener = msgs -> {
        refresh();
        return false;
    };

    private ConversationManagerKit() {
    }

    public static ConversationManagerKit getInstance() {
        return INSTANCE;
    }

    /**
     * 加载会话列表，成功回调 IConversationProvider
     */
    public void loadConversation(IUIKitCallBack callBack) {
        List<TIMConversation> conversations = TIMManager.getInstance().getConversationList();
        List<String> users = new ArrayList<>();
        for (TIMConversation conversation : conversations) {
            if (conversation.getType() == TIMConversationType.C2C) {
                users.add(conversation.getPeer());
            }
        }
        TIMFriendshipManager.getInstance().getUsersProfile(users, false, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
                callBack.onError(TAG, code, desc);
            }

            @Override
            public void onSuccess(List<TIMUserProfile> profiles) {
                Map<String, String> nickNames = new HashMap<>();
                for (TIMUserProfile profile : profiles) {
                    nickNames.put(profile.getIdentifier(), profile.getNickName());
                }
                List<ConversationInfo> list = new ArrayList<>();
                List<ConversationInfo> untopList = new ArrayList<>();
                for (TIMConversation conversation : conversations) {
                    boolean group = conversation.getType() == TIMConversationType.Group;
                    if (!group && conversation.getType() != TIMConversationType.C2C) {
                        continue;
                    }
                    ConversationInfo info = new ConversationInfo();
                    info.setId(conversation.getPeer());
                    info.setGroup(group);
                    String title = group ? conversation.getGroupName() : nickNames.get(conversation.getPeer());
                    info.setTitle(TextUtils.isEmpty(title) ? conversation.getPeer() : title);
                    info.setTop(isTopConversationNew(conversation.getPeer(), group));
                    info.setUnRead((int) conversation.getUnreadMessageNum());
                    info.setLastMessageText(messageText(conversation.getLastMsg()));
                    (info.isTop() ? list : untopList).add(info);
                }
                list.addAll(untopList);
                IConversationProvider provider = () -> list;
                callBack.onSuccess(provider);
            }
        });
    }

    /** 设置会话是否置顶 */
    public void setConversationTopNew(String id, boolean isGroup, boolean top) {
        if (top) {
            myTopConversations().add(key(id, isGroup));
        } else {
            myTopConversations().remove(key(id, isGroup));
        }
        refresh();
    }

    /** 会话是否置顶 */
    public boolean isTopConversationNew(String id, boolean isGroup) {
        return myTopConversations().contains(key(id, isGroup));
    }

    /** 会话列表显示时加入，收到新消息时刷新 */
    public void addConversationList(ConversationListLayout conversationList) {
        if (conversationLists.isEmpty()) {
            TIMManager.getInstance().addMessageListener(messageListener);
        }
        conversationLists.add(conversationList);
    }

    /** 会话列表不再显示时移除 */
    public void removeConversationList(ConversationListLayout conversationList) {
        conversationLists.remove(conversationList);
        if (conversationLists.isEmpty()) {
            TIMManager.getInstance().removeMessageListener(messageListener);
        }
    }

    /** 重新加载，更新正在显示的会话列表 */
    public void refresh() {
        if (conversationLists.isEmpty()) {
            return;
        }
        loadConversation(new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                for (ConversationListLayout conversationList : new ArrayList<>(conversationLists)) {
                    if (conversationList.getAdapter() != null) {
                        conversationList.getAdapter().setDataProvider((IConversationProvider) data);
                    }
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
    }

    /**
     * Pins are kept only in this map, so they are gone after the app restarts; TUIKit itself saves
     * its pinned list in SharedPreferences for each login user, so its pins last across restarts.
     */
    private Set<String> myTopConversations() {
        String user = TIMManager.getInstance().getLoginUser();
        Set<String> set = topConversations.get(user);
        if (set == null) {
            set = new HashSet<>();
            topConversations.put(user, set);
        }
        return set;
    }

    private static String key(String id, boolean isGroup) {
        return (isGroup ? "group/" : "c2c/") + id;
    }

    /** 会话列表里显示的消息文字 */
    private static String messageText(TIMMessage message) {
        // Only text and custom elements give a preview here, and any other element, such as an
        // image, shows an empty line, where TUIKit's own list shows a placeholder like [图片].
        if (message == null) {
            return "";
        }
        TIMElem elem = message.getElement(0);
        if (elem instanceof TIMTextElem) {
            return ((TIMTextElem) elem).getText();
        }
        return elem != null && elem.getType() == TIMElemType.Custom ? "[自定义消息]" : "";
    }
}
