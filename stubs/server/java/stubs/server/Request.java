// Stand-in for the app's backend server: a parsed request (form fields and uploaded files).
package stubs.server;

import java.util.Map;

/** 请求：方法、路径（不带开头的 "/"）、表单参数、上传文件的地址 */
public final class Request {

    public final String method;
    public final String path;
    public final String baseUrl;
    private final Map<String, String> params;
    private final Map<String, String> files;

    Request(String method, String path, String baseUrl, Map<String, String> params, Map<String, String> files) {
        this.method = method;
        this.path = path;
        this.baseUrl = baseUrl;
        this.params = params;
        this.files = files;
    }

    /** 获取参数，没有时为空字符串 */
    public String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    /** 获取上传文件的绝对地址，没有时为 null */
    public String file(String name) {
        return files.get(name);
    }

    /** 由相对路径得到绝对地址 */
    public String url(String relative) {
        return baseUrl + relative;
    }
}
