/*
 * Adds a layout id, defaulting to the driver select item, and a selected flag starting false.
 */
package com.yf.employer.net.http.response;

import com.yf.employer.R;

public class BaseModel4CarAndDriverSelectModel extends BaseHttpResponse {

    public int modelType = R.layout.popu_menu_select_driver_item;
    public boolean isSelected = false;

}
