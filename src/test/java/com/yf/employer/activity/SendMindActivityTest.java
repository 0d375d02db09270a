/*
 * Covers the feedback form. An empty text is refused locally. A typed text is stored on the stub
 * server with the user id, the current time and a blank answer. With a stale token the server's
 * error is shown and the form stays open. pressOk clicks the positive button of the latest dialog
 * and then idles the main looper, so the click's effects have run before the next assertion; other
 * tests reuse it. type starts a fresh activity on every call and fills its text field.
 */
package com.yf.employer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.yf.employer.AllConsts;
import com.yf.employer.AppTestBase;
import com.yf.employer.R;
import com.yf.employer.base.BaseAsyncTask;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SendMindActivityTest extends AppTestBase {

    static void pressOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Without this idle, a finish posted by the click would not have run when the caller
        // checks isFinishing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SendMindActivity type(String text) {
        SendMindActivity a = start(SendMindActivity.class);
        ((EditText) a.findViewById(R.id.user_mind_text)).setText(text);
        return a;
    }

    @Test
    public void emptyTextIsRefusedSentTextIsStoredAndOkCloses() {
        loginSeededUser();
        SendMindActivity a = type("");
        a.findViewById(R.id.ok_btn).performClick();
        assertEquals("内容不能为空", dialogMessage());
        // The refusal happens before any background task is queued.
        assertTrue(BaseAsyncTask.runTasks.isEmpty());

        ((EditText) a.findViewById(R.id.user_mind_text)).setText("希望增加夜间用车服务");
        a.findViewById(R.id.ok_btn).performClick();
        waitFor(() -> "提交成功，感谢您的反馈".equals(dialogMessage()));
        // Index 13 is the entry stored by this send: the entries before it already existed, and
        // the size check of 14 at the end confirms that no second entry was added.
        JsonObject sent = UserMindsActivityTest.feedback().get(13).getAsJsonObject();
        assertEquals("1", sent.get("uid").getAsString());
        assertEquals("希望增加夜间用车服务", sent.get("content").getAsString());
        // pick_time is in seconds, so the current millis are divided by 1000, and the two values
        // must be less than a minute apart.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - sent.get("pick_time").getAsLong()) < 60);
        assertEquals("", sent.get("answer_content").getAsString());
        // The success dialog alone does not close the form; only pressing its OK button does.
        assertFalse(a.isFinishing());
        pressOk();
        assertTrue(a.isFinishing());

        // a refused send shows the server's message and stays open
        AllConsts.userInfo.token = "stale";
        a = type("再发一条");
        a.findViewById(R.id.ok_btn).performClick();
        waitFor(() -> "登录已失效，请重新登录".equals(dialogMessage()));
        pressOk();
        assertFalse(a.isFinishing());
        // There are still 14 entries, so the refused send stored nothing.
        assertEquals(14, UserMindsActivityTest.feedback().size());
    }

    @Test
    public void cancelAsksFirstOnlyWhenTextWasTyped() {
        // Cancel asks for confirmation when text was typed; with an empty text, checked at the
        // end, it finishes at once.
        SendMindActivity a = type("写了一半");
        a.findViewById(R.id.cancel_btn).performClick();
        assertEquals("是否确认退出", dialogMessage());
        assertFalse(a.isFinishing());
        pressOk();
        assertTrue(a.isFinishing());

        a = type("");
        a.findViewById(R.id.cancel_btn).performClick();
        assertTrue(a.isFinishing());
    }
}
