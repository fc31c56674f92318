// Stand-in for the app's backend server: groups, their members, join requests and member-limit requests.
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** 群数据：群与成员、入群申请、扩容申请（用户创建的数据，保存在内存） */
final class Groups {

    /** 成员身份：群主、管理员、普通成员 */
    static final String OWNER = "1";
    static final String ADMIN = "2";
    static final String MEMBER = "3";

    /** 入群申请状态：申请中、已同意、已拒绝 */
    static final String APPLYING = "1";
    static final String AGREED = "2";
    static final String REFUSED = "3";

    /** 扩容申请状态：审核中（由运营审核） */
    static final String UPGRADE_REVIEWING = "1";

    /**
     * 上一个群编号，进程内所有后台共用：群编号即 IM 群编号，IM 替身的群在进程内一直保留，
     * 重新启动的后台不能把新群编成之前的群编号
     */
    private static final AtomicInteger LAST_GROUP_ID = new AtomicInteger();

    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final List<JoinApply> joinApplies = new ArrayList<>();
    private final List<UpgradeApply> upgradeApplies = new ArrayList<>();
    private int joinSeq;
    private int upgradeSeq;

    /** 群 */
    static final class Group {
        final String groupId;
        final String groupNumber;
        final String groupTypeId;
        String groupName;
        String headImg;
        String remark;
        String ownerId;
        int memberMax;
        /** 用户编号 → 成员，按入群先后 */
        final Map<String, Member> members = new LinkedHashMap<>();

        Group(String groupId, String groupNumber, String groupTypeId) {
            this.groupId = groupId;
            this.groupNumber = groupNumber;
            this.groupTypeId = groupTypeId;
        }

        /** 成员身份，非成员为 null */
        String typeOf(String userId) {
            Member m = members.get(userId);
            return m == null ? null : m.memberType;
        }

        boolean isFull() {
            return members.size() >= memberMax;
        }

        void addMember(String userId, String memberType) {
            members.put(userId, new Member(userId, memberType));
        }
    }

    /** 群成员 */
    static final class Member {
        final String userId;
        String memberType;
        /** 我在本群的昵称 */
        String groupNickName = "";

        Member(String userId, String memberType) {
            this.userId = userId;
            this.memberType = memberType;
        }
    }

    /** 入群申请 */
    static final class JoinApply {
        final String recordId;
        final String groupId;
        final String userId;
        String remark;
        String state = APPLYING;

        JoinApply(String recordId, String groupId, String userId, String remark) {
            this.recordId = recordId;
            this.groupId = groupId;
            this.userId = userId;
            this.remark = remark;
        }
    }

    /** 扩容申请 */
    static final class UpgradeApply {
        final String id;
        final String groupId;
        final String userId;
        final String applyNum;
        final String remark;
        String state = UPGRADE_REVIEWING;
        String refuseReason = "";

        UpgradeApply(String id, String groupId, String userId, String applyNum, String remark) {
            this.id = id;
            this.groupId = groupId;
            this.userId = userId;
            this.applyNum = applyNum;
            this.remark = remark;
        }
    }

    /** 建群，创建者为群主；编号从 1 起、进程内不重复，群号由编号得出 */
    Group create(String ownerId, String groupTypeId, String name, String headImg, String remark, int memberMax) {
        int id = LAST_GROUP_ID.incrementAndGet();
        Group g = new Group(String.valueOf(id), String.valueOf(100000 + id), groupTypeId);
        g.groupName = name;
        g.headImg = headImg;
        g.remark = remark;
        g.ownerId = ownerId;
        g.memberMax = memberMax;
        g.addMember(ownerId, OWNER);
        groups.put(g.groupId, g);
        return g;
    }

    /** 按编号取群，没有时为 null */
    Group get(String groupId) {
        return groups.get(groupId);
    }

    /** 全部群，按创建先后 */
    List<Group> all() {
        return new ArrayList<>(groups.values());
    }

    /** 解散群：删除群及其申请 */
    void dissolve(Group g) {
        groups.remove(g.groupId);
        joinApplies.removeIf(a -> a.groupId.equals(g.groupId));
        upgradeApplies.removeIf(a -> a.groupId.equals(g.groupId));
    }

    /** 用户对该群尚在申请中的入群申请，没有时为 null */
    JoinApply pendingApply(String groupId, String userId) {
        for (JoinApply a : joinApplies) {
            if (a.groupId.equals(groupId) && a.userId.equals(userId) && APPLYING.equals(a.state)) {
                return a;
            }
        }
        return null;
    }

    /** 新的入群申请 */
    JoinApply addJoinApply(String groupId, String userId, String remark) {
        joinApplies.add(new JoinApply(String.valueOf(++joinSeq), groupId, userId, remark));
        return joinApplies.get(joinApplies.size() - 1);
    }

    /** 按记录编号取入群申请，没有时为 null */
    JoinApply joinApply(String recordId) {
        for (JoinApply a : joinApplies) {
            if (a.recordId.equals(recordId)) {
                return a;
            }
        }
        return null;
    }

    /** 该群收到的入群申请，新的在前 */
    List<JoinApply> joinApplies(String groupId) {
        List<JoinApply> list = new ArrayList<>();
        for (int i = joinApplies.size() - 1; i >= 0; i--) {
            if (joinApplies.get(i).groupId.equals(groupId)) {
                list.add(joinApplies.get(i));
            }
        }
        return list;
    }

    /** 新的扩容申请 */
    UpgradeApply addUpgradeApply(String groupId, String userId, String applyNum, String remark) {
        upgradeApplies.add(new UpgradeApply(String.valueOf(++upgradeSeq), groupId, userId, applyNum, remark));
        return upgradeApplies.get(upgradeApplies.size() - 1);
    }

    /** 该群最近的扩容申请，没有时为 null */
    UpgradeApply lastUpgradeApply(String groupId) {
        for (int i = upgradeApplies.size() - 1; i >= 0; i--) {
            if (upgradeApplies.get(i).groupId.equals(groupId)) {
                return upgradeApplies.get(i);
            }
        }
        return null;
    }
}
