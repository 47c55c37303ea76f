/*
 * Encrypts strings with AES under the static key and packs the result as Base64 of a JSON object.
 * That object holds the Base64 IV, the Base64 ciphertext and a mac from HmacSha256.hashHmac over
 * those two texts. decrypt unpacks the same envelope and checks the mac before decrypting. Both
 * methods read key, so it must be set first, through the constructor or directly.
 */
package cn.pridavan.health.func;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.scottyab.aescrypt.AESCrypt;

import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.spec.SecretKeySpec;

public class AESHelper {
    private static final int IV_SIZE = 16;
    /**
     * Shared by all instances; its default-charset bytes become the AES key, so they must number
     * 16, 24 or 32 for the cipher to accept them.
     */
    public static String key;
 
    public AESHelper(String key) {
            this.key = key;

    }
 
    public static String decrypt(String encryptedText) throws Exception {
        Gson gson = new Gson();
            String decoded_encrypted_text = new String(
                    Base64.decode(encryptedText, Base64.NO_WRAP));
            EncryptObj encryptObj = gson.fromJson(decoded_encrypted_text,
                    EncryptObj.class);

            // A mismatch throws before any key or cipher work is done.
            if (!isValidMac(encryptObj)) {
                throw new Exception("isvalid mac");
            }

            SecretKeySpec skeySpec = getSecretKeySpec();
            // getIv returns the bytes of the Base64 text, so they are rebuilt as a String and
            // decoded to the raw 16-byte IV.
            byte[] iv = getBaseDecode(new String(encryptObj.getIv()));
            byte[] value = getBaseDecode(new String(encryptObj.getValue()));

            byte[] originalText = AESCrypt.decrypt(skeySpec, iv, value);

            String result = new String(originalText);

            return result;
    }

    public static String encrypt(String result) throws Exception {
        byte[] iv = getIV();
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
            byte[] text = AESCrypt.encrypt(skeySpec, iv, result.getBytes());

            String value = getBaseEncode(text);
            // The signed text is the Base64 IV followed by the Base64 ciphertext, the same
            // concatenation that hash rebuilds from the JSON fields in isValidMac.
            String mac = calcMac(iv, value);

            EncryptObj obj = new EncryptObj(getBaseEncode(iv),
                    getBaseEncode(text), mac);
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            String jmessage = gson.toJson(obj);
            result = getBaseEncode(jmessage.getBytes());

            return result;
    }

    private static SecretKeySpec getSecretKeySpec() {
        return new SecretKeySpec(key.getBytes(), "AES");
    }
 
    private static String getBaseEncode(byte[] string) {
        return Base64.encodeToString(string, Base64.NO_WRAP);
    }
 
    private static byte[] getBaseDecode(String string) {
        return Base64.decode(string, Base64.NO_WRAP);
    }
 
    private static byte[] getIV() {
        return getRandomBytes(IV_SIZE);
    }
 
    private static byte[] getRandomBytes(int len) {
            final Random rnd = new SecureRandom();
            byte[] bytes = new byte[len];
            rnd.nextBytes(bytes);
            return bytes;
    }

    private static String calcMac(byte[] iv, String value) {
        return hash(getBaseEncode(iv), value);
    }

    private static String hash(String iv, String value) {
        return HmacSha256.hashHmac(iv.concat(value), key);
    }
 
    // Compares the macs through a second HMAC under a random key
    private static Boolean isValidMac(EncryptObj encryptObj) {
        String randomStr = new String(getRandomBytes(IV_SIZE));
            String calcMac = HmacSha256.hashHmac(hash(new String(encryptObj.getIv()),
                    new String(encryptObj.getValue())), randomStr);
            return calcMac.equals(HmacSha256.hashHmac(encryptObj.getMac(), randomStr));
    }
}
