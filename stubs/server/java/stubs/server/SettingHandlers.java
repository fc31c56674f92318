// Stand-in for the app's backend server: the settings endpoints (SettingDataManager's calls, feedback, blacklist,
// change phone, version, account cancellation) and explain pages.
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 设置接口：设备状态、说明内容与链接、修改密码、意见反馈、黑名单（拉黑、移出、列表）、修改手机号、
 * 最新版本与安装包、注销账号；以及说明页 GET explain/<id>.html
 */
final class SettingHandlers {

    /** 说明页路径前缀 */
    static final String EXPLAIN_PREFIX = "explain/";
    /** 验证码类型：修改手机号 */
    static final String OPER_MODIFY_PHONE = "2";
    /** 安装包地址的路径前缀 */
    private static final String PACKAGE_PREFIX = "download/";
    /** 反馈最多 9 张图；序号按选择表格中的位置，跳过添加按钮时可能空出一个 */
    private static final int MAX_FEEDBACK_IMG_INDEX = 10;

    private final Store store;

    private SettingHandlers(Store store) {
        this.store = store;
    }

    static void install(StubServer server, Store store) {
        SettingHandlers h = new SettingHandlers(store);
        server.route("app.system/updatedevicestate", h::updateDeviceState);
        server.route("app.system/explainsetting", h::explainContent);
        server.route("app.system/explainsettingurl", h::explainUrl);
        server.route("editloginpwd", h::modifyPwd);
        server.route("app.system/addfeedbackinfo", h::addFeedback);
        server.route("blackuser", h::addBlack);
        server.route("outblackuser", h::removeBlack);
        server.route("blackuserlist", h::blackList);
        server.route("edittel", h::modifyPhone);
        server.route("app.system/newversion", h::newVersion);
        server.routePrefix(PACKAGE_PREFIX, h::versionPackage);
        server.route("cancelaccount", h::cancelAccount);
        server.routePrefix(EXPLAIN_PREFIX, h::explainPage);
    }

    /** 修改设备状态：记录，总是成功 */
    private Reply updateDeviceState(Request r) {
        store.recordDevice(r.param("device_token"), Map.of("user_id", r.param("user_id"),
                "device_type", r.param("device_type"), "mark", r.param("mark")));
        return Reply.ok("操作成功", Reply.fields());
    }

    /** 说明内容：有 content 时给出 content（相对地址按基础地址补全），否则给出 html */
    private Reply explainContent(Request r) {
        Map<String, String> explain = store.explain(r.param("explain_id"));
        if (explain == null) {
            return Reply.fail(101, "暂无数据");
        }
        String content = explain.get("content");
        if (content == null) {
            content = explain.get("html");
        } else if (!content.contains("://")) {
            content = r.url(content);
        }
        return Reply.ok("操作成功", Reply.fields("explain_content", content));
    }

    /** 说明链接 */
    private Reply explainUrl(Request r) {
        String id = r.param("explain_id");
        if (store.explain(id) == null) {
            return Reply.fail(101, "暂无数据");
        }
        return Reply.ok("操作成功", Reply.fields("link_url", r.url(EXPLAIN_PREFIX + id + ".html")));
    }

    /** 修改密码 */
    private Reply modifyPwd(Request r) {
        User u = store.user(r.param("user_id"));
        if (u == null) {
            return Reply.fail(102, "用户不存在");
        }
        if (!u.passwordMatches(r.param("login_pwd"))) {
            return Reply.fail(102, "原密码错误");
        }
        String pwd = r.param("new_login_pwd");
        if (!pwd.equalsIgnoreCase(r.param("reply_new_login_pwd"))) {
            return Reply.fail(102, "两次输入的新密码不一致");
        }
        u.loginPwd = pwd.toLowerCase();
        return Reply.ok("修改成功", Reply.fields());
    }

    /** 说明页 */
    private Reply explainPage(Request r) {
        String name = r.path.substring(EXPLAIN_PREFIX.length());
        if (!name.endsWith(".html")) {
            return Reply.notFound();
        }
        Map<String, String> explain = store.explain(name.substring(0, name.length() - ".html".length()));
        if (explain == null) {
            return Reply.notFound();
        }
        return Reply.html(explain.get("title"), explain.get("html"));
    }

    /** 意见反馈：保存内容、类型、联系方式和图片 */
    private Reply addFeedback(Request r) {
        List<String> images = new ArrayList<>();
        for (int i = 1; i <= MAX_FEEDBACK_IMG_INDEX; i++) {
            String url = r.file("img_" + i);
            if (url != null) {
                images.add(url);
            }
        }
        store.addFeedback(new Feedback(r.param("user_id"), r.param("feed_back_content"),
                r.param("feed_back_type"), r.param("tel_phone"), images));
        return Reply.ok("感谢您的反馈", Reply.fields());
    }

    /** 拉黑 */
    private Reply addBlack(Request r) {
        String userId = r.param("a_user_id");
        String blackUserId = r.param("p_user_id");
        if (store.user(userId) == null || store.user(blackUserId) == null) {
            return Reply.fail(102, "用户不存在");
        }
        if (userId.equals(blackUserId)) {
            return Reply.fail(102, "不能拉黑自己");
        }
        if (!store.addBlack(userId, blackUserId)) {
            return Reply.fail(102, "该用户已在黑名单中");
        }
        return Reply.ok("已加入黑名单", Reply.fields());
    }

    /** 移出黑名单 */
    private Reply removeBlack(Request r) {
        if (!store.removeBlack(r.param("a_user_id"), r.param("p_user_id"))) {
            return Reply.fail(102, "该用户不在黑名单中");
        }
        return Reply.ok("已移出黑名单", Reply.fields());
    }

    /** 黑名单列表，按页；没有数据时 101 */
    private Reply blackList(Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : Util.page(store.blackList(r.param("user_id")), r.param("page_index"), r.param("page_size"))) {
            User u = store.user(id);
            list.add(Reply.fields("user_id", u.userId, "head_img", u.headImg,
                    "authentication_state", u.authenticationState, "nick_name", u.nickName));
        }
        if (list.isEmpty()) {
            return Reply.of(101, "暂无数据", list);
        }
        return Reply.ok("操作成功", list);
    }

    /** 修改手机号：核对登录密码和发给新手机号的验证码 */
    private Reply modifyPhone(Request r) {
        User u = store.user(r.param("user_id"));
        if (u == null) {
            return Reply.fail(102, "用户不存在");
        }
        if (!u.passwordMatches(r.param("login_pwd"))) {
            return Reply.fail(102, "登录密码错误");
        }
        String tel = r.param("new_tel");
        if (store.userByTel(tel) != null) {
            return Reply.fail(102, "该手机号已注册");
        }
        if (!store.sms.check(tel, OPER_MODIFY_PHONE, r.param("verify_code"))) {
            return Reply.fail(102, "验证码错误");
        }
        store.sms.consume(tel, OPER_MODIFY_PHONE);
        u.loginName = tel;
        return Reply.ok("手机号已修改", Reply.fields());
    }

    /** 最新版本：版本名称和安装包地址 */
    private Reply newVersion(Request r) {
        String name = store.appVersion.get("version_name");
        return Reply.ok("操作成功", Reply.fields("version_name", name, "download_url", r.url(packagePath(name))));
    }

    /** 最新版本的安装包；其他版本没有 */
    private Reply versionPackage(Request r) {
        String name = store.appVersion.get("version_name");
        if (!r.path.equals(packagePath(name))) {
            return Reply.notFound();
        }
        return Reply.page("application/vnd.android.package-archive", ("kuaijiqianxian " + name).getBytes(StandardCharsets.UTF_8));
    }

    private static String packagePath(String versionName) {
        return PACKAGE_PREFIX + "kuaijiqianxian_" + versionName + ".apk";
    }

    /** 注销账号：此后该手机号不能再登录 */
    private Reply cancelAccount(Request r) {
        User u = store.user(r.param("user_id"));
        if (u == null) {
            return Reply.fail(102, "用户不存在");
        }
        u.isUse = "0";
        return Reply.ok("账号已注销", Reply.fields());
    }
}
