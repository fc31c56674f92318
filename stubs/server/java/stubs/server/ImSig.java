// Stand-in for the app's backend server: the IM signature (user_sig) it issues at login.
package stubs.server;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * IM 签名：user_sig = 用户编号的 HMAC-SHA256（小写十六进制）。
 * 密钥与 stubs/sdk 中的 IM 替身共用，如同真实 IM 服务与后台共用 SDK 密钥，IM 替身据此验证签名而无需访问本服务。
 */
public final class ImSig {

    /** 与 IM 替身共用的密钥 */
    public static final String SECRET = "kjqx-im-stand-in-secret";

    private ImSig() {
    }

    /** 生成用户的 user_sig */
    public static String sign(String userId) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] out = mac.doFinal(userId.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : out) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
