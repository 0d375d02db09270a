/*
 * Serializable user profile made of string fields, an int age and a real-name check flag.
 */
package com.yf.employer.models;

public class UserInfosModel extends BaseModel
{
	public String imgPath;
	public String name;
	public String phoneNum;
	public String height;
	public String oftenAddress;
	public String profession;// 职业
	public int age;
	public String company;
	public String gender;// 性别
	public boolean isRealChecked;// 实名认证
	
	public UserInfosModel() {
		super();
	}
	
	/**
	 * Assigns every field except isRealChecked, which stays false; gender comes right after
	 * phoneNum in the parameter order, unlike the field order.
	 */
	public UserInfosModel(String imgPath, String name, String phoneNum, String gender,
			String height, int age, String profession, String company
			, String oftenAddress)
	{
		this.imgPath = imgPath;
		this.name = name;
		this.phoneNum = phoneNum;
		this.gender = gender;
		this.height = height;
		this.age = age;
		this.profession = profession;
		this.company = company;
		this.oftenAddress = oftenAddress;
	}
}
