// Stand-in for the app's backend server: the group endpoints (GroupDataManager's group calls) and the member-limit page.
package stubs.server;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 群接口：群分类、建群、我的群、分类群列表与搜索、加群前资料、申请加群与审核、成员列表、
 * 移除成员与设置管理员、本群好友、转让群主、群资料与修改、退群、解散、扩容；以及扩容说明页 GET group/upgrade.html。
 * 群分类与默认人数上限来自数据文件的 group_types、group_upgrade。
 */
final class GroupHandlers {

    /** 扩容说明页路径 */
    static final String UPGRADE_PAGE = "group/upgrade.html";
    /** 加群前资料中最多给出的成员头像数 */
    static final int MEMBER_HEADS = 5;

    private final Store store;
    private final Groups groups;
    private final List<Map<String, String>> types = new ArrayList<>();
    private final Map<String, String> upgrade = new LinkedHashMap<>();

    private GroupHandlers(Store store) {
        this.store = store;
        this.groups = store.groups;
        for (JsonElement e : store.seed.getAsJsonArray("group_types")) {
            types.add(Util.strings(e.getAsJsonObject()));
        }
        upgrade.putAll(Util.strings(store.seed.getAsJsonObject("group_upgrade")));
    }

    static void install(StubServer server, Store store) {
        GroupHandlers h = new GroupHandlers(store);
        server.route("grouptypelist", h::groupTypeList);
        server.route("addgroup", h::createGroup);
        server.route("alreadyaddgroupslist", h::userGroupList);
        server.route("secondgroupslist", h::groupList);
        server.route("groupdatabeforejoin", h::groupApplyInfo);
        server.route("applyaddgroup", h::applyJoinGroup);
        server.route("applyaddgrouplist", h::groupApplyList);
        server.route("applyaddgroupdeal", h::groupApplyOper);
        server.route("groupmemberlist", h::groupMemberList);
        server.route("groupmanager", h::groupManager);
        server.route("groupfriendlist", h::groupFriendList);
        server.route("groupownertransfer", h::groupHostTransfer);
        server.route("groupdata", h::groupSetInfo);
        server.route("editgroupdata", h::updateGroupInfo);
        server.route("outgroup", h::groupExit);
        server.route("dissolvegroup", h::groupDissolve);
        server.route("groupupgradedata", h::groupExpansionInfo);
        server.route("groupupapply", h::groupExpansionApply);
        server.route(UPGRADE_PAGE, h::upgradePage);
    }

    /** 群分类 */
    private Map<String, String> type(String typeId) {
        for (Map<String, String> t : types) {
            if (t.get("group_type_id").equals(typeId)) {
                return t;
            }
        }
        return null;
    }

    /** 成员在群内显示的名字：群昵称，没有时为用户昵称 */
    private String memberName(Groups.Member m) {
        if (!m.groupNickName.isEmpty()) {
            return m.groupNickName;
        }
        User u = store.user(m.userId);
        return u == null ? "" : u.nickName;
    }

    private String headOf(String userId) {
        User u = store.user(userId);
        return u == null ? "" : u.headImg;
    }

    /** 群分类列表 */
    private Reply groupTypeList(Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, String> t : types) {
            list.add(Reply.fields("group_type_id", t.get("group_type_id"), "group_type_name", t.get("group_type_name")));
        }
        if (list.isEmpty()) {
            return Reply.of(101, "暂无数据", list);
        }
        return Reply.ok("操作成功", list);
    }

    /** 建群：创建者为群主，所选成员为普通成员 */
    private Reply createGroup(Request r) {
        String ownerId = r.param("user_id");
        if (store.user(ownerId) == null) {
            return Reply.fail(102, "用户不存在");
        }
        String name = r.param("group_name").trim();
        if (name.isEmpty()) {
            return Reply.fail(102, "请输入群名称");
        }
        if (type(r.param("group_type_id")) == null) {
            return Reply.fail(102, "请选择群类型");
        }
        String head = r.file("head_img");
        if (head == null) {
            return Reply.fail(102, "请上传群头像");
        }
        int max = Util.toInt(upgrade.get("group_member_max"), 200);
        Set<String> memberIds = new LinkedHashSet<>();
        for (String id : r.param("group_members").split("\\^")) {
            if (!id.isEmpty() && !id.equals(ownerId)) {
                if (store.user(id) == null) {
                    return Reply.fail(102, "成员不存在");
                }
                memberIds.add(id);
            }
        }
        if (memberIds.size() + 1 > max) {
            return Reply.fail(102, "群成员不能超过" + max + "人");
        }
        Groups.Group g = groups.create(ownerId, r.param("group_type_id"), name, head, r.param("group_remark").trim(), max);
        for (String id : memberIds) {
            g.addMember(id, Groups.MEMBER);
        }
        return Reply.ok("创建成功", Reply.fields("group_id", g.groupId, "head_img_url", g.headImg));
    }

    /** 群列表中的一行 */
    private static Map<String, Object> groupRow(Groups.Group g) {
        return Reply.fields("group_id", g.groupId, "group_name", g.groupName, "group_head_img", g.headImg,
                "group_remark", g.remark);
    }

    /** 我的群：群分类（页头）与我加入的群 */
    private Reply userGroupList(Request r) {
        String userId = r.param("user_id");
        List<Groups.Group> mine = new ArrayList<>();
        for (Groups.Group g : groups.all()) {
            if (g.typeOf(userId) != null) {
                mine.add(g);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Groups.Group g : Util.page(mine, r.param("page"), r.param("page_size"))) {
            list.add(groupRow(g));
        }
        return Reply.ok("操作成功", Reply.fields("group_type_list", types, "group_list", list));
    }

    /** 分类群列表与搜索：分类 "0" 为全部，关键字匹配群名称或群号；is_add 1 已加入、2 已申请、0 未加入 */
    private Reply groupList(Request r) {
        String userId = r.param("user_id");
        String typeId = r.param("group_type_id");
        String keyWords = r.param("key_words").trim();
        List<Groups.Group> found = new ArrayList<>();
        for (Groups.Group g : groups.all()) {
            if (("0".equals(typeId) || g.groupTypeId.equals(typeId))
                    && (keyWords.isEmpty() || g.groupName.contains(keyWords) || g.groupNumber.equals(keyWords))) {
                found.add(g);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Groups.Group g : Util.page(found, r.param("page"), r.param("page_size"))) {
            String isAdd = g.typeOf(userId) != null ? "1" : groups.pendingApply(g.groupId, userId) != null ? "2" : "0";
            Map<String, Object> row = groupRow(g);
            row.put("is_add", isAdd);
            list.add(row);
        }
        if (list.isEmpty()) {
            return Reply.of(101, "暂无数据", list);
        }
        return Reply.ok("操作成功", list);
    }

    /** 加群前的群资料 */
    private Reply groupApplyInfo(Request r) {
        Groups.Group g = groups.get(r.param("group_id"));
        if (g == null) {
            return Reply.fail(101, "该群不存在");
        }
        List<Map<String, Object>> heads = new ArrayList<>();
        for (Groups.Member m : g.members.values()) {
            if (heads.size() < MEMBER_HEADS) {
                heads.add(Reply.fields("user_id", m.userId, "head_img", headOf(m.userId)));
            }
        }
        Map<String, Object> result = groupRow(g);
        result.put("group_type_name", type(g.groupTypeId).get("group_type_name"));
        result.put("group_creator_id", g.ownerId);
        result.put("owner_head_img", headOf(g.ownerId));
        result.put("group_member_list", heads);
        return Reply.ok("操作成功", result);
    }

    /** 申请加群：生成申请中的记录；已在申请中时更新验证信息 */
    private Reply applyJoinGroup(Request r) {
        String userId = r.param("user_id");
        Groups.Group g = groups.get(r.param("group_id"));
        if (g == null) {
            return Reply.fail(102, "该群不存在");
        }
        if (store.user(userId) == null) {
            return Reply.fail(102, "用户不存在");
        }
        if (g.typeOf(userId) != null) {
            return Reply.fail(102, "您已是群成员");
        }
        if (g.isFull()) {
            return Reply.fail(102, "该群成员已满");
        }
        Groups.JoinApply pending = groups.pendingApply(g.groupId, userId);
        if (pending != null) {
            pending.remark = r.param("add_group_remark");
        } else {
            groups.addJoinApply(g.groupId, userId, r.param("add_group_remark"));
        }
        return Reply.ok("申请已发送，请等待群主审核", Reply.fields());
    }

    /** 是否群主或管理员 */
    private static boolean isManager(Groups.Group g, String userId) {
        return Groups.OWNER.equals(g.typeOf(userId)) || Groups.ADMIN.equals(g.typeOf(userId));
    }

    /** 入群申请记录（群主、管理员可看） */
    private Reply groupApplyList(Request r) {
        Groups.Group g = groups.get(r.param("group_id"));
        if (g == null) {
            return Reply.fail(102, "该群不存在");
        }
        if (!isManager(g, r.param("user_id"))) {
            return Reply.fail(102, "只有群主或管理员可以查看");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Groups.JoinApply a : Util.page(groups.joinApplies(g.groupId), r.param("page"), r.param("page_size"))) {
            User u = store.user(a.userId);
            list.add(Reply.fields("apply_user_id", a.userId, "apply_user_nike_name", u == null ? "" : u.nickName,
                    "apply_user_head_img", u == null ? "" : u.headImg, "apply_add_group_remark", a.remark,
                    "apply_add_group_name", g.groupName, "group_id", g.groupId, "add_group_state", a.state,
                    "add_group_apply_record_id", a.recordId));
        }
        if (list.isEmpty()) {
            return Reply.of(101, "暂无数据", list);
        }
        return Reply.ok("操作成功", list);
    }

    /** 审核入群申请：1 同意（成为普通成员），2 拒绝 */
    private Reply groupApplyOper(Request r) {
        Groups.JoinApply a = groups.joinApply(r.param("add_group_apply_record_id"));
        Groups.Group g = a == null ? null : groups.get(a.groupId);
        if (g == null) {
            return Reply.fail(102, "申请不存在");
        }
        if (!isManager(g, r.param("user_id"))) {
            return Reply.fail(102, "只有群主或管理员可以审核");
        }
        if (!Groups.APPLYING.equals(a.state)) {
            return Reply.fail(102, "该申请已处理");
        }
        String oper = r.param("operation_type");
        if ("1".equals(oper)) {
            if (g.typeOf(a.userId) == null) {
                if (g.isFull()) {
                    return Reply.fail(102, "该群成员已满");
                }
                g.addMember(a.userId, Groups.MEMBER);
            }
            a.state = Groups.AGREED;
            return Reply.ok("已同意", Reply.fields());
        }
        if ("2".equals(oper)) {
            a.state = Groups.REFUSED;
            return Reply.ok("已拒绝", Reply.fields());
        }
        return Reply.fail(102, "操作类型错误");
    }

    /** 群成员列表（成员可看）：群主、管理员在前；关键字匹配显示的名字 */
    private Reply groupMemberList(Request r) {
        String userId = r.param("user_id");
        Groups.Group g = groups.get(r.param("group_id"));
        if (g == null || g.typeOf(userId) == null) {
            return Reply.fail(102, "您不是该群成员");
        }
        String keyWords = r.param("key_words").trim();
        List<Groups.Member> found = new ArrayList<>();
        for (String type : new String[]{Groups.OWNER, Groups.ADMIN, Groups.MEMBER}) {
            for (Groups.Member m : g.members.values()) {
                if (m.memberType.equals(type) && (keyWords.isEmpty() || memberName(m).contains(keyWords))) {
                    found.add(m);
                }
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Groups.Member m : Util.page(found, r.param("page"), r.param("page_size"))) {
            User u = store.user(m.userId);
            list.add(Reply.fields("user_id", m.userId, "nick_name", memberName(m), "head_img", headOf(m.userId),
                    "authentication_role", u == null ? "0" : u.authenticationRole, "member_type", m.memberType));
        }
        return Reply.ok("操作成功", Reply.fields("user_member_type", g.typeOf(userId), "member_list", list));
    }

    /**
     * 成员管理：2 移除成员（群主、管理员，只能移除身份比自己低的），3 设为管理员、4 取消管理员（群主）；
     * puser_ids 以 "^" 分隔，全部可操作时才执行
     */
    private Reply groupManager(Request r) {
        String userId = r.param("auser_id");
        Groups.Group g = groups.get(r.param("group_id"));
        if (g == null) {
            return Reply.fail(102, "该群不存在");
        }
        String myType = g.typeOf(userId);
        String oper = r.param("operation_type");
        List<Groups.Member> targets = new ArrayList<>();
        for (String id : r.param("puser_ids").split("\\^")) {
            Groups.Member m = g.members.get(id);
            if (m == null) {
                return Reply.fail(102, "对方不是群成员");
            }
            targets.add(m);
        }
        if ("2".equals(oper)) {
            if (!isManager(g, userId)) {
                return Reply.fail(102, "只有群主或管理员可以移除成员");
            }
            for (Groups.Member m : targets) {
                if (m.memberType.compareTo(myType) <= 0) {
                    return Reply.fail(102, "不能移除群主、管理员或自己");
                }
            }
            for (Groups.Member m : targets) {
                g.members.remove(m.userId);
            }
            return Reply.ok("移除成功", Reply.fields());
        }
        if ("3".equals(oper) || "4".equals(oper)) {
            if (!Groups.OWNER.equals(myType)) {
                return Reply.fail(102, "只有群主可以设置管理员");
            }
            String from = "3".equals(oper) ? Groups.MEMBER : Groups.ADMIN;
            for (Groups.Member m : targets) {
                if (!m.memberType.equals(from)) {
                    return Reply.fail(102, "3".equals(oper) ? "对方已是管理员或群主" : "对方不是管理员");
                }
            }
            for (Groups.Member m : targets) {
                m.memberType = "3".equals(oper) ? Groups.ADMIN : Groups.MEMBER;
            }
            return Reply.ok("3".equals(oper) ? "已设为管理员" : "已取消管理员", Reply.fields());
        }
        return Reply.fail(102, "操作类型错误");
    }

    /** 本群好友：我的好友中还不是群成员的（有一方拉黑的除外）；remarks 为备注，没有时为昵称 */
    private Reply groupFriendList(Request r) {
        String me = r.param("user_id");
        Groups.Group g = groups.get(r.param("group_id"));
        if (g == null || g.typeOf(me) == null) {
            return Reply.fail(102, "您不是该群成员");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, String> e : store.social.friendsOf(me).entrySet()) {
            String id = e.getKey();
            if (g.typeOf(id) != null || store.blackList(me).contains(id) || store.blackList(id).contains(me)) {
                continue;
            }
            User u = store.user(id);
            String name = e.getValue().isEmpty() ? u.nickName : e.getValue();
            list.add(Reply.fields("user_id", id, "remarks", name, "head_img", u.headImg,
                    "spell", SocialHandlers.spell(name), "authentication_role", u.authenticationRole));
        }
        if (list.isEmpty()) {
            return Reply.of(101, "暂无数据", list);
        }
        return Reply.ok("操作成功", list);
    }

    /** 转让群主：新群主须是其他成员，原群主成为普通成员 */
    private Reply groupHostTransfer(Request r) {
        String userId = r.param("user_id");
        Groups.Group g = groups.get(r.param("group_id"));
        if (g == null) {
            return Reply.fail(102, "该群不存在");
        }
        if (!Groups.OWNER.equals(g.typeOf(userId))) {
            return Reply.fail(102, "只有群主可以转让");
        }
        Groups.Member to = g.members.get(r.param("new_user_id"));
        if (to == null || to.userId.equals(userId)) {
            return Reply.fail(102, "新群主须是其他群成员");
        }
        g.members.get(userId).memberType = Groups.MEMBER;
        to.memberType = Groups.OWNER;
        g.ownerId = to.userId;
        return Reply.ok("转让成功", Reply.fields());
    }

    /** 群资料（成员可看） */
    private Reply groupSetInfo(Request r) {
        String userId = r.param("user_id");
        Groups.Group g = groups.get(r.param("group_id"));
        if (g == null || g.typeOf(userId) == null) {
            return Reply.fail(101, "暂无数据");
        }
        Map<String, Object> result = groupRow(g);
        result.put("group_member_count", g.members.size());
        result.put("group_member_max", g.memberMax);
        result.put("user_group_nick_name", g.members.get(userId).groupNickName);
        result.put("member_type", g.typeOf(userId));
        result.put("group_number", g.groupNumber);
        return Reply.ok("操作成功", result);
    }

    /** 修改群资料：1 头像、2 名称、3 介绍（群主、管理员），4 我在本群的昵称（成员） */
    private Reply updateGroupInfo(Request r) {
        String userId = r.param("user_id");
        Groups.Group g = groups.get(r.param("group_id"));
        if (g == null || g.typeOf(userId) == null) {
            return Reply.fail(102, "您不是该群成员");
        }
        String mark = r.param("mark_type");
        String content = r.param("content").trim();
        if ("4".equals(mark)) {
            if (content.isEmpty()) {
                return Reply.fail(102, "请输入群昵称");
            }
            g.members.get(userId).groupNickName = content;
            return Reply.ok("修改成功", Reply.fields());
        }
        if (!isManager(g, userId)) {
            return Reply.fail(102, "只有群主或管理员可以修改群资料");
        }
        switch (mark) {
            case "1":
                String head = r.file("head_img");
                if (head == null) {
                    return Reply.fail(102, "请上传群头像");
                }
                g.headImg = head;
                return Reply.ok("修改成功", Reply.fields("head_img_url", head));
            case "2":
                if (content.isEmpty()) {
                    return Reply.fail(102, "请输入群名称");
                }
                g.groupName = content;
                return Reply.ok("修改成功", Reply.fields());
            case "3":
                if (content.isEmpty()) {
                    return Reply.fail(102, "请输入群介绍");
                }
                g.remark = content;
                return Reply.ok("修改成功", Reply.fields());
            default:
                return Reply.fail(102, "修改类型错误");
        }
    }

    /** 退群：群主不能退 */
    private Reply groupExit(Request r) {
        String userId = r.param("user_id");
        Groups.Group g = groups.get(r.param("group_id"));
        if (g == null || g.typeOf(userId) == null) {
            return Reply.fail(102, "您不是该群成员");
        }
        if (Groups.OWNER.equals(g.typeOf(userId))) {
            return Reply.fail(102, "群主不能退群，请先转让群主或解散群");
        }
        g.members.remove(userId);
        return Reply.ok("已退出该群", Reply.fields());
    }

    /** 解散群：只有群主 */
    private Reply groupDissolve(Request r) {
        Groups.Group g = groups.get(r.param("group_id"));
        if (g == null) {
            return Reply.fail(102, "该群不存在");
        }
        if (!Groups.OWNER.equals(g.typeOf(r.param("user_id")))) {
            return Reply.fail(102, "只有群主可以解散群");
        }
        groups.dissolve(g);
        return Reply.ok("该群已解散", Reply.fields());
    }

    /** 扩容资料（成员可看）：apply_state 1 审核中、2 未通过、3 可以申请 */
    private Reply groupExpansionInfo(Request r) {
        String userId = r.param("user_id");
        Groups.Group g = groups.get(r.param("group_id"));
        if (g == null || g.typeOf(userId) == null) {
            return Reply.fail(101, "暂无数据");
        }
        Groups.UpgradeApply last = groups.lastUpgradeApply(g.groupId);
        return Reply.ok("操作成功", Reply.fields("group_id", g.groupId, "group_member_max", g.memberMax,
                "member_type", g.typeOf(userId), "apply_state", last == null ? "3" : last.state,
                "group_url", r.url(UPGRADE_PAGE), "refuse_reason", last == null ? "" : last.refuseReason));
    }

    /** 申请扩容（群主）：人数须大于当前上限，审核中时不能再申请 */
    private Reply groupExpansionApply(Request r) {
        String userId = r.param("user_id");
        Groups.Group g = groups.get(r.param("group_id"));
        if (g == null) {
            return Reply.fail(102, "该群不存在");
        }
        if (!Groups.OWNER.equals(g.typeOf(userId))) {
            return Reply.fail(102, "只有群主可以申请扩容");
        }
        Groups.UpgradeApply last = groups.lastUpgradeApply(g.groupId);
        if (last != null && Groups.UPGRADE_REVIEWING.equals(last.state)) {
            return Reply.fail(102, "扩容申请审核中，请勿重复提交");
        }
        int num = Util.toInt(r.param("apply_num"), 0);
        if (num <= g.memberMax) {
            return Reply.fail(102, "扩容人数须大于当前上限" + g.memberMax + "人");
        }
        groups.addUpgradeApply(g.groupId, userId, String.valueOf(num), r.param("apply_remark"));
        return Reply.ok("申请已提交，请等待审核", Reply.fields());
    }

    /** 扩容说明页 */
    private Reply upgradePage(Request r) {
        return Reply.html(upgrade.get("title"), upgrade.get("html"));
    }
}
