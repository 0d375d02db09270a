/*
 * Dialog with no title bar on a transparent window, where the back key and outside touches are
 * enabled separately and show can stretch the window to fill the screen.
 */
package com.yf.employer.base.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

public class TipDialog extends Dialog {

    /**
     * Stores the flag and applies it to the back key (setCancelable).
     */
    public void setPressedBackDissmiss(boolean pressedBackDissmiss) {
        this.pressedBackDissmiss = pressedBackDissmiss;
        setCancelable(pressedBackDissmiss);
    }

    boolean pressedBackDissmiss;

    public TipDialog(Context context, boolean pressedBackDissmiss,
                     boolean cancelable) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // cancelable controls only outside touches; the back key follows pressedBackDissmiss.
        setCanceledOnTouchOutside(cancelable);
        setCancelable(pressedBackDissmiss);
        this.pressedBackDissmiss = pressedBackDissmiss;
        // The window gets a transparent background.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void show(boolean showFullScreen) {
        super.show();
        // The MATCH_PARENT size is applied only on the first full-screen show; hasModify blocks
        // repeats, and the changed window attributes remain for later show(false) calls.
        if (showFullScreen && !hasModify) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().getWindowManager().updateViewLayout(getWindow().getDecorView(), params);
            hasModify = true;
        }
    }

    @Override
    public void show() {
        show(false);
    }

    boolean hasModify = false;

    public TipDialog(Context context) {
        // Defaults: the back key cancels the dialog, touching outside does not.
        this(context, true, false);
    }
}
