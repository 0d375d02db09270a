/*
 * Callback object that turns an already received reply into an instance of the requested class.
 */
package com.yf.employer.net.http;

public interface ResponsePaser
{
	public <T> T paser(Class<T> tClass);
}
