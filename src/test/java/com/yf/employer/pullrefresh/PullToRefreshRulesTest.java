/*
 * Tests the pull-to-refresh rules of PullToRefreshSwipeListView on SystemMessageActivity's list.
 * The test first checks the automatic first refresh and its time label. It then replaces the
 * refresh listener with counters and drives the view with synthesized drags, delayed
 * doPullRefreshing calls and scrolls to the end. The main looper only advances when idle is
 * called, so every delayed or posted step is run explicitly. Together these show that nothing
 * fires while disabled, and that a second refresh or load is ignored until its complete call.
 */
package com.yf.employer.pullrefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.yf.employer.AllConsts;
import com.yf.employer.AppTestBase;
import com.yf.employer.R;
import com.yf.employer.activity.SystemMessageActivity;
import com.yf.employer.pullrefresh.impl.PullToRefreshSwipeListView;

import java.text.ParsePosition;
import java.time.Duration;

import org.junit.Test;

/** The pull-to-refresh rules, on the system message list. */
public class PullToRefreshRulesTest extends AppTestBase {
    /**
     * Listener call counts. After the replacement listener is set, the activity's own loading no
     * longer runs, so only these counters change.
     */
    private int downs, ups;

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A 40dp drag down on the view, released. */
    private static void pullDown(View view) {
        // 40dp is converted with the screen density; at density 2 the drag is 80 px.
        float dy = 40 * view.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, dy}, {MotionEvent.ACTION_UP, dy}}) {
            // All three events share the down time t; x stays at 100 and y moves from 20 to 20+dy.
            MotionEvent ev = MotionEvent.obtain(t, t, (int) e[0], 100, 20 + e[1], 0);
            view.dispatchTouchEvent(ev);
            ev.recycle();
        }
        // idle(0) runs the work posted by the touch handling without moving the clock forward.
        idle(0);
    }

    /** Scrolls the list to its end, then back to the top. */
    private static void scrollToEnd(ListView list) {
        // Each step is idled so that the scroll handling runs. Returning to the top lets the next
        // call reach the end again.
        list.setSelection(list.getCount() - 1);
        idle(0);
        list.setSelection(0);
        idle(0);
    }

    @Test
    public void switchesStatesAndLabel() {
        loginSeededUser();
        SystemMessageActivity activity = start(SystemMessageActivity.class);
        PullToRefreshSwipeListView pull = (PullToRefreshSwipeListView) activity.findViewById(R.id.base_list);
        ListView list = pull.getRefreshableView();
        View header = activity.findViewById(R.id.pull_to_refresh_header_content);
        // The header is visible during the automatic first refresh and hidden once ten rows have
        // arrived.
        assertEquals(View.VISIBLE, header.getVisibility());
        waitFor(() -> list.getCount() == 10);
        assertEquals(View.GONE, header.getVisibility());
        String label = ((TextView) activity.findViewById(R.id.pull_to_refresh_last_update_time_text)).getText().toString();
        long shown = AllConsts.DataFormats.dateFormatRefresh.parse(label, new ParsePosition(0)).getTime();
        // The label is parsed with the app's refresh format and must lie within 120000 ms (two
        // minutes) of now.
        assertTrue(label, Math.abs(System.currentTimeMillis() - shown) < 120_000);

        pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                downs++;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                ups++;
            }
        });
        // disabled: neither a call nor a drag refreshes, and reaching the end loads nothing
        pull.setPullRefreshEnabled(false);
        pull.setPullLoadEnabled(false);
        // The refresh is scheduled 500 ms ahead, so idling 600 ms lets it run.
        pull.doPullRefreshing(true, 500);
        idle(600);
        pullDown(pull);
        scrollToEnd(list);
        assertEquals(0, downs + ups);
        assertEquals(View.GONE, header.getVisibility());

        // enabled: one refresh and one load at a time, until each is completed
        pull.setPullRefreshEnabled(true);
        pull.setPullLoadEnabled(true);
        pullDown(pull);
        assertEquals(1, downs);
        assertEquals(View.VISIBLE, header.getVisibility());
        // While a refresh is running, another scheduled refresh and another drag do not call the
        // listener again.
        pull.doPullRefreshing(true, 0);
        pullDown(pull);
        idle(600);
        assertEquals(1, downs);
        pull.onPullDownRefreshComplete();
        assertEquals(View.GONE, header.getVisibility());
        // After onPullDownRefreshComplete the delayed refresh runs again, so the count reaches 2.
        pull.doPullRefreshing(true, 500);
        idle(600);
        assertEquals(2, downs);

        // The first load is not yet completed, so a second scroll to the end calls the listener no
        // further.
        scrollToEnd(list);
        scrollToEnd(list);
        assertEquals(1, ups);
        pull.onPullUpRefreshComplete();
        scrollToEnd(list);
        assertEquals(2, ups);
    }
}
