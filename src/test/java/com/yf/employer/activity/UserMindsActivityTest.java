/*
 * Robolectric tests of the feedback list screen and its detail screen, checked against the test
 * server's store. Each list test calls firstPage, which logs in the seeded user, starts
 * UserMindsActivity, lets the delayed first refresh run and waits for ten rows. From there the
 * tests page the list, open and delete entries, follow the top-bar button, or make refreshes fail.
 * held reads the store's "feedback" array directly, so a deletion is confirmed on the server side
 * as well as on screen. The shared failure and dialog checks come from other test classes.
 */
package com.yf.employer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yf.employer.AllConsts;
import com.yf.employer.AppTestBase;
import com.yf.employer.R;
import com.yf.employer.backgroud.receives.NetMonitor;
import com.yf.employer.base.BaseAsyncTask;
import com.yf.employer.base.views.TopBarView;
import com.yf.employer.net.http.response.MindResponse;
import com.yf.employer.pullrefresh.impl.PullToRefreshSwipeListView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

public class UserMindsActivityTest extends AppTestBase {

    /** The stand-in server's feedback entries. */
    static JsonArray feedback() {
        return ((JsonObject) server.store.data.get("feedback")).getAsJsonArray("feedback");
    }

    /**
     * Scans the store's entries on every call and compares each "id" as a string, so the result
     * reflects the store at the moment of the call.
     */
    private static boolean held(String id) {
        for (int i = 0; i < feedback().size(); i++)
            if (feedback().get(i).getAsJsonObject().get("id").getAsString().equals(id)) return true;
        return false;
    }

    /**
     * Seconds are turned into milliseconds (1468312200 becomes 1468312200000) and formatted in the
     * default time zone, so the expected text follows the same zone the screens use.
     */
    private static String date(String pattern, long seconds) {
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
    }

    private static ListView list(Activity a) {
        // The rows live in the list wrapped by the pull-to-refresh container, so adapter counts
        // are taken there.
        return ((PullToRefreshSwipeListView) a.findViewById(R.id.base_list)).getRefreshableView();
    }

    private UserMindsActivity firstPage() {
        loginSeededUser();
        UserMindsActivity a = start(UserMindsActivity.class);
        // the first page is requested by a pull-down refresh posted 500 ms ahead
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Ten rows is the first page; every later count (12 after paging, 9 after a delete) starts
        // from it.
        waitFor(() -> list(a).getAdapter().getCount() == 10);
        return a;
    }

    @Test
    public void listsFeedbackNewestFirstLoadsPageTwoOnPullUpThenStops() {
        UserMindsActivity a = firstPage();
        ListView list = list(a);
        ListAdapter rows = list.getAdapter();
        // Row 0 is the newest entry and shows its text and a day-only date.
        assertEquals(Arrays.asList("客服电话经常占线，希望增加在线客服。", date("yyyy-MM-dd", 1468312200)), texts(rows.getView(0, null, list)));

        // Selecting row 9, the last of the first page, starts the pull-up load; the store holds 12
        // entries, so two more rows arrive.
        list.setSelection(9);
        waitFor(() -> rows.getCount() == 12);
        assertEquals(Arrays.asList("司机到达时间比约定晚了半个小时，希望能加强管理。", date("yyyy-MM-dd", 1467342000)), texts(rows.getView(11, null, list)));
        assertFalse(texts(a.findViewById(R.id.base_list)).contains("正在加载..."));

        // Scrolling up and then down to row 11 again must start no new task once the short second
        // page is in; the empty runTasks and the unchanged count of 12 show this.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.setSelection(11);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BaseAsyncTask.runTasks.isEmpty());
        assertEquals(12, rows.getCount());

        ((TopBarView) a.findViewById(R.id.base_top_bar)).performRightButtonClick();
        follow(a, SendMindActivity.class);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsShowQuestionDateAndReplyAndDeleteDropsTheRow() {
        UserMindsActivity a = firstPage();
        ListView list = list(a);
        // The started intent is peeked before follow so that the detail screen's result can be
        // handed back to the list later.
        list.performItemClick(null, 0, 0);
        Intent opened = shadowOf(a).peekNextStartedActivity();
        UserMindDetailsActivity d = follow(a, UserMindDetailsActivity.class);
        // The details load asynchronously, so the test waits until the question text is filled in.
        waitFor(() -> text(d, R.id.mind_details_question).length() > 0);
        assertEquals("客服电话经常占线，希望增加在线客服。", text(d, R.id.mind_details_question));
        assertEquals(date("yyyy-MM-dd HH:mm", 1468312200), text(d, R.id.mind_send_date));
        // The reply label keeps its leading spaces; an unanswered entry shows a placeholder
        // instead of a reply.
        assertEquals("       回复：尚未回复", text(d, R.id.mind_details_system_answer_content_text));

        d.findViewById(R.id.mind_del_btn).performClick();
        waitFor(d::isFinishing);
        assertFalse(held("12"));
        // Robolectric does not deliver the result by itself, so it is passed back by hand. The
        // list then reloads with 9 rows (10 minus the deleted entry 12), and the next entry moves
        // to the top.
        shadowOf(a).receiveResult(opened, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        assertEquals(9, list.getAdapter().getCount());
        assertEquals("常用司机列表里能不能给司机加备注？", texts(list.getAdapter().getView(0, null, list)).get(0));

        // an answered one shows the reply
        list.performItemClick(null, 1, 1);
        UserMindDetailsActivity answered = follow(a, UserMindDetailsActivity.class);
        waitFor(() -> text(answered, R.id.mind_details_question).length() > 0);
        assertEquals("       回复：开发票功能正在开发中，敬请期待。", text(answered, R.id.mind_details_system_answer_content_text));

        // another user's feedback can be neither read nor deleted
        MindResponse.MindModel other = new MindResponse().new MindModel();
        // Entry 13 exists in the store but is not the logged-in user's, so both the detail request
        // and the delete request are answered with the not-found message.
        other.id = "13";
        UserMindDetailsActivity foreign = start(UserMindDetailsActivity.class,
                new Intent(app(), UserMindDetailsActivity.class).putExtra(UserMindDetailsActivity.OBJECT_IN_BUNDLE_KEY, other));
        waitForDialog();
        assertEquals("该反馈不存在", dialogMessage());
        // The first dialog is dismissed before the delete button is tried.
        SendMindActivityTest.pressOk();
        foreign.findViewById(R.id.mind_del_btn).performClick();
        waitForDialog();
        assertEquals("该反馈不存在", dialogMessage());
        assertFalse(foreign.isFinishing());
        assertTrue(held("13"));
    }

    @Test
    public void aRefusedOrFailedRefreshEndsWithAMessage() {
        UserMindsActivity a = firstPage();
        // A token the server does not know gets the refresh refused, and clearing
        // NetMonitor.NET_ENABLE makes the app treat the network as down. Each case must end in its
        // own message.
        AllConsts.userInfo.token = "stale";
        assertFalse(SystemMessageActivityTest.refreshRunsAfter(a, "登录已失效，请重新登录"));
        NetMonitor.NET_ENABLE = false;
        assertFalse(SystemMessageActivityTest.refreshRunsAfter(a, "网络不可用，请检查网络设置"));
    }

    @Test
    public void aDetailReplyThatIsNoJsonShowsAFailure() {
        loginSeededUser();
        MindResponse.MindModel mind = new MindResponse().new MindModel();
        mind.id = "12";
        // Entry 12 belongs to the seeded user; the helper makes the detail endpoint answer with
        // something that is not JSON.
        ServiceActivityTest.aPageForAReplyShowsAFailure("/wap.php/Feedback/feedbackDetail", () -> start(UserMindDetailsActivity.class,
                new Intent(app(), UserMindDetailsActivity.class).putExtra(UserMindDetailsActivity.OBJECT_IN_BUNDLE_KEY, mind)));
    }
}
