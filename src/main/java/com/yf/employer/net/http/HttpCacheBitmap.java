/*
 * Adds a cache in front of HttpBitmap. The URL is turned into a name-based UUID key, and a cache
 * hit skips the network. A fresh download is stored as JPEG under that key.
 */
package com.yf.employer.net.http;

import android.graphics.Bitmap;

import com.yf.employer.AllConsts;

import java.io.IOException;
import java.util.UUID;

public class HttpCacheBitmap extends HttpBitmap
{
	String key = null;
	public HttpCacheBitmap(String tag)
	{
		super(tag);
		// Name-based UUID of the URL bytes, so the same URL always maps to the same key.
		this.key = UUID.nameUUIDFromBytes(tag.getBytes()).toString();
	}
	
	
	@Override
	protected Object doInBack(Void... params)
	{
		Bitmap bitmap = null;
		try
		{
			bitmap = AllConsts.cache.onceCache.getBitmap(key);
			if (bitmap != null) {
				return bitmap;
			}
		} catch (IOException e)
		{
			// A cache read error falls through to a download.
			e.printStackTrace();
		}
		
		bitmap = (Bitmap) super.doInBack(params);
		if (bitmap != null) {
			AllConsts.cache.onceCache.putBitmap(key, bitmap, Bitmap.CompressFormat.JPEG);
		}
		
		return bitmap;
	}
}
