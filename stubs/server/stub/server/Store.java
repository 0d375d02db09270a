package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** In-memory server state, loaded from stubs/server/data/*.json. */
public final class Store {
    public static final class User {
        public String phone, password, payPassword, name, uid, token, type, status;
        public JsonObject profile = new JsonObject();
    }

    public final List<User> users = new ArrayList<>();
    /** Free-form state for feature classes, keyed by name; cleared on reset. */
    public final Map<String, Object> data = new HashMap<>();

    Store() {
        reset();
    }

    public void reset() {
        users.clear();
        data.clear();
        users.addAll(Arrays.asList(new Gson().fromJson(seed("accounts"), User[].class)));
    }

    /** Reads stubs/server/data/<name>.json (relative to the project root). */
    public JsonElement seed(String name) {
        try {
            return JsonParser.parseString(Files.readString(Path.of("stubs/server/data", name + ".json"), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public User byPhone(String phone) {
        for (User u : users) if (u.phone != null && u.phone.equals(phone)) return u;
        return null;
    }

    public User byToken(String token) {
        if (token == null) return null;
        for (User u : users) if (token.equals(u.token)) return u;
        return null;
    }

    /** Gives the user a fresh random token and returns it. */
    public String login(User u) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        return u.token;
    }
}
