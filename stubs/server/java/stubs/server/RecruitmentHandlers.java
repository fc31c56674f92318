// Stand-in for the app's backend server: the recruitment endpoints (RecruitmentDataManager's calls) and share pages.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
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

    /** 一条评论 */
    private static final class Comment {
        String commentId;
        String recruitId;
        String userId;
        String content;
        String postId;
        String pCommentId;
        String pUserId;
        int floor;
        long stamp;
        int support;
        int oppose;
        /** 用户编号 → 1 赞 / 2 踩 */
        final Map<String, String> votes = new HashMap<>();
    }

    private final Store store;
    private final Map<String, Recruit> recruits = new LinkedHashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    private final Map<String, Map<String, String>> positions = new HashMap<>();
    private int lastRecruitId;
    private int lastCommentId;
    private long lastStamp;

    private RecruitmentHandlers(Store store) {
        this.store = store;
        if (store.seed.has("position_classes")) {
            for (JsonElement e : store.seed.getAsJsonArray("position_classes")) {
                Map<String, String> p = strings(e.getAsJsonObject());
                positions.put(p.get("position_class_id"), p);
            }
        }
        if (store.seed.has("recruitments")) {
            for (JsonElement e : store.seed.getAsJsonArray("recruitments")) {
                Map<String, String> s = strings(e.getAsJsonObject());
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
        server.route("deleterecruitcomment", h::deleteComment);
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
        MarkHandlers.install(server, store);
    }

    /** 招聘首页：广告与该城市的招聘，新的在前 */
    private Reply index(Request r) {
        List<Map<String, Object>> adverts = new ArrayList<>();
        if (store.seed.has("recruitment_adverts")) {
            for (JsonElement e : store.seed.getAsJsonArray("recruitment_adverts")) {
                Map<String, String> a = strings(e.getAsJsonObject());
                adverts.add(Reply.fields("advert_id", a.get("advert_id"), "big_img", url(r, a.get("big_img")),
                        "advert_type", a.get("advert_type"), "link_url", url(r, a.get("link_url")),
                        "key_id", a.get("key_id"), "advert_title", a.get("advert_title")));
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Recruit rc : page(inCity(r.param("city_id")), r.param("page_index"), r.param("page_size"))) {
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
        for (Recruit rc : page(found, r.param("page_index"), r.param("page_size"))) {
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
        for (Recruit rc : page(mine, r.param("page_index"), r.param("page_size"))) {
            Map<String, Object> item = listItem(rc);
            item.put("authentication_role", publisher(rc).get("authentication_role"));
            list.add(item);
        }
        return Reply.ok("操作成功", list);
    }

    /** 删除招聘：发布者或管理员；评论一并删除（收藏与浏览记录列表跳过已删除的） */
    private Reply delete(Request r) {
        Recruit rc = recruits.get(r.param("recruit_id"));
        if (rc == null) {
            return Reply.fail(102, "招聘信息不存在");
        }
        if (!rc.userId.equals(r.param("user_id")) && !hasRole(r.param("user_id"), "managers")) {
            return Reply.fail(102, "只能删除自己发布的招聘");
        }
        recruits.remove(rc.recruitId);
        comments.removeIf(c -> c.recruitId.equals(rc.recruitId));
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
        Comment c = new Comment();
        c.commentId = String.valueOf(++lastCommentId);
        c.recruitId = rc.recruitId;
        c.userId = r.param("user_id");
        c.content = r.param("comment_content");
        c.postId = zeroIfEmpty(r.param("post_id"));
        c.pCommentId = zeroIfEmpty(r.param("p_comment_id"));
        c.pUserId = zeroIfEmpty(r.param("p_user_id"));
        c.floor = commentsOf(rc.recruitId).size() + 1;
        c.stamp = now();
        comments.add(c);
        return Reply.ok("评论成功", Reply.fields());
    }

    /** 点赞（1）或点踩（2），每人每条评论一次 */
    private Reply vote(Request r) {
        Comment c = comment(r.param("recruit_comment_id"));
        String userId = r.param("user_id");
        String type = r.param("type_value");
        if (c == null) {
            return Reply.fail(102, "评论不存在");
        }
        if (store.user(userId) == null) {
            return Reply.fail(102, "请先登录");
        }
        if (!"1".equals(type) && !"2".equals(type)) {
            return Reply.fail(102, "参数错误");
        }
        if (c.votes.containsKey(userId)) {
            return Reply.fail(102, "您已经评价过了");
        }
        c.votes.put(userId, type);
        if ("1".equals(type)) {
            c.support++;
        } else {
            c.oppose++;
        }
        return Reply.ok("操作成功", Reply.fields());
    }

    /** 删除自己的评论及其下的回复 */
    private Reply deleteComment(Request r) {
        Comment c = comment(r.param("recruit_comment_id"));
        if (c == null || !c.recruitId.equals(r.param("recruit_id"))) {
            return Reply.fail(102, "评论不存在");
        }
        if (!c.userId.equals(r.param("user_id"))) {
            return Reply.fail(102, "只能删除自己的评论");
        }
        comments.removeIf(x -> x == c || x.postId.equals(c.commentId));
        return Reply.ok("删除成功", Reply.fields());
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
        List<Map<String, Object>> list = commentItems(rc.recruitId, r.param("order_type"), r.param("user_id"),
                r.param("page_index"), r.param("page_size"));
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
                "comment_num", commentsOf(rc.recruitId).size(), "platform_publicity", notice,
                "is_hualan_student_use", rc.isStudentUse, "is_open_communicate", rc.isOpenCommunicate,
                "recruit_desc", rc.desc, "share_title", rc.title, "share_content", shortText(rc.desc),
                "link_url", r.url(SHARE_PREFIX + rc.recruitId + ".html"),
                "authentication_role", p.get("authentication_role"));
        result.put("recruit_comment_list", commentItems(rc.recruitId, r.param("order_type"), viewer, "1",
                String.valueOf(Integer.MAX_VALUE)));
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
        for (UserMarks.Mark m : page(marks, r.param("page"), r.param("page_size"))) {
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
        for (Recruit rc : page(seen, r.param("page"), r.param("page_size"))) {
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
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + escape(rc.title) + "</title></head><body><h3>" + escape(rc.title) + "</h3><p>"
                + escape(rc.desc) + "</p></body></html>";
        return Reply.page("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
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
            Map<String, String> position = positions.get(rc.publisher.get("position_class_id"));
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

    /** 一级评论（新的在前，或赞多的在前）分页，各带按时间排的回复 */
    private List<Map<String, Object>> commentItems(String recruitId, String orderType, String viewer,
                                                   String pageIndex, String pageSize) {
        List<Comment> top = new ArrayList<>();
        for (Comment c : commentsOf(recruitId)) {
            if ("0".equals(c.postId)) {
                top.add(c);
            }
        }
        Comparator<Comment> newest = Comparator.comparingLong((Comment c) -> c.stamp).reversed();
        top.sort("2".equals(orderType) ? Comparator.comparingInt((Comment c) -> c.support).reversed().thenComparing(newest) : newest);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Comment c : page(top, pageIndex, pageSize)) {
            List<Map<String, Object>> replies = new ArrayList<>();
            for (Comment reply : commentsOf(recruitId)) {
                if (reply.postId.equals(c.commentId)) {
                    replies.add(commentItem(reply, viewer));
                }
            }
            Map<String, Object> item = commentItem(c, viewer);
            item.put("reply_comment_list", replies);
            list.add(item);
        }
        return list;
    }

    private Map<String, Object> commentItem(Comment c, String viewer) {
        User u = store.user(c.userId);
        String vote = c.votes.get(viewer);
        return Reply.fields("nick_name", u.nickName, "head_img", u.headImg, "type_value", vote == null ? "0" : vote,
                "city_name", u.cityName, "province_name", u.provinceName,
                "authentication_state", u.authenticationState, "authentication_role", u.authenticationRole,
                "position_name", positionName(c.userId), "floor_level", c.floor, "p_user_id", c.pUserId, "p_comment_id", c.pCommentId,
                "post_id", c.postId, "oppose_num", c.oppose, "support_num", c.support,
                "comment_content", c.content, "comment_time", time(c.stamp), "recruit_comment_id", c.commentId,
                "recruit_id", c.recruitId, "user_id", c.userId);
    }

    /** 某招聘的全部评论，按发表顺序 */
    private List<Comment> commentsOf(String recruitId) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments) {
            if (c.recruitId.equals(recruitId)) {
                list.add(c);
            }
        }
        return list;
    }

    private Comment comment(String commentId) {
        for (Comment c : comments) {
            if (c.commentId.equals(commentId)) {
                return c;
            }
        }
        return null;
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

    /** 第 pageIndex 页（从 1 起），每页 pageSize 条 */
    private static <T> List<T> page(List<T> all, String pageIndex, String pageSize) {
        int index = Math.max(1, parse(pageIndex, 1));
        int size = Math.max(1, parse(pageSize, 16));
        long from = (long) (index - 1) * size;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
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

    private static int parse(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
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

    private static Map<String, String> strings(JsonObject obj) {
        Map<String, String> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
            map.put(e.getKey(), e.getValue().getAsString());
        }
        return map;
    }
}
