package stub.server;

import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

/** A response; wap.php replies are Base64 of a JSON object. */
public final class Reply {
    public final int status;
    public final String contentType;
    public final byte[] body;

    private Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** errcode "00001" plus the given fields. */
    public static Reply ok(JsonObject fields) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", "00001");
        for (Map.Entry<String, com.google.gson.JsonElement> e : fields.entrySet()) o.add(e.getKey(), e.getValue());
        return json(o);
    }

    public static Reply ok() {
        return ok(new JsonObject());
    }

    public static Reply fail(String errinfo) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", "00002");
        o.addProperty("errinfo", errinfo);
        return json(o);
    }

    public static Reply json(JsonObject o) {
        byte[] b64 = Base64.getEncoder().encode(o.toString().getBytes(StandardCharsets.UTF_8));
        return new Reply(200, "text/plain; charset=utf-8", b64);
    }

    /** A raw answer (HTML, images, plain JSON). */
    public static Reply plain(String contentType, byte[] body) {
        return new Reply(200, contentType, body);
    }

    /** Copy with the body URL-encoded as well (the upload endpoint URL-decodes before Base64). */
    public Reply urlEncoded() {
        String enc = URLEncoder.encode(new String(body, StandardCharsets.UTF_8), StandardCharsets.UTF_8);
        return new Reply(status, contentType, enc.getBytes(StandardCharsets.UTF_8));
    }

    Reply withStatus(int status) {
        return new Reply(status, contentType, body);
    }
}
