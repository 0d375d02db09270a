/*
 * Shows the splash layout, waits 500 ms, then opens LoginActivity and finishes. The first launch
 * after install also marks the "intro" tag done through the Once library, but both branches start
 * the same screen.
 */
package com.yf.employer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.yf.employer.R;

import jonathanfinerty.once.Once;

public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        try {
            // The sleep runs inside onCreate and blocks the main thread for its whole length.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        //判断启动
        if (!Once.beenDone(Once.THIS_APP_INSTALL, "intro")) {// 判断App是否第一次启动
            startActivity(new Intent(this, LoginActivity.class));
            Once.markDone("intro");// 把intro 标记为done
        } else
            startActivity(new Intent(this, LoginActivity.class));
        // Finishing removes the splash from the back stack, so Back from login does not return
        // here.
        finish();
    }
}
