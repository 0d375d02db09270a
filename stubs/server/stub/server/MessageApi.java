package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * System messages (data/messages.json): each has a recipient `uid` ("0" = every user), an `order_id`
 * ("0" = none) and `read_by`, the uids that have opened it. Other features add messages with {@link #add}.
 */
public final class MessageApi {
    static final int PAGE_SIZE = 10;

    private MessageApi() {}

    static void register(StubServer s) {
        s.route("/wap.php/Message/systemMessage", r -> list(s.store, r));
        s.route("/wap.php/Message/messageDetail", r -> detail(s.store, r));
        s.route("/wap.php/Index/getMessage", r -> hasUnread(s.store, r));
    }

    /** All messages, as the features hold them. */
    public static JsonArray messages(Store store) {
        return (JsonArray) store.data.computeIfAbsent("messages", k -> store.seed("messages").getAsJsonArray());
    }

    /** Sends a message to one user (uid "0": to all) and returns it; orderId null or "0" when it belongs to no order. */
    public static JsonObject add(Store store, String uid, String title, String content, String orderId) {
        JsonArray all = messages(store);
        int id = 0;
        for (JsonElement m : all) id = Math.max(id, Integer.parseInt(m.getAsJsonObject().get("id").getAsString()));
        JsonObject m = new JsonObject();
        m.addProperty("id", String.valueOf(id + 1));
        m.addProperty("uid", uid);
        m.addProperty("push_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        m.addProperty("push_title", title);
        m.addProperty("push_content", content);
        m.addProperty("order_id", orderId == null ? "0" : orderId);
        m.add("read_by", new JsonArray());
        all.add(m);
        return m;
    }

    /** The user's messages, newest first. */
    private static List<JsonObject> of(Store store, Store.User u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : messages(store)) {
            String to = e.getAsJsonObject().get("uid").getAsString();
            if (to.equals("0") || to.equals(u.uid)) out.add(e.getAsJsonObject());
        }
        out.sort((a, b) -> {
            int byTime = b.get("push_time").getAsString().compareTo(a.get("push_time").getAsString());
            return byTime != 0 ? byTime : Integer.parseInt(b.get("id").getAsString()) - Integer.parseInt(a.get("id").getAsString());
        });
        return out;
    }

    private static boolean isRead(JsonObject m, Store.User u) {
        return m.getAsJsonArray("read_by").contains(new JsonPrimitive(u.uid));
    }

    private static JsonObject view(JsonObject m, Store.User u) {
        JsonObject v = new JsonObject();
        for (String key : new String[]{"id", "push_time", "push_title", "order_id", "push_content"}) v.add(key, m.get(key));
        v.addProperty("is_read", isRead(m, u) ? "1" : "0");
        return v;
    }

    private static Reply list(Store store, Request r) {
        Store.User u = r.user();
        if (u == null) return Reply.fail("请先登录");
        int page;
        try {
            page = Math.max(1, Integer.parseInt(r.param("p")));
        } catch (NumberFormatException | NullPointerException e) {
            page = 1;
        }
        List<JsonObject> mine = of(store, u);
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(mine.size(), page * PAGE_SIZE); i++) data.add(view(mine.get(i), u));
        JsonObject o = new JsonObject();
        o.addProperty("total", mine.size());
        o.add("data", data);
        return Reply.ok(o);
    }

    /** Opening a message marks it read for that user. */
    private static Reply detail(Store store, Request r) {
        Store.User u = r.user();
        if (u == null) return Reply.fail("请先登录");
        for (JsonObject m : of(store, u)) {
            if (m.get("id").getAsString().equals(r.param("mid"))) {
                if (!isRead(m, u)) m.getAsJsonArray("read_by").add(u.uid);
                JsonObject o = new JsonObject();
                o.add("data", view(m, u));
                return Reply.ok(o);
            }
        }
        return Reply.fail("消息不存在");
    }

    /** 00001 while the user has an unread message. */
    private static Reply hasUnread(Store store, Request r) {
        Store.User u = r.user();
        if (u == null) return Reply.fail("请先登录");
        for (JsonObject m : of(store, u)) if (!isRead(m, u)) return Reply.ok();
        return Reply.fail("没有新消息");
    }
}
