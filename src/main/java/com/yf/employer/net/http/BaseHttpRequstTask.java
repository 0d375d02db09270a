/*
 * Base for background HTTP tasks on OkHttp: callers chain setUrl, setRequestType and setParams,
 * then subclasses build the call with createRequest and read replies with decoderResult. Each
 * parameter value is Base64-encoded as soon as setParams runs, so requests carry encoded values,
 * and replies are decoded from Base64 text. One OkHttpClient is shared statically by every
 * instance and is created by the first constructor call. Outcomes reach subclasses through
 * onSuccess, onFaild and onFinish.
 */
package com.yf.employer.net.http;

import android.util.Base64;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.yf.employer.base.BaseAsyncTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public abstract class BaseHttpRequstTask extends BaseAsyncTask<Void, Void, Object>
{
	public enum REQUEST_TYPE
	{
		POST, GET
	}
	
	/**
	 * Shared by all tasks; built lazily with 60 s connect and write timeouts and a 30 s read
	 * timeout.
	 */
	public static OkHttpClient client;
	/**
	 * POST unless setRequestType changes it.
	 */
	protected REQUEST_TYPE requestType = REQUEST_TYPE.POST;
	protected Map<String, String> params;
	protected String url;
	
	private static void initClient()
	{
		client = new OkHttpClient();
		client.setConnectTimeout(60, TimeUnit.SECONDS);
		client.setReadTimeout(30, TimeUnit.SECONDS);
		client.setWriteTimeout(60, TimeUnit.SECONDS);
	}
	
	public BaseHttpRequstTask setRequestType(REQUEST_TYPE requestType)
	{
		this.requestType = requestType;
		return this;
	}
	
	public BaseHttpRequstTask setUrl(String url)
	{
		this.url = url;
		return this;
	}
	
	/**
	 * Encodes the given map in place, so the caller's map changes and must accept put; passing the
	 * same map twice encodes its values twice.
	 */
	public BaseHttpRequstTask setParams(Map<String, String> params)
	{
		this.params = params;
		translateParams();
		return this;
	}

	public BaseHttpRequstTask(String tag)
	{
		super(tag);
		// Only the first task builds the client; later tasks reuse it.
		if (client == null) {
			initClient();
		}
	}

	protected Request.Builder createRequest() throws UnsupportedEncodingException
	{
		// Tags the request with the inherited identifyTag so the call can be matched to this task.
		Request.Builder builder = new Request.Builder().tag(identifyTag);

		switch (requestType)
		{
			case POST:
				FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
				// POST sends params as a form body; a missing or empty map gives an empty form.
				if (params != null && !params.isEmpty())
				{
					for (String key : params.keySet())
					{
						formEncodingBuilder.add(key, params.get(key));
					}
				}

				RequestBody body = formEncodingBuilder.build();
				builder.post(body).url(url);
				break;
			case GET:
				StringBuilder sb = new StringBuilder(url);
				if (params != null && !params.isEmpty())
				{
					for (String key: params.keySet()) {
						// Values are already Base64, and URL-encoding escapes its +, / and =
						// characters, e.g. "ab+/=" becomes "ab%2B%2F%3D"; keys are appended
						// unencoded.
						String value = URLEncoder.encode(params.get(key), "utf-8");
						// Starts the query with ? unless url already contains one, so "x?a=1" plus
						// key b gives "x?a=1&b=...".
						if (sb.indexOf("?") == -1) {
							sb.append("?").append(key).append("=").append(value);
						} else {
							sb.append("&").append(key).append("=").append(value);
						}
					}
				}
				builder.url(sb.toString());
				break;
		}
		return builder;
	}

	protected String decoderResult(String result) throws UnsupportedEncodingException {
		// NO_WRAP matches translateParams; malformed Base64 throws IllegalArgumentException, which
		// HttpRequestTask catches, and the bytes become text in the platform default charset.
		byte[] buff = Base64.decode(result, Base64.NO_WRAP);
		return new String(buff);
	}
	
	protected void translateParams()
	{
		for (String key: params.keySet()) {
			String paramValue;
			// A null value is sent as an empty value instead of failing.
			if (params.get(key) == null) {
				paramValue = "";
			} else {
				paramValue = params.get(key);
			}
			// Bytes use the platform default charset, e.g. "abc" becomes "YWJj"; put only replaces
			// existing keys, so iterating keySet stays valid.
			paramValue = Base64.encodeToString(paramValue.getBytes(), Base64.NO_WRAP);
			params.put(key, paramValue);
		}
	}

	/**
	 * 请求成功回调方法
	 */
	protected abstract void onSuccess(ResponsePaser response);

	/**
	 * 请求失败回调方法
	 */
	protected abstract void onFaild(Throwable error);

	/**
	 * 请求结束通知，包括成功和失败
	 */
	protected abstract void onFinish();
}
