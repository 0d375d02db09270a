/*
 * Serializable entry with name, image path, star count, float discount and address; the
 * four-argument constructor leaves imgPath null.
 */
package com.yf.employer.models;

public class ReturnCarModel extends BaseModel
{
	public String name;
	public String imgPath;
	public int stars;// 星数
	public float discount;// 折扣
	public String address;// 地址
	
	public ReturnCarModel() {
		super();
	}
	
	public ReturnCarModel(int stars, float discount, String name, String address)
	{
		this.stars = stars;
		this.discount = discount;
		this.name = name;
		this.address = address;
	}
}
