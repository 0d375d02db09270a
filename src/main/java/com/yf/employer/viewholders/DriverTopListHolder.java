/*
 * Public fields for the driver details header's views, the star rating and photo among them; all
 * stay null until whoever inflates the header sets them.
 */
package com.yf.employer.viewholders;

import android.widget.ImageView;
import android.widget.TextView;
import com.yf.employer.base.views.Stars;

/**
 * 司机详情头部（driver_info_list_top）
 */
public class DriverTopListHolder {
    public TextView list_top_driver_name;
    public TextView list_top_driver_gender;
    public TextView list_top_driver_address;
    public TextView list_top_driver_success;
    public Stars stars;
    public ImageView list_top_driver_photo;
}
