package stub.server;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Pattern;

/** Accounts and SMS codes. */
final class AccountApi {
    private AccountApi() {}

    /** store.data key of the codes sent: "phone:type" -> code (tests read the code from here). */
    static final String SMS = "sms";
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    static void register(StubServer s) {
        s.route("/wap.php/Public/loginAction", r -> login(s.store, r));
        s.route("/wap.php/Message/sendMsg", r -> sendMsg(s.store, r));
        s.route("/wap.php/Public/regClientAction", r -> registerAccount(s.store, r));
        s.route("/wap.php/Public/forgetAction", r -> forget(s.store, r));
        s.route("/wap.php/Public/changeLoginPassword", r -> changePassword(s.store, r, "5", "new_password", "confirm_password"));
        s.route("/wap.php/Public/changepaypwd", r -> changePassword(s.store, r, "3", "paypwd", "repaypwd"));
        s.route("/wap.php/Public/changePhoneAction", r -> changePhone(s.store, r));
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

    @SuppressWarnings("unchecked")
    private static Map<String, String> codes(Store store) {
        return (Map<String, String>) store.data.computeIfAbsent(SMS, k -> new HashMap<String, String>());
    }

    /** Type 1 register, 2 forgot password, 3 pay password, 4 bind phone, 5 login password. */
    private static Reply sendMsg(Store store, Request r) {
        String phone = r.param("phone"), type = r.param("type");
        if (phone == null || !PHONE.matcher(phone).matches()) return Reply.fail("手机号格式不正确");
        if ("1".equals(type)) {
            if (store.byPhone(phone) != null) return Reply.fail("该手机号已注册");
        } else if ("2".equals(type)) {
            if (store.byPhone(phone) == null) return Reply.fail("该手机号未注册");
        } else if ("3".equals(type) || "4".equals(type) || "5".equals(type)) {
            Reply refused = checkOwner(r, phone);
            if (refused != null) return refused;
        } else {
            return Reply.fail("验证码类型错误");
        }
        String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
        codes(store).put(phone + ":" + type, code);
        // Stands in for the SMS gateway: the code goes to the server's output.
        System.out.println("[sms] to " + phone + " (type " + type + "): " + code);
        return ok("验证码已发送，请注意查收");
    }

    /** Null if the token belongs to the account with this phone, else the refusal. */
    private static Reply checkOwner(Request r, String phone) {
        Store.User u = r.user();
        if (u == null) return Reply.fail("登录已失效，请重新登录");
        if (!u.phone.equals(phone)) return Reply.fail("手机号与当前账号不符");
        return null;
    }

    /** Checks and uses up the code sent for this phone and type. */
    private static boolean takeCode(Store store, String phone, String type, String code) {
        String key = phone + ":" + type;
        if (code == null || !code.equals(codes(store).get(key))) return false;
        codes(store).remove(key);
        return true;
    }

    private static String passwordError(String password, String again) {
        if (password == null || password.isEmpty()) return "请输入密码";
        if (!password.equals(again)) return "两次输入的密码不一致";
        return null;
    }

    private static Reply registerAccount(Store store, Request r) {
        String name = r.param("name"), phone = r.param("phone");
        if (name == null || name.isEmpty()) return Reply.fail("请输入姓名");
        if (phone == null || !PHONE.matcher(phone).matches()) return Reply.fail("手机号格式不正确");
        if (store.byPhone(phone) != null) return Reply.fail("该手机号已注册");
        String error = passwordError(r.param("password"), r.param("repassword"));
        if (error != null) return Reply.fail(error);
        if (!takeCode(store, phone, "1", r.param("code"))) return Reply.fail("验证码错误");
        Store.User u = new Store.User();
        u.phone = phone;
        u.password = r.param("password");
        u.name = name;
        int max = 0;
        for (Store.User other : store.users) max = Math.max(max, Integer.parseInt(other.uid));
        u.uid = String.valueOf(max + 1);
        u.type = "1";
        u.status = "1";
        u.profile.addProperty("realname", name);
        store.users.add(u);
        return ok("注册成功");
    }

    private static Reply forget(Store store, Request r) {
        String phone = r.param("phone");
        Store.User u = store.byPhone(phone);
        if (u == null) return Reply.fail("该手机号未注册");
        String error = passwordError(r.param("password"), r.param("repassword"));
        if (error != null) return Reply.fail(error);
        if (!takeCode(store, phone, "2", r.param("code"))) return Reply.fail("验证码错误");
        u.password = r.param("password");
        return ok("密码已重置，请使用新密码登录");
    }

    /** Login password (code type 5) or pay password (type 3) of the token's account. */
    private static Reply changePassword(Store store, Request r, String type, String key, String againKey) {
        String phone = r.param("phone");
        Reply refused = checkOwner(r, phone);
        if (refused != null) return refused;
        String error = passwordError(r.param(key), r.param(againKey));
        if (error != null) return Reply.fail(error);
        if (!takeCode(store, phone, type, r.param("code"))) return Reply.fail("验证码错误");
        if ("5".equals(type)) r.user().password = r.param(key);
        else r.user().payPassword = r.param(key);
        return ok("修改成功");
    }

    private static Reply changePhone(Store store, Request r) {
        String phone = r.param("phone"), newPhone = r.param("new_phone");
        Reply refused = checkOwner(r, phone);
        if (refused != null) return refused;
        if (newPhone == null || !PHONE.matcher(newPhone).matches()) return Reply.fail("新手机号格式不正确");
        if (store.byPhone(newPhone) != null) return Reply.fail("该手机号已被使用");
        if (!takeCode(store, phone, "4", r.param("code"))) return Reply.fail("验证码错误");
        Store.User u = r.user();
        u.phone = newPhone;
        // The session ends: the app asks the user to log in again with the new phone.
        u.token = null;
        return ok("修改绑定手机成功");
    }

    private static Reply ok(String errinfo) {
        JsonObject o = new JsonObject();
        o.addProperty("errinfo", errinfo);
        return Reply.ok(o);
    }
}
