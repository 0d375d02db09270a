package stub.server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * The profile screen (/Base/updateMyInfo, /Base/uploadHead, which change the profile /Base/getMyInfo reads),
 * the invite code (/Base/getRecommendCode) and the web pages under /code/ (data/code/*.htm).
 */
final class ProfileApi {
    private ProfileApi() {}

    private static final String HOST = "https://app.example";
    private static final String EXPIRED = "登录已失效，请重新登录";
    private static final Pattern NUMBER = Pattern.compile("\\d{1,3}");

    static void register(StubServer s) {
        s.route("/wap.php/Base/updateMyInfo", r -> updateMyInfo(r));
        // HttpUploadFileTask URL-decodes the body before Base64-decoding it, so every answer is URL-encoded.
        s.route("/wap.php/Base/uploadHead", r -> uploadHead(s, r).urlEncoded());
        s.route("/wap.php/Base/getRecommendCode", r -> recommendCode(r));
        for (String page : new String[]{"employer_code.htm", "employer_reg_code.htm"}) {
            s.route("/code/" + page, r -> Reply.plain("text/html; charset=utf-8", read("stubs/server/data/code/" + page)));
        }
    }

    /** Uploaded head pictures by path; cleared with the store. */
    @SuppressWarnings("unchecked")
    private static Map<String, byte[]> heads(Store store) {
        return (Map<String, byte[]>) store.data.computeIfAbsent("profile", k -> new HashMap<String, byte[]>());
    }

    private static Reply updateMyInfo(Request r) {
        Store.User u = r.user();
        if (u == null) return Reply.fail(EXPIRED);
        String sex = r.param("sex"), age = r.param("age"), height = r.param("height");
        if (!"0".equals(sex) && !"1".equals(sex)) return Reply.fail("请选择性别");
        if (age == null || !NUMBER.matcher(age).matches()) return Reply.fail("年龄须为数字");
        if (height == null || !NUMBER.matcher(height).matches()) return Reply.fail("身高须为数字");
        String job = r.param("position"), company = r.param("company"), address = r.param("address");
        if (isBlank(job) || isBlank(company) || isBlank(address)) return Reply.fail("请填写完整的资料");
        u.profile.addProperty("sex", sex);
        u.profile.addProperty("age", age);
        u.profile.addProperty("height", height);
        u.profile.addProperty("job", job);
        u.profile.addProperty("company", company);
        u.profile.addProperty("address", address);
        return Reply.ok();
    }

    /** Keeps the multipart "head" picture and points the user's vipPhoto at a new URL serving it. */
    private static Reply uploadHead(StubServer s, Request r) {
        Store.User u = r.user();
        if (u == null) return Reply.fail(EXPIRED);
        byte[] head = r.files.get("head");
        if (head == null || head.length == 0) return Reply.fail("请选择头像图片");
        String type = imageType(head);
        if (type == null) return Reply.fail("头像须为 JPG 或 PNG 图片");
        // A new name for every upload, so no cached copy of an older picture answers for it.
        String path = "/Uploads/head/" + u.uid + "_" + UUID.randomUUID().toString().replace("-", "")
                + (type.equals("image/png") ? ".png" : ".jpg");
        heads(s.store).put(path, head);
        s.route(path, pr -> {
            byte[] picture = heads(s.store).get(path);
            if (picture == null) return Reply.plain("text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8)).withStatus(404);
            return Reply.plain(type, picture);
        });
        u.profile.addProperty("vipPhoto", HOST + path);
        return Reply.ok();
    }

    private static Reply recommendCode(Request r) {
        Store.User u = r.user();
        if (u == null) return Reply.fail(EXPIRED);
        JsonObject o = new JsonObject();
        // "YF", the phone's last four digits, then the uid: one code per account.
        o.addProperty("code", "YF" + u.phone.substring(u.phone.length() - 4) + u.uid);
        return Reply.ok(o);
    }

    private static boolean isBlank(String v) {
        return v == null || v.trim().isEmpty();
    }

    /** image/jpeg or image/png by the file's leading bytes, else null. */
    private static String imageType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xD8 && (b[2] & 0xFF) == 0xFF) return "image/jpeg";
        if (b.length > 8 && (b[0] & 0xFF) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "image/png";
        return null;
    }

    private static byte[] read(String file) {
        try {
            return Files.readAllBytes(Path.of(file));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
