// Stand-in for the app's backend server: the user-centre endpoints (UserDataManager's profile, album, QR, system-message and promotion calls).
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人中心接口：个人中心、资料与修改、相册（列表、上传、编辑）、二维码名片、系统消息、推广统计；
 * 以及推广页 GET extend/&lt;用户编号&gt;.html（每次访问记一次推广）和推广说明页 extend/explain.html。
 */
final class ProfileHandlers {

    /** 推广页路径前缀 */
    static final String EXTEND_PREFIX = "extend/";
    /** 推广说明页 */
    static final String EXTEND_EXPLAIN = EXTEND_PREFIX + "explain.html";
    /** 上传图片最多 9 张；序号按选择表格中的位置，跳过添加按钮时可能空出一个 */
    private static final int MAX_IMG_INDEX = 10;
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private final Store store;
    private final ProfileStore profile;
    /** 财会考试（运营数据） */
    private final List<Map<String, String>> financeTests = new ArrayList<>();
    /** 系统消息（运营数据，发给所有用户），最新的在前 */
    private final List<Map<String, String>> systemMessages = new ArrayList<>();
    private final Map<String, String> extendExplain = new LinkedHashMap<>();

    private ProfileHandlers(Store store) {
        this.store = store;
        this.profile = store.profile;
        JsonObject seed = store.seed.getAsJsonObject("profile");
        for (JsonElement e : seed.getAsJsonArray("finance_tests")) {
            financeTests.add(Util.strings(e.getAsJsonObject()));
        }
        for (JsonElement e : seed.getAsJsonArray("system_messages")) {
            systemMessages.add(Util.strings(e.getAsJsonObject()));
        }
        extendExplain.putAll(Util.strings(seed.getAsJsonObject("extend_explain")));
    }

    static void install(StubServer server, Store store) {
        ProfileHandlers h = new ProfileHandlers(store);
        server.route("usercenter", h::userCenter);
        server.route("userdata", h::userData);
        server.route("edituserdata", h::editUserData);
        server.route("albumlist", h::albumList);
        server.route("addalbum", h::addAlbum);
        server.route("editalbum", h::editAlbum);
        server.route("userqrcode", h::qrCode);
        server.route("app.system/systemlist", h::messageList);
        server.route("app.system/emptysystemusermsg", h::clearMessages);
        server.route("app.system/delsinglesystemusermsg", h::deleteMessage);
        server.route("app.system/editsystemusermsgstate", h::readMessage);
        server.route("sharevisitrecorddetail", h::extendInfo);
        server.routePrefix(EXTEND_PREFIX, h::extendPage);
    }

    /** 个人中心；没有该用户（含游客 "0"）时 101 */
    private Reply userCenter(Request r) {
        User u = store.user(r.param("user_id"));
        if (u == null) {
            return Reply.fail(101, "用户不存在");
        }
        List<Map<String, Object>> tests = new ArrayList<>();
        LocalDate today = LocalDate.now();
        for (Map<String, String> t : financeTests) {
            LocalDate day = LocalDate.parse(t.get("test_time"), DAY);
            tests.add(Reply.fields("finance_tax_test_time_set_id", t.get("finance_tax_test_time_set_id"),
                    "test_time", t.get("test_time"),
                    "remain_days", ChronoUnit.DAYS.between(today, day), "test_name", t.get("test_name")));
        }
        return Reply.ok("操作成功", Reply.fields("user_id", u.userId, "head_img", u.headImg,
                "nick_name", u.nickName, "account_id_num", u.accountIdNum, "province_name", u.provinceName,
                "city_name", u.cityName, "position_name", positionName(u), "authentication_message", authMessage(u),
                "authentication_state", u.authenticationState, "authentication_role", u.authenticationRole,
                "follow_num", store.social.following(u.userId).size(), "fans_num", store.social.fans(u.userId).size(),
                "un_read_num", unreadMessages(u.userId), "no_read_count", store.moments.unread(u.userId).size(),
                "extend_num", profile.visits(u.userId).size(), "finance_test_list", tests));
    }

    /** 已受理的认证的职位，没有时为空 */
    private String positionName(User u) {
        Social.Auth auth = store.social.acceptedAuth(u.userId);
        return auth == null ? "" : auth.positionName;
    }

    /** 认证状态的说明；已认证时为职位 */
    private String authMessage(User u) {
        switch (u.authenticationState) {
            case "1":
                return "审核中";
            case "2":
                return positionName(u);
            case "3":
                return "审核未通过";
            case "4":
                return "已取消";
            case "5":
                return "已超时";
            default:
                return "未认证";
        }
    }

    /** 个人资料，带最近的相册图片 */
    private Reply userData(Request r) {
        User u = store.user(r.param("user_id"));
        if (u == null) {
            return Reply.fail(101, "用户不存在");
        }
        List<Map<String, Object>> pictures = new ArrayList<>();
        for (Map.Entry<String, String> p : profile.recentPictures(u.userId).entrySet()) {
            pictures.add(Reply.fields("user_album_id", p.getKey(), "thumb_img", p.getValue(),
                    "big_img", p.getValue(), "source_img", p.getValue()));
        }
        return Reply.ok("操作成功", Reply.fields("user_id", u.userId, "head_img", u.headImg,
                "nick_name", u.nickName, "account_id_num", u.accountIdNum, "province_name", u.provinceName,
                "city_name", u.cityName, "district_name", u.districtName, "graduate_school", u.graduateSchool,
                "code_url", r.url(EXTEND_PREFIX + u.userId + ".html"), "authentication_message", authMessage(u),
                "authentication_state", u.authenticationState, "sex", u.sex, "user_sign", u.userSign,
                // 未填写的生日按日期字段的空值给出
                "birthday", u.birthday.isEmpty() ? "0000-00-00" : u.birthday, "album_list", pictures));
    }

    /** 修改一项资料：1 头像 2 地区 3 昵称 4 性别 5 生日 6 签名 8 毕业院校 */
    private Reply editUserData(Request r) {
        User u = store.user(r.param("user_id"));
        if (u == null) {
            return Reply.fail(102, "用户不存在");
        }
        String content = r.param("content");
        switch (r.param("mark_type")) {
            case "1":
                if (r.file("head_img") == null) {
                    return Reply.fail(102, "请选择头像");
                }
                u.headImg = r.file("head_img");
                break;
            case "2":
                String[] ids = content.split(",");
                if (ids.length != 3 || store.regionName(ids[0]).isEmpty() || store.regionName(ids[1]).isEmpty()) {
                    return Reply.fail(102, "请选择地区");
                }
                u.provinceId = ids[0];
                u.provinceName = store.regionName(ids[0]);
                u.cityId = ids[1];
                u.cityName = store.regionName(ids[1]);
                u.districtId = ids[2];
                u.districtName = store.regionName(ids[2]);
                break;
            case "3":
                if (content.trim().isEmpty()) {
                    return Reply.fail(102, "昵称不能为空");
                }
                u.nickName = content.trim();
                break;
            case "4":
                if (!"0".equals(content) && !"1".equals(content)) {
                    return Reply.fail(102, "请选择性别");
                }
                u.sex = content;
                break;
            case "5":
                try {
                    if (LocalDate.parse(content, DAY).isAfter(LocalDate.now())) {
                        return Reply.fail(102, "出生日期不能晚于今天");
                    }
                } catch (DateTimeParseException e) {
                    return Reply.fail(102, "请选择出生日期");
                }
                u.birthday = content;
                break;
            case "6":
                u.userSign = content;
                break;
            case "8":
                u.graduateSchool = content;
                break;
            default:
                return Reply.fail(102, "参数错误");
        }
        return Reply.ok("修改成功", Reply.fields("head_img_url", u.headImg));
    }

    /** 相册列表：按页取相册，同一年的归为一组；没有数据时 101 */
    private Reply albumList(Request r) {
        Map<Integer, Map<String, Object>> groups = new LinkedHashMap<>();
        List<ProfileStore.Album> albums = profile.albums(r.param("user_id"));
        for (ProfileStore.Album album : Util.page(albums, r.param("page"), r.param("page_size"))) {
            Map<String, Object> group = groups.computeIfAbsent(album.addTime.getYear(), year -> Reply.fields(
                    "group_time", album.addTime.format(DAY), "album_list", new ArrayList<Map<String, Object>>()));
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> list = (List<Map<String, Object>>) group.get("album_list");
            List<Map<String, Object>> pictures = new ArrayList<>();
            for (Map.Entry<String, String> p : album.pictures.entrySet()) {
                pictures.add(Reply.fields("user_album_gallery_id", p.getKey(), "thumb_img", p.getValue(),
                        "source_img", p.getValue(), "big_img", p.getValue()));
            }
            list.add(Reply.fields("user_album_id", album.albumId, "uploading_remark", album.remark,
                    "add_time", album.addTime.format(MINUTE), "gallery_list", pictures));
        }
        if (groups.isEmpty()) {
            return Reply.of(101, "暂无数据", new ArrayList<>());
        }
        return Reply.ok("操作成功", new ArrayList<>(groups.values()));
    }

    /** 上传图片到相册，备注可空 */
    private Reply addAlbum(Request r) {
        User u = store.user(r.param("user_id"));
        if (u == null) {
            return Reply.fail(102, "用户不存在");
        }
        List<String> urls = new ArrayList<>();
        for (int i = 1; i <= MAX_IMG_INDEX; i++) {
            if (r.file("img_" + i) != null) {
                urls.add(r.file("img_" + i));
            }
        }
        if (urls.isEmpty()) {
            return Reply.fail(102, "请选择图片");
        }
        profile.addAlbum(u.userId, r.param("remark"), urls);
        return Reply.ok("上传成功", Reply.fields());
    }

    /** 编辑自己的相册：1 删除整条，2 修改备注，4 删除所列图片（删空时整条删除） */
    private Reply editAlbum(Request r) {
        ProfileStore.Album album = profile.album(r.param("user_id"), r.param("user_album_id"));
        if (album == null) {
            return Reply.fail(102, "相册不存在");
        }
        switch (r.param("mark_type")) {
            case "1":
                profile.removeAlbum(album);
                return Reply.ok("删除成功", Reply.fields());
            case "2":
                album.remark = r.param("content");
                return Reply.ok("修改成功", Reply.fields());
            case "4":
                List<String> ids = Arrays.asList(r.param("content").split(","));
                if (!album.pictures.keySet().removeIf(ids::contains)) {
                    return Reply.fail(102, "图片不存在");
                }
                if (album.pictures.isEmpty()) {
                    profile.removeAlbum(album);
                }
                return Reply.ok("删除成功", Reply.fields());
            default:
                return Reply.fail(102, "参数错误");
        }
    }

    /** 二维码名片；没有该用户时 101 */
    private Reply qrCode(Request r) {
        User u = store.user(r.param("user_id"));
        if (u == null) {
            return Reply.fail(101, "暂无数据");
        }
        return Reply.ok("操作成功", Reply.fields("user_id", u.userId, "head_img", u.headImg,
                "account_id_num", u.accountIdNum, "nick_name", u.nickName,
                "code_url", r.url(EXTEND_PREFIX + u.userId + ".html")));
    }

    /** 该用户能看到的系统消息（未删除的），最新的在前 */
    private List<Map<String, String>> messages(String userId) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> m : systemMessages) {
            if (!profile.isRemoved(userId, m.get("info_id"))) {
                list.add(m);
            }
        }
        return list;
    }

    private int unreadMessages(String userId) {
        int count = 0;
        for (Map<String, String> m : messages(userId)) {
            if (!profile.isRead(userId, m.get("info_id"))) {
                count++;
            }
        }
        return count;
    }

    /** 系统消息列表，按页；没有数据时 101 */
    private Reply messageList(Request r) {
        String userId = r.param("user_id");
        if (store.user(userId) == null) {
            return Reply.fail(102, "用户不存在");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, String> m : Util.page(messages(userId), r.param("page"), r.param("page_size"))) {
            list.add(Reply.fields("info_id", m.get("info_id"), "title", m.get("title"), "logo_id", "0",
                    "type", m.get("type"), "content", m.get("content"), "add_time", m.get("add_time"),
                    "info_url", "", "type_img", "", "is_read", profile.isRead(userId, m.get("info_id")) ? "1" : "0"));
        }
        if (list.isEmpty()) {
            return Reply.of(101, "暂无数据", list);
        }
        return Reply.ok("操作成功", list);
    }

    /** 清空系统消息 */
    private Reply clearMessages(Request r) {
        String userId = r.param("user_id");
        if (store.user(userId) == null) {
            return Reply.fail(102, "用户不存在");
        }
        for (Map<String, String> m : messages(userId)) {
            profile.removeMessage(userId, m.get("info_id"));
        }
        return Reply.ok("已清空", Reply.fields());
    }

    /** 该用户能看到的一条消息，没有时为 null */
    private Map<String, String> message(String userId, String infoId) {
        for (Map<String, String> m : messages(userId)) {
            if (m.get("info_id").equals(infoId)) {
                return m;
            }
        }
        return null;
    }

    /** 删除一条系统消息 */
    private Reply deleteMessage(Request r) {
        String userId = r.param("user_id");
        if (message(userId, r.param("info_id")) == null) {
            return Reply.fail(102, "消息不存在");
        }
        profile.removeMessage(userId, r.param("info_id"));
        return Reply.ok("删除成功", Reply.fields());
    }

    /** 标为已读 */
    private Reply readMessage(Request r) {
        String userId = r.param("user_id");
        if (message(userId, r.param("info_id")) == null) {
            return Reply.fail(102, "消息不存在");
        }
        profile.markRead(userId, r.param("info_id"));
        return Reply.ok("操作成功", Reply.fields());
    }

    /** 推广统计：今日、昨日、本月推广页的访问数和说明页；没有该用户时 101 */
    private Reply extendInfo(Request r) {
        User u = store.user(r.param("user_id"));
        if (u == null) {
            return Reply.fail(101, "用户不存在");
        }
        LocalDate today = LocalDate.now();
        int todayNum = 0;
        int yesterdayNum = 0;
        int monthNum = 0;
        for (LocalDate day : profile.visits(u.userId)) {
            if (day.equals(today)) {
                todayNum++;
            } else if (day.equals(today.minusDays(1))) {
                yesterdayNum++;
            }
            if (YearMonth.from(day).equals(YearMonth.from(today))) {
                monthNum++;
            }
        }
        return Reply.ok("操作成功", Reply.fields("extend_num_today", todayNum, "extend_num_yesterday", yesterdayNum,
                "extend_num_month", monthNum, "url", r.url(EXTEND_EXPLAIN)));
    }

    /** 推广说明页，或某用户的推广页（记一次访问） */
    private Reply extendPage(Request r) {
        String title;
        String body;
        if (r.path.equals(EXTEND_EXPLAIN)) {
            title = extendExplain.get("title");
            body = extendExplain.get("html");
        } else {
            String name = r.path.substring(EXTEND_PREFIX.length());
            User u = name.endsWith(".html") ? store.user(name.substring(0, name.length() - ".html".length())) : null;
            if (u == null) {
                return Reply.notFound();
            }
            profile.addVisit(u.userId, LocalDate.now());
            title = u.nickName;
            body = "<h3>" + u.nickName + "</h3><p>ID：" + u.accountIdNum + "</p><p>下载本应用，扫码加我为好友。</p>";
        }
        return Reply.html(title, body);
    }
}
