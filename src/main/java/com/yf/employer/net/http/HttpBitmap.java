/*
 * Downloads an image in the background and hands the decoded Bitmap, or null, to a callback. The
 * constructor's tag doubles as the URL, and doInBack issues a plain GET on the shared client,
 * without the parent's request type or params. The three parent callbacks are empty; results are
 * delivered only in onPost.
 */
package com.yf.employer.net.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;

public class HttpBitmap extends BaseHttpRequstTask
{
	public static interface HttpBitmapCallback
	{
		void onFinishLoad(Bitmap bitmap);
	}

	/**
	 * Separate from the inherited url field, so setUrl on this task does not change what is
	 * downloaded.
	 */
	String url;
	HttpBitmapCallback httpBitmapCallback;

	public HttpBitmap setHttpBitmapCallback(HttpBitmapCallback httpBitmapCallback)
	{
		this.httpBitmapCallback = httpBitmapCallback;
		return this;
	}

	public HttpBitmap(String tag)
	{
		super(tag);
		this.url = tag;
	}

	@Override
	protected Object doInBack(Void... params)
	{
		Request request = new Request.Builder().url(url).build();

		InputStream ins = null;
		try
		{
			Response response = client.newCall(request).execute();
			ins = response.body().byteStream();
			// decodeStream gives null for data that is not an image; the finally block closes the
			// stream on every path.
			return BitmapFactory.decodeStream(ins);
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			if (ins != null)
			{
				try
				{
					ins.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		return null;
	}

	@Override
	protected void onSuccess(ResponsePaser response)
	{
	}

	@Override
	protected void onFaild(Throwable error)
	{
	}

	@Override
	protected void onFinish()
	{
	}

	@Override
	protected void onPost(Object result)
	{
		if (httpBitmapCallback != null)
		{
			// A null result, from an IO error or undecodable data, reaches the callback as null.
			Bitmap bitmap = result == null ? null : (Bitmap) result;
			httpBitmapCallback.onFinishLoad(bitmap);
		}
	}
}
