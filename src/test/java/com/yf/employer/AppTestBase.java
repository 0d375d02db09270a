package com.yf.employer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yf.employer.backgroud.receives.NetMonitor;
import com.yf.employer.base.BaseAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stub.server.Handler;
import stub.server.StubServer;

/** Runs the app under Robolectric against the stand-in server; state is reset for every test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;
    protected final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() {
        // the application's System.gc() every 500 ms stalls this JVM (and its server) on a busy machine
        app().timer.cancel();
        server = StubServer.start();
        server.reset();
        AllConsts.userInfo = new UserInfo();
        NetMonitor.NET_ENABLE = true;
        BaseAsyncTask.runTasks.clear();
    }

    @After
    public void stopApp() {
        for (ActivityController<?> c : controllers) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished or destroyed by the test
            }
        }
        app().timer.cancel();
    }

    protected static YFApplication app() {
        return (YFApplication) RuntimeEnvironment.getApplication();
    }

    /** Logs the seeded account in on the server and stores the session as LoginActivity does. */
    protected static void loginSeededUser() {
        String token = server.store.login(server.store.byPhone("13800138000"));
        AllConsts.userInfo.token = token;
        AllConsts.userInfo.uid = "1";
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("isLogin", true)
                .putString("token", token).putString("uid", "1").commit();
    }

    /** The stand-in's handler of the path, to wrap or put back. */
    protected static Handler handler(String path) {
        return ReflectionHelpers.<Map<String, Handler>>getField(server, "routes").get(path);
    }

    /** The stand-in answers the path's next request with an error (HTTP 500), later ones as before. */
    protected static void failOnce(String path) {
        Handler handler = handler(path);
        server.route(path, r -> {
            server.route(path, handler);
            throw new IllegalStateException("failed on purpose");
        });
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        return c.get();
    }

    protected <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(app(), cls));
    }

    /** Starts the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", next != null);
        assertTrue("started " + next.getComponent(), expected.getName().equals(next.getComponent().getClassName()));
        return start(expected, next);
    }

    /** Runs the main looper until the condition holds (callbacks from the network land there). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the dialog shown last, or null. */
    protected static String dialogMessage() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && d instanceof AlertDialog && !(d instanceof ProgressDialog)) {
                return shadowOf((AlertDialog) d).getMessage().toString();
            }
        }
        return null;
    }

    protected static void waitForDialog() {
        waitFor(() -> dialogMessage() != null);
    }

    /** The texts of all visible TextViews below the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
