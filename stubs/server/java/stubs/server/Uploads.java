// Stand-in for the app's backend server: uploaded files, kept in a temp folder and served back by URL.
package stubs.server;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

/** 上传文件：保存在临时目录，经 GET /uploads/<name> 取回 */
final class Uploads {

    /** 地址中的路径前缀 */
    static final String PREFIX = "uploads/";

    private final Path dir;
    private final AtomicInteger counter = new AtomicInteger();

    Uploads() throws IOException {
        dir = Files.createTempDirectory("stub-server-uploads");
    }

    /** 保存文件，返回相对地址 uploads/<name> */
    String save(String filename, byte[] data) throws IOException {
        String safe = filename == null ? "" : filename.replaceAll("[^A-Za-z0-9._-]", "_");
        String name = counter.incrementAndGet() + "_" + (safe.isEmpty() ? "file" : safe);
        Files.write(dir.resolve(name), data);
        return PREFIX + name;
    }

    /** 读取文件，没有时为 null */
    byte[] read(String name) throws IOException {
        Path file = dir.resolve(name).normalize();
        if (!dir.equals(file.getParent()) || !Files.isRegularFile(file)) {
            return null;
        }
        return Files.readAllBytes(file);
    }

    /** 删除临时目录 */
    void delete() {
        try (Stream<Path> files = Files.list(dir)) {
            files.forEach(f -> f.toFile().delete());
        } catch (IOException ignored) {
            // 临时目录，删不掉就留给系统
        }
        dir.toFile().delete();
    }
}
