/*
 * A WebView with JavaScript turned off that shows a progress dialog while each page loads and
 * dismisses it when the load finishes. The dialog is optional and is set from outside.
 */
package com.yf.employer.base.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 不需要JS解析的网页：不开启JavaScript，加载时显示进度框
 */
public class NoJSWebView extends WebView {
    ProgressDialog progressDialog;

    public NoJSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(false);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The callbacks read the field each time they run, so a dialog set at any point
                // takes effect from the next page start or finish. While it is null, loading shows
                // nothing.
                if (progressDialog != null) {
                    progressDialog.show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    public void setProgressDialog(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }
}
