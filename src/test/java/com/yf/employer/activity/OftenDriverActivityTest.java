/*
 * Tests the frequent-driver list and the driver details screen: row texts, star counts and photos,
 * a left swipe that reveals a details and delete menu, deletion through the server, pull-up
 * loading, paged comments, the extras the details screen requires, photo binding on recycled rows,
 * and failed or refused loads. The helpers build touch gestures, locate rows by adapter position,
 * count visible stars, and sample one pixel of a loaded photo so different photos can be told
 * apart. serverData and serverOftenIds read the store's "drivers" JSON, so tests can both change
 * what the server holds and check what it kept. pullUp holds the store's lock so the footer can be
 * seen before the reply arrives.
 */
package com.yf.employer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yf.employer.AppTestBase;
import com.yf.employer.R;
import com.yf.employer.base.NormalBaseAdapter;
import com.yf.employer.models.DriverObserver;
import com.yf.employer.net.http.response.DriverResponse;
import com.yf.employer.pullrefresh.impl.PullToRefreshSwipeListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class OftenDriverActivityTest extends AppTestBase {

    private static PullToRefreshSwipeListView pull(Activity a) {
        return (PullToRefreshSwipeListView) a.findViewById(R.id.base_list);
    }

    private SwipeMenuListView openList() {
        loginSeededUser();
        SwipeMenuListView list = pull(start(OftenDriverActivity.class)).getRefreshableView();
        // Three rows are the first load. The short idle then lets work posted after the adapter
        // fills run before rows are inspected.
        waitFor(() -> list.getCount() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list;
    }

    private static ViewGroup row(SwipeMenuListView list, int position) {
        // getChildAt indexes only the views on screen, so the adapter position is shifted by the
        // first visible position. A row scrolled out of view gives null.
        return (ViewGroup) list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The row's menu area: child 1 of the row the swipe list wraps around the adapter's view. */
    private static ViewGroup menu(SwipeMenuListView list, int position) {
        return (ViewGroup) row(list, position).getChildAt(1);
    }

    private static void swipeLeft(SwipeMenuListView list, int position) {
        View row = row(list, position);
        // The gesture starts at 80 % of the list width on the row's vertical middle, so every
        // event lands inside that row.
        float x = list.getWidth() * 0.8f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Horizontal offsets per event: down at x, move 40 px left, move 150 px left, and up where
        // the last move ended, a 150 px swipe in all.
        float[] dx = {0, -40, -150, -150};
        for (int i = 0; i < actions.length; i++) {
            // Every event shares the down time t and is stamped 20 ms after the one before it,
            // with no meta state.
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], x + dx[i], y, 0);
            list.dispatchTouchEvent(e);
            // Each obtained event goes back to the pool once the list has handled it.
            e.recycle();
        }
        // Lets work the gesture posted run before the test reads the menu.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static int shownStars(View in) {
        ViewGroup stars = (ViewGroup) in.findViewById(R.id.stars);
        int shown = 0;
        // A rating shows as that many visible star views, for example 5 on the first row and 3 on
        // the third.
        for (int i = 0; i < stars.getChildCount(); i++) if (stars.getChildAt(i).getVisibility() == View.VISIBLE) shown++;
        return shown;
    }

    /** The colour of the loaded photo, or null while none is shown. */
    private static Integer photo(View in, int id) {
        ImageView v = (ImageView) in.findViewById(id);
        // The pixel at (1, 1) serves as a fingerprint of which photo loaded. Anything other than a
        // BitmapDrawable, such as a placeholder, counts as no photo.
        return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap().getPixel(1, 1) : null;
    }

    private static JsonObject serverData() {
        return (JsonObject) server.store.data.get("drivers");
    }

    private static List<String> serverOftenIds() {
        List<String> ids = new ArrayList<>();
        // Ids come back as strings in the server's stored order.
        for (JsonElement o : serverData().getAsJsonArray("often")) ids.add(o.getAsJsonObject().get("id").getAsString());
        return ids;
    }

    @Test
    public void listsTheDriversAndALeftSwipeShowsDetailsAndDelete() {
        SwipeMenuListView list = openList();
        assertEquals(Arrays.asList("姓名：王建国", "性别：男", "星级：", "深圳市南山区科技园"), texts(row(list, 0)));
        assertEquals(Arrays.asList("姓名：李秀梅", "性别：女", "星级：", "深圳市福田区车公庙"), texts(row(list, 1)));
        assertEquals(5, shownStars(row(list, 0)));
        assertEquals(3, shownStars(row(list, 2)));
        waitFor(() -> photo(row(list, 0), R.id.driver_photo) != null && photo(row(list, 1), R.id.driver_photo) != null);
        // Each row shows its own driver's photo, not one shared image.
        assertNotEquals(photo(row(list, 0), R.id.driver_photo), photo(row(list, 1), R.id.driver_photo));

        swipeLeft(list, 1);
        assertEquals(Arrays.asList("详情", "删除"), texts(menu(list, 1)));
        // Only the swiped row opens its menu; row 0's menu area stays gone.
        assertEquals(View.GONE, menu(list, 0).getVisibility());
    }

    @Test
    public void deleteRemovesTheRowAndTheServersEntry() {
        SwipeMenuListView list = openList();
        swipeLeft(list, 0);
        // Child 1 of the menu is the delete button; child 0 is details.
        menu(list, 0).getChildAt(1).performClick();
        // Waits for both the row to go and the server to drop id "11", since the screen may update
        // before or after the server.
        waitFor(() -> list.getChildCount() == 2 && !serverOftenIds().contains("11"));
        assertEquals("姓名：李秀梅", texts(row(list, 0)).get(0));
        assertEquals(Arrays.asList("12", "13", "14"), serverOftenIds());

        // a driver already gone from the server's list: the row goes, the server's message shows
        serverData().getAsJsonArray("often").remove(0);
        swipeLeft(list, 0);
        menu(list, 0).getChildAt(1).performClick();
        waitForDialog();
        assertEquals("该司机不在您的常用司机中", dialogMessage());
        // The row goes even though the server refused the delete: 2 rows become 1.
        assertEquals(1, list.getChildCount());
    }

    /** Scrolls the list to its end, which starts a pull-up load, and waits for it to finish. */
    private static void pullUp(PullToRefreshSwipeListView pull) {
        SwipeMenuListView list = pull.getRefreshableView();
        // Child 2 of the pull view is the footer that shows while a pull-up load runs.
        View footer = pull.getChildAt(2);
        // holding the store keeps the server's reply back until the footer has been seen
        synchronized (server.store) {
            // Selecting the top and then the last row makes the list scroll to its end, which is
            // what starts the load.
            list.setSelection(0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            list.setSelection(list.getCount() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            assertEquals(View.VISIBLE, footer.getVisibility());
        }
        // The footer hides once the load ends, whatever its result.
        waitFor(() -> footer.getVisibility() == View.GONE);
    }

    @Test
    public void aPullUpReloadsTheDriversAndEnds() {
        // seed gives fresh seeded data, and putting it into the store replaces whatever an earlier
        // step changed.
        JsonObject data = server.store.seed("drivers").getAsJsonObject();
        server.store.data.put("drivers", data);
        // Adds eight copies of the first driver with ids 20 to 27 so the list is long enough to
        // scroll.
        for (int i = 20; i < 28; i++) {
            JsonObject often = data.getAsJsonArray("often").get(0).getAsJsonObject().deepCopy();
            often.addProperty("id", String.valueOf(i));
            data.getAsJsonArray("often").add(often);
        }
        loginSeededUser();
        PullToRefreshSwipeListView pull = pull(start(OftenDriverActivity.class));
        // The first load must show all eleven rows before scrolling can reach an end.
        waitFor(() -> pull.getRefreshableView().getCount() == 11);
        pullUp(pull);
        // the footer went, so a later pull-up starts again
        pullUp(pull);
        assertEquals(11, pull.getRefreshableView().getCount());
    }

    @Test
    public void detailsShowTheDriverAndPagesOfComments() {
        SwipeMenuListView list = openList();
        swipeLeft(list, 0);
        // Child 0 of the menu is the details button.
        menu(list, 0).getChildAt(0).performClick();
        DriverDetailsOrEvaluationActivity details = follow((Activity) list.getContext(), DriverDetailsOrEvaluationActivity.class);
        assertTrue(texts(details.findViewById(R.id.base_top_bar)).contains("司机详情"));
        View header = details.findViewById(R.id.base_list_second_navgation_group);
        assertEquals(Arrays.asList("姓名：王建国", "性别：男", "地址：深圳市南山区科技园", "星级：", "成功接单：128单"), texts(header));
        assertEquals(5, shownStars(header));
        waitFor(() -> photo(header, R.id.list_top_driver_photo) != null);

        PullToRefreshSwipeListView pull = pull(details);
        SwipeMenuListView comments = pull.getRefreshableView();
        // A child count above zero means the ten rows of page 1 have also been laid out, so
        // getChildAt(0) exists.
        waitFor(() -> comments.getCount() == 10 && comments.getChildCount() > 0);
        assertEquals(Arrays.asList("张三", "2016-03-01", "准时到达，服务很好"), texts(comments.getChildAt(0)));
        waitFor(() -> photo(comments.getChildAt(0), R.id.driver_observer_photo) != null);

        pullUp(pull);
        // Page 2 adds two comments: 10 + 2 = 12.
        assertEquals(12, comments.getCount());
        // page 3 is empty: nothing is added and the same page is asked for next time
        pullUp(pull);
        assertEquals(12, comments.getCount());
        assertEquals(Arrays.asList("马琳", "2016-03-12", "非常专业"), texts(row(comments, 11)));
        // nine more comments: page 3 now holds the 21st, which the next pull-up brings
        JsonArray stored = serverData().getAsJsonArray("comments");
        // Copies of the first comment get ids 113 to 121 and numbered contents. With ten comments
        // to a page, page 3 then holds only the 21st.
        for (int i = 13; i <= 21; i++) {
            JsonObject c = stored.get(0).getAsJsonObject().deepCopy();
            c.addProperty("id", String.valueOf(i + 100));
            c.addProperty("content", "第" + i + "条评价");
            stored.add(c);
        }
        pullUp(pull);
        // Only the 21st is new: 12 + 1 = 13 rows.
        assertEquals(13, comments.getCount());
        assertEquals("第21条评价", ((DriverObserver.DriverComment) comments.getItemAtPosition(12)).content);
    }

    @Test
    public void detailsNeedTheTitleAndTheDriver() {
        loginSeededUser();
        // Driver is an inner class, so it needs a DriverResponse instance to create it.
        DriverResponse.Driver driver = new DriverResponse().new Driver();
        driver.driver_id = "101";
        Intent noTitle = new Intent(app(), DriverDetailsOrEvaluationActivity.class).putExtra(DriverDetailsOrEvaluationActivity.DRIVER, driver);
        // The thrown message is compared verbatim.
        assertEquals("intent not contain windwo title!!",
                assertThrows(RuntimeException.class, () -> start(DriverDetailsOrEvaluationActivity.class, noTitle)).getMessage());
        Intent noDriver = new Intent(app(), DriverDetailsOrEvaluationActivity.class).putExtra(DriverDetailsOrEvaluationActivity.WINDOW_TITLE, "评价");
        assertEquals("intent not contain driver object!!",
                assertThrows(RuntimeException.class, () -> start(DriverDetailsOrEvaluationActivity.class, noDriver)).getMessage());
    }

    /** Binds item 0 to a new row and rebinds it to item 1, whose photo does not load, before item 0's arrives. */
    private static void recycledRowShowsNoOtherPhoto(NormalBaseAdapter.ItemBuilder b, SwipeMenuListView list, int id) {
        // builderItemView(position, convertView, parent): item 0 is bound to a new view, which is
        // then rebound straight away to item 1, whose photo never loads.
        View row = b.builderItemView(0, null, list);
        b.builderItemView(1, row, list);
        View other = b.builderItemView(2, null, list);
        // photos load one at a time, so item 0's has arrived once item 2's shows
        waitFor(() -> photo(other, id) != null);
        // Item 0's photo has arrived by now, yet the row bound to item 1 must still show none.
        assertNull(photo(row, id));
        // Rebinding to item 2 shows its photo, and rebinding back to item 1 must clear it again
        // rather than keep the last image.
        b.builderItemView(2, row, list);
        waitFor(() -> photo(row, id) != null);
        b.builderItemView(1, row, list);
        assertNull(photo(row, id));
    }

    @Test
    public void aRecycledRowShowsOnlyItsOwnPhoto() {
        SwipeMenuListView list = openList();
        waitFor(() -> photo(row(list, 0), R.id.driver_photo) != null && photo(row(list, 2), R.id.driver_photo) != null);
        ((DriverResponse.Driver) list.getItemAtPosition(1)).head_img = "https://app.example:1/none.png";
        // The list activity itself is the ItemBuilder that builds the rows.
        recycledRowShowsNoOtherPhoto((OftenDriverActivity) list.getContext(), list, R.id.driver_photo);

        swipeLeft(list, 0);
        menu(list, 0).getChildAt(0).performClick();
        DriverDetailsOrEvaluationActivity details = follow((Activity) list.getContext(), DriverDetailsOrEvaluationActivity.class);
        SwipeMenuListView comments = pull(details).getRefreshableView();
        // Waits until the last visible comment row has its photo before the photo URL of item 1 is
        // changed.
        waitFor(() -> comments.getChildCount() > 0 && photo(comments.getChildAt(comments.getChildCount() - 1), R.id.driver_observer_photo) != null);
        ((DriverObserver.DriverComment) comments.getItemAtPosition(1)).img = "https://app.example:1/none.png";
        recycledRowShowsNoOtherPhoto(details, comments, R.id.driver_observer_photo);
    }

    @Test
    public void failedOrRefusedLoadsEndTheRefreshAndSaySo() {
        loginSeededUser();
        DriverResponse.Driver unknown = new DriverResponse().new Driver();
        // An id the server does not know, so the details request is refused with the server's
        // message.
        unknown.driver_id = "999";
        DriverDetailsOrEvaluationActivity details = start(DriverDetailsOrEvaluationActivity.class, new Intent(app(), DriverDetailsOrEvaluationActivity.class)
                .putExtra(DriverDetailsOrEvaluationActivity.WINDOW_TITLE, "评价").putExtra(DriverDetailsOrEvaluationActivity.DRIVER, unknown));
        waitForDialog();
        assertEquals("司机不存在", dialogMessage());
        // Child 0 of the pull view is the refresh header. Once it is gone, the refresh has ended.
        View header = pull(details).getChildAt(0);
        assertEquals(View.GONE, header.getVisibility());

        // the server fails on broken data
        server.store.data.put("drivers", new JsonObject());
        pull(details).doPullRefreshing(true, 0);
        waitFor(() -> "请求失败，请稍后重试".equals(dialogMessage()));
        assertEquals(View.GONE, header.getVisibility());
        // Dismisses every shown dialog before the list screen opens.
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
        OftenDriverActivity often = start(OftenDriverActivity.class);
        waitFor(() -> "请求失败，请稍后重试".equals(dialogMessage()));
        assertEquals(View.GONE, pull(often).getChildAt(0).getVisibility());
    }
}
