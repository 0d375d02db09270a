package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's orders (data/orders.json): the orders tab list, details, cancel, the driver's recorded
 * path and the owner's comment. States: 1 not received, 2 car sent, 3 loading, 4 in transit,
 * 5 waiting for comment, 6 finished, 7 cancelled.
 */
final class OrderApi {
    private OrderApi() {}

    static final int PAGE_SIZE = 10;
    static final String[] STATE_NAMES = {"", "待接单", "已派车", "装货中", "运输中", "待评价", "已完成", "已取消"};

    static void register(StubServer s) {
        s.route("/wap.php/Order/ownerList", r -> list(s.store, r));
        s.route("/wap.php/Order/orderInfo", r -> withOrder(s.store, r, OrderApi::info));
        s.route("/wap.php/Order/orderCancel", r -> withOrder(s.store, r, OrderApi::cancel));
        s.route("/wap.php/Order/driverPath", r -> withOrder(s.store, r, OrderApi::driverPath));
        s.route("/wap.php/Order/orderComment", r -> withOrder(s.store, r, OrderApi::comment));
        for (String pic : new String[]{"car_small.png", "car_large.png"}) {
            s.route("/images/" + pic, r -> Reply.plain("image/png", Files.readAllBytes(Path.of("stubs/server/data", pic))));
        }
    }

    /** All orders of all users, oldest first; a reset reloads the seed. */
    static List<JsonObject> orders(Store store) {
        @SuppressWarnings("unchecked")
        List<JsonObject> orders = (List<JsonObject>) store.data.computeIfAbsent("orders", k -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : store.seed("orders").getAsJsonArray()) list.add(e.getAsJsonObject());
            return list;
        });
        return orders;
    }

    /**
     * Adds a new order of the user in state 1 (for the direct-car order): gives it orderId,
     * order_number, order_time and empty driver fields, and sends the user a message of it; returns it.
     */
    static JsonObject add(Store store, Store.User user, JsonObject order) {
        List<JsonObject> orders = orders(store);
        long id = 0;
        for (JsonObject o : orders) id = Math.max(id, Long.parseLong(o.get("orderId").getAsString()));
        order.addProperty("orderId", String.valueOf(id + 1));
        order.addProperty("order_number", "YF" + (id + 1));
        order.addProperty("uid", user.uid);
        order.addProperty("order_state", 1);
        order.addProperty("order_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
        order.addProperty("driverName", "");
        order.addProperty("driverTel", "");
        order.add("path", new JsonArray());
        order.add("ownerCom", JsonNull.INSTANCE);
        if (!order.has("orderWay")) order.add("orderWay", new JsonArray());
        orders.add(order);
        MessageApi.add(store, user.uid, "订单已提交", "您的订单" + order.get("order_number").getAsString() + "已提交，等待司机接单。", order.get("orderId").getAsString());
        return order;
    }

    /** type 1-7 one state, 8 all; p from 1, ten a page, newest first. */
    private static Reply list(Store store, Request r) {
        Store.User user = r.user();
        if (user == null) return Reply.fail("登录已失效，请重新登录");
        int type, page;
        try {
            type = Integer.parseInt(r.param("type"));
            page = r.param("p") == null ? 1 : Integer.parseInt(r.param("p"));
        } catch (NumberFormatException e) {
            return Reply.fail("参数错误");
        }
        if (type < 1 || type > 8 || page < 1) return Reply.fail("参数错误");
        List<JsonObject> mine = new ArrayList<>();
        List<JsonObject> orders = orders(store);
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject o = orders.get(i);
            if (o.get("uid").getAsString().equals(user.uid) && (type == 8 || state(o) == type)) mine.add(o);
        }
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(mine.size(), page * PAGE_SIZE); i++) {
            JsonObject o = mine.get(i), row = new JsonObject();
            for (String key : new String[]{"orderId", "carName", "order_time", "carry_money", "path_far", "car_pic"}) row.add(key, o.get(key));
            row.addProperty("order_state", STATE_NAMES[state(o)]);
            data.add(row);
        }
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return Reply.ok(reply);
    }

    private interface OrderHandler {
        Reply handle(Store store, Request r, Store.User user, JsonObject order);
    }

    /** Needs a logged-in user and one of the user's orders under order_id. */
    private static Reply withOrder(Store store, Request r, OrderHandler h) {
        Store.User user = r.user();
        if (user == null) return Reply.fail("登录已失效，请重新登录");
        for (JsonObject o : orders(store)) {
            if (o.get("orderId").getAsString().equals(r.param("order_id")) && o.get("uid").getAsString().equals(user.uid)) {
                return h.handle(store, r, user, o);
            }
        }
        return Reply.fail("订单不存在");
    }

    private static int state(JsonObject order) {
        return order.get("order_state").getAsInt();
    }

    private static Reply info(Store store, Request r, Store.User user, JsonObject order) {
        JsonObject d = new JsonObject();
        for (String key : order.keySet()) {
            if (!key.equals("path") && !key.equals("uid")) d.add(key, order.get(key));
        }
        d.addProperty("order_state", String.valueOf(state(order)));
        d.addProperty("cur_state", STATE_NAMES[state(order)]);
        d.addProperty("ownerName", user.profile.has("realname") ? user.profile.get("realname").getAsString() : user.name);
        d.addProperty("ownerTel", user.phone);
        d.addProperty("way_count", String.valueOf(order.getAsJsonArray("orderWay").size()));
        d.addProperty("isOwnerCom", String.valueOf(!order.get("ownerCom").isJsonNull()));
        JsonArray data = new JsonArray();
        data.add(d);
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return Reply.ok(reply);
    }

    /** Only orders not yet received or with a car sent can be cancelled; they become state 7 and the user gets a message of it. */
    private static Reply cancel(Store store, Request r, Store.User user, JsonObject order) {
        if (state(order) != 1 && state(order) != 2) return Reply.fail("该订单当前状态不能取消");
        order.addProperty("order_state", 7);
        MessageApi.add(store, user.uid, "订单已取消", "您的订单" + order.get("order_number").getAsString() + "已取消。", order.get("orderId").getAsString());
        JsonObject reply = new JsonObject();
        reply.addProperty("errinfo", "订单已取消");
        return Reply.ok(reply);
    }

    /** The points the driver recorded (time, address, x = latitude, y = longitude); none yet is an empty list. */
    private static Reply driverPath(Store store, Request r, Store.User user, JsonObject order) {
        if (order.get("driverName").getAsString().isEmpty()) return Reply.fail("该订单还没有司机接单");
        JsonObject reply = new JsonObject();
        reply.add("data", order.getAsJsonArray("path"));
        return Reply.ok(reply);
    }

    /** Only orders waiting for a comment; content is required, levels are 0-5; the order is then finished (6). */
    private static Reply comment(Store store, Request r, Store.User user, JsonObject order) {
        if (state(order) != 5) return Reply.fail("该订单当前状态不能评价");
        String content = r.param("content");
        if (content == null || content.trim().isEmpty()) return Reply.fail("请填写评价内容");
        JsonObject com = new JsonObject();
        com.addProperty("content", content);
        for (String key : new String[]{"level", "server_level", "ride_level"}) {
            float level;
            try {
                level = Float.parseFloat(r.param(key));
            } catch (NumberFormatException | NullPointerException e) {
                return Reply.fail("请为每一项打分");
            }
            if (level < 0 || level > 5) return Reply.fail("请为每一项打分");
            com.addProperty(key, level);
        }
        order.add("ownerCom", com);
        order.addProperty("order_state", 6);
        JsonObject reply = new JsonObject();
        reply.addProperty("errinfo", "评价成功");
        return Reply.ok(reply);
    }
}
