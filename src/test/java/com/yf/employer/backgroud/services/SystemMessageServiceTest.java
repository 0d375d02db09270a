/*
 * Tests that SystemMessageService plays the new-message sound and vibrates for an unread message
 * once per service start. startService swaps in a wrapper handler before create(). The wrapper
 * passes successes to the original handler and counts every reply, successful or failed. nextReply
 * runs a NewMessageTask by hand and waits until the count grows, so the test synchronises with the
 * service's timer thread. The controllers are collected so that each service is destroyed after
 * the test.
 */
package com.yf.employer.backgroud.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.os.Vibrator;

import com.google.gson.JsonElement;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yf.employer.AppTestBase;
import com.yf.employer.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import stub.server.MessageApi;

public class SystemMessageServiceTest extends AppTestBase {
    private final List<ServiceController<SystemMessageService>> services = new ArrayList<>();
    /** replies the service has handled; its Timer polls on its own thread, so the test waits on this */
    private int replies;

    @After
    public void stopServices() {
        for (ServiceController<SystemMessageService> c : services) c.destroy();
    }

    /** Starts the service as IndexActivity does; every reply it handles is counted. */
    private SystemMessageService startService() {
        ServiceController<SystemMessageService> c = Robolectric.buildService(SystemMessageService.class,
                new Intent(app(), SystemMessageService.class));
        SystemMessageService service = c.get();
        AsyncHttpResponseHandler handler = service.messageResponseHandler;
        service.messageResponseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] body) {
                // The original handler still runs, so the service handles the reply as usual;
                // failures are only counted.
                handler.onSuccess(status, headers, body);
                // The count rises after the original handler returns, so a wait on replies also
                // sees the alert that the reply caused.
                replies++;
            }

            @Override
            public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
                replies++;
            }
        };
        services.add(c.create());
        return service;
    }

    /** Waits for one more reply than seen so far, asking for it by hand as well as by the timer. */
    private void nextReply(SystemMessageService service) {
        // A reply from the timer during the wait also satisfies the condition, because only a
        // count above the snapshot is required.
        int seen = replies;
        service.new NewMessageTask().run();
        waitFor(() -> replies > seen);
    }

    public static int tipsPlayed() {
        // The sound pool is read from the application's "soundPool" field, and only playbacks of
        // ring_4_new_orders are counted.
        SoundPool pool = ReflectionHelpers.getField(app(), "soundPool");
        return shadowOf(pool).getResourcePlaybacks(R.raw.ring_4_new_orders).size();
    }

    @Test
    public void firstUnreadMessageAlertsOncePerStart() {
        loginSeededUser();
        // Every stored message is marked as read by user "1", so the first reply finds nothing
        // unread and plays no sound.
        for (JsonElement m : MessageApi.messages(server.store))
            m.getAsJsonObject().getAsJsonArray("read_by").add("1");
        SystemMessageService service = startService();
        nextReply(service);
        assertEquals(0, tipsPlayed());

        // A new unread message for user "1" must be picked up by the timer's own poll, without a
        // manual request.
        MessageApi.add(server.store, "1", "订单已取消", "您的订单已取消。", "106");
        waitFor(() -> tipsPlayed() == 1);
        assertEquals(500, shadowOf(app().getSystemService(Vibrator.class)).getMilliseconds());
        // A later reply with the same message still unread does not sound a second time.
        nextReply(service);
        assertEquals(1, tipsPlayed());

        // A fresh service starts alerting anew, so the same message plays the sound again and the
        // count reaches 2.
        services.remove(0).destroy();
        startService();
        waitFor(() -> tipsPlayed() == 2);
    }
}
