// Stand-in for the app's backend server: the settings endpoints (SettingDataManager's calls) and explain pages.
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/** 设置接口：设备状态、说明内容与链接、修改密码；以及说明页 GET explain/<id>.html */
final class SettingHandlers {

    /** 说明页路径前缀 */
    static final String EXPLAIN_PREFIX = "explain/";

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
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + explain.get("title") + "</title></head><body>"
                + explain.get("html") + "</body></html>";
        return Reply.page("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }
}
