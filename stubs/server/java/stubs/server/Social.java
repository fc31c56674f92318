// Stand-in for the app's backend server: the relations users make (follows, friends, friend requests, certification requests).
package stubs.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 用户之间的关系：关注、好友（带备注）、好友申请（带回复）、认证申请（黑名单在 Store 中）。
 * 只在 StubServer 的同步块里读写。
 */
final class Social {

    /** 好友申请处理状态：未处理、已忽略、已添加 */
    static final String DEAL_NONE = "0";
    static final String DEAL_IGNORED = "1";
    static final String DEAL_ADDED = "2";

    /** 认证状态：审核中、已受理（通过）、未通过、已取消 */
    static final String AUTH_PENDING = "1";
    static final String AUTH_ACCEPTED = "2";
    static final String AUTH_REFUSED = "3";
    static final String AUTH_CANCELLED = "4";

    /** 用户 → 他关注的用户 */
    private final Map<String, Set<String>> follows = new HashMap<>();
    /** 用户 → (好友 → 备注) */
    private final Map<String, Map<String, String>> friends = new HashMap<>();
    private final List<FriendApply> applies = new ArrayList<>();
    private final List<Auth> auths = new ArrayList<>();

    /** 好友申请 */
    static final class FriendApply {
        String recordId;
        /** 申请人 */
        String from;
        /** 被申请人 */
        String to;
        String remark;
        String dealState = DEAL_NONE;
        /** 回复：{nick_name, reply_content} */
        final List<Map<String, Object>> replies = new ArrayList<>();
    }

    /** 认证申请 */
    static final class Auth {
        String authId;
        String userId;
        String realName;
        String idNumber;
        String postTypeId;
        String positionName;
        String isEnterprise;
        String message;
        String state = AUTH_PENDING;
        String refuseReason = "";
        /** 图片类型 → 地址；1 营业执照，2 企业标识，3 相关图片 */
        final Map<String, String> gallery = new LinkedHashMap<>();
    }

    /** a 是否关注了 b */
    boolean isFollowing(String a, String b) {
        return follows.containsKey(a) && follows.get(a).contains(b);
    }

    /** 关注，已关注时返回 false */
    boolean follow(String a, String b) {
        return follows.computeIfAbsent(a, k -> new LinkedHashSet<>()).add(b);
    }

    /** 取消关注，没关注时返回 false */
    boolean unfollow(String a, String b) {
        return follows.containsKey(a) && follows.get(a).remove(b);
    }

    /** 用户关注的人，先关注的在前 */
    List<String> following(String userId) {
        return new ArrayList<>(follows.getOrDefault(userId, new LinkedHashSet<>()));
    }

    /** 用户的粉丝 */
    List<String> fans(String userId) {
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, Set<String>> e : follows.entrySet()) {
            if (e.getValue().contains(userId)) {
                list.add(e.getKey());
            }
        }
        return list;
    }

    /** a 是否有好友 b */
    boolean isFriend(String a, String b) {
        return friends.containsKey(a) && friends.get(a).containsKey(b);
    }

    /** 互为好友，备注为空 */
    void makeFriends(String a, String b) {
        friends.computeIfAbsent(a, k -> new LinkedHashMap<>()).putIfAbsent(b, "");
        friends.computeIfAbsent(b, k -> new LinkedHashMap<>()).putIfAbsent(a, "");
    }

    /** 解除双方的好友关系 */
    void unfriend(String a, String b) {
        friends.getOrDefault(a, new HashMap<>()).remove(b);
        friends.getOrDefault(b, new HashMap<>()).remove(a);
    }

    /** 用户的好友 → 备注 */
    Map<String, String> friendsOf(String userId) {
        return new LinkedHashMap<>(friends.getOrDefault(userId, new LinkedHashMap<>()));
    }

    /** a 给好友 b 的备注，不是好友时为空 */
    String remark(String a, String b) {
        return isFriend(a, b) ? friends.get(a).get(b) : "";
    }

    /** 设置 a 给好友 b 的备注 */
    void setRemark(String a, String b, String remark) {
        friends.get(a).put(b, remark);
    }

    /** from 发给 to 的还没处理的申请，没有时为 null */
    FriendApply pendingApply(String from, String to) {
        for (FriendApply a : applies) {
            if (a.from.equals(from) && a.to.equals(to) && DEAL_NONE.equals(a.dealState)) {
                return a;
            }
        }
        return null;
    }

    /** 新建好友申请 */
    FriendApply addApply(String from, String to, String remark) {
        FriendApply a = new FriendApply();
        a.recordId = String.valueOf(applies.size() + 1);
        a.from = from;
        a.to = to;
        a.remark = remark;
        applies.add(a);
        return a;
    }

    /** 按编号取申请，没有时为 null */
    FriendApply apply(String recordId) {
        for (FriendApply a : applies) {
            if (a.recordId.equals(recordId)) {
                return a;
            }
        }
        return null;
    }

    /** 发给用户的申请，新的在前 */
    List<FriendApply> appliesTo(String userId) {
        List<FriendApply> list = new ArrayList<>();
        for (int i = applies.size() - 1; i >= 0; i--) {
            if (applies.get(i).to.equals(userId)) {
                list.add(applies.get(i));
            }
        }
        return list;
    }

    /** 新建认证申请 */
    Auth addAuth(String userId) {
        Auth a = new Auth();
        a.authId = String.valueOf(auths.size() + 1);
        a.userId = userId;
        auths.add(a);
        return a;
    }

    /** 用户最近的认证申请，没有时为 null */
    Auth latestAuth(String userId) {
        for (int i = auths.size() - 1; i >= 0; i--) {
            if (auths.get(i).userId.equals(userId)) {
                return auths.get(i);
            }
        }
        return null;
    }

    /** 用户已受理的认证，没有时为 null */
    Auth acceptedAuth(String userId) {
        Auth a = latestAuth(userId);
        return a != null && AUTH_ACCEPTED.equals(a.state) ? a : null;
    }
}
