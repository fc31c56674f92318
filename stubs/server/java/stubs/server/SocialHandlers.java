// Stand-in for the app's backend server: contacts, friends, following, certification (ContactsDataManager,
// ContactsNewFriendManager, UserFollowManager, UserAuthFinanceManager and GroupDataManager's friend calls).
package stubs.server;

import java.nio.charset.Charset;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 通讯录接口：关注、找人、附近的会计、好友申请与处理、好友资料与备注、删除好友、关注和粉丝列表、认证；
 * 拉黑的双方不算好友（黑名单由设置接口维护）；
 * 以及聊天里的图片上传，和运营人员审核认证的接口（App 不调用）。
 */
final class SocialHandlers {

    /** 运营人员审核认证申请（App 不调用），参数 user_id、authentication_state（2 受理、3 未通过）、refuse_reason */
    static final String OPERATOR_AUTH_REVIEW = "operator/authenticationreview";

    private final Store store;
    private final Social social;

    private SocialHandlers(Store store) {
        this.store = store;
        this.social = store.social;
    }

    static void install(StubServer server, Store store) {
        SocialHandlers h = new SocialHandlers(store);
        server.route("followoper", h::follow);
        server.route("newfriendlist", h::newFriendList);
        server.route("nearbyaccountantlist", h::nearbyList);
        server.route("userfollowlist", h::followList);
        server.route("applyaddfriend", h::applyAddFriend);
        server.route("applyaddfriendlist", h::applyList);
        server.route("applyaddfrienddetail", h::applyDetail);
        server.route("applyaddfrienddeal", h::applyDeal);
        server.route("friendrequestreply", h::applyReply);
        server.route("friendrelationlist", h::friendList);
        server.route("frienddetail", h::friendDetail);
        server.route("friendremarkedit", h::editRemark);
        server.route("deletefriend", h::deleteFriend);
        server.route("chatfriendinfo", h::chatFriendInfo);
        server.route("positionclasslist", h::positionList);
        server.route("authenticationdetail", h::authDetail);
        server.route("wealthapprove", h::authSubmit);
        server.route("normalapprove", h::authSubmit);
        server.route("cancelapprove", h::authCancel);
        server.route(OPERATOR_AUTH_REVIEW, h::authReview);
        server.route("useruploadimg", h::uploadImage);
    }

    /** 关注（type 1）或取消关注（type 2） */
    private Reply follow(Request r) {
        String me = r.param("user_id");
        String other = r.param("p_user_id");
        if (store.user(me) == null || store.user(other) == null) {
            return Reply.fail(102, "用户不存在");
        }
        if (me.equals(other)) {
            return Reply.fail(102, "不能关注自己");
        }
        if ("1".equals(r.param("type"))) {
            return social.follow(me, other) ? Reply.ok("关注成功", Reply.fields()) : Reply.fail(102, "您已关注该用户");
        }
        if ("2".equals(r.param("type"))) {
            return social.unfollow(me, other) ? Reply.ok("已取消关注", Reply.fields()) : Reply.fail(102, "您还没有关注该用户");
        }
        return Reply.fail(102, "操作类型错误");
    }

    /** 找人：岗位分类，和除自己外的用户（同城、某岗位或按关键字），分页 */
    private Reply newFriendList(Request r) {
        String me = r.param("user_id");
        String postTypeId = r.param("post_type_id");
        String cityId = r.param("city_id");
        String keyWords = r.param("key_words").trim();
        List<User> matched = new ArrayList<>();
        for (User u : store.users()) {
            if (u.userId.equals(me)) {
                continue;
            }
            if ("0".equals(postTypeId) || postTypeId.isEmpty()) {
                if (!cityId.isEmpty() && !"0".equals(cityId) && !cityId.equals(u.cityId)) {
                    continue;
                }
            } else {
                Social.Auth auth = social.acceptedAuth(u.userId);
                if (auth == null || !postTypeId.equals(auth.postTypeId)) {
                    continue;
                }
            }
            if (!keyWords.isEmpty() && !u.nickName.contains(keyWords) && !u.loginName.contains(keyWords)
                    && !u.accountIdNum.contains(keyWords)) {
                continue;
            }
            matched.add(u);
        }
        List<Map<String, Object>> users = new ArrayList<>();
        for (User u : Util.page(matched, r.param("page"), r.param("page_size"))) {
            Map<String, Object> item = userFields(u, me);
            users.add(item);
        }
        return Reply.ok("操作成功", Reply.fields("position_class_list", store.positions, "user_list", users));
    }

    /** 附近的会计：认证已受理的用户，按与请求位置的距离，近的在前 */
    private Reply nearbyList(Request r) {
        String me = r.param("user_id");
        String lat = r.param("latitude");
        String lng = r.param("longitude");
        List<User> matched = new ArrayList<>();
        for (User u : store.users()) {
            if (!u.userId.equals(me) && social.acceptedAuth(u.userId) != null) {
                matched.add(u);
            }
        }
        matched.sort((a, b) -> Double.compare(Util.meters(lat, lng, a.latitude, a.longitude),
                Util.meters(lat, lng, b.latitude, b.longitude)));
        List<Map<String, Object>> list = new ArrayList<>();
        for (User u : Util.page(matched, r.param("page"), r.param("page_size"))) {
            Map<String, Object> item = userFields(u, me);
            item.put("distance", Util.distance(lat, lng, u.latitude, u.longitude));
            list.add(item);
        }
        return list.isEmpty() ? Reply.of(101, "暂无数据", list) : Reply.ok("操作成功", list);
    }

    /** 我的关注（mark_type 1）或我的粉丝（2），分页 */
    private Reply followList(Request r) {
        String me = r.param("user_id");
        List<String> ids;
        if ("1".equals(r.param("mark_type"))) {
            ids = social.following(me);
        } else if ("2".equals(r.param("mark_type"))) {
            ids = social.fans(me);
        } else {
            return Reply.fail(102, "列表类型错误");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : Util.page(ids, r.param("page"), r.param("page_size"))) {
            User u = store.user(id);
            list.add(Reply.fields("user_id", u.userId, "authentication_role", u.authenticationRole,
                    "nick_name", u.nickName, "head_img", u.headImg));
        }
        return list.isEmpty() ? Reply.of(101, "暂无数据", list) : Reply.ok("操作成功", list);
    }

    /** 申请加好友：同一人未处理的申请只留一条，换成新的附言 */
    private Reply applyAddFriend(Request r) {
        String me = r.param("a_user_id");
        String other = r.param("p_user_id");
        if (store.user(me) == null || store.user(other) == null) {
            return Reply.fail(102, "用户不存在");
        }
        if (me.equals(other)) {
            return Reply.fail(102, "不能添加自己为好友");
        }
        if (isFriend(me, other)) {
            return Reply.fail(102, "你们已经是好友了");
        }
        if (isBlack(other, me)) {
            return Reply.fail(102, "对方拒绝了您的好友申请");
        }
        if (isBlack(me, other)) {
            return Reply.fail(102, "对方在您的黑名单中");
        }
        Social.FriendApply apply = social.pendingApply(me, other);
        if (apply == null) {
            social.addApply(me, other, r.param("add_friend_remark"));
        } else {
            apply.remark = r.param("add_friend_remark");
        }
        return Reply.ok("申请已发送", Reply.fields());
    }

    /** 新的朋友：发给我的好友申请，新的在前，分页 */
    private Reply applyList(Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        List<Social.FriendApply> applies = social.appliesTo(r.param("user_id"));
        for (Social.FriendApply a : Util.page(applies, r.param("page"), r.param("page_size"))) {
            User from = store.user(a.from);
            list.add(Reply.fields("record_id", a.recordId, "user_id", from.userId, "head_img", from.headImg,
                    "nick_name", from.nickName, "remark", a.remark, "authentication_role", from.authenticationRole,
                    "deal_state", a.dealState));
        }
        return list.isEmpty() ? Reply.of(101, "暂无数据", list) : Reply.ok("操作成功", list);
    }

    /** 好友申请详情：申请人资料，附言和回复 */
    private Reply applyDetail(Request r) {
        Social.FriendApply a = social.apply(r.param("record_id"));
        if (a == null || !a.from.equals(r.param("p_user_id"))) {
            return Reply.fail(101, "暂无数据");
        }
        User from = store.user(a.from);
        List<Map<String, Object>> replies = new ArrayList<>();
        replies.add(Reply.fields("nick_name", from.nickName, "reply_content", a.remark));
        replies.addAll(a.replies);
        return Reply.ok("操作成功", Reply.fields("user_id", from.userId, "account_id_num", from.accountIdNum,
                "nick_name", from.nickName, "head_img", from.headImg, "user_sign", from.userSign,
                "authentication_role", from.authenticationRole, "friend_request_reply_record_list", replies,
                "dynamic_list", dynamics(from.userId)));
    }

    /** 处理发给我的好友申请：1 同意（互为好友），2 忽略 */
    private Reply applyDeal(Request r) {
        String me = r.param("a_user_id");
        Social.FriendApply a = social.apply(r.param("record_id"));
        if (a == null || !a.to.equals(me) || !a.from.equals(r.param("p_user_id"))) {
            return Reply.fail(102, "好友申请不存在");
        }
        if (!Social.DEAL_NONE.equals(a.dealState)) {
            return Reply.fail(102, "该申请已处理");
        }
        if ("1".equals(r.param("oper_mark"))) {
            a.dealState = Social.DEAL_ADDED;
            social.makeFriends(me, a.from);
            return Reply.ok("已添加", Reply.fields());
        }
        if ("2".equals(r.param("oper_mark"))) {
            a.dealState = Social.DEAL_IGNORED;
            return Reply.ok("已忽略", Reply.fields());
        }
        return Reply.fail(102, "操作类型错误");
    }

    /** 回复好友申请：申请的双方都可回复 */
    private Reply applyReply(Request r) {
        String me = r.param("a_user_id");
        Social.FriendApply a = social.apply(r.param("record_id"));
        if (a == null || !(a.from.equals(me) || a.to.equals(me))) {
            return Reply.fail(102, "好友申请不存在");
        }
        String content = r.param("reply_content").trim();
        if (content.isEmpty()) {
            return Reply.fail(102, "请输入回复内容");
        }
        a.replies.add(Reply.fields("nick_name", store.user(me).nickName, "reply_content", content));
        return Reply.ok("回复成功", Reply.fields());
    }

    /** 我的好友（不含拉黑的），带备注和索引字母 */
    private Reply friendList(Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        String me = r.param("user_id");
        for (Map.Entry<String, String> e : social.friendsOf(me).entrySet()) {
            if (!isFriend(me, e.getKey())) {
                continue;
            }
            User u = store.user(e.getKey());
            String name = e.getValue().isEmpty() ? u.nickName : e.getValue();
            list.add(Reply.fields("user_id", u.userId, "login_name", u.loginName, "nick_name", u.nickName,
                    "head_img", u.headImg, "remarks", e.getValue(), "spell", spell(name),
                    "authentication_role", u.authenticationRole));
        }
        return list.isEmpty() ? Reply.of(101, "暂无数据", list) : Reply.ok("操作成功", list);
    }

    /** 用户资料卡：资料、关注和粉丝数、与我的关系、距离、最近的相册图片和动态 */
    private Reply friendDetail(Request r) {
        String me = r.param("a_user_id");
        User u = store.user(r.param("p_user_id"));
        if (u == null) {
            return Reply.fail(101, "暂无数据");
        }
        Social.Auth auth = social.acceptedAuth(u.userId);
        List<Map<String, Object>> albums = new ArrayList<>();
        for (Map.Entry<String, String> p : store.profile.recentPictures(u.userId).entrySet()) {
            albums.add(Reply.fields("user_album_id", p.getKey(), "album_thumb_img", p.getValue(),
                    "album_big_img", p.getValue(), "album_source_img", p.getValue()));
        }
        return Reply.ok("操作成功", Reply.fields("user_id", u.userId, "account_id_num", u.accountIdNum,
                "nick_name", u.nickName, "head_img", u.headImg, "remark", social.remark(me, u.userId),
                "sex", u.sex, "age", age(u.birthday),
                "distance", Util.distance(r.param("a_user_lat"), r.param("a_user_lng"), u.latitude, u.longitude),
                "last_online_time", u.lastLoginTime, "user_sign", u.userSign, "post_type_name", auth == null ? "" : auth.positionName,
                "follow_count", social.following(u.userId).size(), "fans_count", social.fans(u.userId).size(),
                "province_name", u.provinceName, "city_name", u.cityName, "district_name", u.districtName,
                "dynamic_count", store.moments.posts(u.userId, "").size(), "address_name", u.provinceName + u.cityName + u.districtName,
                "is_friend", isFriend(me, u.userId) ? "1" : "0", "is_follow", social.isFollowing(me, u.userId) ? "1" : "0",
                "authentication_role", u.authenticationRole, "authentication_info", auth == null ? "" : auth.message,
                "album_list", albums, "dynamic_list", dynamics(u.userId)));
    }

    /** 某用户带图片（或视频封面）的动态，新的在前，各取第一张 */
    private List<Map<String, Object>> dynamics(String userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (MomentsData.Post p : store.moments.posts(userId, "")) {
            String img = p.word.photos.isEmpty() ? p.word.videoCover : p.word.photos.get(0);
            if (!img.isEmpty()) {
                list.add(Reply.fields("dynamic_id", p.word.wordsId, "dynamic_thumb_img", img,
                        "dynamic_big_img", img, "dynamic_source_img", img));
            }
        }
        return list;
    }

    /** 修改好友备注 */
    private Reply editRemark(Request r) {
        String me = r.param("a_user_id");
        String other = r.param("p_user_id");
        if (!isFriend(me, other)) {
            return Reply.fail(102, "对方不是您的好友");
        }
        social.setRemark(me, other, r.param("friend_remark").trim());
        return Reply.ok("修改成功", Reply.fields());
    }

    /** 删除好友（双方） */
    private Reply deleteFriend(Request r) {
        String me = r.param("a_user_id");
        String other = r.param("p_user_id");
        if (!isFriend(me, other)) {
            return Reply.fail(102, "对方不是您的好友");
        }
        social.unfriend(me, other);
        return Reply.ok("删除成功", Reply.fields());
    }

    /** 聊天设置里的对方资料 */
    private Reply chatFriendInfo(Request r) {
        String me = r.param("a_user_id");
        User u = store.user(r.param("p_user_id"));
        if (u == null) {
            return Reply.fail(101, "暂无数据");
        }
        Social.Auth auth = social.acceptedAuth(u.userId);
        return Reply.ok("操作成功", Reply.fields("user_id", u.userId, "account_id_num", u.accountIdNum,
                "nick_name", u.nickName, "head_img", u.headImg, "authentication_role", u.authenticationRole,
                "is_black", isBlack(me, u.userId) ? "1" : "0", "position_name", auth == null ? "" : auth.positionName));
    }

    /** 岗位分类，分页 */
    private Reply positionList(Request r) {
        List<Map<String, String>> list = Util.page(store.positions, r.param("page_index"), r.param("page_size"));
        return list.isEmpty() ? Reply.of(101, "暂无数据", list) : Reply.ok("操作成功", list);
    }

    /** 最近一次认证申请 */
    private Reply authDetail(Request r) {
        Social.Auth a = social.latestAuth(r.param("user_id"));
        if (a == null) {
            return Reply.fail(101, "暂无数据");
        }
        List<Map<String, Object>> gallery = new ArrayList<>();
        for (Map.Entry<String, String> e : a.gallery.entrySet()) {
            gallery.add(Reply.fields("big_img", e.getValue(), "source_img", e.getValue(), "thumb_img", e.getValue(),
                    "gallery_type", e.getKey()));
        }
        return Reply.ok("操作成功", Reply.fields("user_authentication_id", a.authId, "real_name", a.realName,
                "id_number", a.idNumber, "post_type_id", a.postTypeId, "position_name", a.positionName,
                "is_enterprise", a.isEnterprise, "authentication_message", a.message, "authentication_state", a.state,
                "refuse_reason", a.refuseReason, "authentication_gallery_list", gallery));
    }

    /**
     * 提交认证（理财顾问与普通用户两个接口）：新的申请审核中；
     * 重新提交时没有上传的图片沿用上一次的
     */
    private Reply authSubmit(Request r) {
        User u = store.user(r.param("user_id"));
        if (u == null) {
            return Reply.fail(102, "用户不存在");
        }
        Social.Auth last = social.latestAuth(u.userId);
        if (last != null && (Social.AUTH_PENDING.equals(last.state) || Social.AUTH_ACCEPTED.equals(last.state))) {
            return Reply.fail(102, "认证正在审核中，请勿重复提交");
        }
        Map<String, String> position = store.position(r.param("post_type_id"));
        if (position == null) {
            return Reply.fail(102, "请选择职位");
        }
        if (r.param("real_name").trim().isEmpty() || r.param("id_number").trim().isEmpty()) {
            return Reply.fail(102, "请填写真实姓名和身份证号");
        }
        boolean enterprise = "1".equals(position.get("is_enterprise"));
        String[][] parts = enterprise ? new String[][]{{"1", "business_license"}, {"2", "enterprise_brand"}}
                : new String[][]{{"3", "related_picture"}};
        Social.Auth a = new Social.Auth();
        for (String[] part : parts) {
            String url = r.file(part[1]);
            if (url == null && last != null) {
                url = last.gallery.get(part[0]);
            }
            if (url == null) {
                return Reply.fail(102, "请上传相关图片");
            }
            a.gallery.put(part[0], url);
        }
        Social.Auth auth = social.addAuth(u.userId);
        auth.gallery.putAll(a.gallery);
        auth.realName = r.param("real_name").trim();
        auth.idNumber = r.param("id_number").trim();
        auth.postTypeId = r.param("post_type_id");
        auth.positionName = position.get("position_name");
        auth.isEnterprise = enterprise ? "1" : "0";
        auth.message = r.param("authentication_message");
        u.authenticationState = auth.state;
        return Reply.ok("提交成功，请等待审核", Reply.fields());
    }

    /** 取消审核中或已受理的认证 */
    private Reply authCancel(Request r) {
        User u = store.user(r.param("user_id"));
        Social.Auth a = u == null ? null : social.latestAuth(u.userId);
        if (a == null || !(Social.AUTH_PENDING.equals(a.state) || Social.AUTH_ACCEPTED.equals(a.state))) {
            return Reply.fail(102, "没有可取消的认证");
        }
        a.state = Social.AUTH_CANCELLED;
        u.authenticationState = a.state;
        u.authenticationRole = "0";
        return Reply.ok("已取消认证", Reply.fields());
    }

    /** 运营人员审核审核中的认证：2 受理（认证角色：企业 2，其他 1），3 未通过 */
    private Reply authReview(Request r) {
        User u = store.user(r.param("user_id"));
        Social.Auth a = u == null ? null : social.latestAuth(u.userId);
        if (a == null || !Social.AUTH_PENDING.equals(a.state)) {
            return Reply.fail(102, "没有待审核的认证");
        }
        String state = r.param("authentication_state");
        if (Social.AUTH_ACCEPTED.equals(state)) {
            u.authenticationRole = "1".equals(a.isEnterprise) ? "2" : "1";
        } else if (Social.AUTH_REFUSED.equals(state)) {
            a.refuseReason = r.param("refuse_reason");
        } else {
            return Reply.fail(102, "审核结果错误");
        }
        a.state = state;
        u.authenticationState = state;
        return Reply.ok("审核完成", Reply.fields());
    }

    /** 上传图片，三种尺寸用同一地址 */
    private Reply uploadImage(Request r) {
        String url = r.file("image");
        if (url == null) {
            return Reply.fail(102, "请选择图片");
        }
        return Reply.ok("上传成功", Reply.fields("thumb_img", url, "big_img", url, "source_img", url));
    }

    /** a 是否拉黑了 b（黑名单由设置接口维护） */
    private boolean isBlack(String a, String b) {
        return store.blackList(a).contains(b);
    }

    /** a 的好友 b：互相没有拉黑时才算 */
    private boolean isFriend(String a, String b) {
        return social.isFriend(a, b) && !isBlack(a, b) && !isBlack(b, a);
    }

    /** 列表里的用户：资料、认证岗位和说明、我是否关注了他 */
    private Map<String, Object> userFields(User u, String viewer) {
        Social.Auth auth = social.acceptedAuth(u.userId);
        return Reply.fields("user_id", u.userId, "nick_name", u.nickName, "head_img", u.headImg,
                "position_name", auth == null ? "" : auth.positionName,
                "authentication_message", auth == null ? "" : auth.message,
                "is_follow", social.isFollowing(viewer, u.userId) ? "1" : "0",
                "authentication_role", u.authenticationRole);
    }

    /** 由生日（yyyy-MM-dd）算年龄，没有生日时为空 */
    private static String age(String birthday) {
        try {
            return String.valueOf(Period.between(LocalDate.parse(birthday.trim()), LocalDate.now()).getYears());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** 汉字按 GB2312 拼音顺序分段时各声母段的起点 */
    private static final int[] GB_LETTER_STARTS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE,
            0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4,
            0xD1B9, 0xD4D1, 0xD7FA};
    private static final String GB_LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    /** 索引字母：名字首字的大写首字母（常用汉字取拼音首字母），其他为 "#" */
    static String spell(String name) {
        if (name == null || name.isEmpty()) {
            return "#";
        }
        char c = name.charAt(0);
        if (c < 0x80) {
            char upper = Character.toUpperCase(c);
            return upper >= 'A' && upper <= 'Z' ? String.valueOf(upper) : "#";
        }
        byte[] gb = String.valueOf(c).getBytes(Charset.forName("GB2312"));
        if (gb.length == 2) {
            int code = (gb[0] & 0xff) << 8 | (gb[1] & 0xff);
            for (int i = 0; i < GB_LETTERS.length(); i++) {
                if (code >= GB_LETTER_STARTS[i] && code < GB_LETTER_STARTS[i + 1]) {
                    return String.valueOf(GB_LETTERS.charAt(i));
                }
            }
        }
        return "#";
    }
}
