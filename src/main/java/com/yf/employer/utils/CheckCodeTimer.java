/*
 * Runs a 60-second countdown on a button, ticking once a second. The button is disabled with its
 * remaining seconds shown, then re-enabled with its old label when the countdown ends.
 */
package com.yf.employer.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮的倒计时：计时中按钮显示剩余秒数且不可点击，结束后恢复
 */
public class CheckCodeTimer extends CountDownTimer {
    private final Button button;
    private CharSequence text;

    public CheckCodeTimer(Button button) {
        super(60000, 1000);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Only the first tick finds the button enabled, so the original label is saved once and is
        // not overwritten by the "Ns" text.
        if (button.isEnabled()) {
            text = button.getText();
            button.setEnabled(false);
        }
        // Rounds up to whole seconds, so 59400 ms left shows "60s".
        button.setText((millisUntilFinished + 999) / 1000 + "s");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        // The text is still null if the countdown finishes before any tick, and then the label is
        // left unchanged.
        if (text != null) {
            button.setText(text);
        }
    }
}
