/*
 * Stand-in server routes: the portal (login, address book, version check, update download),
 * the OA single sign-on and news, and the SMS and password API that the app reaches at its
 * fixed address (through the proxy setting only).
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static stubserver.StubServer.json;
import static stubserver.StubServer.str;
import static stubserver.StubServer.values;

final class PortalRoutes {
    static void register(final StubServer s) {
        // SMS codes sent, by mobile number
        final JsonObject codes = new JsonObject();
        s.data.add("sms", codes);
        s.route(".*/PortalLoginAction_login4phone\\.xhtml", q -> {
            JsonObject u = s.find("users", "loginName", q.p("username"));
            JsonObject o = new JsonObject();
            if (u == null || !str(u, "password").equals(q.p("password"))) {
                o.addProperty("status", "2");
                return json(o);
            }
            o.addProperty("status", "1");
            o.addProperty("portal_app_token", s.issue(StubServer.PORTAL, str(u, "loginName")));
            o.addProperty("c3sso_username", str(u, "loginName"));
            JsonObject info = new JsonObject();
            for (String f : new String[]{"userName", "mobilePhone", "homePhone", "email"}) {
                info.addProperty(f, str(u, f));
            }
            o.addProperty("userInfo", info.toString());
            o.addProperty("deptInfo", s.find("depts", "id", str(u, "deptId")).toString());
            return json(o);
        });

        s.route("/oa/admin/SSOLoginAction_login4phone\\.xhtml", q -> {
            JsonObject u = s.find("users", "loginName", q.p("c3sso_username"));
            if (u != null && !StubServer.hasOaAccount(u)) {
                u = null;
            }
            JsonObject o = new JsonObject();
            o.addProperty("status", u == null ? "2" : "1");
            if (u != null) {
                o.addProperty("xkoa_app_token", s.issue(StubServer.OA, str(u, "loginName")));
                o.addProperty("oamp", str(u, "oamp"));
            }
            return json(o);
        });

        s.route(".*/MobileAction_checkVersion\\.xhtml", q -> {
            s.user(q, StubServer.PORTAL);
            JsonObject ver = s.data.getAsJsonObject("version");
            JsonObject o = new JsonObject();
            o.addProperty("url", str(ver, "url"));
            o.addProperty("newversion", str(ver, "newversion"));
            o.addProperty("description", str(ver, "description"));
            o.addProperty("isUpdate", Double.parseDouble(str(ver, "newversion")) > Double.parseDouble(q.p("version")));
            return json(o);
        });

        s.route("/oa/admin/NewsAction_getMobileMainNewsList\\.xhtml", q -> {
            s.user(q, StubServer.OA);
            List<JsonObject> recs = new ArrayList<>();
            for (JsonObject n : s.records("news")) {
                JsonObject r = new JsonObject();
                for (String f : new String[]{"id", "subject", "orgName", "reviererTime"}) {
                    r.add(f, n.get(f));
                }
                recs.add(r);
            }
            return json(StubServer.page(q, recs, "list"));
        });

        s.route("/oa/admin/NewsAction_mobileNewsDetail\\.xhtml", q -> {
            s.user(q, StubServer.OA);
            JsonObject n = s.find("news", "id", q.p("id"));
            if (n == null) {
                return StubServer.notFound();
            }
            JsonObject o = new JsonObject();
            o.add("form", values(n));
            return json(o);
        });

        s.route("/portal/admin/MobileAction_subOrgList\\.xhtml", q -> {
            s.user(q, StubServer.PORTAL);
            List<JsonObject> recs = new ArrayList<>();
            for (JsonObject d : s.records("depts")) {
                if (str(d, "parentId").equals(q.p("id")) && str(d, "orgName").contains(q.p("searchTxt"))) {
                    recs.add(d);
                }
            }
            return json(StubServer.page(q, recs, "list"));
        });

        s.route("/api/smssend/([^/]+)/([^/]+)", q -> {
            String phone = decrypt(URLDecoder.decode(q.match.group(1), StandardCharsets.UTF_8));
            // The second segment is decrypted only so that a bad MAC or bad ciphertext still fails
            // the call; its value is then ignored.
            decrypt(URLDecoder.decode(q.match.group(2), StandardCharsets.UTF_8));
            JsonObject o = new JsonObject();
            if (s.find("users", "mobilePhone", phone) == null) {
                o.addProperty("msg", "fail");
                o.addProperty("status_code", "00201");
                return json(o);
            }
            String code = String.format("%06d", new SecureRandom().nextInt(1000000));
            codes.addProperty(phone, code);
            // The stub only prints the code to the console and keeps it in memory; no text message
            // is sent.
            System.out.println("[SMS " + phone + "] 验证码: " + code);
            o.addProperty("msg", "ok");
            o.addProperty("status_code", "00200");
            return json(o);
        });

        s.route("/api/UpdatePwdByMsg/([^/]+)/([^/]+)/([^/]*)", q -> {
            String phone = q.match.group(1);
            JsonObject u = s.find("users", "mobilePhone", phone);
            JsonObject o = new JsonObject();
            if (u == null || !codes.has(phone) || !q.match.group(3).equals(codes.get(phone).getAsString())) {
                o.addProperty("status_code", "00411");
                return json(o);
            }
            codes.remove(phone);
            u.addProperty("password", URLDecoder.decode(q.match.group(2), StandardCharsets.UTF_8));
            o.addProperty("status_code", "00400");
            o.addProperty("token", s.issue(StubServer.PORTAL, str(u, "loginName")));
            return json(o);
        });

        s.route("/api/UpdatePwd/([^/]+)/", q -> {
            JsonObject u = s.find("users", "loginName", s.tokenUser(StubServer.PORTAL, q.p("token")));
            JsonObject o = new JsonObject();
            if (u == null) {
                o.addProperty("status_code", "00301");
                o.addProperty("token", "");
                return json(o);
            }
            u.addProperty("password", URLDecoder.decode(q.match.group(1), StandardCharsets.UTF_8));
            o.addProperty("status_code", "00300");
            o.addProperty("token", q.p("token"));
            return json(o);
        });

        s.route("/portal/(.+)", q -> {
            JsonObject ver = s.data.getAsJsonObject("version");
            if (!q.match.group(1).equals(str(ver, "url"))) {
                return StubServer.notFound();
            }
            // The download body is just the text of the data file's "file" field, sent with the
            // Android package type, not a real package.
            return StubServer.bytes(str(ver, "file").getBytes(StandardCharsets.UTF_8),
                    "application/vnd.android.package-archive");
        });
    }

    /** The shared key: the app's setting src/main/res/values/settings.xml, string aes_key. */
    private static byte[] key() throws Exception {
        String xml = new String(Files.readAllBytes(Paths.get(
                System.getProperty("stub.settings", "src/main/res/values/settings.xml"))), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("name=\"aes_key\">([^<]+)<").matcher(xml);
        if (!m.find()) {
            throw new IllegalStateException("no aes_key setting");
        }
        return m.group(1).trim().getBytes(StandardCharsets.UTF_8);
    }

    /** Base64(JSON {iv, value, mac}), mac = hex HMAC-SHA256 over iv text + value text; AES/CBC. */
    static String decrypt(String text) throws Exception {
        byte[] key = key();
        JsonObject env = JsonParser.parseString(new String(Base64.getDecoder().decode(text),
                StandardCharsets.UTF_8)).getAsJsonObject();
        String iv = str(env, "iv");
        String value = str(env, "value");
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal((iv + value).getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        if (!MessageDigest.isEqual(hex.toString().getBytes(StandardCharsets.UTF_8),
                str(env, "mac").getBytes(StandardCharsets.UTF_8))) {
            throw new SecurityException("bad mac");
        }
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                new IvParameterSpec(Base64.getDecoder().decode(iv)));
        return new String(c.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
    }
}
