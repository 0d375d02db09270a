package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Wallet (data/wallet.json): balance, points and coupons per user id, deposit and withdraw orders.
 * A deposit only creates an unpaid order: paying it is a billing service outside this app.
 */
final class WalletApi {
    private WalletApi() {}

    static final int PAGE_SIZE = 10;
    /** Coupon status: 1 usable, 2 used, 3 expired. */
    static final int USABLE = 1, USED = 2, EXPIRED = 3;

    static void register(StubServer s) {
        s.route("/wap.php/Index/getAccount", r -> account(s.store, r));
        s.route("/wap.php/Balance/rechargeAction", r -> order(s.store, r, "recharge"));
        s.route("/wap.php/Balance/withdrawAction", r -> order(s.store, r, "withdraw"));
        s.route("/wap.php/Ad/myCoupon", r -> coupons(s.store, r));
    }

    static JsonObject wallet(Store store) {
        return (JsonObject) store.data.computeIfAbsent("wallet", k -> store.seed("wallet").getAsJsonObject());
    }

    /** The wallet of the token's user (created empty on first use), or null for an unknown token. */
    static JsonObject account(Store store, Store.User u) {
        if (u == null) return null;
        JsonObject accounts = wallet(store).getAsJsonObject("accounts");
        if (!accounts.has(u.uid)) {
            JsonObject empty = new JsonObject();
            empty.addProperty("balance", "0.00");
            empty.addProperty("points", 0);
            empty.add("coupons", new JsonArray());
            accounts.add(u.uid, empty);
        }
        return accounts.getAsJsonObject(u.uid);
    }

    private static Reply account(Store store, Request r) {
        JsonObject a = account(store, r.user());
        if (a == null) return Reply.fail("登录已失效，请重新登录");
        JsonObject money = new JsonObject();
        money.addProperty("account", a.get("balance").getAsString());
        money.addProperty("integration", a.get("points").getAsString());
        money.addProperty("countCoupon", String.valueOf(a.getAsJsonArray("coupons").size()));
        JsonObject o = new JsonObject();
        o.add("userMoney", money);
        return Reply.ok(o);
    }

    /** A recharge order stays unpaid and leaves the balance alone; a withdraw takes the money at once. */
    private static Reply order(Store store, Request r, String type) {
        JsonObject a = account(store, r.user());
        if (a == null) return Reply.fail("登录已失效，请重新登录");
        BigDecimal money;
        try {
            money = new BigDecimal(r.param("money"));
        } catch (RuntimeException e) {
            return Reply.fail("请输入正确的金额");
        }
        if (money.signum() <= 0 || money.scale() > 2) return Reply.fail("请输入正确的金额");
        money = money.setScale(2, RoundingMode.UNNECESSARY);
        JsonArray orders = wallet(store).getAsJsonArray("orders");
        JsonObject order = new JsonObject();
        order.addProperty("order_number", (type.equals("recharge") ? "CZ" : "TX") + (100001 + orders.size()));
        order.addProperty("uid", r.user().uid);
        order.addProperty("type", type);
        order.addProperty("money", money.toPlainString());
        if (type.equals("withdraw")) {
            String account = r.param("account");
            if (account == null || account.trim().isEmpty()) return Reply.fail("请输入提现账号");
            BigDecimal balance = new BigDecimal(a.get("balance").getAsString());
            if (balance.compareTo(money) < 0) return Reply.fail("余额不足，最多可提现" + balance.toPlainString() + "元");
            a.addProperty("balance", balance.subtract(money).toPlainString());
            order.addProperty("account", account.trim());
        } else {
            order.addProperty("paid", false);
        }
        orders.add(order);
        JsonObject data = new JsonObject();
        data.add("order_number", order.get("order_number"));
        data.add("money", order.get("money"));
        JsonObject o = new JsonObject();
        o.add("data", data);
        return Reply.ok(o);
    }

    private static Reply coupons(Store store, Request r) {
        JsonObject a = account(store, r.user());
        if (a == null) return Reply.fail("登录已失效，请重新登录");
        int page;
        try {
            page = Math.max(1, Integer.parseInt(r.param("p")));
        } catch (RuntimeException e) {
            page = 1;
        }
        JsonArray all = a.getAsJsonArray("coupons");
        long now = System.currentTimeMillis() / 1000;
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            JsonObject c = all.get(i).getAsJsonObject();
            JsonElement used = c.get("used");
            long valid = c.get("valid_date").getAsLong();
            JsonObject item = new JsonObject();
            item.add("id", c.get("id"));
            item.add("value", c.get("value"));
            item.add("need", c.get("need"));
            item.addProperty("valid_date", String.valueOf(valid));
            item.addProperty("status", used != null && used.getAsBoolean() ? USED : valid < now ? EXPIRED : USABLE);
            list.add(item);
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", all.size());
        o.add("data", list);
        return Reply.ok(o);
    }
}
