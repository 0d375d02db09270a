/*
 * Polls the server for new system messages every five seconds while the service is alive. On a
 * positive answer it plays the app's tip sound and vibration. The Timer thread sends the request,
 * the HTTP handler parses the reply, and the playback is posted through a Handler created in
 * onCreate. YFApplication.newMsgRemind is the shared gate: onCreate opens it and the first
 * positive reply closes it, so one service start gives at most one reminder unless the flag is
 * reopened elsewhere.
 */
package com.yf.employer.backgroud.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Base64;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yf.employer.AllConsts;
import com.yf.employer.YFApplication;
import com.yf.employer.net.http.RequestUrl;
import com.yf.employer.net.http.response.BaseHttpResponse;
import com.yf.employer.utils.CodeUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * 获取处理系统通知的service
 */
public class SystemMessageService extends Service {
	class NewMessageTask extends TimerTask {
		@Override
		public void run() {
			hasNewMessage();
		}
	}

	private Handler handler;
	private YFApplication myApplication;
	private Timer timer;

	@Override
	public void onCreate() {
		super.onCreate();
		myApplication = (YFApplication) getApplication();
		myApplication.newMsgRemind = true;
		handler = new Handler();
		timer = new Timer();
		// With zero delay the first poll happens at once; later polls follow every 5000 ms on the
		// Timer's own thread.
		timer.schedule(new NewMessageTask(), 0L, 5000L);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * 请求接口看是否有新消息推送
	 */
	private void hasNewMessage() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams param = new RequestParams();
		// Reads AllConsts.userInfo.token, so a user with a token must be set before the service
		// starts; the token is sent Base64-encoded without line breaks.
		param.put("token",
				Base64.encodeToString(AllConsts.userInfo.token.getBytes(),
						Base64.NO_WRAP));
		httpClient.post(RequestUrl.getRequestPath("/Index/getMessage"), param,
				messageResponseHandler);
	}

	AsyncHttpResponseHandler messageResponseHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] body) {
			String response = CodeUtils.decodeToString(body);
			BaseHttpResponse baseHttpResponse = new Gson().fromJson(response,
					BaseHttpResponse.class);
			// Only errcode "00001" triggers a reminder; any other errcode is ignored and the next
			// tick asks again.
			if (baseHttpResponse.errcode.equals("00001")) {
				if (myApplication.newMsgRemind) {
					myApplication.newMsgRemind = false;
					handler.post(new Runnable() {

						@Override
						public void run() {
							myApplication.playTipSound();
							myApplication.playVibator();
						}
					});
				}
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] body,
				Throwable error) {

		}
	};
}
