/*
 * Robolectric tests for application startup and the login screen: the splash leading to login, the
 * input checks done before sending anything, a successful login that stores the session, and a
 * rejected password. `login` fills the phone and password fields and clicks submit.
 */
package com.yf.employer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.activeandroid.ActiveAndroid;
import com.yf.employer.AllConsts;
import com.yf.employer.AppTestBase;
import com.yf.employer.R;
import com.yf.employer.YFApplication;
import com.yf.employer.base.BaseAsyncTask;
import com.yf.employer.base.views.TopBarView;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class LoginActivityTest extends AppTestBase {

    private LoginActivity login(String phone, String password) {
        LoginActivity activity = start(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.editText_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.editText_password)).setText(password);
        activity.findViewById(R.id.login_view_submit_btn).performClick();
        return activity;
    }

    @Test
    public void splashOpensTheLoginScreen() {
        // Robolectric starts with no external storage: start a second application with it mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        YFApplication started = new YFApplication();
        // `attach` is not public, so it is called by reflection to give the new application a base
        // context before `onCreate`.
        ReflectionHelpers.callInstanceMethod(Application.class, started, "attach", ClassParameter.from(Context.class, app().getBaseContext()));
        started.onCreate();
        // Cancels the timer started in `onCreate` so nothing it schedules runs during the rest of
        // the test.
        started.timer.cancel();
        assertTrue(new File(YFApplication.cacheDir, "temp").isDirectory());
        assertNotNull(ActiveAndroid.getDatabase());
        SplashActivity splash = start(SplashActivity.class);
        // The splash finishes itself after starting the login screen.
        assertTrue(splash.isFinishing());
        LoginActivity activity = follow(splash, LoginActivity.class);
        TopBarView top = (TopBarView) activity.findViewById(R.id.top);
        assertTrue(texts(top).contains(activity.getString(R.string.login_view_navigation_right_title)));
        top.performRightButtonClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void inputChecksSendNothing() {
        // Each invalid input (empty phone, empty password, a number rejected by the format check)
        // shows its own message.
        LoginActivity activity = login("", "123456");
        assertEquals(activity.getString(R.string.reg_phone_num_is_null), dialogMessage());
        activity = login("13800138000", "");
        assertEquals(activity.getString(R.string.reg_login_pwd_is_null), dialogMessage());
        activity = login("14800138000", "123456");
        assertEquals(activity.getString(R.string.reg_phone_num_is_error), dialogMessage());
        // No background task was queued, so none of these checks sent a request.
        assertTrue(BaseAsyncTask.runTasks.isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void loginStoresTheSessionAndOpensHome() {
        LoginActivity activity = login("13800138000", "123456");
        // The login screen finishes once the server's reply has been handled.
        waitFor(activity::isFinishing);
        assertEquals(IndexActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        String token = server.store.byPhone("13800138000").token;
        assertEquals(token, AllConsts.userInfo.token);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertTrue(prefs.getBoolean("isLogin", false));
        // "1" is the seeded user's id.
        assertEquals("1", prefs.getString("uid", null));
        assertEquals(token, prefs.getString("token", null));

        // With the in-memory token cleared, a new login screen finishes at once and restores the
        // token saved in the preferences.
        AllConsts.userInfo.token = null;
        LoginActivity again = start(LoginActivity.class);
        assertTrue(again.isFinishing());
        assertEquals(token, AllConsts.userInfo.token);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity activity = login("13800138000", "654321");
        waitForDialog();
        // The message comes from the server's reply, and the screen stays open.
        assertEquals("用户名或密码错误", dialogMessage());
        assertFalse(activity.isFinishing());
    }
}
