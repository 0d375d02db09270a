/*
 * Selectable car-type entry for a list, built either from a server CarType record or from
 * ready-made strings. With a record, size, load and the two charge models are wrapped in localized
 * format strings, while the other values are copied as they are. The inherited modelType picks the
 * list item layout: the Context constructor takes it as an argument, the no-argument constructor
 * sets the car-type item layout, and the string constructors keep the inherited driver-item
 * default.
 */
package com.yf.employer.models;

import android.content.Context;

import com.yf.employer.R;
import com.yf.employer.net.http.response.CarTypeResponse;

public class PopuMenuSelectCarTypeModel extends BaseModel4CarAndDriverSelectModel
{
	public String id;
	public String thumbPath;
	public String carType;// 车型
	public String carRule;//车辆规格
	public String price;// 价格
	public String inputWeigh;// 载重量
	public String priceRule1;// 计费方式1
	public String priceRule2;// 计费方式2
	public String freetime;//免费时长
	public String beyond;//超出时长价格
	
	/**
	 * context and carTypeModel must be non-null; id, picture URL, type, charge, free time and
	 * overage are copied unchanged.
	 */
	public PopuMenuSelectCarTypeModel(Context context, CarTypeResponse.CarType carTypeModel, int listViewItemLayout)
	{
		this.id = carTypeModel.id;
		this.thumbPath = carTypeModel.pic_url;
		this.carType = carTypeModel.type;
		// Only these four values pass through format strings, so their text depends on the
		// device's string resources.
		this.carRule = context.getString(R.string.through_car_popu_menu_size_format, carTypeModel.size);
		this.price = carTypeModel.charge;
		this.inputWeigh = context.getString(R.string.through_car_popu_menu_load_format, carTypeModel.maximum_load);
		this.priceRule1 = context.getString(R.string.through_car_popu_menu_charge1_format, carTypeModel.charge_model1);
		this.priceRule2 = context.getString(R.string.through_car_popu_menu_charge2_format, carTypeModel.charge_model2);
		this.freetime = carTypeModel.freetime;
		this.beyond = carTypeModel.beyond;
		// Replaces the inherited default so the same model can be shown in different list item
		// layouts.
		this.modelType = listViewItemLayout;
	}
	
	/**
	 * Leaves id, thumbPath, freetime and beyond null, and modelType stays at the inherited driver
	 * item layout.
	 */
	public PopuMenuSelectCarTypeModel(String carType, String price, String carRule, String inputWeigh
			, String priceRule1, String priceRule2)
	{
		this.carType = carType;
		this.price = price;
		this.carRule = carRule;
		this.inputWeigh = inputWeigh;
		this.priceRule1 = priceRule1;
		this.priceRule2 = priceRule2;
	}
	
	/**
	 * Same as the six-argument constructor plus id and thumbPath; freetime and beyond stay null
	 * and modelType keeps the inherited default.
	 */
	public PopuMenuSelectCarTypeModel(String id, String carType, String price, String carRule, String inputWeigh
			, String priceRule1, String priceRule2, String thumbPath)
	{
		this.id = id;
		this.thumbPath = thumbPath;
		this.carType = carType;
		this.price = price;
		this.carRule = carRule;
		this.inputWeigh = inputWeigh;
		this.priceRule1 = priceRule1;
		this.priceRule2 = priceRule2;
	}
	
	public PopuMenuSelectCarTypeModel() {
		super();
		this.modelType = R.layout.popu_menu_select_car_type_list_item;
	}
}
