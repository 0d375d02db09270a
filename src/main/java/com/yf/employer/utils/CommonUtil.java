package com.yf.employer.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.EditText;

/**
 * 常用工具
 */
public class CommonUtil {

    /**
     * 拨打电话: ACTION_CALL needs CALL_PHONE granted (the manifest declares it, but from Android 6
     * it must also be granted at run time, and the app never asks), so without it the dialer opens
     * with the number filled in.
     */
    public static void mackCall(Context ctx, String phone) {
        boolean canCall = ctx.checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
        Intent intent = new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * 清空输入框
     */
    public static void clearEdits(EditText... edits) {
        for (EditText edit : edits) {
            edit.setText("");
        }
    }
}
