// Stand-in for the app's backend server: endpoints shared by news and recruitment (hot searches, collect and history deletion).
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** 资讯与招聘共用的接口：热门搜索、删除收藏、删除浏览记录 */
final class MarkHandlers {

    private final Store store;

    private MarkHandlers(Store store) {
        this.store = store;
    }

    static void install(StubServer server, Store store) {
        MarkHandlers h = new MarkHandlers(store);
        server.route("hotsearchlist", h::hotSearchList);
        server.route("deleteusercollect", h::deleteCollect);
        server.route("deletebrowserecord", h::deleteHistory);
    }

    /** 热门搜索（数据文件 hot_searches），没有时也是 100 和空数组 */
    private Reply hotSearchList(Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (store.seed.has("hot_searches")) {
            for (JsonElement e : store.seed.getAsJsonArray("hot_searches")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("mark_type").getAsString().equals(r.param("mark_type"))) {
                    list.add(Reply.fields("hot_search_id", o.get("hot_search_id").getAsString(),
                            "hot_search_name", o.get("hot_search_name").getAsString()));
                }
            }
        }
        return Reply.ok("操作成功", list);
    }

    /** 删除收藏：key_ids 为逗号分隔的内容编号 */
    private Reply deleteCollect(Request r) {
        return delete(store.collects, r);
    }

    /** 删除浏览记录：key_ids 为逗号分隔的内容编号 */
    private Reply deleteHistory(Request r) {
        return delete(store.browseRecords, r);
    }

    private Reply delete(UserMarks marks, Request r) {
        if (store.user(r.param("user_id")) == null) {
            return Reply.fail(102, "用户不存在");
        }
        if (r.param("key_ids").isEmpty()) {
            return Reply.fail(102, "请选择要删除的内容");
        }
        marks.remove(r.param("user_id"), r.param("mark_type"), Arrays.asList(r.param("key_ids").split(",")));
        return Reply.ok("删除成功", Reply.fields());
    }
}
