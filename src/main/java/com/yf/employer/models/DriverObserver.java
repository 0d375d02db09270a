/*
 * Response type holding a driver's totals, star count and a list of comment records, with a
 * three-field constructor for building a single entry directly.
 */
package com.yf.employer.models;

import com.yf.employer.net.http.response.BaseHttpResponse;

import java.util.List;

public class DriverObserver extends BaseHttpResponse
{
	public int total;
	public int stars;
	public String date;
	public String content;
	public String name;
	public List<DriverComment> data;
	
	public DriverObserver() {
		super();
	}
	
	public DriverObserver(String name, String date, String content)
	{
		this.name = name;
		this.date = date;
		this.content = content;
	}
	
	/**
	 * Inner, non-static class, so each instance is tied to an enclosing DriverObserver.
	 */
	public class DriverComment
	{
		public String id;
		public String img;
		public String commenter;
		public String comment_date;
		public String content;
	}
}
