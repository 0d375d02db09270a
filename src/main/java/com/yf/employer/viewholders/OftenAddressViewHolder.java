/*
 * Four public text fields for one often-used address row, with no behaviour; null until set.
 */
package com.yf.employer.viewholders;

import android.widget.TextView;

/**
 * 常用地址列表项（often_address_list_item）
 */
public class OftenAddressViewHolder {
    public TextView often_address_list_item_type;
    public TextView often_address_list_item_connector;
    public TextView often_address_list_item_phone;
    public TextView often_address_list_item_address;
}
