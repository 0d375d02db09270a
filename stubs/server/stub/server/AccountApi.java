package stub.server;

import com.google.gson.JsonObject;

/** Accounts and SMS codes. */
final class AccountApi {
    private AccountApi() {}

    static void register(StubServer s) {
        s.route("/wap.php/Public/loginAction", r -> login(s.store, r));
    }

    private static Reply login(Store store, Request r) {
        Store.User u = store.byPhone(r.param("phone"));
        if (u == null) return Reply.fail("该手机号未注册");
        if (u.password == null || !u.password.equals(r.param("password"))) return Reply.fail("用户名或密码错误");
        JsonObject o = new JsonObject();
        o.addProperty("token", store.login(u));
        o.addProperty("uid", u.uid);
        o.addProperty("type", u.type);
        o.addProperty("status", u.status);
        return Reply.ok(o);
    }
}
