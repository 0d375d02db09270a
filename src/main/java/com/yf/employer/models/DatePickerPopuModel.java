/*
 * Builds option lists for an hour and minute picker, where each entry holds display text and a
 * numeric value. Entries compare equal by value alone. Entries with empty text act as blank
 * padding rows, and isNull detects them.
 */
package com.yf.employer.models;

import android.content.Context;
import android.text.TextUtils;

import com.yf.employer.R;

import java.util.ArrayList;
import java.util.List;

public class DatePickerPopuModel extends BaseModel
{
	public String content = "";
	/**
	 * -1 marks a blank padding entry; generated entries use 0 and up.
	 */
	public int value = -1;
	
	public boolean isSelected = false;
	
	public DatePickerPopuModel() {
		super();
	}
	
	/**
	 * Only value is compared, so all blank rows (value -1) are equal to each other regardless of
	 * content or selection.
	 */
	@Override
	public boolean equals(Object object) {
		if (object != null  &&  object instanceof DatePickerPopuModel) {
			DatePickerPopuModel temp = (DatePickerPopuModel) object;
			if (temp.value == this.value) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * 判断是否为空，用于空白行路插入的判断
	 */
	public boolean isNull() {
		return TextUtils.isEmpty(this.content);
	}
	
	public static List<DatePickerPopuModel> createHours(Context context)
	{
		// Half-open range 0..23 with step 1: one leading blank, 24 hour entries and four trailing
		// blanks, 29 entries in all.
		return createDatas(context, R.string.through_car_popu_menu_use_time_picker_hour_format, 0, 24, 1);
	}
	
	public static List<DatePickerPopuModel> createMinutes(Context context)
	{
		// Step 5 over 0..59 gives 0, 5, ..., 55: twelve values, so 17 entries with the padding.
		return createDatas(context, R.string.through_car_popu_menu_use_time_picker_minute_format, 0, 60, 5);
	}
	
	private static List<DatePickerPopuModel> createDatas(Context context, int formatStrResid, int start, int end, int step)
	{
		List<DatePickerPopuModel> datas = new ArrayList<DatePickerPopuModel>();
		// One blank row leads the list and four trail it; the loop stops before end, so end itself
		// is never an option.
		datas.add(new DatePickerPopuModel());
		for (int i = start; i < end; i += step) {
			DatePickerPopuModel model = new DatePickerPopuModel();
			// The format string receives the number as unpadded text, e.g. "5" rather than "05".
			model.content = context.getString(formatStrResid, String.valueOf(i));
			model.value = i;
			datas.add(model);
		}
		for (int i = 0; i < 4; i++) {
			datas.add(new DatePickerPopuModel());
		}
		return datas;
	}
}
