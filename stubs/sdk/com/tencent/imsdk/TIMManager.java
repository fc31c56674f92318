// Stand-in for the Tencent IM SDK (a cloud service with native code that can't be had here): init, login, conversations.
package com.tencent.imsdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * IM 入口：初始化、登录登出、会话、消息监听
 */
public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化，登录前必须调用
     * @param context 上下文（替身不使用）
     * @param sdkAppId 应用编号
     */
    public void init(Context context, int sdkAppId) {
        // The sdkAppId is ignored here, and init only sets a process-wide flag, whereas the
        // Tencent IM SDK uses that app id to tie the session to the app.
        IMStore.inited = true;
    }

    /** 用后台签发的 user_sig 登录 */
    public void login(String identifier, String userSig, TIMCallBack cb) {
        IMStore.post(() -> {
            if (!IMStore.inited) {
                IMStore.fail(cb, IMStore.ERR_NOT_INIT, "IM 未初始化");
                return;
            }
            // The user_sig is checked locally against IMStore.sign with no server round trip,
            // unlike the Tencent IM SDK, whose server verifies the signature.
            if (TextUtils.isEmpty(identifier) || TextUtils.isEmpty(userSig)
                    || !IMStore.sign(identifier).equals(userSig)) {
                IMStore.fail(cb, IMStore.ERR_SIG, "user_sig 无效");
                return;
            }
            IMStore.signedIn.add(identifier);
            loggedIn(identifier, cb);
        });
    }

    /** 自动登录：只认本进程内用有效签名登录过的用户 */
    public void autoLogin(String identifier, TIMCallBack cb) {
        IMStore.post(() -> {
            if (!IMStore.inited) {
                IMStore.fail(cb, IMStore.ERR_NOT_INIT, "IM 未初始化");
                return;
            }
            if (TextUtils.isEmpty(identifier) || !IMStore.signedIn.contains(identifier)) {
                IMStore.fail(cb, IMStore.ERR_SIG, "没有可用的登录凭证");
                return;
            }
            loggedIn(identifier, cb);
        });
    }

    /** 登录成功：回调后补发离线消息 */
    private void loggedIn(String identifier, TIMCallBack cb) {
        IMStore.loginUser = identifier;
        IMStore.user(identifier);
        IMStore.ok(cb);
        IMStore.deliverPending();
    }

    /** 登出 */
    public void logout(TIMCallBack cb) {
        IMStore.post(() -> {
            if (IMStore.loginUser == null) {
                IMStore.fail(cb, IMStore.ERR_NOT_LOGIN, "未登录");
                return;
            }
            IMStore.loginUser = null;
            IMStore.ok(cb);
        });
    }

    /** 当前登录用户，未登录为 null */
    public String getLoginUser() {
        return IMStore.loginUser;
    }

    /** 当前用户的会话列表，最近有消息的在前；未登录为空 */
    public List<TIMConversation> getConversationList() {
        List<TIMConversation> list = new ArrayList<>();
        IMStore.User u = IMStore.me();
        if (u == null) {
            return list;
        }
        for (TIMConversation c : u.conversations.values()) {
            if (c.listed) {
                list.add(c);
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(lastSeq(b), lastSeq(a)));
        return list;
    }

    private static long lastSeq(TIMConversation c) {
        TIMMessage m = c.getLastMsg();
        return m == null ? 0 : m.seq;
    }

    /** 取会话（没有就建）；未登录时返回的会话上的操作都回未登录 */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        IMStore.User u = IMStore.me();
        if (u == null) {
            return new TIMConversation(null, type, peer);
        }
        return u.conversation(type, peer);
    }

    /** 从会话列表删除会话，保留本地消息 */
    public boolean deleteConversation(TIMConversationType type, String peer) {
        TIMConversation c = find(type, peer);
        if (c == null) {
            return false;
        }
        c.listed = false;
        return true;
    }

    /** 删除会话及其本地消息 */
    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        TIMConversation c = find(type, peer);
        if (c == null) {
            return false;
        }
        c.listed = false;
        c.messages.clear();
        return true;
    }

    private TIMConversation find(TIMConversationType type, String peer) {
        IMStore.User u = IMStore.me();
        return u == null ? null : u.conversations.get(type.value() + "/" + peer);
    }

    /** 添加新消息监听 */
    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !IMStore.listeners.contains(listener)) {
            IMStore.listeners.add(listener);
        }
    }

    /** 移除新消息监听 */
    public void removeMessageListener(TIMMessageListener listener) {
        IMStore.listeners.remove(listener);
    }
}
