package com.yf.employer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.yf.employer.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app as a user would: the stand-in server, YFApplication, then SplashActivity and
 * each activity it goes on to start; prints the screen it lands on.
 * Run: mvn -q test -Dtest=AppLauncher
 */
public class AppLauncher extends AppTestBase {

    @Test
    public void launch() throws Exception {
        Activity activity = start(SplashActivity.class);
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, next).setup().get();
        }
        System.out.println("screen: " + activity.getClass().getSimpleName());
        System.out.println("texts:  " + texts(activity.getWindow().getDecorView()));
    }
}
