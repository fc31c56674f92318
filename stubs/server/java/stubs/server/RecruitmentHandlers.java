// Stand-in for the app's backend server: the recruitment endpoints (RecruitmentDataManager's calls) and share pages.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 招聘接口：首页（广告与城市内的招聘）、搜索、详情（记录浏览）、发布/修改/刷新/删除、评论与点赞点踩、
 * 收藏、我的发布/收藏/浏览记录、用户身份；以及分享页 GET recruitshare/<id>.html。
 * 运营数据来自数据文件：recruitments、recruitment_adverts、recruitment_notice、position_classes、recruitment_roles；
 * 注册用户的职位取其通过的认证。
 */
final class RecruitmentHandlers {

    /** 收藏与浏览记录中招聘的类型 */
    static final String MARK_RECRUIT = "2";
    /** 分享页路径前缀 */
    static final String SHARE_PREFIX = "recruitshare/";
    /** 评论对象类型：招聘 */
    static final String TARGET_RECRUIT = "recruit";

    /** 一条招聘 */
    private static final class Recruit {
        String recruitId;
        String userId;
        String title;
        String desc;
        String minSalary;
        String maxSalary;
        String isOpenCommunicate;
        String isStudentUse;
        String provinceId;
        String cityId;
        String districtId;
        /** 发布或刷新的时刻，排序用 */
        long stamp;
        /** 数据文件中发布者的资料（无对应用户时用） */
        Map<String, String> publisher;
    }

    private final Store store;
    private final Map<String, Recruit> recruits = new LinkedHashMap<>();
    private int lastRecruitId;
    private long lastStamp;

    private RecruitmentHandlers(Store store) {
        this.store = store;
        if (store.seed.has("recruitments")) {
            for (JsonElement e : store.seed.getAsJsonArray("recruitments")) {
                Map<String, String> s = Util.strings(e.getAsJsonObject());
                Recruit rc = new Recruit();
                rc.recruitId = s.get("recruit_id");
                rc.userId = s.get("user_id");
                rc.title = s.get("recruit_title");
                rc.desc = s.get("recruit_desc");
                rc.minSalary = s.get("min_salary");
                rc.maxSalary = s.get("max_salary");
                rc.isOpenCommunicate = s.get("is_open_communicate");
                rc.isStudentUse = s.get("is_hualan_student_use");
                rc.provinceId = s.get("province_id");
                rc.cityId = s.get("city_id");
                rc.districtId = "0";
                rc.stamp = parseTime(s.get("add_time"));
                rc.publisher = s;
                recruits.put(rc.recruitId, rc);
                lastRecruitId = Math.max(lastRecruitId, Integer.parseInt(rc.recruitId));
            }
        }
    }

    static void install(StubServer server, Store store) {
        RecruitmentHandlers h = new RecruitmentHandlers(store);
        server.route("recruithomeindexinformation", h::index);
        server.route("addrecruit", h::add);
        server.route("editrecruit", h::edit);
        server.route("searchrecruit", h::search);
        server.route("myrecruitlist", h::myList);
        server.route("deleterecruit", h::delete);
        server.route("addrecruitcomment", h::addComment);
        server.route("supportoropposerecruitcomment", h::vote);
        server.route("refreshrecruit", h::refresh);
        server.route("recruitcommentlist", h::commentList);
        server.route("recruitdetail", h::detail);
        server.route("collectornotcollectrecruit", h::collect);
        server.route("recruitcollectlist", h::collectList);
        server.route("mybrowserecordrecruit", h::historyList);
        server.route("myrecruitdetail", h::myDetail);
        server.route("userrole", h::userRole);
        server.routePrefix(SHARE_PREFIX, h::sharePage);
        // 与资讯共用的热门搜索、删除收藏、删除浏览记录
    }

    /** 招聘首页：广告与该城市的招聘，新的在前 */
    private Reply index(Request r) {
        List<Map<String, Object>> adverts = new ArrayList<>();
        if (store.seed.has("recruitment_adverts")) {
            for (JsonElement e : store.seed.getAsJsonArray("recruitment_adverts")) {
                Map<String, String> a = Util.strings(e.getAsJsonObject());
                adverts.add(Reply.fields("advert_id", a.get("advert_id"), "big_img", url(r, a.get("big_img")),
                        "advert_type", a.get("advert_type"), "link_url", url(r, a.get("link_url")),
                        "key_id", a.get("key_id"), "advert_title", a.get("advert_title")));
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Recruit rc : Util.page(inCity(r.param("city_id")), r.param("page_index"), r.param("page_size"))) {
            Map<String, Object> item = listItem(rc);
            item.put("authentication_role", publisher(rc).get("authentication_role"));
            list.add(item);
        }
        return Reply.ok("操作成功", Reply.fields("advert_list", adverts, "recruit_list", list));
    }

    /** 发布招聘 */
    private Reply add(Request r) {
        String error = checkForm(r);
        if (error != null) {
            return Reply.fail(102, error);
        }
        Recruit rc = new Recruit();
        rc.recruitId = String.valueOf(++lastRecruitId);
        rc.userId = r.param("user_id");
        rc.provinceId = r.param("province_id");
        rc.cityId = r.param("city_id");
        rc.districtId = r.param("distinct_id");
        applyForm(rc, r);
        rc.stamp = now();
        recruits.put(rc.recruitId, rc);
        return Reply.ok("发布成功", Reply.fields());
    }

    /** 修改自己的招聘 */
    private Reply edit(Request r) {
        Recruit rc = recruits.get(r.param("recruit_id"));
        if (rc == null) {
            return Reply.fail(102, "招聘信息不存在");
        }
        if (!rc.userId.equals(r.param("user_id"))) {
            return Reply.fail(102, "只能修改自己发布的招聘");
        }
        String error = checkForm(r);
        if (error != null) {
            return Reply.fail(102, error);
        }
        applyForm(rc, r);
        return Reply.ok("修改成功", Reply.fields());
    }

    /** 发布与修改共同的校验，通过时为 null */
    private String checkForm(Request r) {
        if (store.user(r.param("user_id")) == null) {
            return "请先登录";
        }
        if (r.param("recruit_title").trim().isEmpty()) {
            return "请输入标题";
        }
        if (r.param("recruit_desc").trim().isEmpty()) {
            return "请输入职位描述";
        }
        if (!"1".equals(r.param("is_negotiable")) && r.param("min_salary").isEmpty() && r.param("max_salary").isEmpty()) {
            return "请输入薪资范围";
        }
        return null;
    }

    private static void applyForm(Recruit rc, Request r) {
        rc.title = r.param("recruit_title");
        rc.desc = r.param("recruit_desc");
        boolean negotiable = "1".equals(r.param("is_negotiable"));
        rc.minSalary = negotiable || r.param("min_salary").isEmpty() ? "0" : r.param("min_salary");
        rc.maxSalary = negotiable || r.param("max_salary").isEmpty() ? "0" : r.param("max_salary");
        rc.isOpenCommunicate = "1".equals(r.param("is_open_communicate")) ? "1" : "0";
        rc.isStudentUse = "1".equals(r.param("is_hualan_student_use")) ? "1" : "0";
    }

    /** 在城市内按标题和描述搜索；没有结果时 101 */
    private Reply search(Request r) {
        String text = r.param("search_content").trim();
        List<Recruit> found = new ArrayList<>();
        for (Recruit rc : inCity(r.param("city_id"))) {
            if (rc.title.contains(text) || rc.desc.contains(text)) {
                found.add(rc);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Recruit rc : Util.page(found, r.param("page_index"), r.param("page_size"))) {
            list.add(listItem(rc));
        }
        if (list.isEmpty()) {
            return Reply.of(101, "没有找到相关的招聘", list);
        }
        return Reply.ok("操作成功", list);
    }

    /** 我发布的招聘 */
    private Reply myList(Request r) {
        List<Recruit> mine = new ArrayList<>();
        for (Recruit rc : sorted(recruits.values())) {
            if (rc.userId.equals(r.param("user_id"))) {
                mine.add(rc);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Recruit rc : Util.page(mine, r.param("page_index"), r.param("page_size"))) {
            Map<String, Object> item = listItem(rc);
            item.put("authentication_role", publisher(rc).get("authentication_role"));
            list.add(item);
        }
        return Reply.ok("操作成功", list);
    }

    /** 删除招聘：发布者或管理员；评论、收藏与浏览记录一并删除 */
    private Reply delete(Request r) {
        Recruit rc = recruits.get(r.param("recruit_id"));
        if (rc == null) {
            return Reply.fail(102, "招聘信息不存在");
        }
        if (!rc.userId.equals(r.param("user_id")) && !hasRole(r.param("user_id"), "managers")) {
            return Reply.fail(102, "只能删除自己发布的招聘");
        }
        recruits.remove(rc.recruitId);
        store.comments.removeAll(TARGET_RECRUIT, rc.recruitId);
        store.collects.removeKey(MARK_RECRUIT, rc.recruitId);
        store.browseRecords.removeKey(MARK_RECRUIT, rc.recruitId);
        return Reply.ok("删除成功", Reply.fields());
    }

    /** 评论或回复：楼层为该招聘的下一个 */
    private Reply addComment(Request r) {
        Recruit rc = recruits.get(r.param("recruit_id"));
        if (rc == null) {
            return Reply.fail(102, "招聘信息不存在");
        }
        if (store.user(r.param("user_id")) == null) {
            return Reply.fail(102, "请先登录");
        }
        if (r.param("comment_content").trim().isEmpty()) {
            return Reply.fail(102, "请输入评论内容");
        }
        store.comments.add(TARGET_RECRUIT, rc.recruitId, r.param("user_id"), r.param("comment_content"), time(now()),
                zeroIfEmpty(r.param("post_id")), zeroIfEmpty(r.param("p_comment_id")), zeroIfEmpty(r.param("p_user_id")));
        return Reply.ok("评论成功", Reply.fields());
    }

    /** 点赞（1）或点踩（2），每人每条评论一次 */
    private Reply vote(Request r) {
        return store.comments.vote(store, TARGET_RECRUIT, r.param("recruit_comment_id"), r.param("user_id"),
                r.param("type_value"));
    }

    /** 刷新：发布时间改为现在，排到最前 */
    private Reply refresh(Request r) {
        Recruit rc = recruits.get(r.param("recruit_id"));
        if (rc == null) {
            return Reply.fail(102, "招聘信息不存在");
        }
        rc.stamp = now();
        return Reply.ok("刷新成功", Reply.fields());
    }

    /** 评论列表（一级评论分页，各带全部回复）；空页也是 100 */
    private Reply commentList(Request r) {
        Recruit rc = recruits.get(r.param("recruit_id"));
        if (rc == null) {
            return Reply.fail(101, "招聘信息不存在");
        }
        List<Object> list = store.comments.items(store, Util.page(store.comments.threads(TARGET_RECRUIT, rc.recruitId,
                r.param("order_type")), r.param("page_index"), r.param("page_size")), r.param("user_id"));
        return Reply.ok("操作成功", Reply.fields("recruit_id", rc.recruitId, "recruit_title", rc.title,
                "recruit_comment_list", list));
    }

    /** 招聘详情（带全部一级评论）；登录用户记下浏览记录 */
    private Reply detail(Request r) {
        Recruit rc = recruits.get(r.param("recruit_id"));
        if (rc == null) {
            return Reply.fail(101, "招聘信息不存在");
        }
        String viewer = r.param("user_id");
        if (store.user(viewer) != null) {
            store.browseRecords.put(viewer, MARK_RECRUIT, rc.recruitId);
        }
        Map<String, String> p = publisher(rc);
        String notice = store.seed.has("recruitment_notice") ? store.seed.get("recruitment_notice").getAsString() : "";
        Map<String, Object> result = Reply.fields("recruit_id", rc.recruitId, "recruit_title", rc.title,
                "add_time", time(rc.stamp), "min_salary", rc.minSalary, "max_salary", rc.maxSalary,
                "user_id", rc.userId, "head_img", p.get("head_img"), "nick_name", p.get("nick_name"),
                "position", p.get("position_name"),
                "is_collect", store.collects.has(viewer, MARK_RECRUIT, rc.recruitId) ? "1" : "0",
                "comment_num", store.comments.count(TARGET_RECRUIT, rc.recruitId), "platform_publicity", notice,
                "is_hualan_student_use", rc.isStudentUse, "is_open_communicate", rc.isOpenCommunicate,
                "recruit_desc", rc.desc, "share_title", rc.title, "share_content", shortText(rc.desc),
                "link_url", r.url(SHARE_PREFIX + rc.recruitId + ".html"),
                "authentication_role", p.get("authentication_role"));
        result.put("recruit_comment_list", store.comments.items(store,
                store.comments.threads(TARGET_RECRUIT, rc.recruitId, r.param("order_type")), viewer));
        return Reply.ok("操作成功", result);
    }

    /** 收藏或取消收藏：100 已收藏，103 已取消 */
    private Reply collect(Request r) {
        String userId = r.param("user_id");
        Recruit rc = recruits.get(r.param("recruit_id"));
        if (store.user(userId) == null) {
            return Reply.fail(102, "请先登录");
        }
        if (rc == null) {
            return Reply.fail(102, "招聘信息不存在");
        }
        if (!store.collects.toggle(userId, MARK_RECRUIT, rc.recruitId)) {
            return Reply.fail(103, "已取消收藏");
        }
        return Reply.ok("收藏成功", Reply.fields());
    }

    /** 我收藏的招聘，最近收藏的在前；薪资为一段文字 */
    private Reply collectList(Request r) {
        List<UserMarks.Mark> marks = new ArrayList<>();
        for (UserMarks.Mark m : store.collects.list(r.param("user_id"), MARK_RECRUIT)) {
            if (recruits.containsKey(m.keyId)) {
                marks.add(m);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (UserMarks.Mark m : Util.page(marks, r.param("page"), r.param("page_size"))) {
            Recruit rc = recruits.get(m.keyId);
            Map<String, String> p = publisher(rc);
            boolean negotiable = isZero(rc.minSalary) && isZero(rc.maxSalary);
            list.add(Reply.fields("authentication_role", p.get("authentication_role"),
                    "salary", negotiable ? "面议" : rc.minSalary + "-" + rc.maxSalary, "collect_id", m.markId,
                    "recruit_id", rc.recruitId, "recruit_title", rc.title, "user_id", rc.userId,
                    "head_img", p.get("head_img"), "nick_name", p.get("nick_name"), "add_time", time(rc.stamp)));
        }
        return Reply.ok("操作成功", list);
    }

    /** 我浏览过的招聘，最近浏览的在前 */
    private Reply historyList(Request r) {
        List<Recruit> seen = new ArrayList<>();
        for (UserMarks.Mark m : store.browseRecords.list(r.param("user_id"), MARK_RECRUIT)) {
            Recruit rc = recruits.get(m.keyId);
            if (rc != null) {
                seen.add(rc);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Recruit rc : Util.page(seen, r.param("page"), r.param("page_size"))) {
            list.add(listItem(rc));
        }
        return Reply.ok("操作成功", list);
    }

    /** 修改前读取自己的招聘 */
    private Reply myDetail(Request r) {
        Recruit rc = recruits.get(r.param("recruit_id"));
        if (rc == null || !rc.userId.equals(r.param("user_id"))) {
            return Reply.fail(101, "招聘信息不存在");
        }
        Map<String, String> p = publisher(rc);
        return Reply.ok("操作成功", Reply.fields("recruit_id", rc.recruitId, "recruit_title", rc.title,
                "user_id", rc.userId, "head_img", p.get("head_img"), "nick_name", p.get("nick_name"),
                "min_salary", rc.minSalary, "add_time", time(rc.stamp), "max_salary", rc.maxSalary,
                "position_name", p.get("position_name"), "is_hualan_student_use", rc.isStudentUse,
                "is_open_communicate", rc.isOpenCommunicate, "recruit_desc", rc.desc));
    }

    /** 用户身份：认证角色、是否特殊用户（学员）、是否管理员（数据文件 recruitment_roles，按手机号） */
    private Reply userRole(Request r) {
        User u = store.user(r.param("user_id"));
        return Reply.ok("操作成功", Reply.fields("authentication_role", u == null ? "0" : u.authenticationRole,
                "is_hualan_student", hasRole(r.param("user_id"), "students") ? "1" : "0",
                "is_managers", hasRole(r.param("user_id"), "managers") ? "1" : "0"));
    }

    /** 分享页 */
    private Reply sharePage(Request r) {
        String name = r.path.substring(SHARE_PREFIX.length());
        Recruit rc = name.endsWith(".html") ? recruits.get(name.substring(0, name.length() - ".html".length())) : null;
        if (rc == null) {
            return Reply.notFound();
        }
        return Reply.html(escape(rc.title), "<h3>" + escape(rc.title) + "</h3><p>" + escape(rc.desc) + "</p>");
    }

    /** 列表条目共有的字段 */
    private Map<String, Object> listItem(Recruit rc) {
        Map<String, String> p = publisher(rc);
        return Reply.fields("recruit_id", rc.recruitId, "recruit_title", rc.title, "user_id", rc.userId,
                "head_img", p.get("head_img"), "nick_name", p.get("nick_name"), "min_salary", rc.minSalary,
                "max_salary", rc.maxSalary, "add_time", time(rc.stamp));
    }

    /** 发布者资料：注册用户取其资料，数据文件中的发布者取数据文件 */
    private Map<String, String> publisher(Recruit rc) {
        Map<String, String> p = new HashMap<>();
        User u = store.user(rc.userId);
        if (u != null) {
            p.put("nick_name", u.nickName);
            p.put("head_img", u.headImg);
            p.put("authentication_role", u.authenticationRole);
            p.put("position_name", positionName(u.userId));
        } else {
            Map<String, String> position = store.position(rc.publisher.get("position_class_id"));
            p.put("nick_name", rc.publisher.get("nick_name"));
            p.put("head_img", rc.publisher.get("head_img"));
            p.put("authentication_role", rc.publisher.get("authentication_role"));
            p.put("position_name", position == null ? "" : position.get("position_name"));
        }
        return p;
    }

    /** 注册用户通过认证的职位，没有时为空 */
    private String positionName(String userId) {
        Social.Auth auth = store.social.acceptedAuth(userId);
        return auth == null ? "" : auth.positionName;
    }

    /** 某城市的招聘，新的在前 */
    private List<Recruit> inCity(String cityId) {
        List<Recruit> list = new ArrayList<>();
        for (Recruit rc : sorted(recruits.values())) {
            if (rc.cityId.equals(cityId)) {
                list.add(rc);
            }
        }
        return list;
    }

    private static List<Recruit> sorted(java.util.Collection<Recruit> all) {
        List<Recruit> list = new ArrayList<>(all);
        list.sort(Comparator.comparingLong((Recruit rc) -> rc.stamp).reversed());
        return list;
    }

    /** 该用户是否在数据文件 recruitment_roles 的某个名单里（按手机号） */
    private boolean hasRole(String userId, String role) {
        User u = store.user(userId);
        if (u == null || !store.seed.has("recruitment_roles")) {
            return false;
        }
        JsonObject roles = store.seed.getAsJsonObject("recruitment_roles");
        if (!roles.has(role)) {
            return false;
        }
        for (JsonElement tel : roles.getAsJsonArray(role)) {
            if (tel.getAsString().equals(u.loginName)) {
                return true;
            }
        }
        return false;
    }

    /** 严格递增的时刻，同一毫秒内发布或刷新的也有先后 */
    private long now() {
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        return lastStamp;
    }

    private static String time(long stamp) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(stamp);
    }

    private static long parseTime(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(text).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException("bad add_time in " + Store.DATA_FILE + ": " + text, e);
        }
    }

    private static boolean isZero(String salary) {
        try {
            return Float.parseFloat(salary) == 0F;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    private static String zeroIfEmpty(String value) {
        return value.isEmpty() ? "0" : value;
    }

    private static String shortText(String text) {
        return text.length() > 50 ? text.substring(0, 50) : text;
    }

    /** 相对地址按基础地址补全，空的保持为空 */
    private static String url(Request r, String value) {
        return value == null || value.isEmpty() || value.contains("://") ? value : r.url(value);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
