/*
 * Public fields for one order row: five text views and a car type thumbnail image; the class holds
 * references only and sets none of them.
 */
package com.yf.employer.viewholders;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 订单列表项（my_order_list_item）
 */
public class MyOrderListHolder {
    public TextView my_order_list_item_car_type;
    public TextView my_order_list_item_status;
    public TextView my_order_list_item_mileage;
    public TextView my_order_list_item_date;
    public TextView my_order_list_item_price;
    public ImageView my_order_list_item_car_type_thumb;
}
