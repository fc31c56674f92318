// Stand-in for the app's backend server: parses url-encoded and multipart/form-data bodies.
package stubs.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 表单解析：application/x-www-form-urlencoded（UTF-8）与 multipart/form-data */
final class FormParser {

    /** multipart 的一段；filename 为 null 时是文本字段 */
    static final class Part {
        final String name;
        final String filename;
        final byte[] data;

        Part(String name, String filename, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.data = data;
        }
    }

    private static final Pattern NAME = Pattern.compile("(?i);\\s*name=\"([^\"]*)\"|;\\s*name=([^;\\s]*)");
    private static final Pattern FILENAME = Pattern.compile("(?i);\\s*filename=\"([^\"]*)\"|;\\s*filename=([^;\\s]*)");
    private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?");

    private FormParser() {
    }

    /** 解析 a=1&b=2 形式的文本，放入 params */
    static void parseUrlEncoded(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** 从 Content-Type 中取 boundary，没有时为 null */
    static String boundary(String contentType) {
        Matcher m = BOUNDARY.matcher(contentType);
        return m.find() ? m.group(1) : null;
    }

    /** 解析 multipart/form-data 的各段 */
    static List<Part> parseMultipart(byte[] body, String boundary) {
        List<Part> parts = new ArrayList<>();
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        // 在开头补一个 CRLF，使第一个分隔符与其余的形式相同
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);

        int pos = indexOf(data, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') {
                break;
            }
            int headersStart = indexOf(data, "\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersStart < 0) {
                break;
            }
            int headersEnd = indexOf(data, headerEnd, headersStart);
            if (headersEnd < 0) {
                break;
            }
            int next = indexOf(data, delimiter, headersEnd + headerEnd.length);
            if (next < 0) {
                break;
            }
            String headers = new String(data, headersStart + 2, headersEnd - headersStart - 2, StandardCharsets.UTF_8);
            String name = null;
            String filename = null;
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) {
                    name = group(NAME.matcher(line));
                    filename = group(FILENAME.matcher(line));
                }
            }
            if (name != null) {
                parts.add(new Part(name, filename, Arrays.copyOfRange(data, headersEnd + headerEnd.length, next)));
            }
            pos = next;
        }
        return parts;
    }

    private static String group(Matcher m) {
        if (!m.find()) {
            return null;
        }
        return m.group(1) != null ? m.group(1) : m.group(2);
    }

    private static int indexOf(byte[] data, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (data[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
