/*
 * Robolectric tests of pieces several screens share: the connectivity receiver, the adapter-less
 * pagers, the bottom pop-ups and the hour list. View tests host their view in a bare Activity
 * started through the base class, so it is torn down after each test. Time is moved by idling the
 * main looper instead of sleeping, which runs delayed work such as the pager's auto-advance on
 * demand.
 */
package com.yf.employer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.custom.view.viewpager.AutoLoopViewPager;
import com.custom.view.viewpager.ViewPagerWithoutAdapter;
import com.yf.employer.backgroud.receives.NetMonitor;
import com.yf.employer.models.DatePickerPopuModel;
import com.yf.employer.popuwindow.ScaleContentPopuWindow;
import com.yf.employer.popuwindow.WrapContentShowOnBottomPopuWindow;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The receiver, shared views and pop-ups that several screens use. */
public class SharedViewsTest extends AppTestBase {

    private Activity host() {
        return start(Activity.class);
    }

    /**
     * Advances the main looper's clock by ms and runs whatever becomes due; 0 runs only what is
     * due already.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Each item becomes a TextView showing it, so texts(p) reads the pages back in order; the
     * pager is then attached at 400 by 200 under the content view and pending layout work is run.
     */
    private static <T extends ViewPagerWithoutAdapter<String>> T pager(T p, Activity a, List<String> items) {
        p.setContentViewBuilder((root, position, data) -> {
            TextView t = new TextView(root.getContext());
            t.setText(data);
            return t;
        });
        p.setDatas(items);
        ((ViewGroup) a.findViewById(android.R.id.content)).addView(p, 400, 200);
        idle(0);
        return p;
    }

    /**
     * Mobile info is removed and Wi-Fi is reported connected; NET_ENABLE starts false, so the
     * assert shows that the receiver itself set it.
     */
    @Test
    public void wifiOnlyDeviceKeepsTheNetworkEnabled() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetMonitor.NET_ENABLE = false;
        new NetMonitor().onReceive(app(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(NetMonitor.NET_ENABLE);
    }

    @Test
    public void pagerShowsTwoItemsOnceAndNewDataOfTheSameSize() {
        Activity a = host();
        ViewPagerWithoutAdapter<String> p = pager(new ViewPagerWithoutAdapter<>(a), a, List.of("a", "b"));
        // With two items the adapter holds exactly two pages, and new data of the same size is
        // shown in place of the old.
        assertEquals(2, p.getAdapter().getCount());
        p.setDatas(List.of("c", "d"));
        idle(0);
        assertEquals(List.of("c", "d"), texts(p));
    }

    @Test
    public void autoLoopResumesAfterATapAndStopsWhenDetached() {
        Activity a = host();
        AutoLoopViewPager<String> p = pager(new AutoLoopViewPager<>(a), a, List.of("a", "b", "c"));
        // A tap is a down and then an up at the same point; 3.5 s of looper time afterwards moves
        // exactly one page, so the tap does not leave auto-play stopped, while after removal 7 s
        // move nothing.
        int first = p.getCurrentItem();
        p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        p.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 50, 50, 0));
        idle(3500);
        assertEquals(first + 1, p.getCurrentItem());
        ((ViewGroup) p.getParent()).removeView(p);
        idle(7000);
        assertEquals(first + 1, p.getCurrentItem());
    }

    @Test
    public void popUpsShowWithoutATarget() {
        Activity a = host();
        WrapContentShowOnBottomPopuWindow wrap = new WrapContentShowOnBottomPopuWindow(a);
        // A null target must still show the window rather than fail.
        wrap.showUnderTarget(null);
        assertTrue(wrap.isShowing());
        ScaleContentPopuWindow scale = new ScaleContentPopuWindow(a);
        scale.showUnderTarget(null);
        assertTrue(scale.isShowing());
    }

    @Test
    public void hourListFindsItsEntries() {
        DatePickerPopuModel seven = new DatePickerPopuModel();
        seven.value = 7;
        // A fresh model with value 7 is found at index 8, so indexOf must match entries by value,
        // not by identity.
        assertEquals(8, DatePickerPopuModel.createHours(app()).indexOf(seven));
    }
}
