// Stand-in for the app's backend server: verify codes, and the SMS service that "sends" them (to the log).
package stubs.server;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/** 验证码：按手机号与操作类型保存；发送即写日志并记入发件箱 */
final class SmsCodes {

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> outbox = new HashMap<>();

    /** 生成并发送 6 位验证码 */
    synchronized String send(String tel, String operType) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(tel + "|" + operType, code);
        outbox.put(tel, code);
        System.out.println("SMS to " + tel + ": " + code);
        return code;
    }

    /** 验证码是否正确（不消耗） */
    synchronized boolean check(String tel, String operType, String code) {
        String saved = codes.get(tel + "|" + operType);
        return saved != null && saved.equals(code);
    }

    /** 用掉验证码 */
    synchronized void consume(String tel, String operType) {
        codes.remove(tel + "|" + operType);
    }

    /** 最后发给该手机号的验证码，没有时为 null */
    synchronized String last(String tel) {
        return outbox.get(tel);
    }
}
