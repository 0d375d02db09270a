/*
 * Public view fields of one fee row, null until set.
 */
package com.yf.employer.viewholders;

import android.widget.TextView;

/**
 * 收费标准列表项（list_fee_item）
 */
public class FeeListHolder {
    public TextView fee_car_type_text;
    public TextView start_price_text;
    public TextView beyond_price_text;
}
