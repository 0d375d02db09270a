package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;

import javax.imageio.ImageIO;

/** The home page's slides (data/home.json) with their pictures, and the user's profile (/Base/getMyInfo). */
final class HomeApi {
    private HomeApi() {}

    private static final Color[] SLIDE_COLOURS = {new Color(0x2F8FE0), new Color(0xF5A623), new Color(0x43A047), new Color(0x8E24AA)};

    static void register(StubServer s) {
        s.route("/wap.php/Index/carousel", r -> carousel(s.store, r));
        s.route("/wap.php/Base/getMyInfo", r -> myInfo(r));
        // Each slide's picture is a plain placeholder PNG, one colour per slide.
        JsonArray seeded = s.store.seed("home").getAsJsonObject().getAsJsonArray("slides");
        for (int i = 0; i < seeded.size(); i++) {
            byte[] png = png(320, 160, SLIDE_COLOURS[i % SLIDE_COLOURS.length]);
            s.route(URI.create(seeded.get(i).getAsJsonObject().get("picture").getAsString()).getPath(),
                    r -> Reply.plain("image/png", png));
        }
    }

    private static JsonObject home(Store store) {
        return (JsonObject) store.data.computeIfAbsent("home", k -> store.seed("home"));
    }

    private static Reply carousel(Store store, Request r) {
        if (r.user() == null) return Reply.fail("登录已失效，请重新登录");
        JsonObject o = new JsonObject();
        o.add("data", home(store).getAsJsonArray("slides"));
        return Reply.ok(o);
    }

    /** The profile is read live: the profile screen's endpoints change the same object. */
    private static Reply myInfo(Request r) {
        Store.User u = r.user();
        if (u == null) return Reply.fail("登录已失效，请重新登录");
        JsonObject d = new JsonObject();
        d.addProperty("realname", text(u.profile, "realname", u.name));
        d.addProperty("vip", u.phone);
        for (String key : new String[]{"sex", "age", "height", "job", "company", "address", "vipPhoto"})
            d.addProperty(key, text(u.profile, key, ""));
        JsonObject o = new JsonObject();
        o.add("data", d);
        return Reply.ok(o);
    }

    private static String text(JsonObject o, String key, String fallback) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? fallback : e.getAsString();
    }

    static byte[] png(int w, int h, Color colour) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
