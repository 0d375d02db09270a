package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;

/**
 * Often-used drivers and driver comments (data/drivers.json: drivers, often = {id, uid, driver_id}
 * per user, comments = {id, uid = driver id, commenter_id, commenter, comment_date, content}),
 * and the people's head pictures, one placeholder PNG per person.
 */
final class DriverApi {
    static final int PAGE_SIZE = 10;
    static final String HEAD_URL = "https://app.example/Uploads/head/";

    private DriverApi() {}

    static void register(StubServer s) {
        s.route("/wap.php/Driver/driverList", r -> list(s.store, r));
        s.route("/wap.php/Driver/driverDelAction", r -> delete(s.store, r));
        s.route("/wap.php/Comment/driverComment", r -> comments(s.store, r));
        JsonObject seed = s.store.seed("drivers").getAsJsonObject();
        for (JsonElement d : seed.getAsJsonArray("drivers")) headRoute(s, "d" + str(d, "driver_id"));
        for (JsonElement c : seed.getAsJsonArray("comments")) headRoute(s, str(c, "commenter_id"));
    }

    /** The feature's state, reloaded from the seed after every reset. */
    static JsonObject data(Store store) {
        return (JsonObject) store.data.computeIfAbsent("drivers", k -> store.seed("drivers"));
    }

    private static String str(JsonElement o, String key) {
        return o.getAsJsonObject().get(key).getAsString();
    }

    private static JsonObject driver(Store store, String driverId) {
        for (JsonElement d : data(store).getAsJsonArray("drivers"))
            if (str(d, "driver_id").equals(driverId)) return d.getAsJsonObject();
        return null;
    }

    private static Reply list(Store store, Request r) {
        Store.User u = r.user();
        if (u == null) return Reply.fail("请先登录");
        JsonArray list = new JsonArray();
        for (JsonElement o : data(store).getAsJsonArray("often")) {
            if (!str(o, "uid").equals(u.uid)) continue;
            JsonObject d = driver(store, str(o, "driver_id"));
            JsonObject e = d.deepCopy();
            e.addProperty("id", str(o, "id"));
            e.addProperty("head_img", HEAD_URL + "d" + str(d, "driver_id") + ".png");
            list.add(e);
        }
        JsonObject o = new JsonObject();
        o.add("data", list);
        return Reply.ok(o);
    }

    private static Reply delete(Store store, Request r) {
        Store.User u = r.user();
        if (u == null) return Reply.fail("请先登录");
        for (Iterator<JsonElement> it = data(store).getAsJsonArray("often").iterator(); it.hasNext(); ) {
            JsonElement o = it.next();
            if (str(o, "id").equals(r.param("id")) && str(o, "uid").equals(u.uid)) {
                it.remove();
                return Reply.ok();
            }
        }
        return Reply.fail("该司机不在您的常用司机中");
    }

    /** Page p (from 1) of the driver's comments; total is the number of comments on that page. */
    private static Reply comments(Store store, Request r) {
        if (r.user() == null) return Reply.fail("请先登录");
        if (driver(store, r.param("uid")) == null) return Reply.fail("司机不存在");
        int page;
        try {
            page = Math.max(1, Integer.parseInt(r.param("p")));
        } catch (RuntimeException e) {
            page = 1;
        }
        JsonArray list = new JsonArray();
        int index = 0;
        for (JsonElement c : data(store).getAsJsonArray("comments")) {
            if (!str(c, "uid").equals(r.param("uid"))) continue;
            if (index++ / PAGE_SIZE != page - 1) continue;
            JsonObject e = new JsonObject();
            for (String key : new String[]{"id", "commenter", "comment_date", "content"}) e.add(key, c.getAsJsonObject().get(key));
            e.addProperty("img", HEAD_URL + str(c, "commenter_id") + ".png");
            list.add(e);
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", list.size());
        o.add("data", list);
        return Reply.ok(o);
    }

    /** A 48x48 PNG in a colour of its own for the person. */
    private static void headRoute(StubServer s, String person) {
        s.route("/Uploads/head/" + person + ".png", r -> {
            BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            int rgb = 0x404040 | (person.hashCode() * 0x9E3779B1 & 0xBFBFBF);
            for (int y = 0; y < 48; y++) for (int x = 0; x < 48; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return Reply.plain("image/png", out.toByteArray());
        });
    }
}
