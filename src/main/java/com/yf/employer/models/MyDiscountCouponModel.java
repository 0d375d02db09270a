/*
 * Serializable coupon record with an int status plus string id, face value, validity and
 * requirement.
 */
package com.yf.employer.models;

public class MyDiscountCouponModel extends BaseModel
{
	public int status;
	public String id;// 卡劵id
	public String value;// 面值
	public String validDate;// 有效期
	public String require;//要求
}
