// Stand-in for the Tencent IM SDK (a cloud service with native code that can't be had here): a conversation.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * 某个用户的一个会话（单聊对方或群），保存该用户那一份消息
 */
public class TIMConversation {
    /** 会话所属用户，未登录时取得的会话为 null */
    final String owner;
    final TIMConversationType type;
    final String peer;
    /** 按发送顺序 */
    final List<TIMMessage> messages = new ArrayList<>();
    /** 是否在会话列表中 */
    boolean listed;

    TIMConversation(String owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer;
    }

    /** 会话类型 */
    public TIMConversationType getType() {
        return type;
    }

    /** 对方用户编号或群编号 */
    public String getPeer() {
        return peer;
    }

    /** 群名称，单聊为空串 */
    public String getGroupName() {
        if (type == TIMConversationType.Group) {
            IMStore.Group g = IMStore.groups.get(peer);
            if (g != null) {
                return g.name;
            }
        }
        return "";
    }

    /** 未读消息数 */
    public long getUnreadMessageNum() {
        long n = 0;
        for (TIMMessage m : messages) {
            if (!m.isRead()) {
                n++;
            }
        }
        return n;
    }

    /** 最后一条消息，没有为 null */
    public TIMMessage getLastMsg() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** 是否是当前登录用户的会话 */
    private boolean isMine() {
        return owner != null && owner.equals(IMStore.loginUser);
    }

    /** 发送消息，成功回调发送方那一份 */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        IMStore.post(() -> {
            if (!isMine()) {
                IMStore.fail(cb, IMStore.ERR_NOT_LOGIN, "未登录");
                return;
            }
            if (msg == null || msg.getElementCount() == 0 || msg.msgId != null) {
                IMStore.fail(cb, IMStore.ERR_PARAM, "消息为空或已发送");
                return;
            }
            List<String> receivers = new ArrayList<>();
            if (type == TIMConversationType.C2C) {
                IMStore.User other = IMStore.user(peer);
                if (other.blackList.contains(owner) || IMStore.user(owner).blackList.contains(peer)) {
                    IMStore.fail(cb, IMStore.ERR_REFUSED, "已被拉黑，无法发送");
                    return;
                }
                if (!peer.equals(owner)) {
                    receivers.add(peer);
                }
            } else if (type == TIMConversationType.Group) {
                IMStore.Group g = IMStore.groups.get(peer);
                if (g == null || !g.members.containsKey(owner)) {
                    IMStore.fail(cb, IMStore.ERR_PERMISSION, "不是群成员");
                    return;
                }
                for (IMStore.Member m : g.members.values()) {
                    if (!m.user.equals(owner) && m.recvOpt != TIMGroupReceiveMessageOpt.NotReceive) {
                        receivers.add(m.user);
                    }
                }
            } else {
                IMStore.fail(cb, IMStore.ERR_PARAM, "会话类型无效");
                return;
            }
            msg.seq = IMStore.nextSeq();
            msg.msgId = owner + "-" + msg.seq;
            msg.sender = owner;
            msg.conversation = this;
            msg.read = true;
            msg.delivered = true;
            add(msg);
            for (String r : receivers) {
                TIMConversation c = IMStore.user(r).conversation(type, type == TIMConversationType.C2C ? owner : peer);
                c.add(new TIMMessage(msg, c));
            }
            IMStore.ok(cb, msg);
            IMStore.deliverPending();
        });
    }

    private void add(TIMMessage m) {
        messages.add(m);
        listed = true;
    }

    /** 获取消息：lastMsg 之前（为 null 从最新开始）最多 count 条，新的在前 */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> cb) {
        IMStore.post(() -> {
            if (!isMine()) {
                IMStore.fail(cb, IMStore.ERR_NOT_LOGIN, "未登录");
                return;
            }
            List<TIMMessage> out = new ArrayList<>();
            // Only the in-memory list is scanned, newest first, skipping messages whose seq is not
            // below lastMsg's; the real SDK's getMessage also pulls roaming messages from the
            // server.
            for (int i = messages.size() - 1; i >= 0 && out.size() < count; i--) {
                TIMMessage m = messages.get(i);
                if (lastMsg == null || m.seq < lastMsg.seq) {
                    out.add(m);
                }
            }
            IMStore.ok(cb, out);
        });
    }

    /** 按定位查找消息 */
    public void findMessages(List<TIMMessageLocator> list, TIMValueCallBack<List<TIMMessage>> cb) {
        List<TIMMessageLocator> locators = new ArrayList<>(list);
        IMStore.post(() -> {
            if (!isMine()) {
                IMStore.fail(cb, IMStore.ERR_NOT_LOGIN, "未登录");
                return;
            }
            List<TIMMessage> out = new ArrayList<>();
            for (TIMMessageLocator l : locators) {
                for (TIMMessage m : messages) {
                    if (m.msgId != null && m.msgId.equals(l.getMsgId())) {
                        out.add(m);
                    }
                }
            }
            IMStore.ok(cb, out);
        });
    }

    /** 把 lastRead 及之前的消息设为已读（为 null 全部已读） */
    public void setReadMessage(TIMMessage lastRead, TIMCallBack cb) {
        IMStore.post(() -> {
            if (!isMine()) {
                IMStore.fail(cb, IMStore.ERR_NOT_LOGIN, "未登录");
                return;
            }
            for (TIMMessage m : messages) {
                if (lastRead == null || m.seq <= lastRead.seq) {
                    m.read = true;
                }
            }
            IMStore.ok(cb);
        });
    }

    /** 删除本会话的本地消息 */
    public void deleteLocalMessage(TIMCallBack cb) {
        IMStore.post(() -> {
            if (!isMine()) {
                IMStore.fail(cb, IMStore.ERR_NOT_LOGIN, "未登录");
                return;
            }
            messages.clear();
            IMStore.ok(cb);
        });
    }
}
