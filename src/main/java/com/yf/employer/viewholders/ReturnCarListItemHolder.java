/*
 * Public fields for one return-trip row: three texts plus the star rating view; references only,
 * null until set.
 */
package com.yf.employer.viewholders;

import android.widget.TextView;
import com.yf.employer.base.views.Stars;

/**
 * 回程车列表项（return_car_list_item）
 */
public class ReturnCarListItemHolder {
    public TextView activity_return_car_item_driver_name;
    public Stars stars;
    public TextView activity_return_car_item_discount;
    public TextView return_list_item_address;
}
