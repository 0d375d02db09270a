/*
 * Walks the help pages. The FAQ type list loads from the stub server, a tapped type opens its
 * questions, and a tapped question opens its answer. The call button opens the dialer or places
 * the call, depending on the CALL_PHONE grant, and the feedback button opens the feedback form.
 * rows renders each adapter position and keeps the first text of each row.
 * aPageForAReplyShowsAFailure swaps one route for an HTML page and restores the saved handler in
 * finally, so later code sees the normal route even when an assertion fails; the system-message
 * test reuses it.
 */
package com.yf.employer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.yf.employer.AllConsts;
import com.yf.employer.AppTestBase;
import com.yf.employer.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import stub.server.Handler;
import stub.server.Reply;

public class ServiceActivityTest extends AppTestBase {

    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        // getView with a null convertView builds each row anew, and get(0) takes the first text
        // found in the row.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(texts(list.getAdapter().getView(i, null, list)).get(0));
        return out;
    }

    @Test
    public void faqTypesOpenTheirQuestionsAndAnswersAndTheButtonsCallOrOpenFeedback() {
        loginSeededUser();
        ServiceActivity s = start(ServiceActivity.class);
        ListView types = (ListView) s.findViewById(R.id.service_menu_list);
        // The adapter is set only once the type list reply has arrived.
        waitFor(() -> types.getAdapter() != null);
        assertEquals(Arrays.asList("订单问题", "费用问题", "账户问题"), rows(types));

        // Position 1 is the second type; the intent it starts is kept so the question list can be
        // reopened later.
        types.performItemClick(null, 1, 1);
        // peek leaves the intent queued, so follow can still start the activity from it.
        Intent typeIntent = shadowOf(s).peekNextStartedActivity();
        ProblemsTypeActivity p = follow(s, ProblemsTypeActivity.class);
        ListView questions = (ListView) p.findViewById(R.id.service_menu_list);
        waitFor(() -> questions.getAdapter().getCount() > 0);
        // The header of the question page shows the name of the chosen type.
        assertTrue(texts(p.findViewById(R.id.top)).contains("费用问题"));
        assertEquals(Arrays.asList("运费是怎么计算的？", "优惠券怎么使用？"), rows(questions));

        questions.performItemClick(null, 1, 1);
        AnswerActivity answer = follow(p, AnswerActivity.class);
        TextView answerText = (TextView) answer.findViewById(R.id.service_answer_in_answer);
        waitFor(() -> answerText.length() > 0);
        assertEquals("优惠券怎么使用？", ((TextView) answer.findViewById(R.id.service_question_in_answer_title)).getText().toString());
        assertEquals("下单付款时系统会列出可用的优惠券，满足使用条件的订单每单可使用一张。", answerText.getText().toString());

        // without the CALL_PHONE grant the dialer opens; with it the call is placed
        s.findViewById(R.id.service_online).performClick();
        // getNextStartedActivity removes the intent from the queue, so the check after the second
        // click sees only that click's intent.
        Intent dial = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        s.findViewById(R.id.service_online).performClick();
        assertEquals(Intent.ACTION_CALL, shadowOf(s).getNextStartedActivity().getAction());

        s.findViewById(R.id.send_your_mind).performClick();
        follow(s, SendMindActivity.class);

        // a refused question list shows the server's message
        AllConsts.userInfo.token = "stale";
        // Reusing the earlier intent requests the same type again, this time with the stale token.
        start(ProblemsTypeActivity.class, typeIntent);
        waitForDialog();
        assertEquals("登录已失效，请重新登录", dialogMessage());
    }

    /** Serves an error page at the path, runs the step and expects the failure dialog; then the path is served as before. */
    static void aPageForAReplyShowsAFailure(String path, Runnable step) {
        // The current handler is saved first so that finally can put it back.
        Handler handler = handler(path);
        // The body is HTML rather than JSON, so parsing the reply fails.
        server.route(path, r -> Reply.plain("text/html; charset=utf-8", "<html>Not Found</html>".getBytes()));
        try {
            step.run();
            waitForDialog();
            assertEquals("请求失败，请稍后重试", dialogMessage());
        } finally {
            server.route(path, handler);
        }
    }

    @Test
    public void anAnswerReplyThatIsNoJsonShowsAFailure() {
        loginSeededUser();
        // The activity requests question 1 when it starts, so starting it is the step that hits
        // the swapped route.
        aPageForAReplyShowsAFailure("/wap.php/Faq/faqDetail", () -> start(AnswerActivity.class,
                new Intent(app(), AnswerActivity.class).putExtra(AnswerActivity.QUESTION_ID_TAG, "1")));
    }
}
