// Stand-in for the Tencent IM SDK (a cloud service with native code that can't be had here): groups.
package com.tencent.imsdk;

import android.text.TextUtils;

import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupMemberResult;
import com.tencent.imsdk.ext.group.TIMGroupPendencyGetParam;
import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;
import com.tencent.imsdk.ext.group.TIMGroupPendencyListGetSucc;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 群管理：建群、群资料、成员、入群申请、转让、退群和解散。群主 400、管理员 300、普通成员 200。
 */
public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    private TIMGroupManager() {
    }

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    /** 建群参数 */
    public static class CreateGroupParam {
        private final String type;
        private final String name;
        private String groupId;
        private String faceUrl;
        private String introduction;
        private TIMGroupAddOpt addOption;
        private int maxMemberNum;
        private List<TIMGroupMemberInfo> members;

        public CreateGroupParam(String type, String name) {
            this.type = type;
            this.name = name;
        }

        /** 群编号，不设由 IM 生成 */
        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setFaceUrl(String faceUrl) {
            this.faceUrl = faceUrl;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public void setAddOption(TIMGroupAddOpt addOption) {
            this.addOption = addOption;
        }

        public void setMaxMemberNum(int maxMemberNum) {
            this.maxMemberNum = maxMemberNum;
        }

        /** 初始成员（不含群主） */
        public void setMembers(List<TIMGroupMemberInfo> members) {
            this.members = members;
        }
    }

    /** 修改群资料参数，只改设置过的项 */
    public static class ModifyGroupInfoParam {
        private final String groupId;
        private String faceUrl;
        private String groupName;
        private String introduction;

        public ModifyGroupInfoParam(String groupId) {
            this.groupId = groupId;
        }

        public void setFaceUrl(String faceUrl) {
            this.faceUrl = faceUrl;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }
    }

    /** 修改群成员资料参数，只改设置过的项 */
    public static class ModifyMemberInfoParam {
        private final String groupId;
        private final String identifier;
        private String nameCard;
        private int roleType;
        private TIMGroupReceiveMessageOpt receiveMessageOpt;

        public ModifyMemberInfoParam(String groupId, String identifier) {
            this.groupId = groupId;
            this.identifier = identifier;
        }

        /** 群名片 */
        public void setNameCard(String nameCard) {
            this.nameCard = nameCard;
        }

        /** 角色 200 或 300 */
        public void setRoleType(int roleType) {
            this.roleType = roleType;
        }

        /** 消息接收选项 */
        public void setReceiveMessageOpt(TIMGroupReceiveMessageOpt receiveMessageOpt) {
            this.receiveMessageOpt = receiveMessageOpt;
        }
    }

    /** 删除群成员参数 */
    public static class DeleteMemberParam {
        private final String groupId;
        private final List<String> members;

        public DeleteMemberParam(String groupId, List<String> members) {
            this.groupId = groupId;
            this.members = members;
        }
    }

    /** 入群申请的实现：处理一次 */
    static final class Pendency extends TIMGroupPendencyItem {
        final long time;
        boolean handled;

        Pendency(String groupId, String fromUser, String requestMsg, long time) {
            super(groupId, fromUser, requestMsg, time);
            this.time = time;
        }

        @Override
        public void accept(String msg, TIMCallBack cb) {
            handle(true, cb);
        }

        @Override
        public void refuse(String msg, TIMCallBack cb) {
            handle(false, cb);
        }

        private void handle(boolean accept, TIMCallBack cb) {
            IMStore.post(() -> {
                if (IMStore.loginUser == null) {
                    IMStore.fail(cb, IMStore.ERR_NOT_LOGIN, "未登录");
                    return;
                }
                // Any logged-in user may accept or refuse here, because the caller's role is never
                // checked and the msg argument is dropped, whereas the real SDK lets only the
                // group owner or an admin handle a join request and passes the message on to the
                // applicant.
                IMStore.Group g = IMStore.groups.get(getGroupId());
                if (g == null) {
                    IMStore.fail(cb, IMStore.ERR_NOT_FOUND, "群不存在");
                    return;
                }
                if (handled) {
                    IMStore.fail(cb, IMStore.ERR_STATE, "申请已处理");
                    return;
                }
                if (accept && !g.members.containsKey(getFromUser())) {
                    if (g.isFull()) {
                        IMStore.fail(cb, IMStore.ERR_STATE, "群已满");
                        return;
                    }
                    g.addMember(getFromUser(), IMStore.ROLE_MEMBER, "");
                    IMStore.notice(getFromUser(), new TIMGroupSystemElem(TIMGroupSystemElemType.TIM_GROUP_SYSTEM_ADD_GROUP_ACCEPT_TYPE));
                }
                handled = true;
                IMStore.ok(cb);
            });
        }

        @Override
        public String toString() {
            return super.toString() + (handled ? "(handled)" : "");
        }
    }

    /** 当前用户是成员的群；不是则回调错误并返回 null */
    private static IMStore.Group myGroup(String groupId, Object cb) {
        if (IMStore.loginUser == null) {
            failAny(cb, IMStore.ERR_NOT_LOGIN, "未登录");
            return null;
        }
        IMStore.Group g = groupId == null ? null : IMStore.groups.get(groupId);
        if (g == null) {
            failAny(cb, IMStore.ERR_NOT_FOUND, "群不存在");
            return null;
        }
        if (!g.members.containsKey(IMStore.loginUser)) {
            failAny(cb, IMStore.ERR_PERMISSION, "不是群成员");
            return null;
        }
        return g;
    }

    private static void failAny(Object cb, int code, String desc) {
        if (cb instanceof TIMCallBack) {
            IMStore.fail((TIMCallBack) cb, code, desc);
        } else if (cb instanceof TIMValueCallBack) {
            IMStore.fail((TIMValueCallBack<?>) cb, code, desc);
        }
    }

    /** 建群，成功回调群编号；创建者为群主 */
    public void createGroup(CreateGroupParam param, TIMValueCallBack<String> cb) {
        IMStore.post(() -> {
            if (IMStore.loginUser == null) {
                IMStore.fail(cb, IMStore.ERR_NOT_LOGIN, "未登录");
                return;
            }
            if (TextUtils.isEmpty(param.name)) {
                IMStore.fail(cb, IMStore.ERR_PARAM, "群名称不能为空");
                return;
            }
            String id = TextUtils.isEmpty(param.groupId) ? "group" + IMStore.nextSeq() : param.groupId;
            if (IMStore.groups.containsKey(id)) {
                IMStore.fail(cb, IMStore.ERR_STATE, "群编号已存在");
                return;
            }
            IMStore.Group g = new IMStore.Group();
            // faceUrl and introduction are never copied into the group, unlike the real SDK, which
            // stores them with the new group.
            g.id = id;
            g.type = param.type;
            g.name = param.name;
            if (param.addOption != null) {
                g.addOpt = param.addOption;
            }
            g.maxMemberNum = param.maxMemberNum;
            g.addMember(IMStore.loginUser, IMStore.ROLE_OWNER, "");
            if (param.members != null) {
                for (TIMGroupMemberInfo m : param.members) {
                    if (TextUtils.isEmpty(m.user) || g.members.containsKey(m.user)) {
                        continue;
                    }
                    if (g.isFull()) {
                        IMStore.fail(cb, IMStore.ERR_PARAM, "初始成员超过群人数上限");
                        return;
                    }
                    g.addMember(m.user, m.role == IMStore.ROLE_ADMIN ? IMStore.ROLE_ADMIN : IMStore.ROLE_MEMBER, m.nameCard);
                }
            }
            IMStore.groups.put(id, g);
            IMStore.ok(cb, id);
        });
    }

    /** 群资料（找不到的群不在结果里） */
    public void getGroupInfo(List<String> ids, TIMValueCallBack<List<TIMGroupDetailInfo>> cb) {
        List<String> groupIds = new ArrayList<>(ids);
        IMStore.post(() -> {
            if (IMStore.loginUser == null) {
                IMStore.fail(cb, IMStore.ERR_NOT_LOGIN, "未登录");
                return;
            }
            List<TIMGroupDetailInfo> out = new ArrayList<>();
            for (String id : groupIds) {
                IMStore.Group g = IMStore.groups.get(id);
                if (g != null) {
                    // Only the name is filled in for each group, whereas the real SDK returns the
                    // group's full profile, such as owner, member count and join option.
                    out.add(new TIMGroupDetailInfo(g.name));
                }
            }
            IMStore.ok(cb, out);
        });
    }

    /** 自己在群内的信息；不是群成员回调错误 */
    public void getSelfInfo(String groupId, TIMValueCallBack<TIMGroupSelfInfo> cb) {
        IMStore.post(() -> {
            IMStore.Group g = myGroup(groupId, cb);
            if (g == null) {
                return;
            }
            IMStore.Member m = g.members.get(IMStore.loginUser);
            IMStore.ok(cb, new TIMGroupSelfInfo(g.id, m.role, m.nameCard, m.recvOpt));
        });
    }

    /** 群成员列表 */
    public void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
        IMStore.post(() -> {
            IMStore.Group g = myGroup(groupId, cb);
            if (g == null) {
                return;
            }
            List<TIMGroupMemberInfo> out = new ArrayList<>();
            for (IMStore.Member m : g.members.values()) {
                TIMGroupMemberInfo info = new TIMGroupMemberInfo(m.user);
                info.setNameCard(m.nameCard);
                info.setRole(m.role);
                out.add(info);
            }
            IMStore.ok(cb, out);
        });
    }

    /** 修改群资料（替身只保存群名称） */
    public void modifyGroupInfo(ModifyGroupInfoParam param, TIMCallBack cb) {
        IMStore.post(() -> {
            IMStore.Group g = myGroup(param.groupId, cb);
            if (g == null) {
                return;
            }
            if (param.groupName != null && param.groupName.isEmpty()) {
                IMStore.fail(cb, IMStore.ERR_PARAM, "群名称不能为空");
                return;
            }
            // The existing comment notes that only the name is kept; the real SDK also updates
            // faceUrl and introduction, which are ignored here.
            if (param.groupName != null) {
                g.name = param.groupName;
            }
            IMStore.ok(cb);
        });
    }

    /** 修改群成员资料（群名片、角色、消息接收选项） */
    public void modifyMemberInfo(ModifyMemberInfoParam param, TIMCallBack cb) {
        IMStore.post(() -> {
            IMStore.Group g = myGroup(param.groupId, cb);
            if (g == null) {
                return;
            }
            IMStore.Member target = param.identifier == null ? null : g.members.get(param.identifier);
            if (target == null) {
                IMStore.fail(cb, IMStore.ERR_NOT_FOUND, "对方不是群成员");
                return;
            }
            // Any group member passes myGroup, so here any member can change another member's name
            // card, role or receive option, unlike the real SDK, where only the owner may grant or
            // revoke admin and only the owner or an admin may edit other members.
            if (param.roleType != 0 && param.roleType != IMStore.ROLE_MEMBER && param.roleType != IMStore.ROLE_ADMIN) {
                IMStore.fail(cb, IMStore.ERR_PARAM, "角色无效");
                return;
            }
            if (param.nameCard != null) {
                target.nameCard = param.nameCard;
            }
            if (param.roleType != 0) {
                target.role = param.roleType;
            }
            if (param.receiveMessageOpt != null) {
                target.recvOpt = param.receiveMessageOpt;
            }
            IMStore.ok(cb);
        });
    }

    /** 转让群主：原群主变为普通成员 */
    public void modifyGroupOwner(String groupId, String newOwner, TIMCallBack cb) {
        IMStore.post(() -> {
            IMStore.Group g = myGroup(groupId, cb);
            if (g == null) {
                return;
            }
            IMStore.Member m = newOwner == null ? null : g.members.get(newOwner);
            if (m == null || m.user.equals(IMStore.loginUser)) {
                IMStore.fail(cb, IMStore.ERR_PARAM, "新群主必须是其他群成员");
                return;
            }
            // Any member, not only the owner, can hand over ownership here, and the caller is
            // demoted to 200 whatever role they held; the real SDK allows only the current owner
            // to transfer.
            g.members.get(IMStore.loginUser).role = IMStore.ROLE_MEMBER;
            m.role = IMStore.ROLE_OWNER;
            IMStore.ok(cb);
        });
    }

    /** 申请入群：需审批的群生成一条申请，自由加入的群直接加入 */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
        IMStore.post(() -> {
            String me = IMStore.loginUser;
            if (me == null) {
                IMStore.fail(cb, IMStore.ERR_NOT_LOGIN, "未登录");
                return;
            }
            IMStore.Group g = groupId == null ? null : IMStore.groups.get(groupId);
            if (g == null) {
                IMStore.fail(cb, IMStore.ERR_NOT_FOUND, "群不存在");
                return;
            }
            if (g.members.containsKey(me)) {
                IMStore.fail(cb, IMStore.ERR_STATE, "已是群成员");
                return;
            }
            if (g.addOpt == TIMGroupAddOpt.TIM_GROUP_ADD_FORBID) {
                IMStore.fail(cb, IMStore.ERR_REFUSED, "该群禁止加入");
                return;
            }
            if (g.isFull()) {
                IMStore.fail(cb, IMStore.ERR_STATE, "群已满");
                return;
            }
            if (g.addOpt == TIMGroupAddOpt.TIM_GROUP_ADD_ANY) {
                g.addMember(me, IMStore.ROLE_MEMBER, "");
            } else {
                for (int i = IMStore.groupPendencies.size() - 1; i >= 0; i--) {
                    Pendency p = IMStore.groupPendencies.get(i);
                    if (!p.handled && p.getGroupId().equals(groupId) && p.getFromUser().equals(me)) {
                        IMStore.groupPendencies.remove(i);
                    }
                }
                IMStore.groupPendencies.add(new Pendency(groupId, me, reason == null ? "" : reason, IMStore.now()));
            }
            IMStore.ok(cb);
        });
    }

    /** 入群申请列表：自己发出的，以及自己是群主或管理员的群收到的；新的在前 */
    public void getGroupPendencyList(TIMGroupPendencyGetParam param, TIMValueCallBack<TIMGroupPendencyListGetSucc> cb) {
        IMStore.post(() -> {
            String me = IMStore.loginUser;
            if (me == null) {
                IMStore.fail(cb, IMStore.ERR_NOT_LOGIN, "未登录");
                return;
            }
            List<TIMGroupPendencyItem> out = new ArrayList<>();
            for (int i = IMStore.groupPendencies.size() - 1; i >= 0; i--) {
                Pendency p = IMStore.groupPendencies.get(i);
                if (param.getTimestamp() > 0 && p.time > param.getTimestamp()) {
                    continue;
                }
                IMStore.Group g = IMStore.groups.get(p.getGroupId());
                if (p.getFromUser().equals(me) || (g != null && g.roleOf(me) >= IMStore.ROLE_ADMIN)) {
                    out.add(p);
                }
            }
            IMStore.ok(cb, new TIMGroupPendencyListGetSucc(out));
        });
    }

    /** 邀请入群：群成员可邀请，被邀请者直接加入 */
    public void inviteGroupMember(String groupId, List<String> ids, TIMValueCallBack<List<TIMGroupMemberResult>> cb) {
        List<String> members = new ArrayList<>(ids);
        IMStore.post(() -> {
            IMStore.Group g = myGroup(groupId, cb);
            if (g == null) {
                return;
            }
            List<TIMGroupMemberResult> out = new ArrayList<>();
            for (String id : members) {
                if (g.members.containsKey(id)) {
                    out.add(new TIMGroupMemberResult(id, 2));
                } else if (TextUtils.isEmpty(id) || g.isFull()) {
                    out.add(new TIMGroupMemberResult(id, 0));
                } else {
                    g.addMember(id, IMStore.ROLE_MEMBER, "");
                    out.add(new TIMGroupMemberResult(id, 1));
                }
            }
            IMStore.ok(cb, out);
        });
    }

    /** 删除群成员 */
    public void deleteGroupMember(DeleteMemberParam param, TIMValueCallBack<List<TIMGroupMemberResult>> cb) {
        List<String> members = new ArrayList<>(param.members);
        IMStore.post(() -> {
            IMStore.Group g = myGroup(param.groupId, cb);
            if (g == null) {
                return;
            }
            List<TIMGroupMemberResult> out = new ArrayList<>();
            // The caller's role is not checked, so any member can remove anyone, the owner
            // included, whereas the real SDK lets only the owner or an admin remove members.
            for (String id : members) {
                if (g.roleOf(id) == 0) {
                    out.add(new TIMGroupMemberResult(id, 0));
                } else {
                    g.members.remove(id);
                    out.add(new TIMGroupMemberResult(id, 1));
                }
            }
            IMStore.ok(cb, out);
        });
    }

    /** 退群 */
    public void quitGroup(String groupId, TIMCallBack cb) {
        IMStore.post(() -> {
            IMStore.Group g = myGroup(groupId, cb);
            if (g == null) {
                return;
            }
            g.members.remove(IMStore.loginUser);
            IMStore.ok(cb);
        });
    }

    /** 解散群：群的申请一并删除 */
    public void deleteGroup(String groupId, TIMCallBack cb) {
        IMStore.post(() -> {
            IMStore.Group g = myGroup(groupId, cb);
            if (g == null) {
                return;
            }
            // Any member can dismiss the group here, unlike the real SDK, where only the owner may
            // do so.
            IMStore.groups.remove(g.id);
            for (int i = IMStore.groupPendencies.size() - 1; i >= 0; i--) {
                if (IMStore.groupPendencies.get(i).getGroupId().equals(g.id)) {
                    IMStore.groupPendencies.remove(i);
                }
            }
            IMStore.ok(cb);
        });
    }
}
