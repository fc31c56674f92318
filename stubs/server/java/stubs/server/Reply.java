// Stand-in for the app's backend server: a reply, either the JSON envelope or a plain page/file.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 应答：{"code","msg","result"}，result 内每个叶子值都以 Base64（UTF-8）编码；
 * 或者一个网页/文件。
 */
public final class Reply {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final int status;
    final String contentType;
    final byte[] body;
    /** 接口应答的 code，网页/文件为 0 */
    final int code;

    private Reply(int status, String contentType, byte[] body, int code) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
        this.code = code;
    }

    /** 接口应答；result 为 Map、集合或单值，null 视为空字符串 */
    public static Reply of(int code, String msg, Object result) {
        JsonObject obj = new JsonObject();
        obj.addProperty("code", code);
        obj.addProperty("msg", msg);
        obj.add("result", encode(result));
        byte[] body = GSON.toJson(obj).getBytes(StandardCharsets.UTF_8);
        return new Reply(200, "application/json; charset=utf-8", body, code);
    }

    /** 成功（100） */
    public static Reply ok(String msg, Object result) {
        return of(100, msg, result);
    }

    /** 失败，result 为空对象 */
    public static Reply fail(int code, String msg) {
        return of(code, msg, new LinkedHashMap<String, Object>());
    }

    /** 网页或文件 */
    public static Reply page(String contentType, byte[] body) {
        return new Reply(200, contentType, body, 0);
    }

    /** 网页：标题和正文（HTML）放进同一个外壳 */
    public static Reply html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + title + "</title></head><body>" + body + "</body></html>";
        return page("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** 未找到 */
    public static Reply notFound() {
        return new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8), 0);
    }

    /** 按键值对顺序组成一个对象 */
    public static Map<String, Object> fields(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(String.valueOf(keyValues[i]), keyValues[i + 1]);
        }
        return map;
    }

    /** Base64 编码字符串（UTF-8，标准字母表，不换行） */
    public static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static JsonElement encode(Object value) {
        if (value instanceof Map) {
            JsonObject obj = new JsonObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                obj.add(String.valueOf(e.getKey()), encode(e.getValue()));
            }
            return obj;
        }
        if (value instanceof Collection) {
            JsonArray array = new JsonArray();
            for (Object item : (Collection<?>) value) {
                array.add(encode(item));
            }
            return array;
        }
        return new JsonPrimitive(base64(value == null ? "" : String.valueOf(value)));
    }
}
