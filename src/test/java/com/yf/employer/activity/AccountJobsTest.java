/*
 * End-to-end Robolectric tests of the account screens against the local test server: registering,
 * SMS codes, forgotten and changed passwords, changing the bound phone and the registration notice
 * page. Helpers fill fields by id, read the code the server recorded for a phone and type straight
 * from its store, and log in through LoginActivity to prove that a password works. Server answers
 * arrive on the main looper, so each step that calls the server is followed by waitFor on a dialog
 * message or on the screen finishing. The base class resets the server's store and the session
 * before every test.
 */
package com.yf.employer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.yf.employer.AppTestBase;
import com.yf.employer.R;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.Store;

/** Register, SMS codes, forgot/modify passwords, bound phone and the registration notice page. */
public class AccountJobsTest extends AppTestBase {

    /** The code the stand-in "sent" to this phone for this type, or null. */
    @SuppressWarnings("unchecked")
    private static String code(String phone, String type) {
        // Codes sit in the store under "sms", keyed phone:type; until one is asked for the map is
        // absent, hence the null check. The types these tests use are 1 register, 2 forgot
        // password, 3 pay password, 4 bound phone and 5 login password.
        Map<String, String> codes = (Map<String, String>) server.store.data.get("sms");
        return codes == null ? null : codes.get(phone + ":" + type);
    }

    /** Fills fields given as id, text, id, text, ... */
    private static void fill(Activity a, Object... idsAndTexts) {
        // Reads the arguments two at a time; an odd count fails on the missing text, and an id
        // that is not an Integer or a view that is not an EditText fails the cast.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) a.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    /** Logs in through LoginActivity; true if it opened the home screen. */
    private boolean logsIn(String phone, String password) {
        // Old dialogs are dismissed first so dialogMessage cannot return an earlier message and
        // end the wait below at once.
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
        LoginActivity login = start(LoginActivity.class);
        fill(login, R.id.editText_phone, phone, R.id.editText_password, password);
        login.findViewById(R.id.login_view_submit_btn).performClick();
        // Either outcome ends the wait: success finishes the login screen, a refusal shows a
        // message.
        waitFor(() -> login.isFinishing() || dialogMessage() != null);
        return login.isFinishing();
    }

    private void waitForMessage(String message) {
        waitFor(() -> message.equals(dialogMessage()));
    }

    /** The screen stays until the user taps OK on its message, then closes. */
    private static void confirm(Activity a) {
        // The screen must still be open before the tap and closed after it; idle runs the work the
        // click queued.
        assertFalse(a.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    private PasswardOptionActivity passwordScreen(String action) {
        // OPTION_KEY picks which job the shared password screen does.
        Intent intent = new Intent(app(), PasswardOptionActivity.class).putExtra(PasswardOptionActivity.OPTION_KEY, action);
        return start(PasswardOptionActivity.class, intent);
    }

    /** Gets a code for the seeded phone, then sets the new password with it. */
    private void changePassword(PasswardOptionActivity a, String type, String password) {
        // Only the seeded account's phone is used, so its code can be read back by phone and type.
        fill(a, R.id.editText_phone, "13800138000");
        a.findViewById(R.id.button_code).performClick();
        // The code-sent message comes only after the server answered, so the code exists in the
        // store from here on.
        waitForMessage("验证码已发送，请注意查收");
        // Both password fields get the same value so the mismatch check passes.
        fill(a, R.id.editText_code, code("13800138000", type), R.id.new_pwd_input, password, R.id.new_pwd_reinput, password);
        a.findViewById(R.id.button_confirm).performClick();
        // The screen finishes once the server accepts the change; the outcome message is left
        // showing for the caller to check.
        waitFor(a::isFinishing);
    }

    @Test
    public void registerCreatesAnAccountThatCanLogIn() {
        // Covers the countdown on the code button, the agreement check, a wrong code and then a
        // successful registration.
        RegisterActivity a = start(RegisterActivity.class);
        fill(a, R.id.editText_name, "李四", R.id.editText_phone, "13912345678");
        Button getCode = (Button) a.findViewById(R.id.button_get_checkCode);
        getCode.performClick();
        // Waits on the store rather than on a message, since the countdown starts with the
        // request.
        waitFor(() -> code("13912345678", "1") != null);
        assertFalse(getCode.isEnabled());
        // During the countdown the button is disabled and shows seconds, such as "59s".
        assertTrue(getCode.getText().toString().matches("\\d+s"));
        // Sixty seconds of looper time run the countdown out; the button is enabled again with its
        // original text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(getCode.isEnabled());
        assertEquals(a.getString(R.string.register_view_get_check_code_btn_text), getCode.getText().toString());

        // A made-up code: the first submit is stopped by the agreement check, the second is
        // refused by the server and no user is created.
        fill(a, R.id.editText_checkCode, "12345", R.id.editText_password, "abc123", R.id.editText_repassword, "abc123");
        a.findViewById(R.id.register_view_submit_btn).performClick();
        // Without the agreement box checked the screen stops with a toast, synchronously.
        assertEquals("请同意用户协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) a.findViewById(R.id.checkBox_agree)).setChecked(true);
        a.findViewById(R.id.register_view_submit_btn).performClick();
        waitForMessage("验证码错误");
        assertNull(server.store.byPhone("13912345678"));

        // The real code for type 1 now completes the registration.
        fill(a, R.id.editText_checkCode, code("13912345678", "1"));
        a.findViewById(R.id.register_view_submit_btn).performClick();
        waitForMessage("注册成功");
        // The success dialog keeps the screen open until OK is tapped.
        confirm(a);
        assertEquals("李四", server.store.byPhone("13912345678").name);
        // Logging in with the new phone and password proves both were stored.
        assertTrue(logsIn("13912345678", "abc123"));
    }

    @Test
    public void forgotPasswordSetsANewOne() {
        // Opened from the login screen's link; afterwards the old password 123456 must fail with
        // the wrong-credentials message and the new one must log in.
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.login_view_forgot_pwd_btn).performClick();
        PasswardOptionActivity a = follow(login, PasswardOptionActivity.class);
        assertTrue(texts(a.findViewById(R.id.top)).contains(a.getString(R.string.forgot_view_title)));
        // Type 2 is the forgotten-password code.
        changePassword(a, "2", "654321");
        assertEquals("密码已重置，请使用新密码登录", dialogMessage());
        assertFalse(logsIn("13800138000", "123456"));
        assertEquals("用户名或密码错误", dialogMessage());
        assertTrue(logsIn("13800138000", "654321"));
    }

    @Test
    public void modifyLoginAndPayPasswordNeedTheToken() {
        // Without a session the code request ends in the session-expired message and no code is
        // stored.
        PasswardOptionActivity a = passwordScreen(PasswardOptionActivity.OPTION_MODIFY_LOGIN_PWD);
        fill(a, R.id.editText_phone, "13800138000");
        a.findViewById(R.id.button_code).performClick();
        waitForMessage("登录已失效，请重新登录");
        assertNull(code("13800138000", "5"));

        // With a session both changes succeed, and the store ends up holding the new login and pay
        // passwords separately.
        loginSeededUser();
        a = passwordScreen(PasswardOptionActivity.OPTION_MODIFY_LOGIN_PWD);
        assertTrue(texts(a.findViewById(R.id.top)).contains(a.getString(R.string.modify_login_pwd_window_title)));
        // The hints of the new-password fields tell the two modes apart as well as the titles.
        assertEquals(a.getString(R.string.forgot_view_new_pwd_title), ((EditText) a.findViewById(R.id.new_pwd_input)).getHint().toString());
        // Type 5 is the login-password code, type 3 below the pay-password code.
        changePassword(a, "5", "888888");
        assertEquals("修改成功", dialogMessage());

        a = passwordScreen(PasswardOptionActivity.OPTION_MODIFY_PAY_PWD);
        assertTrue(texts(a.findViewById(R.id.top)).contains(a.getString(R.string.modify_pay_pwd_window_title)));
        assertEquals(a.getString(R.string.forgot_view_new_pwd_check_title), ((EditText) a.findViewById(R.id.new_pwd_reinput)).getHint().toString());
        changePassword(a, "3", "246810");
        Store.User user = server.store.byPhone("13800138000");
        assertEquals("888888", user.password);
        assertEquals("246810", user.payPassword);
    }

    @Test
    public void changeBoundPhoneEndsTheSession() {
        // The code is sent to the old phone; bad new numbers are refused at once, and a valid one
        // with the old phone's code rebinds the account and ends the session.
        loginSeededUser();
        ModifyBindPhoneActivity a = start(ModifyBindPhoneActivity.class);
        fill(a, R.id.editText_old_phone, "13800138000");
        a.findViewById(R.id.button_get_checkCode).performClick();
        waitFor(() -> code("13800138000", "4") != null);
        // An empty number, a number not starting with 1, and a ten-digit number, each with the
        // message it must produce.
        String[][] refused = {{"", a.getString(R.string.reg_phone_num_is_null)},
                {"23700137000", a.getString(R.string.reg_phone_num_is_error)},
                {"1370013700", a.getString(R.string.reg_phone_num_is_error)}};
        for (String[] c : refused) {
            fill(a, R.id.editText_new_phone, c[0]);
            a.findViewById(R.id.ok_btn).performClick();
            // No wait is needed: these checks answer synchronously on the click.
            assertEquals(c[1], dialogMessage());
        }
        fill(a, R.id.editText_new_phone, "13700137000", R.id.editText_checkCode, code("13800138000", "4"));
        a.findViewById(R.id.ok_btn).performClick();
        waitForMessage("修改绑定手机成功，请重新登录");
        confirm(a);
        // The default of true means this passes only if isLogin was written as false, not merely
        // removed.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("isLogin", true));
        // The old phone no longer logs in; the new one does with the unchanged password.
        assertFalse(logsIn("13800138000", "123456"));
        assertTrue(logsIn("13700137000", "123456"));
    }

    @Test
    public void registrationNoticeOpensInTheWebScreen() {
        // The agreement link opens NOJSWebActivity with the notice title and its URL; started
        // without an action, the same screen shows the unknown-action message and loads nothing.
        RegisterActivity register = start(RegisterActivity.class);
        register.findViewById(R.id.textView_agreement).performClick();
        NOJSWebActivity web = follow(register, NOJSWebActivity.class);
        assertTrue(texts(web.findViewById(R.id.base_top_bar)).contains(web.getString(R.string.register_notice_window_title)));
        assertEquals("https://app.example/code/employer_reg_code.htm", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

        web = start(NOJSWebActivity.class);
        assertEquals(web.getString(R.string.webview_action_unkown), dialogMessage());
        assertNull(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void sharedInputRules() {
        // Runs the same four input checks on the register and forgot-password screens, each with
        // its own button and field ids.
        RegisterActivity r = start(RegisterActivity.class);
        ((CheckBox) r.findViewById(R.id.checkBox_agree)).setChecked(true);
        PasswardOptionActivity p = passwordScreen(PasswardOptionActivity.OPTION_FORGOT_PWD);
        // Per screen: the submit button, then the code, password and repeated password fields.
        int[][] screens = {{R.id.register_view_submit_btn, R.id.editText_checkCode, R.id.editText_password, R.id.editText_repassword},
                {R.id.button_confirm, R.id.editText_code, R.id.new_pwd_input, R.id.new_pwd_reinput}};
        Activity[] activities = {r, p};
        for (int i = 0; i < 2; i++) {
            Activity a = activities[i];
            int[] ids = screens[i];
            fill(a, R.id.editText_phone, "");
            // The register screen also needs a name; it is filled so that only the phone can fail.
            if (a == r) fill(a, R.id.editText_name, "王五");
            a.findViewById(ids[0]).performClick();
            assertEquals(a.getString(R.string.reg_phone_num_is_null), dialogMessage());
            // A number starting with 12 is refused as malformed.
            fill(a, R.id.editText_phone, "12812345678");
            a.findViewById(ids[0]).performClick();
            assertEquals(a.getString(R.string.reg_phone_num_is_error), dialogMessage());
            fill(a, R.id.editText_phone, "13812345678", ids[1], "");
            a.findViewById(ids[0]).performClick();
            assertEquals(a.getString(R.string.reg_check_num_is_null), dialogMessage());
            // A filled code with passwords abc and abd reaches the mismatch check.
            fill(a, ids[1], "123456", ids[2], "abc", ids[3], "abd");
            a.findViewById(ids[0]).performClick();
            assertEquals(a.getString(R.string.reg_login_pwd_is_diff), dialogMessage());
        }
        // Every case stopped before a code was asked for, so the store never got an "sms" entry.
        assertNull(server.store.data.get("sms"));
    }
}
