// Stand-in for the app's backend server: the in-memory data, seeded from stub-data.json on the class path.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 内存数据：用户、验证码、第三方绑定、设备状态；
 * 运营数据（地区、说明页……）来自类路径上的 stub-data.json，顶层一个键一类数据。
 */
public final class Store {

    /** 类路径上的数据文件 */
    public static final String DATA_FILE = "/stub-data.json";

    /**
     * 上一个用户编号，进程内所有 Store 共用：IM 替身的数据在进程内一直保留，
     * 重新启动的后台不能把新用户编成之前用户的编号
     */
    private static final AtomicInteger LAST_USER_ID = new AtomicInteger();

    final SmsCodes sms = new SmsCodes();
    /** 关注、好友、好友申请、认证申请 */
    final Social social = new Social();
    /** 财税圈：动态、点赞、评论、未读消息 */
    final MomentsData moments = new MomentsData();
    /** 数据文件的全部内容，供以后的接口读取其他顶层键 */
    final JsonObject seed;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Set<String> accountNums = new HashSet<>();
    private final Map<String, String> thirdBindings = new HashMap<>();
    private final Map<String, Map<String, String>> devices = new HashMap<>();
    private final List<Map<String, String>> regions = new ArrayList<>();
    private final Map<String, Map<String, String>> explains = new HashMap<>();
    /** 岗位分类 {position_class_id, position_name, position_desc, is_enterprise}，按数据文件顺序 */
    final List<Map<String, String>> positions = new ArrayList<>();
    /** 群、入群申请、扩容申请 */
    final Groups groups = new Groups();
    /** 黑名单：用户编号 → 被拉黑的用户编号，最近的在前 */
    private final Map<String, List<String>> blackLists = new HashMap<>();
    private final List<Feedback> feedbacks = new ArrayList<>();
    /** 个人中心：相册、系统消息的状态、推广页访问 */
    final ProfileStore profile = new ProfileStore();
    /** 评论（资讯等） */
    final Comments comments = new Comments();
    /** 收藏（mark_type 1 资讯，2 招聘） */
    final UserMarks collects = new UserMarks();
    /** 浏览记录（mark_type 1 资讯，2 招聘） */
    final UserMarks browseRecords = new UserMarks();
    /** 用户选择的资讯分类编号，按排序；没有选择过的用户不在其中 */
    final Map<String, List<String>> userNewsClasses = new HashMap<>();
    /** 最新版本 {version_name}，来自数据文件的 app_version */
    final Map<String, String> appVersion;

    Store(JsonObject seed) {
        this.seed = seed;
        appVersion = Util.strings(seed.getAsJsonObject("app_version"));
        if (seed.has("regions")) {
            for (JsonElement e : seed.getAsJsonArray("regions")) {
                regions.add(Util.strings(e.getAsJsonObject()));
            }
        }
        if (seed.has("explains")) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("explains").entrySet()) {
                explains.put(e.getKey(), Util.strings(e.getValue().getAsJsonObject()));
            }
        }
        if (seed.has("position_classes")) {
            for (JsonElement e : seed.getAsJsonArray("position_classes")) {
                positions.add(Util.strings(e.getAsJsonObject()));
            }
        }
    }

    /** 读取类路径上的数据文件 */
    static Store fromClassPath() {
        try (InputStream in = Store.class.getResourceAsStream(DATA_FILE)) {
            if (in == null) {
                throw new IllegalStateException(DATA_FILE + " not on the class path");
            }
            return new Store(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 按编号获取用户，没有时为 null */
    synchronized User user(String userId) {
        return users.get(userId);
    }

    /** 全部用户，按注册先后 */
    synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    /** 按手机号获取用户（已注销的除外），没有时为 null */
    synchronized User userByTel(String tel) {
        for (User u : users.values()) {
            if (u.loginName.equals(tel) && !"0".equals(u.isUse)) {
                return u;
            }
        }
        return null;
    }

    /** 新建用户，编号从 1 起，进程内不重复 */
    synchronized User addUser(String tel, String pwd) {
        String num;
        do {
            num = String.valueOf(10000000 + random.nextInt(90000000));
        } while (!accountNums.add(num));
        User u = new User(String.valueOf(LAST_USER_ID.incrementAndGet()), tel, pwd.toLowerCase(), num);
        users.put(u.userId, u);
        return u;
    }

    /** 绑定第三方账号 */
    synchronized void bindThird(String loginType, String thirdCode, String userId) {
        thirdBindings.put(loginType + "|" + thirdCode, userId);
    }

    /** 第三方账号绑定的用户，没有时为 null */
    synchronized User thirdUser(String loginType, String thirdCode) {
        String userId = thirdBindings.get(loginType + "|" + thirdCode);
        return userId == null ? null : users.get(userId);
    }

    /** 记录设备状态 */
    synchronized void recordDevice(String deviceToken, Map<String, String> state) {
        devices.put(deviceToken, state);
    }

    /** 某上级、某层级的地区 */
    List<Map<String, String>> regions(String parentId, String layerId) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> r : regions) {
            if (r.get("parent_id").equals(parentId) && r.get("layer_id").equals(layerId)) {
                list.add(r);
            }
        }
        return list;
    }

    /** 地区名称，没有时为空字符串 */
    String regionName(String regionId) {
        for (Map<String, String> r : regions) {
            if (r.get("region_id").equals(regionId)) {
                return r.get("region_name");
            }
        }
        return "";
    }

    /** 岗位分类，没有时为 null */
    Map<String, String> position(String positionClassId) {
        for (Map<String, String> p : positions) {
            if (p.get("position_class_id").equals(positionClassId)) {
                return p;
            }
        }
        return null;
    }

    /** 说明页 {title, html[, content]}，没有时为 null */
    Map<String, String> explain(String explainId) {
        return explains.get(explainId);
    }

    /** 拉黑；已在黑名单中时返回 false */
    synchronized boolean addBlack(String userId, String blackUserId) {
        List<String> list = blackLists.computeIfAbsent(userId, k -> new ArrayList<>());
        if (list.contains(blackUserId)) {
            return false;
        }
        list.add(0, blackUserId);
        return true;
    }

    /** 移出黑名单；不在黑名单中时返回 false */
    synchronized boolean removeBlack(String userId, String blackUserId) {
        List<String> list = blackLists.get(userId);
        return list != null && list.remove(blackUserId);
    }

    /** 某用户拉黑的用户编号，最近拉黑的在前 */
    synchronized List<String> blackList(String userId) {
        return new ArrayList<>(blackLists.getOrDefault(userId, new ArrayList<>()));
    }

    /** 保存意见反馈 */
    synchronized void addFeedback(Feedback feedback) {
        feedbacks.add(feedback);
    }

    /** 收到的意见反馈，按收到的顺序 */
    synchronized List<Feedback> feedbacks() {
        return new ArrayList<>(feedbacks);
    }
}
