// Stand-in for the app's backend server: the settings-screen endpoints (feedback, blacklist, change phone, version, account cancellation).
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 设置界面的接口：意见反馈、黑名单（拉黑、移出、列表）、修改手机号、最新版本与安装包、注销账号 */
final class SettingsHandlers {

    /** 验证码类型：修改手机号 */
    static final String OPER_MODIFY_PHONE = "2";
    /** 安装包地址的路径前缀 */
    private static final String PACKAGE_PREFIX = "download/";
    /** 反馈最多 9 张图；序号按选择表格中的位置，跳过添加按钮时可能空出一个 */
    private static final int MAX_FEEDBACK_IMG_INDEX = 10;

    private final Store store;

    private SettingsHandlers(Store store) {
        this.store = store;
    }

    static void install(StubServer server, Store store) {
        SettingsHandlers h = new SettingsHandlers(store);
        server.route("app.system/addfeedbackinfo", h::addFeedback);
        server.route("blackuser", h::addBlack);
        server.route("outblackuser", h::removeBlack);
        server.route("blackuserlist", h::blackList);
        server.route("edittel", h::modifyPhone);
        server.route("app.system/newversion", h::newVersion);
        server.routePrefix(PACKAGE_PREFIX, h::versionPackage);
        server.route("cancelaccount", h::cancelAccount);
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
        List<String> ids = store.blackList(r.param("user_id"));
        int size = Integer.parseInt(r.param("page_size"));
        int from = (Integer.parseInt(r.param("page_index")) - 1) * size;
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = Math.max(from, 0); i < ids.size() && i < from + size; i++) {
            User u = store.user(ids.get(i));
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
