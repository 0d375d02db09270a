/*
 * Shows a message in an AlertDialog with only an OK button; the shorter overloads resolve a string
 * resource or default to cancelable with no callback, ending in the four-argument form.
 */
package com.yf.employer.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示对话框
 */
public class MessageTools {

    public static void showDialogOk(Context ctx, int msgResId) {
        showDialogOk(ctx, ctx.getString(msgResId));
    }

    public static void showDialogOk(Context ctx, String msg) {
        showDialogOk(ctx, msg, true, null);
    }

    /**
     * @param cancelable 是否可取消
     * @param onOk 点击确定后回调，可为null
     */
    public static void showDialogOk(Context ctx, String msg, boolean cancelable, DialogInterface.OnClickListener onOk) {
        // With onOk null the OK button still shows and only closes the dialog.
        new AlertDialog.Builder(ctx).setMessage(msg).setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, onOk).show();
    }
}
