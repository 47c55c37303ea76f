/*
 * Computes HMAC-SHA256 over the UTF-8 bytes of data, keyed by the UTF-8 bytes of key, and returns
 * the 32-byte digest as 64 lowercase hex characters; the checked exceptions are rethrown as
 * IllegalStateException.
 */
package cn.pridavan.health.func;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA256, 结果为小写十六进制文本(同PHP hash_hmac('sha256', data, key)).
 */
public class HmacSha256 {

    public static String hashHmac(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
            byte[] bytes = mac.doFinal(data.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking with 0xff turns a negative byte such as -1 into 255, printed as "ff";
                // %02x pads 10 to "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
