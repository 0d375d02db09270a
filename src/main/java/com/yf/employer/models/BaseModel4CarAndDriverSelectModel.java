/*
 * Selectable list entry carrying a layout resource id in modelType, a selection flag that starts
 * false and an untyped payload.
 */
package com.yf.employer.models;

import com.yf.employer.R;

public class BaseModel4CarAndDriverSelectModel extends BaseModel
{
	public int modelType = R.layout.popu_menu_select_driver_item;
	public boolean isSelected = false;
	public Object data;
}
