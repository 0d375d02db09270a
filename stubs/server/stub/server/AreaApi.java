package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Comparator;

/** Provinces, cities and areas (data/areas.json), city ids, and the reverse geocoder stand-in. */
final class AreaApi {
    private AreaApi() {}

    static void register(StubServer s) {
        s.route("/wap.php/Base/addresList", r -> tree(s.store));
        s.route("/wap.php/Base/getCityID", r -> cityId(s.store, r.param("name")));
        s.route("/wap.php/Base/getAddressData", r -> level(s.store, r.param("level"), r.param("pid")));
        s.route("/geocoder", r -> geocode(s.store, r.param("location")));
    }

    static JsonArray provinces(Store store) {
        return store.seed("areas").getAsJsonArray();
    }

    private static Reply tree(Store store) {
        JsonObject o = new JsonObject();
        o.add("provinces", provinces(store));
        return Reply.ok(o);
    }

    /** The city of that name, or null. */
    static JsonObject city(Store store, String name) {
        for (JsonElement p : provinces(store))
            for (JsonElement c : p.getAsJsonObject().getAsJsonArray("citys"))
                if (c.getAsJsonObject().get("name").getAsString().equals(name)) return c.getAsJsonObject();
        return null;
    }

    private static Reply cityId(Store store, String name) {
        JsonObject city = city(store, name);
        if (city == null) return Reply.fail("没有找到该城市");
        JsonObject o = new JsonObject();
        o.addProperty("city_id", city.get("id").getAsString());
        return Reply.ok(o);
    }

    /** No level: the provinces; level city / area: the children of pid. */
    private static Reply level(Store store, String level, String pid) {
        JsonArray list = new JsonArray();
        for (JsonElement p : provinces(store)) {
            JsonObject province = p.getAsJsonObject();
            if (level == null || level.isEmpty()) list.add(entry(province));
            for (JsonElement c : province.getAsJsonArray("citys")) {
                JsonObject city = c.getAsJsonObject();
                if ("city".equals(level) && city.get("pid").getAsString().equals(pid)) list.add(entry(city));
                for (JsonElement a : city.getAsJsonArray("areas"))
                    if ("area".equals(level) && city.get("id").getAsString().equals(pid)) list.add(entry(a.getAsJsonObject()));
            }
        }
        JsonObject o = new JsonObject();
        o.add("data", list);
        return Reply.ok(o);
    }

    private static JsonObject entry(JsonObject from) {
        JsonObject e = new JsonObject();
        for (String key : new String[]{"id", "name", "pid"}) e.add(key, from.get(key));
        return e;
    }

    /** How far the place's "lat" and "lng" lie from the point, in degrees (enough to find the nearest). */
    private static double distance(JsonElement place, double lat, double lng) {
        return Math.hypot(place.getAsJsonObject().get("lat").getAsDouble() - lat, place.getAsJsonObject().get("lng").getAsDouble() - lng);
    }

    /** Plain JSON (not Base64): the nearest city centre to "lat,lng", with its nearest area. */
    private static Reply geocode(Store store, String location) {
        // Unlike a real reverse geocoder, which names the region that contains the point, this
        // picks the city whose centre is nearest in plain degrees, then that city's nearest area.
        // A point close to a border can therefore come back as the neighbouring city.
        String[] latLng = location.split(",");
        double lat = Double.parseDouble(latLng[0]), lng = Double.parseDouble(latLng[1]);
        JsonObject best = null, bestProvince = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonElement p : provinces(store))
            for (JsonElement c : p.getAsJsonObject().getAsJsonArray("citys")) {
                double d = distance(c, lat, lng);
                if (d < bestDistance) {
                    bestDistance = d;
                    best = c.getAsJsonObject();
                    bestProvince = p.getAsJsonObject();
                }
            }
        JsonObject area = Collections.min(best.getAsJsonArray("areas").asList(),
                Comparator.comparingDouble((JsonElement a) -> distance(a, lat, lng))).getAsJsonObject();
        JsonObject component = new JsonObject();
        component.addProperty("province", bestProvince.get("name").getAsString());
        component.addProperty("city", best.get("name").getAsString());
        component.addProperty("district", area.get("name").getAsString());
        JsonObject result = new JsonObject();
        result.add("addressComponent", component);
        JsonObject o = new JsonObject();
        o.addProperty("status", "OK");
        o.add("result", result);
        return Reply.plain("application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }
}
