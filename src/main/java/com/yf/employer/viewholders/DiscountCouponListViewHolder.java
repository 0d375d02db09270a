/*
 * Plain holder of one coupon row's views as public fields, with no behaviour; whoever inflates the
 * row fills them.
 */
package com.yf.employer.viewholders;

import android.view.View;
import android.widget.TextView;

/**
 * 优惠券列表项（discount_coupon_list_item）
 */
public class DiscountCouponListViewHolder {
    public TextView discount_coupon_name;
    public TextView discount_require;
    public TextView discount_valid;
    public View discount_is_invalid_flag;
}
