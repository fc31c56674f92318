// Stand-in for the Tencent IM SDK (a cloud service with native code that can't be had here): profiles, friends, black list.
package com.tencent.imsdk;

import android.text.TextUtils;

import com.tencent.imsdk.friendship.TIMFriendPendencyRequest;
import com.tencent.imsdk.friendship.TIMFriendPendencyResponse;
import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.imsdk.friendship.TIMFriendResponse;
import com.tencent.imsdk.friendship.TIMFriendResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资料与关系链：自己的资料、好友申请与处理、删除好友、黑名单、好友备注
 */
public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    /** 资料字段 */
    private static final String TAG_NICK = "Tag_Profile_IM_Nick";
    private static final String TAG_ALLOW_TYPE = "Tag_Profile_IM_AllowType";
    /** 好友字段 */
    private static final String TAG_REMARK = "Tag_SNS_IM_Remark";

    private TIMFriendshipManager() {
    }

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /** 修改自己的资料：昵称、加好友验证方式 */
    public void modifySelfProfile(HashMap<String, Object> values, TIMCallBack cb) {
        // Only the nickname and add-friend verification keys are kept; any other profile key is
        // silently dropped here, unlike the real SDK, which also saves fields such as face URL,
        // gender or custom profile fields.
        Map<String, Object> profile = new HashMap<>(values);
        IMStore.post(() -> {
            IMStore.User me = IMStore.me();
            if (me == null) {
                IMStore.fail(cb, IMStore.ERR_NOT_LOGIN, "未登录");
                return;
            }
            for (Map.Entry<String, Object> e : profile.entrySet()) {
                String v = text(e.getValue());
                if (TAG_NICK.equals(e.getKey())) {
                    me.nick = v;
                } else if (TAG_ALLOW_TYPE.equals(e.getKey())) {
                    me.allowType = v;
                }
            }
            IMStore.ok(cb);
        });
    }

    /** 修改好友备注（其他字段不管）；对方须是好友 */
    public void modifyFriend(String identifier, HashMap<String, Object> fields, TIMCallBack cb) {
        Map<String, Object> values = new HashMap<>(fields);
        IMStore.post(() -> {
            IMStore.User me = IMStore.me();
            if (me == null) {
                IMStore.fail(cb, IMStore.ERR_NOT_LOGIN, "未登录");
                return;
            }
            if (identifier == null || !me.friends.containsKey(identifier)) {
                IMStore.fail(cb, IMStore.ERR_NOT_FOUND, "对方不是好友");
                return;
            }
            if (values.containsKey(TAG_REMARK)) {
                me.friends.put(identifier, text(values.get(TAG_REMARK)));
            }
            IMStore.ok(cb);
        });
    }

    /** 自己的资料 */
    public void getSelfProfile(TIMValueCallBack<TIMUserProfile> cb) {
        IMStore.post(() -> {
            if (IMStore.loginUser == null) {
                IMStore.fail(cb, IMStore.ERR_NOT_LOGIN, "未登录");
                return;
            }
            IMStore.ok(cb, IMStore.profile(IMStore.loginUser));
        });
    }

    /** 用户资料，按传入顺序 */
    public void getUsersProfile(List<String> users, boolean forceUpdate, TIMValueCallBack<List<TIMUserProfile>> cb) {
        // forceUpdate is ignored and every profile is read from the in-memory store, whereas in
        // the real SDK it chooses between the local cache and a fresh fetch from the server.
        List<String> identifiers = new ArrayList<>(users);
        IMStore.post(() -> {
            if (IMStore.loginUser == null) {
                IMStore.fail(cb, IMStore.ERR_NOT_LOGIN, "未登录");
                return;
            }
            List<TIMUserProfile> out = new ArrayList<>();
            for (String id : identifiers) {
                if (!TextUtils.isEmpty(id)) {
                    out.add(IMStore.profile(id));
                }
            }
            IMStore.ok(cb, out);
        });
    }

    /** 加好友：对方允许任何人则直接成为好友，需要验证则生成申请，拒绝任何人则失败 */
    public void addFriend(TIMFriendRequest request, TIMValueCallBack<TIMFriendResult> cb) {
        IMStore.post(() -> {
            IMStore.User me = IMStore.me();
            if (me == null) {
                IMStore.fail(cb, IMStore.ERR_NOT_LOGIN, "未登录");
                return;
            }
            String to = request.getIdentifier();
            if (TextUtils.isEmpty(to) || to.equals(me.id)) {
                IMStore.fail(cb, IMStore.ERR_PARAM, "不能添加自己或空用户");
                return;
            }
            IMStore.User other = IMStore.user(to);
            if (other.blackList.contains(me.id) || me.blackList.contains(to)) {
                IMStore.fail(cb, IMStore.ERR_REFUSED, "在黑名单中，不能加好友");
                return;
            }
            if (me.friends.containsKey(to) && other.friends.containsKey(me.id)) {
                IMStore.fail(cb, IMStore.ERR_STATE, "已是好友");
                return;
            }
            if (IMStore.ALLOW_DENY.equals(other.allowType)) {
                IMStore.fail(cb, IMStore.ERR_REFUSED, "对方拒绝任何人加好友");
                return;
            }
            if (IMStore.ALLOW_ANY.equals(other.allowType)) {
                befriend(me, other, text(request.getRemark()));
                IMStore.ok(cb, new TIMFriendResult(to, 0, ""));
                return;
            }
            for (int i = IMStore.friendPendencies.size() - 1; i >= 0; i--) {
                IMStore.FriendPendency p = IMStore.friendPendencies.get(i);
                if (p.from.equals(me.id) && p.to.equals(to)) {
                    IMStore.friendPendencies.remove(i);
                }
            }
            IMStore.FriendPendency p = new IMStore.FriendPendency();
            p.from = me.id;
            p.to = to;
            p.remark = text(request.getRemark());
            IMStore.friendPendencies.add(p);
            IMStore.ok(cb, new TIMFriendResult(to, 0, "等待对方验证"));
        });
    }

    /** from 加 to 为好友（备注 remark），to 也有了 from；两人之间的申请删除 */
    private static void befriend(IMStore.User from, IMStore.User to, String remark) {
        from.friends.put(to.id, remark);
        if (!to.friends.containsKey(from.id)) {
            to.friends.put(from.id, "");
        }
        IMStore.removeFriendPendencies(from.id, to.id);
    }

    /** 好友申请：未读数为别人发给自己、还未处理的申请数 */
    public void getPendencyList(TIMFriendPendencyRequest request, TIMValueCallBack<TIMFriendPendencyResponse> cb) {
        IMStore.post(() -> {
            if (IMStore.loginUser == null) {
                IMStore.fail(cb, IMStore.ERR_NOT_LOGIN, "未登录");
                return;
            }
            // The request's paging settings are ignored and the response carries only this count
            // of pending requests addressed to the current user, while the real SDK returns the
            // pending items themselves, paged by the request.
            long n = 0;
            for (IMStore.FriendPendency p : IMStore.friendPendencies) {
                if (p.to.equals(IMStore.loginUser)) {
                    n++;
                }
            }
            IMStore.ok(cb, new TIMFriendPendencyResponse(n));
        });
    }

    /** 处理别人发给自己的好友申请：1 同意（互为好友），2 拒绝 */
    public void doResponse(TIMFriendResponse response, TIMValueCallBack<TIMFriendResult> cb) {
        IMStore.post(() -> {
            IMStore.User me = IMStore.me();
            if (me == null) {
                IMStore.fail(cb, IMStore.ERR_NOT_LOGIN, "未登录");
                return;
            }
            int type = response.getResponseType();
            if (type != 1 && type != 2) {
                IMStore.fail(cb, IMStore.ERR_PARAM, "处理方式无效");
                return;
            }
            String from = response.getIdentifier();
            IMStore.FriendPendency found = null;
            for (IMStore.FriendPendency p : IMStore.friendPendencies) {
                if (p.to.equals(me.id) && p.from.equals(from)) {
                    found = p;
                }
            }
            if (found == null) {
                IMStore.fail(cb, IMStore.ERR_NOT_FOUND, "没有该好友申请");
                return;
            }
            if (type == 1) {
                befriend(IMStore.user(from), me, found.remark);
            } else {
                IMStore.friendPendencies.remove(found);
            }
            IMStore.ok(cb, new TIMFriendResult(from, 0, ""));
        });
    }

    /** 删除好友：1 只从自己的好友中删，2 双方互删 */
    public void deleteFriends(List<String> users, int deleteType, TIMValueCallBack<List<TIMFriendResult>> cb) {
        List<String> identifiers = new ArrayList<>(users);
        IMStore.post(() -> {
            IMStore.User me = IMStore.me();
            if (me == null) {
                IMStore.fail(cb, IMStore.ERR_NOT_LOGIN, "未登录");
                return;
            }
            if (deleteType != 1 && deleteType != 2) {
                IMStore.fail(cb, IMStore.ERR_PARAM, "删除类型无效");
                return;
            }
            List<TIMFriendResult> out = new ArrayList<>();
            for (String id : identifiers) {
                if (id == null || !me.friends.containsKey(id)) {
                    out.add(new TIMFriendResult(id, IMStore.ERR_NOT_FOUND, "不是好友"));
                    continue;
                }
                me.friends.remove(id);
                if (deleteType == 2) {
                    IMStore.user(id).friends.remove(me.id);
                }
                out.add(new TIMFriendResult(id, 0, ""));
            }
            IMStore.ok(cb, out);
        });
    }

    /** 拉黑：同时解除双方好友关系和两人之间的申请 */
    public void addBlackList(List<String> users, TIMValueCallBack<List<TIMFriendResult>> cb) {
        List<String> identifiers = new ArrayList<>(users);
        IMStore.post(() -> {
            IMStore.User me = IMStore.me();
            if (me == null) {
                IMStore.fail(cb, IMStore.ERR_NOT_LOGIN, "未登录");
                return;
            }
            List<TIMFriendResult> out = new ArrayList<>();
            for (String id : identifiers) {
                if (TextUtils.isEmpty(id) || id.equals(me.id)) {
                    out.add(new TIMFriendResult(id, IMStore.ERR_PARAM, "不能拉黑自己或空用户"));
                    continue;
                }
                me.blackList.add(id);
                me.friends.remove(id);
                IMStore.user(id).friends.remove(me.id);
                IMStore.removeFriendPendencies(me.id, id);
                out.add(new TIMFriendResult(id, 0, ""));
            }
            IMStore.ok(cb, out);
        });
    }

    /** 移出黑名单 */
    public void deleteBlackList(List<String> users, TIMValueCallBack<List<TIMFriendResult>> cb) {
        List<String> identifiers = new ArrayList<>(users);
        IMStore.post(() -> {
            IMStore.User me = IMStore.me();
            if (me == null) {
                IMStore.fail(cb, IMStore.ERR_NOT_LOGIN, "未登录");
                return;
            }
            List<TIMFriendResult> out = new ArrayList<>();
            for (String id : identifiers) {
                if (me.blackList.remove(id)) {
                    out.add(new TIMFriendResult(id, 0, ""));
                } else {
                    out.add(new TIMFriendResult(id, IMStore.ERR_NOT_FOUND, "不在黑名单中"));
                }
            }
            IMStore.ok(cb, out);
        });
    }

    /** 黑名单 */
    public void getBlackList(TIMValueCallBack<List<String>> cb) {
        IMStore.post(() -> {
            IMStore.User me = IMStore.me();
            if (me == null) {
                IMStore.fail(cb, IMStore.ERR_NOT_LOGIN, "未登录");
                return;
            }
            IMStore.ok(cb, new ArrayList<>(me.blackList));
        });
    }
}
