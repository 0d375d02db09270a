package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Feedback (each user's own, answered by the service staff later) and the FAQ, from data/feedback.json. */
final class FeedbackApi {
    private FeedbackApi() {}

    static final int PAGE_SIZE = 10;

    static void register(StubServer s) {
        s.route("/wap.php/Feedback/feedbackAction", r -> send(s.store, r));
        s.route("/wap.php/Feedback/feedbackList", r -> list(s.store, r));
        s.route("/wap.php/Feedback/feedbackDetail", r -> detail(s.store, r));
        s.route("/wap.php/Feedback/feedbackDel", r -> delete(s.store, r));
        s.route("/wap.php/Faq/faqList", r -> types(s.store, r));
        s.route("/wap.php/Faq/faqRelation", r -> questions(s.store, r));
        s.route("/wap.php/Faq/faqDetail", r -> answer(s.store, r));
    }

    static JsonObject state(Store store) {
        return (JsonObject) store.data.computeIfAbsent("feedback", k -> store.seed("feedback").getAsJsonObject());
    }

    static JsonArray feedback(Store store) {
        return state(store).getAsJsonArray("feedback");
    }

    private static Reply expired() {
        return Reply.fail("登录已失效，请重新登录");
    }

    private static Reply send(Store store, Request r) {
        Store.User u = r.user();
        if (u == null) return expired();
        String text = r.param("feedback");
        if (text == null || text.trim().isEmpty()) return Reply.fail("反馈内容不能为空");
        int id = 0;
        for (JsonElement f : feedback(store)) id = Math.max(id, f.getAsJsonObject().get("id").getAsInt());
        JsonObject f = new JsonObject();
        f.addProperty("id", String.valueOf(id + 1));
        f.addProperty("uid", u.uid);
        f.addProperty("content", text.trim());
        f.addProperty("pick_time", System.currentTimeMillis() / 1000);
        // No route here ever fills in answer_content, so feedback sent to this stub stays
        // unanswered.
        f.addProperty("answer_content", "");
        feedback(store).add(f);
        JsonObject o = new JsonObject();
        o.addProperty("errinfo", "提交成功，感谢您的反馈");
        return Reply.ok(o);
    }

    /** The user's feedback, newest first (by time, then by id). */
    private static List<JsonObject> own(Store store, Store.User u) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement f : feedback(store))
            if (f.getAsJsonObject().get("uid").getAsString().equals(u.uid)) mine.add(f.getAsJsonObject());
        mine.sort((a, b) -> a.get("pick_time").getAsLong() != b.get("pick_time").getAsLong()
                ? Long.compare(b.get("pick_time").getAsLong(), a.get("pick_time").getAsLong())
                : Integer.compare(b.get("id").getAsInt(), a.get("id").getAsInt()));
        return mine;
    }

    private static Reply list(Store store, Request r) {
        Store.User u = r.user();
        if (u == null) return expired();
        int page;
        try {
            page = r.param("p") == null ? 1 : Integer.parseInt(r.param("p"));
        } catch (NumberFormatException e) {
            return Reply.fail("页码错误");
        }
        if (page < 1) return Reply.fail("页码错误");
        List<JsonObject> mine = own(store, u);
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(mine.size(), page * PAGE_SIZE); i++) data.add(entry(mine.get(i)));
        JsonObject o = new JsonObject();
        o.addProperty("total", mine.size());
        o.add("data", data);
        return Reply.ok(o);
    }

    private static JsonObject entry(JsonObject f) {
        JsonObject e = new JsonObject();
        for (String key : new String[]{"id", "content", "pick_time", "answer_content"}) e.add(key, f.get(key));
        return e;
    }

    /** The user's own feedback with that id, or null. */
    private static JsonObject find(Store store, Store.User u, String id) {
        for (JsonElement f : feedback(store)) {
            JsonObject o = f.getAsJsonObject();
            if (o.get("id").getAsString().equals(id) && o.get("uid").getAsString().equals(u.uid)) return o;
        }
        return null;
    }

    private static Reply detail(Store store, Request r) {
        Store.User u = r.user();
        if (u == null) return expired();
        JsonObject f = find(store, u, r.param("feedback_id"));
        if (f == null) return Reply.fail("该反馈不存在");
        JsonObject o = new JsonObject();
        o.add("data", entry(f));
        return Reply.ok(o);
    }

    private static Reply delete(Store store, Request r) {
        Store.User u = r.user();
        if (u == null) return expired();
        JsonObject f = find(store, u, r.param("feedback_id"));
        if (f == null) return Reply.fail("该反馈不存在");
        feedback(store).remove(f);
        JsonObject o = new JsonObject();
        o.addProperty("errinfo", "删除成功");
        return Reply.ok(o);
    }

    private static Reply types(Store store, Request r) {
        if (r.user() == null) return expired();
        JsonArray data = new JsonArray();
        for (JsonElement t : state(store).getAsJsonArray("faq")) {
            JsonObject type = new JsonObject();
            for (String key : new String[]{"id", "title", "scene"}) type.add(key, t.getAsJsonObject().get(key));
            data.add(type);
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", String.valueOf(data.size()));
        o.add("data", data);
        return Reply.ok(o);
    }

    private static Reply questions(Store store, Request r) {
        if (r.user() == null) return expired();
        for (JsonElement t : state(store).getAsJsonArray("faq")) {
            if (!t.getAsJsonObject().get("id").getAsString().equals(r.param("id"))) continue;
            JsonArray data = t.getAsJsonObject().getAsJsonArray("questions").deepCopy();
            JsonObject o = new JsonObject();
            o.addProperty("total", String.valueOf(data.size()));
            o.add("data", data);
            return Reply.ok(o);
        }
        return Reply.fail("该问题分类不存在");
    }

    private static Reply answer(Store store, Request r) {
        if (r.user() == null) return expired();
        for (JsonElement t : state(store).getAsJsonArray("faq"))
            for (JsonElement q : t.getAsJsonObject().getAsJsonArray("questions"))
                if (q.getAsJsonObject().get("id").getAsString().equals(r.param("id"))) {
                    JsonObject o = new JsonObject();
                    o.add("data", q.getAsJsonObject().deepCopy());
                    return Reply.ok(o);
                }
        return Reply.fail("该问题不存在");
    }
}
