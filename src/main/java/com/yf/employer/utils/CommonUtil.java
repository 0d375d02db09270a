package com.yf.employer.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

/**
 * 常用工具
 */
public class CommonUtil {

    /**
     * 拨打电话（清单已声明CALL_PHONE权限）
     */
    public static void mackCall(Context ctx, String phone) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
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
