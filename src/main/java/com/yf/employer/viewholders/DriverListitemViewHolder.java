/*
 * Public fields for one driver row's views, the star rating view among them; it holds references
 * only and runs no code.
 */
package com.yf.employer.viewholders;

import android.widget.ImageView;
import android.widget.TextView;
import com.yf.employer.base.views.Stars;

/**
 * 常用司机列表项（driver_list_item）
 */
public class DriverListitemViewHolder {
    public Stars stars;
    public TextView driver_name;
    public TextView driver_gender;
    public TextView driver_address;
    public ImageView driver_photo;
}
