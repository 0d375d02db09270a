package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

/**
 * The users' address books (/Address/*), the fee rules per city (/Wallet/feeList) and the place search
 * (/v3/place/text, the AMap search service the POI search stand-in asks), over data/address.json and
 * the cities of data/areas.json.
 */
final class AddressApi {
    private AddressApi() {}

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    static void register(StubServer s) {
        s.route("/wap.php/Address/addressList", r -> list(s.store, r));
        s.route("/wap.php/Address/addressAddAction", r -> save(s.store, r, null));
        s.route("/wap.php/Address/addressEditAction", r -> save(s.store, r, r.param("id")));
        s.route("/wap.php/Address/addressDelAction", r -> delete(s.store, r));
        s.route("/wap.php/Wallet/feeList", r -> fees(s.store, r));
        s.route("/v3/place/text", r -> places(s.store, r));
    }

    static JsonObject state(Store store) {
        return (JsonObject) store.data.computeIfAbsent("address", k -> store.seed("address").getAsJsonObject());
    }

    /** The user's address book (created empty on first use). */
    static JsonArray book(Store store, Store.User u) {
        JsonObject books = state(store).getAsJsonObject("books");
        if (!books.has(u.uid)) books.add(u.uid, new JsonArray());
        return books.getAsJsonArray(u.uid);
    }

    private static JsonObject entry(JsonArray book, String id) {
        for (JsonElement e : book)
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    private static Reply list(Store store, Request r) {
        Store.User u = r.user();
        if (u == null) return Reply.fail("请先登录");
        JsonObject o = new JsonObject();
        o.add("data", book(store, u).deepCopy());
        return Reply.ok(o);
    }

    /** Adds an entry (id null) or changes the user's entry with that id. */
    private static Reply save(Store store, Request r, String id) {
        Store.User u = r.user();
        if (u == null) return Reply.fail("请先登录");
        JsonArray book = book(store, u);
        JsonObject entry = null;
        if (id != null) {
            entry = entry(book, id);
            if (entry == null) return Reply.fail("该地址不存在");
        }
        for (String key : new String[]{"name", "real_name", "phone", "address"})
            if (empty(r.param(key))) return Reply.fail("请填写完整的地址信息");
        if (!PHONE.matcher(r.param("phone")).matches()) return Reply.fail("手机号码格式不正确");
        JsonObject city = cityById(store, r.param("city_id"));
        if (city == null || !hasArea(city, r.param("area_id"))) return Reply.fail("请选择所在城市和区域");
        try {
            Double.parseDouble(r.param("x"));
            Double.parseDouble(r.param("y"));
        } catch (NullPointerException | NumberFormatException e) {
            return Reply.fail("请在地图上选择地址");
        }
        if (entry == null) {
            JsonObject state = state(store);
            int next = state.get("nextId").getAsInt();
            state.addProperty("nextId", next + 1);
            entry = new JsonObject();
            entry.addProperty("id", String.valueOf(next));
            book.add(entry);
        }
        entry.addProperty("name", r.param("name"));
        entry.addProperty("contact_name", r.param("real_name"));
        entry.addProperty("contact_phone", r.param("phone"));
        entry.addProperty("contact_address", r.param("address"));
        entry.addProperty("contact_city", r.param("city_id"));
        entry.addProperty("contact_area", r.param("area_id"));
        entry.addProperty("x", r.param("x"));
        entry.addProperty("y", r.param("y"));
        return ok(id == null ? "添加成功" : "修改成功");
    }

    private static Reply delete(Store store, Request r) {
        Store.User u = r.user();
        if (u == null) return Reply.fail("请先登录");
        JsonArray book = book(store, u);
        JsonObject entry = entry(book, r.param("address_id"));
        if (entry == null) return Reply.fail("该地址不存在");
        book.remove(entry);
        return ok("删除成功");
    }

    private static Reply fees(Store store, Request r) {
        if (r.user() == null) return Reply.fail("请先登录");
        String cityId = r.param("city_id");
        if (cityById(store, cityId) == null) return Reply.fail("没有找到该城市");
        JsonObject fees = state(store).getAsJsonObject("fees");
        JsonObject o = new JsonObject();
        o.add("data", fees.has(cityId) ? fees.getAsJsonArray(cityId).deepCopy() : new JsonArray());
        return Reply.ok(o);
    }

    /**
     * Plain JSON in the search service's form: the places of that city whose district followed by
     * their name contains the keywords ("福田区华强" finds 华强北商业街 in 福田区), or whose district
     * starts the keywords and whose name contains the rest ("南山区科技园" finds 南山科技园), a page of
     * {@code offset} places, pages counted from 1.
     */
    private static Reply places(Store store, Request r) {
        String keywords = r.param("keywords");
        JsonObject o = new JsonObject();
        if (empty(keywords)) {
            o.addProperty("status", "0");
            o.addProperty("info", "INVALID_PARAMS");
        } else {
            int offset = number(r.param("offset"), 20), page = Math.max(1, number(r.param("page"), 1));
            JsonArray found = new JsonArray();
            JsonArray places = state(store).getAsJsonArray("places");
            for (int i = 0; i < places.size(); i++) {
                JsonObject place = places.get(i).getAsJsonObject();
                String district = place.get("district").getAsString(), name = place.get("name").getAsString();
                boolean inDistrict = keywords.startsWith(district) && name.contains(keywords.substring(district.length()));
                // Only places of exactly the city given are kept, and the city is compared by name
                // alone, whatever citylimit says; the AMap search by default (citylimit false)
                // also returns places outside that city, and it accepts the city as a name,
                // citycode or adcode.
                if (place.get("city").getAsString().equals(r.param("city")) && (inDistrict || (district + name).contains(keywords))) {
                    JsonObject poi = new JsonObject();
                    poi.addProperty("id", String.valueOf(i + 1));
                    poi.addProperty("name", name);
                    poi.addProperty("address", place.get("address").getAsString());
                    poi.addProperty("location", place.get("lng").getAsString() + "," + place.get("lat").getAsString());
                    poi.addProperty("cityname", place.get("city").getAsString());
                    poi.addProperty("adname", district);
                    found.add(poi);
                }
            }
            JsonArray pois = new JsonArray();
            for (int i = (page - 1) * offset; i < found.size() && i < page * offset; i++) pois.add(found.get(i));
            o.addProperty("status", "1");
            o.addProperty("info", "OK");
            o.addProperty("count", String.valueOf(found.size()));
            o.add("pois", pois);
        }
        return Reply.plain("application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The city with that id, or null. */
    static JsonObject cityById(Store store, String id) {
        for (JsonElement p : AreaApi.provinces(store))
            for (JsonElement c : p.getAsJsonObject().getAsJsonArray("citys"))
                if (c.getAsJsonObject().get("id").getAsString().equals(id)) return c.getAsJsonObject();
        return null;
    }

    private static boolean hasArea(JsonObject city, String areaId) {
        for (JsonElement a : city.getAsJsonArray("areas"))
            if (a.getAsJsonObject().get("id").getAsString().equals(areaId)) return true;
        return false;
    }

    private static Reply ok(String errinfo) {
        JsonObject o = new JsonObject();
        o.addProperty("errinfo", errinfo);
        return Reply.ok(o);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
