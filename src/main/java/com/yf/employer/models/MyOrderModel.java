/*
 * Serializable order summary whose fields are all strings, so price and mileage are kept as
 * display text rather than numbers.
 */
package com.yf.employer.models;

public class MyOrderModel extends BaseModel
{
	public String carType;// 车型
	public String date;// 日期
	public String price;// 价格
	public String status;// 状态
	public String mileage;
	public String orderId;// 订单ID
	public String carImg;// 车辆图片
	
	public MyOrderModel() {
		super();
	}
	
	/**
	 * Parameters follow the field declaration order, and every field is assigned.
	 */
	public MyOrderModel(String carType, String date, String price, String status, String mileage
			, String orderId, String carImg)
	{
		this.carType = carType;
		this.date = date;
		this.price = price;
		this.status = status;
		this.mileage = mileage;
		this.orderId = orderId;
		this.carImg = carImg;
		
	}
}
