/*
 * Serializable item holding an image URL and id, a link, a class name and a coupon flag; the
 * four-argument constructor leaves jumpClassName null.
 */
package com.yf.employer.models;

public class IndexAdItemModel extends BaseModel
{
	public String imgUrl;
	public String imgId;
	public String link;
	public String jumpClassName;
	public boolean coupon;
	
	public IndexAdItemModel() {
		super();
	}
	
	public IndexAdItemModel(String imgUrl, String imgId, String link, boolean coupon)
	{
		this.imgId = imgId;
		this.imgUrl = imgUrl;
		this.link = link;
		this.coupon = coupon;
	}
}
