// Stand-in for the app's backend server: the HTTP core (JDK HttpServer on 127.0.0.1, parsing, routing).
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 后台服务替身：接收 /<接口路径> 的 POST（表单或 multipart）与带查询串的 GET，
 * 按路径交给对应的 {@link Handler}，应答 {"code","msg","result"}。
 */
public final class StubServer {

    private final HttpServer server;
    private final Store store;
    private final Uploads uploads;
    private final String baseUrl;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> prefixRoutes = new LinkedHashMap<>();

    private StubServer(HttpServer server, Store store, Uploads uploads) {
        this.server = server;
        this.store = store;
        this.uploads = uploads;
        this.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** 在 127.0.0.1 上启动，port 为 0 时用一个空闲端口 */
    public static StubServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            StubServer stub = new StubServer(http, Store.fromClassPath(), new Uploads());
            stub.routePrefix(Uploads.PREFIX, stub::serveUpload);
            AccountHandlers.install(stub, stub.store);
            SettingHandlers.install(stub, stub.store);
            GroupHandlers.install(stub, stub.store);
            SocialHandlers.install(stub, stub.store);
            MomentsHandlers.install(stub, stub.store);
            ProfileHandlers.install(stub, stub.store);
            NewsHandlers.install(stub, stub.store);
            RecruitmentHandlers.install(stub, stub.store);
            http.createContext("/", stub::exchange);
            http.start();
            return stub;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** 单独运行：端口取系统属性 stub.port（默认 8080） */
    public static void main(String[] args) {
        StubServer stub = start(Integer.getInteger("stub.port", 8080));
        System.out.println("Stub server at " + stub.baseUrl());
    }

    /** 基础地址 http://127.0.0.1:<port>/ */
    public String baseUrl() {
        return baseUrl;
    }

    /** 停止并删除上传文件 */
    public void stop() {
        server.stop(0);
        uploads.delete();
    }

    /** 最后发给该手机号的验证码，没有时为 null */
    public String lastSms(String tel) {
        return store.sms.last(tel);
    }

    /** 收到的意见反馈，按收到的顺序 */
    public List<Feedback> feedbacks() {
        return store.feedbacks();
    }

    /** 设置最新版本的版本名称 */
    public synchronized void setNewestVersion(String versionName) {
        store.appVersion.put("version_name", versionName);
    }

    /** 注册接口，path 不带开头的 "/"，如 "login"、"app.system/getverifycodebyusertel" */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** 注册以 prefix 开头的路径（网页、文件） */
    public void routePrefix(String prefix, Handler handler) {
        prefixRoutes.put(prefix, handler);
    }

    private Handler find(String path) {
        Handler handler = routes.get(path);
        if (handler == null) {
            for (Map.Entry<String, Handler> e : prefixRoutes.entrySet()) {
                if (path.startsWith(e.getKey())) {
                    return e.getValue();
                }
            }
        }
        return handler;
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            path = path.startsWith("/") ? path.substring(1) : path;
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, String> files = new LinkedHashMap<>();
            FormParser.parseUrlEncoded(ex.getRequestURI().getRawQuery(), params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            String boundary = contentType == null ? null : FormParser.boundary(contentType);
            if (contentType != null && contentType.toLowerCase().startsWith("multipart/") && boundary != null) {
                for (FormParser.Part part : FormParser.parseMultipart(body, boundary)) {
                    if (part.filename == null) {
                        params.put(part.name, new String(part.data, StandardCharsets.UTF_8));
                    } else if (part.data.length > 0) {
                        files.put(part.name, baseUrl + uploads.save(part.filename, part.data));
                    }
                }
            } else if (body.length > 0) {
                FormParser.parseUrlEncoded(new String(body, StandardCharsets.UTF_8), params);
            }
            Request request = new Request(ex.getRequestMethod(), path, baseUrl, params, files);
            Handler handler = find(path);
            Reply reply;
            synchronized (this) {
                reply = handler == null ? Reply.notFound() : handler.handle(request);
            }
            System.out.println(ex.getRequestMethod() + " /" + path + " -> "
                    + (reply.code != 0 ? "code " + reply.code : "status " + reply.status));
            send(ex, reply.status, reply.contentType, reply.body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** GET uploads/<name>：取回上传的文件 */
    private Reply serveUpload(Request request) {
        String name = request.path.substring(Uploads.PREFIX.length());
        try {
            byte[] data = uploads.read(name);
            if (data == null) {
                return Reply.notFound();
            }
            String type = URLConnection.guessContentTypeFromName(name);
            return Reply.page(type == null ? "application/octet-stream" : type, data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
