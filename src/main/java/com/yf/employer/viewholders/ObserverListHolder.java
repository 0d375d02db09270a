/*
 * Public fields for one review row's texts and photo; references only, null until set.
 */
package com.yf.employer.viewholders;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 司机评价列表项（driver_dvaluation_list_item）
 */
public class ObserverListHolder {
    public TextView driver_observer_name;
    public TextView driver_observer_say_date;
    public TextView driver_observer_say_content;
    public ImageView driver_observer_photo;
}
