package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Direct-car orders (data/throughcar.json): the car types with their fee rule (start_money covers the
 * first start_km kilometres, each further kilometre costs km_money), the estimate of distance and price
 * between two points, and placing an order. Coordinates: X = latitude, Y = longitude.
 */
final class ThroughCarApi {
    private ThroughCarApi() {}

    static final String[] CAR_TYPE_KEYS = {"id", "type", "size", "maximum_load", "charge", "charge_model1", "charge_model2", "freetime", "beyond", "pic_url"};

    static void register(StubServer s) {
        s.route("/wap.php/Direct/carType", r -> carTypes(s.store, r));
        s.route("/wap.php/Direct/praCountMoney", r -> countMoney(s.store, r));
        s.route("/wap.php/Direct/orderAction", r -> order(s.store, r));
    }

    private static JsonObject state(Store store) {
        return (JsonObject) store.data.computeIfAbsent("throughcar", k -> store.seed("throughcar").getAsJsonObject());
    }

    private static Reply carTypes(Store store, Request r) {
        if (r.user() == null) return Reply.fail("登录已失效，请重新登录");
        JsonArray data = new JsonArray();
        for (JsonElement e : state(store).getAsJsonArray("car_types")) {
            JsonObject row = new JsonObject();
            for (String key : CAR_TYPE_KEYS) row.add(key, e.getAsJsonObject().get(key));
            data.add(row);
        }
        JsonObject o = new JsonObject();
        o.add("data", data);
        return Reply.ok(o);
    }

    private static JsonObject carType(Store store, String id) {
        for (JsonElement e : state(store).getAsJsonArray("car_types")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** A trip: the car type and both points, or the reason it cannot be priced. */
    private static final class Trip {
        JsonObject carType;
        double far, money;
        String error;
    }

    private static Trip trip(Store store, Request r) {
        Trip t = new Trip();
        t.carType = carType(store, r.param("car_type"));
        double[] p = new double[4];
        String[] keys = {"originX", "originY", "endX", "endY"};
        for (int i = 0; i < 4 && t.error == null; i++) {
            try {
                p[i] = Double.parseDouble(r.param(keys[i]));
            } catch (NumberFormatException | NullPointerException e) {
                p[i] = 0;
            }
            if (p[i] == 0 || Math.abs(p[i]) > (i % 2 == 0 ? 90 : 180)) t.error = i < 2 ? "请重新选择起点位置" : "请重新选择终点位置";
        }
        if (t.carType == null) t.error = "请选择车型";
        if (t.error != null) return t;
        t.far = Math.round(distanceKm(p[0], p[1], p[2], p[3]) * 10) / 10.0;
        JsonObject c = t.carType;
        double beyondKm = Math.max(0, t.far - c.get("start_km").getAsDouble());
        t.money = c.get("start_money").getAsDouble() + beyondKm * c.get("km_money").getAsDouble();
        return t;
    }

    /** Great-circle distance in kilometres. */
    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    private static String money(double money) {
        return String.format(Locale.ROOT, "%.2f", money);
    }

    private static Reply countMoney(Store store, Request r) {
        if (r.user() == null) return Reply.fail("登录已失效，请重新登录");
        Trip t = trip(store, r);
        if (t.error != null) return Reply.fail(t.error);
        JsonObject data = new JsonObject();
        data.addProperty("far", String.valueOf(t.far));
        data.addProperty("money", money(t.money));
        JsonObject o = new JsonObject();
        o.add("data", data);
        return Reply.ok(o);
    }

    /** Creates the user's order (state 1) among the orders; distance and price are computed here, not taken from the app. */
    private static Reply order(Store store, Request r) {
        Store.User user = r.user();
        if (user == null) return Reply.fail("登录已失效，请重新登录");
        String origin = r.param("origin"), end = r.param("end"), time = r.param("use_car_time");
        if (origin == null || origin.trim().isEmpty()) return Reply.fail("请选择起点");
        if (end == null || end.trim().isEmpty()) return Reply.fail("请选择终点");
        Trip t = trip(store, r);
        if (t.error != null) return Reply.fail(t.error);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        format.setLenient(false);
        try {
            if (format.parse(time).before(new Date())) return Reply.fail("用车时间不能早于现在");
        } catch (ParseException | NullPointerException e) {
            return Reply.fail("请选择用车时间");
        }
        JsonObject order = new JsonObject();
        order.addProperty("use_car_time", time);
        order.addProperty("carName", t.carType.get("type").getAsString());
        order.addProperty("car_pic", t.carType.get("pic_url").getAsString());
        order.addProperty("carry_money", money(t.money));
        order.addProperty("path_far", String.valueOf(t.far));
        order.addProperty("origin", origin);
        order.addProperty("originX", r.param("originX"));
        order.addProperty("originY", r.param("originY"));
        order.addProperty("origin_rel", user.profile.has("realname") ? user.profile.get("realname").getAsString() : user.name);
        order.addProperty("origin_tel", user.phone);
        order.addProperty("end", end);
        order.addProperty("endX", r.param("endX"));
        order.addProperty("endY", r.param("endY"));
        order.addProperty("end_rel", "");
        order.addProperty("end_tel", "");
        order.addProperty("remark", "");
        order.addProperty("client_command", "");
        // into the orders the orders tab lists: state 1, with its number and id
        OrderApi.add(store, user, order);
        JsonObject data = new JsonObject();
        data.addProperty("order_number", order.get("order_number").getAsString());
        data.addProperty("money", order.get("carry_money").getAsString());
        JsonObject o = new JsonObject();
        o.add("data", data);
        return Reply.ok(o);
    }
}
