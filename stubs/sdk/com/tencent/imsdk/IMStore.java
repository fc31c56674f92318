// Stand-in for the Tencent IM SDK (a cloud service with native code that can't be had here): the in-process store.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * IM 替身的进程内数据：用户（资料、好友、黑名单、会话）、群、群申请、好友申请，全部静态，按用户分开保存，
 * 一个用户登录后能看到之前其他用户发给他的消息和申请。不持久化。
 */
final class IMStore {

    /**
     * SDK 密钥：user_sig = 用户编号的 HMAC-SHA256（小写十六进制）。
     * 后台替身 stubs/server/java/stubs/server/ImSig.java 用同一密钥签发，如同真实服务与后台共用 SDK 密钥。
     */
    static final String SDK_SECRET = "kjqx-im-stand-in-secret";

    /** 错误码（不用 6206、6208：TIMUtils.login 遇 6208 会一直重试） */
    static final int ERR_NOT_INIT = 7001;
    static final int ERR_SIG = 7002;
    static final int ERR_NOT_LOGIN = 7003;
    static final int ERR_PARAM = 7004;
    static final int ERR_NOT_FOUND = 7005;
    static final int ERR_PERMISSION = 7006;
    static final int ERR_STATE = 7007;
    static final int ERR_REFUSED = 7008;

    /** 群成员角色：普通成员、管理员、群主 */
    static final int ROLE_MEMBER = 200;
    static final int ROLE_ADMIN = 300;
    static final int ROLE_OWNER = 400;

    /** 加好友验证方式 */
    static final String ALLOW_NEED_CONFIRM = "AllowType_Type_NeedConfirm";
    static final String ALLOW_ANY = "AllowType_Type_AllowAny";
    static final String ALLOW_DENY = "AllowType_Type_DenyAny";

    static boolean inited;
    static String loginUser;
    /** 本进程内用有效签名登录过的用户，autoLogin 只认这些 */
    static final Set<String> signedIn = new HashSet<>();
    static final Map<String, User> users = new HashMap<>();
    static final Map<String, Group> groups = new HashMap<>();
    static final List<TIMGroupManager.Pendency> groupPendencies = new ArrayList<>();
    static final List<FriendPendency> friendPendencies = new ArrayList<>();
    static final List<TIMMessageListener> listeners = new ArrayList<>();
    private static long seq;

    private IMStore() {
    }

    /** 用户 */
    static final class User {
        final String id;
        String nick = "";
        String allowType = ALLOW_NEED_CONFIRM;
        /** 好友编号 → 备注 */
        final Map<String, String> friends = new LinkedHashMap<>();
        final Set<String> blackList = new LinkedHashSet<>();
        final Map<String, TIMConversation> conversations = new LinkedHashMap<>();

        User(String id) {
            this.id = id;
        }

        /** 取会话，没有就建 */
        TIMConversation conversation(TIMConversationType type, String peer) {
            String key = type.value() + "/" + peer;
            TIMConversation c = conversations.get(key);
            if (c == null) {
                c = new TIMConversation(id, type, peer);
                conversations.put(key, c);
            }
            return c;
        }
    }

    /** 群 */
    static final class Group {
        String id;
        String type;
        String name;
        TIMGroupAddOpt addOpt = TIMGroupAddOpt.TIM_GROUP_ADD_AUTH;
        /** 0 表示不限 */
        int maxMemberNum;
        final Map<String, Member> members = new LinkedHashMap<>();

        boolean isFull() {
            return maxMemberNum > 0 && members.size() >= maxMemberNum;
        }

        void addMember(String user, int role, String nameCard) {
            Member m = new Member();
            m.user = user;
            m.role = role;
            m.nameCard = nameCard == null ? "" : nameCard;
            members.put(user, m);
        }

        /** 成员角色，非成员为 0 */
        int roleOf(String user) {
            Member m = members.get(user);
            return m == null ? 0 : m.role;
        }
    }

    /** 群成员 */
    static final class Member {
        String user;
        String nameCard;
        int role;
        TIMGroupReceiveMessageOpt recvOpt = TIMGroupReceiveMessageOpt.ReceiveAndNotify;
    }

    /** 好友申请 */
    static final class FriendPendency {
        String from;
        String to;
        String remark;
    }

    /** 取用户，没有就建（任何编号都是有效账号） */
    static User user(String id) {
        User u = users.get(id);
        if (u == null) {
            u = new User(id);
            users.put(id, u);
        }
        return u;
    }

    /** 当前登录用户，未登录为 null */
    static User me() {
        return loginUser == null ? null : user(loginUser);
    }

    static long nextSeq() {
        return ++seq;
    }

    /** 当前时间（秒） */
    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** 在主线程稍后执行，像真实 SDK 一样异步回调 */
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static void ok(TIMCallBack cb) {
        if (cb != null) {
            cb.onSuccess();
        }
    }

    static void fail(TIMCallBack cb, int code, String desc) {
        if (cb != null) {
            cb.onError(code, desc);
        }
    }

    static <T> void ok(TIMValueCallBack<T> cb, T value) {
        if (cb != null) {
            cb.onSuccess(value);
        }
    }

    static void fail(TIMValueCallBack<?> cb, int code, String desc) {
        if (cb != null) {
            cb.onError(code, desc);
        }
    }

    /** 用户的签名 */
    static String sign(String identifier) {
        // Unlike real UserSig tokens, which are compressed, base64-encoded and expire, this
        // signature depends only on the identifier and never expires.
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SDK_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] out = mac.doFinal(identifier.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : out) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 用户资料快照 */
    static TIMUserProfile profile(String id) {
        User u = user(id);
        return new TIMUserProfile(u.id, u.nick);
    }

    /** 删除两人之间的好友申请 */
    static void removeFriendPendencies(String a, String b) {
        for (int i = friendPendencies.size() - 1; i >= 0; i--) {
            FriendPendency p = friendPendencies.get(i);
            if ((p.from.equals(a) && p.to.equals(b)) || (p.from.equals(b) && p.to.equals(a))) {
                friendPendencies.remove(i);
            }
        }
    }

    /** 给用户的系统通知（系统会话，不进会话列表，不计未读），在线时立即送达，否则登录时补发 */
    static void notice(String user, TIMElem elem) {
        TIMConversation c = user(user).conversation(TIMConversationType.System, "");
        TIMMessage m = new TIMMessage();
        m.addElement(elem);
        m.seq = nextSeq();
        m.msgId = "system-" + m.seq;
        m.sender = "@TIM#SYSTEM";
        m.conversation = c;
        m.read = true;
        c.messages.add(m);
        deliverPending();
    }

    /** 把登录用户还没收到的新消息交给消息监听（登录时补发离线消息，收到新消息时推送） */
    static void deliverPending() {
        User u = me();
        if (u == null) {
            return;
        }
        List<TIMMessage> fresh = new ArrayList<>();
        for (TIMConversation c : u.conversations.values()) {
            for (TIMMessage m : c.messages) {
                if (!m.delivered) {
                    m.delivered = true;
                    fresh.add(m);
                }
            }
        }
        if (fresh.isEmpty()) {
            return;
        }
        Collections.sort(fresh, (x, y) -> Long.compare(x.seq, y.seq));
        for (TIMMessageListener l : new ArrayList<>(listeners)) {
            if (l.onNewMessages(fresh)) {
                break;
            }
        }
    }
}
