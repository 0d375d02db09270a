/*
 * Runs a request built by createRequest on the shared client and turns the reply into callbacks.
 * doInBack returns the body text on HTTP 200 and an exception otherwise. onPost calls onFinish
 * first, then either onFaild or onSuccess. onSuccess receives a parser that maps the
 * Base64-decoded body to any class with Gson.
 */
package com.yf.employer.net.http;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yf.employer.YFApplication;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public abstract class HttpRequestTask extends BaseHttpRequstTask
{

	public HttpRequestTask(String tag)
	{
		super(tag);
		
		
	}
	
	@Override
	protected Object doInBack(Void... params)
	{
		Object result = null;
		try
		{
			Request request = createRequest().build();
			Response response = client.newCall(request).execute();
			if (response.code() == 200)
			{
				result = response.body().string();
			} else {
				// Other codes become an exception carrying code and message, and the unread body
				// is closed.
				result = new Exception("response code: " + response.code() + "\n message : " + response.message());
				response.body().close();
			}
		} catch (IOException e)
		{
			e.printStackTrace();
			result = e;
		}

		return result;
	}
	
	@Override
	protected void onPost(Object result)
	{
		// onFinish runs before the outcome callback, not after it.
		onFinish();
		if (result instanceof Throwable) {
			onFaild((Throwable)result);
		} else {
			try {
				final String decodeResult = decoderResult(result.toString());
				YFApplication.YFLog.i("xjj", url + "response : \n " + decodeResult);
				onSuccess(new ResponsePaser() {
					@Override
					public <T> T paser(Class<T> tClass) {
						// Each paser call parses the decoded text afresh with a new Gson.
						return new Gson().fromJson(decodeResult, tClass);
					}
				});
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				e.printStackTrace();
				onFaild(e);
			}
		}
	}
}
