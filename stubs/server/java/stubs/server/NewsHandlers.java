// Stand-in for the app's backend server: the news endpoints (NewsDataManager's calls), news pages and pictures.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 资讯接口：首页、分类、热门搜索、搜索、详情、评论与投票、收藏、浏览记录；
 * 以及资讯正文页 GET news/<id>.html 和纯色图片 GET news/picture/<RRGGBB>.png。
 * 分类、资讯、广告、热门搜索来自 stub-data.json 的 news_classes、news、news_adverts、hot_searches。
 */
final class NewsHandlers {

    /** 资讯正文页与图片的路径前缀 */
    static final String PAGE_PREFIX = "news/";
    /** 图片路径前缀 */
    static final String PICTURE_PREFIX = "news/picture/";
    /** 收藏、浏览记录的类型：资讯 */
    static final String MARK_NEWS = "1";
    /** 评论对象类型：资讯 */
    static final String TARGET_NEWS = "news";
    /** 与 HHSoftEncryptUtils.encryptAES 约定的密钥（AES/ECB/PKCS5Padding） */
    private static final String AES_KEY = "kjqx-aes-key-016";
    /** 详情里带的评论条数 */
    private static final int DETAIL_COMMENT_COUNT = 3;
    /** 详情里的相关推荐条数 */
    private static final int RELATED_COUNT = 3;

    /** 一条资讯 */
    private static final class News {
        String newsId;
        String classId;
        String title;
        String source;
        String addTime;
        /** 图片 {news_gallery_id, img} */
        List<Map<String, String>> pictures = new ArrayList<>();
        List<String> content = new ArrayList<>();
    }

    private final Store store;
    /** 分类编号 → 名称，按数据文件顺序 */
    private final Map<String, String> classes = new LinkedHashMap<>();
    /** 没有选择过分类的用户（含游客）的分类 */
    private final List<String> defaultClasses = new ArrayList<>();
    private final List<News> newsList = new ArrayList<>();
    private final List<Map<String, String>> adverts = new ArrayList<>();
    private final List<Map<String, String>> hotSearches = new ArrayList<>();

    private NewsHandlers(Store store) {
        this.store = store;
        JsonObject seed = store.seed;
        if (seed.has("news_classes")) {
            for (JsonElement e : seed.getAsJsonArray("news_classes")) {
                JsonObject obj = e.getAsJsonObject();
                String id = obj.get("news_class_id").getAsString();
                classes.put(id, obj.get("news_class_name").getAsString());
                if (obj.has("default") && obj.get("default").getAsBoolean()) {
                    defaultClasses.add(id);
                }
            }
        }
        if (seed.has("news")) {
            for (JsonElement e : seed.getAsJsonArray("news")) {
                JsonObject obj = e.getAsJsonObject();
                News n = new News();
                n.newsId = obj.get("news_id").getAsString();
                n.classId = obj.get("news_class_id").getAsString();
                n.title = obj.get("news_title").getAsString();
                n.source = obj.get("source").getAsString();
                n.addTime = obj.get("add_time").getAsString();
                for (JsonElement p : obj.getAsJsonArray("pictures")) {
                    n.pictures.add(Util.strings(p.getAsJsonObject()));
                }
                for (JsonElement p : obj.getAsJsonArray("content")) {
                    n.content.add(p.getAsString());
                }
                newsList.add(n);
            }
            // 新的在前
            newsList.sort(Comparator.comparing((News n) -> n.addTime).reversed());
        }
        if (seed.has("news_adverts")) {
            for (JsonElement e : seed.getAsJsonArray("news_adverts")) {
                adverts.add(Util.strings(e.getAsJsonObject()));
            }
        }
        if (seed.has("hot_searches")) {
            for (JsonElement e : seed.getAsJsonArray("hot_searches")) {
                hotSearches.add(Util.strings(e.getAsJsonObject()));
            }
        }
    }

    static void install(StubServer server, Store store) {
        NewsHandlers h = new NewsHandlers(store);
        server.route("homeindexinformation", h::indexInfo);
        server.route("newclasslist", h::classList);
        server.route("usernewsclassedit", h::classEdit);
        server.route("hotsearchlist", h::hotSearchList);
        server.route("searchnews", h::search);
        server.route("newsdetail", h::detail);
        server.route("addnewscomment", h::addComment);
        server.route("supportoropposenewscomment", h::supportOrOppose);
        server.route("newscommentlist", h::commentList);
        server.route("collectornotcollectnews", h::collect);
        server.route("newscollectlist", h::collectList);
        server.route("mybrowserecordnews", h::historyList);
        server.route("deleteusercollect", h::deleteCollects);
        server.route("deletebrowserecord", h::deleteHistory);
        server.routePrefix(PAGE_PREFIX, h::page);
    }

    /** 首页：用户的分类、广告、某分类（"0"为全部）第几页资讯 */
    private Reply indexInfo(Request r) {
        String classId = r.param("news_class_id");
        List<News> list = new ArrayList<>();
        for (News n : newsList) {
            if ("0".equals(classId) || n.classId.equals(classId)) {
                list.add(n);
            }
        }
        List<Object> items = new ArrayList<>();
        for (News n : Util.page(list, r.param("page_index"), r.param("page_size"))) {
            items.add(newsItem(r, n, "news_gallery_list", null, "thumb_img", "big_img", "source_img"));
        }
        List<Object> advertItems = new ArrayList<>();
        for (Map<String, String> a : adverts) {
            advertItems.add(Reply.fields("advert_id", a.get("advert_id"), "big_img", url(r, a.get("big_img")),
                    "advert_type", a.get("advert_type"), "link_url", url(r, a.get("link_url")), "key_id", a.get("key_id"),
                    "back_ground_img", url(r, a.get("back_ground_img")), "advert_title", a.get("advert_title")));
        }
        return Reply.ok("获取成功", Reply.fields("user_news_class_list", classItems(userClasses(r.param("user_id"))),
                "advert_list", advertItems, "news_list", items));
    }

    /** 用户没有选择的分类 */
    private Reply classList(Request r) {
        List<String> others = new ArrayList<>(classes.keySet());
        others.removeAll(userClasses(r.param("user_id")));
        if (others.isEmpty()) {
            return Reply.fail(101, "暂无更多分类");
        }
        return Reply.ok("获取成功", classItems(others));
    }

    /** 保存用户的分类：data 为 AES 加密的 JSON，值均为 Base64 */
    private Reply classEdit(Request r) {
        JsonObject json;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(r.param("data")));
            json = JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (GeneralSecurityException | IllegalArgumentException | JsonParseException | IllegalStateException e) {
            return Reply.fail(102, "数据格式错误");
        }
        String userId = decode(json, "user_id");
        if (store.user(userId) == null) {
            return Reply.fail(102, "请先登录");
        }
        List<String[]> ranked = new ArrayList<>();
        for (JsonElement e : json.getAsJsonArray("user_news_class_id_list")) {
            String id = decode(e.getAsJsonObject(), "news_class_id");
            if (classes.containsKey(id)) {
                ranked.add(new String[]{id, decode(e.getAsJsonObject(), "rank_value")});
            }
        }
        ranked.sort(Comparator.comparingInt((String[] a) -> Util.toInt(a[1], 0)));
        List<String> ids = new ArrayList<>();
        for (String[] a : ranked) {
            if (!ids.contains(a[0])) {
                ids.add(a[0]);
            }
        }
        store.userNewsClasses.put(userId, ids);
        return Reply.ok("保存成功", Reply.fields());
    }

    /** 热门搜索：mark_type 1资讯 2招聘；没有时也是 100 和空数组 */
    private Reply hotSearchList(Request r) {
        List<Object> items = new ArrayList<>();
        for (Map<String, String> h : hotSearches) {
            if (h.get("mark_type").equals(r.param("mark_type"))) {
                items.add(Reply.fields("hot_search_id", h.get("hot_search_id"), "hot_search_name", h.get("hot_search_name")));
            }
        }
        return Reply.ok("获取成功", items);
    }

    /** 按标题搜索资讯，新的在前 */
    private Reply search(Request r) {
        String keyword = r.param("search_content").trim();
        List<News> list = new ArrayList<>();
        for (News n : newsList) {
            if (!keyword.isEmpty() && n.title.toLowerCase().contains(keyword.toLowerCase())) {
                list.add(n);
            }
        }
        List<Object> items = new ArrayList<>();
        for (News n : Util.page(list, r.param("page_index"), r.param("page_size"))) {
            items.add(newsItem(r, n, "news_gallery_list", null, "thum_bimg", "big_img", "source_img"));
        }
        if (items.isEmpty()) {
            return Reply.fail(101, "没有找到相关资讯");
        }
        return Reply.ok("获取成功", items);
    }

    /** 资讯详情：正文地址、收藏状态、相关推荐、前几条评论；登录用户记一条浏览记录 */
    private Reply detail(Request r) {
        News n = news(r.param("news_id"));
        if (n == null) {
            return Reply.fail(101, "资讯不存在");
        }
        String userId = r.param("user_id");
        if (store.user(userId) != null) {
            store.browseRecords.put(userId, MARK_NEWS, n.newsId);
        }
        List<Object> related = new ArrayList<>();
        for (News other : newsList) {
            if (related.size() < RELATED_COUNT && other.classId.equals(n.classId) && other != n) {
                related.add(newsItem(r, other, "news_gallery_list", null, "thum_bimg", "big_img", "source_img"));
            }
        }
        List<Comments.Comment> threads = store.comments.threads(TARGET_NEWS, n.newsId, r.param("order_type"));
        List<Object> comments = store.comments.items(store,
                threads.subList(0, Math.min(DETAIL_COMMENT_COUNT, threads.size())), userId);
        String pageUrl = r.url(PAGE_PREFIX + n.newsId + ".html");
        return Reply.ok("获取成功", Reply.fields("news_id", n.newsId, "news_title", n.title, "add_time", n.addTime,
                "source", n.source, "comment_num", store.comments.count(TARGET_NEWS, n.newsId),
                "is_collect", store.collects.has(userId, MARK_NEWS, n.newsId) ? "1" : "0",
                "link_url", pageUrl, "share_link_url", pageUrl, "share_title", n.title,
                "share_content", n.content.isEmpty() ? n.title : n.content.get(0),
                "share_img", n.pictures.isEmpty() ? "" : url(r, n.pictures.get(0).get("img")),
                "related_news_recommend", related, "news_comment_list", comments));
    }

    /** 评论资讯（三个编号为 "0"），或回复某条评论；楼层与所在楼由被回复的评论决定 */
    private Reply addComment(Request r) {
        User u = store.user(r.param("user_id"));
        if (u == null) {
            return Reply.fail(102, "请先登录");
        }
        News n = news(r.param("news_id"));
        if (n == null) {
            return Reply.fail(102, "资讯不存在");
        }
        String content = r.param("comment_content");
        if (content.trim().isEmpty()) {
            return Reply.fail(102, "请输入评论内容");
        }
        String postId = "0";
        String pCommentId = r.param("p_comment_id");
        String pUserId = "0";
        if (!pCommentId.isEmpty() && !"0".equals(pCommentId)) {
            Comments.Comment parent = store.comments.get(pCommentId);
            if (parent == null || !TARGET_NEWS.equals(parent.target) || !parent.targetId.equals(n.newsId)) {
                return Reply.fail(102, "评论不存在");
            }
            postId = "0".equals(parent.postId) ? parent.commentId : parent.postId;
            pUserId = parent.userId;
        } else {
            pCommentId = "0";
        }
        store.comments.add(TARGET_NEWS, n.newsId, u.userId, content, now(), postId, pCommentId, pUserId);
        return Reply.ok("评论成功", Reply.fields());
    }

    /** 支持（1）或反对（2）一条评论，每人每条一次 */
    private Reply supportOrOppose(Request r) {
        return store.comments.vote(store, TARGET_NEWS, r.param("news_comment_id"), r.param("user_id"),
                r.param("type_value"));
    }

    /** 评论列表：一级评论分页，各带全部回复；空页也是 100 */
    private Reply commentList(Request r) {
        News n = news(r.param("news_id"));
        if (n == null) {
            return Reply.fail(101, "资讯不存在");
        }
        List<Object> items = store.comments.items(store, Util.page(store.comments.threads(TARGET_NEWS, n.newsId,
                r.param("order_type")), r.param("page_index"), r.param("page_size")), r.param("user_id"));
        return Reply.ok("获取成功", Reply.fields("news_id", n.newsId, "news_title", n.title, "news_comment_list", items));
    }

    /** 收藏或取消收藏：100 已收藏，103 已取消 */
    private Reply collect(Request r) {
        User u = store.user(r.param("user_id"));
        if (u == null) {
            return Reply.fail(102, "请先登录");
        }
        News n = news(r.param("news_id"));
        if (n == null) {
            return Reply.fail(102, "资讯不存在");
        }
        if (store.collects.toggle(u.userId, MARK_NEWS, n.newsId)) {
            return Reply.ok("收藏成功", Reply.fields());
        }
        return Reply.of(103, "已取消收藏", Reply.fields());
    }

    /** 我收藏的资讯，新的在前 */
    private Reply collectList(Request r) {
        List<UserMarks.Mark> marks = new ArrayList<>();
        for (UserMarks.Mark m : store.collects.list(r.param("user_id"), MARK_NEWS)) {
            if (news(m.keyId) != null) {
                marks.add(m);
            }
        }
        List<Object> items = new ArrayList<>();
        for (UserMarks.Mark m : Util.page(marks, r.param("page"), r.param("page_size"))) {
            Map<String, Object> item = Reply.fields("collect_id", m.markId);
            item.putAll(newsItem(r, news(m.keyId), "gallery_list", "news_gallery_id", "thumb_img", null, null));
            items.add(item);
        }
        if (items.isEmpty()) {
            return Reply.fail(101, "暂无收藏");
        }
        return Reply.ok("获取成功", items);
    }

    /** 我浏览过的资讯，最近的在前 */
    private Reply historyList(Request r) {
        List<News> list = new ArrayList<>();
        for (UserMarks.Mark m : store.browseRecords.list(r.param("user_id"), MARK_NEWS)) {
            if (news(m.keyId) != null) {
                list.add(news(m.keyId));
            }
        }
        List<Object> items = new ArrayList<>();
        for (News n : Util.page(list, r.param("page"), r.param("page_size"))) {
            items.add(newsItem(r, n, "news_gallery_list", null, "thumbimg", "bigimg", "sourceimg"));
        }
        if (items.isEmpty()) {
            return Reply.fail(101, "暂无浏览记录");
        }
        return Reply.ok("获取成功", items);
    }

    /** 批量删除收藏：key_ids 为逗号分隔的对象编号 */
    private Reply deleteCollects(Request r) {
        return deleteMarks(r, store.collects);
    }

    /** 批量删除浏览记录 */
    private Reply deleteHistory(Request r) {
        return deleteMarks(r, store.browseRecords);
    }

    private Reply deleteMarks(Request r, UserMarks marks) {
        if (store.user(r.param("user_id")) == null) {
            return Reply.fail(102, "请先登录");
        }
        if (r.param("key_ids").isEmpty()) {
            return Reply.fail(102, "请选择要删除的内容");
        }
        marks.remove(r.param("user_id"), r.param("mark_type"), Arrays.asList(r.param("key_ids").split(",")));
        return Reply.ok("删除成功", Reply.fields());
    }

    /** GET news/<id>.html 正文页；GET news/picture/<RRGGBB>.png 纯色图片 */
    private Reply page(Request r) {
        if (r.path.startsWith(PICTURE_PREFIX)) {
            String name = r.path.substring(PICTURE_PREFIX.length());
            if (!name.matches("[0-9A-Fa-f]{6}\\.png")) {
                return Reply.notFound();
            }
            return Reply.page("image/png", png(Integer.parseInt(name.substring(0, 6), 16), 300, 200));
        }
        String name = r.path.substring(PAGE_PREFIX.length());
        News n = name.endsWith(".html") ? news(name.substring(0, name.length() - ".html".length())) : null;
        if (n == null) {
            return Reply.notFound();
        }
        StringBuilder html = new StringBuilder();
        for (String p : n.content) {
            html.append("<p>").append(p).append("</p>");
        }
        for (Map<String, String> p : n.pictures) {
            html.append("<p><img style=\"width:100%\" src=\"").append(url(r, p.get("img"))).append("\"></p>");
        }
        return Reply.html(n.title, html.toString());
    }

    /** 用户的分类；游客与没有选择过的用户为默认分类 */
    private List<String> userClasses(String userId) {
        List<String> ids = store.userNewsClasses.get(userId);
        return ids == null ? defaultClasses : ids;
    }

    private List<Object> classItems(List<String> ids) {
        List<Object> items = new ArrayList<>();
        for (String id : ids) {
            items.add(Reply.fields("news_class_id", id, "news_class_name", classes.get(id)));
        }
        return items;
    }

    private News news(String newsId) {
        for (News n : newsList) {
            if (n.newsId.equals(newsId)) {
                return n;
            }
        }
        return null;
    }

    /** 列表里的一条资讯；图片数组的键与各图片字段的键由各接口定，为 null 的不给 */
    private Map<String, Object> newsItem(Request r, News n, String galleryKey, String idKey, String thumbKey,
                                         String bigKey, String sourceKey) {
        List<Object> gallery = new ArrayList<>();
        for (Map<String, String> p : n.pictures) {
            Map<String, Object> item = new LinkedHashMap<>();
            String img = url(r, p.get("img"));
            for (String[] kv : new String[][]{{idKey, p.get("news_gallery_id")}, {thumbKey, img}, {bigKey, img}, {sourceKey, img}}) {
                if (kv[0] != null) {
                    item.put(kv[0], kv[1]);
                }
            }
            gallery.add(item);
        }
        return Reply.fields("news_id", n.newsId, "news_title", n.title, "news_class_name", classes.get(n.classId),
                "comment_num", store.comments.count(TARGET_NEWS, n.newsId), galleryKey, gallery);
    }

    /** 相对地址按基础地址补全 */
    private static String url(Request r, String path) {
        if (path == null || path.isEmpty() || path.contains("://")) {
            return path == null ? "" : path;
        }
        return r.url(path);
    }

    private static String decode(JsonObject obj, String key) {
        if (!obj.has(key)) {
            return "";
        }
        return new String(Base64.getMimeDecoder().decode(obj.get(key).getAsString()), StandardCharsets.UTF_8);
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    /** 纯色 PNG（RGB，8 位） */
    private static byte[] png(int rgb, int width, int height) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + width * 3];
                for (int x = 0; x < width; x++) {
                    row[1 + x * 3] = (byte) (rgb >> 16);
                    row[2 + x * 3] = (byte) (rgb >> 8);
                    row[3 + x * 3] = (byte) rgb;
                }
                for (int y = 0; y < height; y++) {
                    deflater.write(row);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(out);
            data.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(width);
            h.writeInt(height);
            h.write(new byte[]{8, 2, 0, 0, 0});
            chunk(data, "IHDR", header.toByteArray());
            chunk(data, "IDAT", raw.toByteArray());
            chunk(data, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(body);
        out.writeInt(body.length);
        out.write(typeBytes);
        out.write(body);
        out.writeInt((int) crc.getValue());
    }
}
