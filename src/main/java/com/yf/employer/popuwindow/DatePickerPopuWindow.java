/*
 * A bottom-anchored popup for picking one of three days, an hour and a five-minute step, which
 * reports the choice to a DatePickListener when the right button is pressed. createDatas fills the
 * hour and minute lists with blank padding rows, and the number of leading blanks equals the day's
 * offset from dayType2int, so the row that many places below the first visible row is the selected
 * one. Scrolling to rest picks that row and snaps the list to it. A tab change rebuilds both lists
 * and re-applies the previous hour and minute by value. Both adapters call back into
 * builderItemView to draw rows.
 */
package com.yf.employer.popuwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yf.employer.R;
import com.yf.employer.base.NormalBaseAdapter;
import com.yf.employer.base.views.CustomTab;
import com.yf.employer.base.views.CustomTab.TabChangeListener;
import com.yf.employer.models.DatePickerPopuModel;

import java.util.ArrayList;
import java.util.List;

public class DatePickerPopuWindow extends NormalPopuWindow implements
		OnClickListener, NormalBaseAdapter.ItemBuilder, TabChangeListener,
		OnScrollListener {

	/**
	 * Order matches tabs 1 to 3 in onTabChange, and each value sets 1, 2 or 3 leading blank rows
	 * in createDatas.
	 */
	public enum DAY {
		today, tomrrow, tomrrowAfter
	}

	public interface DatePickListener {

		public abstract void onFinishPick(NormalPopuWindow popuWindow, DAY day,
				DatePickerPopuModel hour, DatePickerPopuModel minute);
	}

	private ListView hourList;
	private ListView minuteList;
	NormalBaseAdapter<DatePickerPopuModel> hourAdapter;
	NormalBaseAdapter<DatePickerPopuModel> minuteAdapter;
	CustomTab daySelector;
	View selectedFlag;
	/**
	 * Point at the flagged models in the current lists; a tab change replaces every model object,
	 * so setdefault must re-assign these.
	 */
	DatePickerPopuModel currentSelectHour;
	DatePickerPopuModel currentSelectMinute;
	protected Context mContext;
	/**
	 * Defaults must be among the generated values (hours 0 to 23, minutes 0 to 55 in steps of 5),
	 * or setdefault selects nothing and the selection fields stay null for onTabChange and
	 * onScrollStateChanged.
	 */
	final int HOUR_DEFAULT_VALUE = 12;
	final int MINUTE_DEFAULT_VALUE = 30;
	protected ImageView leftMenu;
	protected TextView windowTitle;
	protected ImageView rightMenu;
	protected DAY currentSelectDay = DAY.today;
	DatePickListener datePickListener;

	public DatePickListener getDatePickListener() {
		return datePickListener;
	}

	public void setDatePickListener(DatePickListener datePickListener) {
		this.datePickListener = datePickListener;
	}

	/**
	 * Sets the flag on the model whose value matches, clears every other flag, and scrolls so the
	 * match sits dPosition rows below the top; for today, hour 12 is at index 1+12=13, giving
	 * setSelection(12), and minute 30 is at index 1+6=7, giving setSelection(6).
	 */
	private void setdefault(int hour, int minute) {
		int selectedID;
		for (DatePickerPopuModel model : hourAdapter.getDatas()) {
			model.isSelected = model.value == hour;
			if (model.isSelected) {
				currentSelectHour = model;
				selectedID = hourAdapter.getDatas().indexOf(model)
						- dayType2int();
				hourList.setSelection(selectedID);
			}
		}
		for (DatePickerPopuModel model : minuteAdapter.getDatas()) {
			model.isSelected = model.value == minute;
			if (model.isSelected) {
				currentSelectMinute = model;
				selectedID = minuteAdapter.getDatas().indexOf(model)
						- dayType2int();
				minuteList.setSelection(selectedID);
			}
		}
	}

	public DatePickerPopuWindow(Context ctx) {
		super(
				LayoutInflater.from(ctx).inflate(R.layout.popu_date_pick_layout,
						null), ListView.LayoutParams.MATCH_PARENT,
				ListView.LayoutParams.MATCH_PARENT);
		mContext = ctx;
		leftMenu = (ImageView) getContentView().findViewById(
				R.id.popu_window_left);
		rightMenu = (ImageView) getContentView().findViewById(
				R.id.popu_window_right);
		windowTitle = (TextView) getContentView().findViewById(
				R.id.popu_window_title);
		daySelector = (CustomTab) getContentView().findViewById(
				R.id.popu_date_picker_days_parent);
		selectedFlag = getContentView().findViewById(
				R.id.date_picker_item_raw_selected_flag);
		hourList = (ListView) getContentView().findViewById(
				R.id.popu_menu_hour_pick_list);
		minuteList = (ListView) getContentView().findViewById(
				R.id.popu_menu_minute_pick_list);
		// Passing this as the item builder makes builderItemView render the rows of both lists.
		hourAdapter = new NormalBaseAdapter<DatePickerPopuModel>(this);
		hourAdapter.modifyListConfig(hourList);
		minuteAdapter = new NormalBaseAdapter<DatePickerPopuModel>(this);
		minuteAdapter.modifyListConfig(minuteList);
		// The first lists use today's padding, matching currentSelectDay and tab 1 set below.
		List<DatePickerPopuModel> hourDatas = createHours(ctx, DAY.today);
		hourAdapter.setDatas(hourDatas);
		List<DatePickerPopuModel> minuteDatas = createMinutes(ctx, DAY.today);
		minuteAdapter.setDatas(minuteDatas);
		hourList.setAdapter(hourAdapter);
		minuteList.setAdapter(minuteAdapter);
		rightMenu.setOnClickListener(this);
		leftMenu.setOnClickListener(this);
		daySelector.setCurrentTab(1);
		currentSelectDay = DAY.today;
		// Registered after the initial tab is set; onTabChange dereferences currentSelectHour and
		// currentSelectMinute, which only setdefault at the end of this constructor assigns.
		daySelector.setTabChangeListener(this);
		hourList.setOnScrollListener(this);
		minuteList.setOnScrollListener(this);
		windowTitle
				.setText(R.string.through_car_popu_menu_use_time_picker_title);
		// Must run after both adapters hold their data, since it searches them.
		setdefault(HOUR_DEFAULT_VALUE, MINUTE_DEFAULT_VALUE);
	}

	/**
	 * Throws on a null anchor; a call while already showing does nothing.
	 */
	public void show(View v) {
		if (v == null) {
			throw new RuntimeException("v is null !! can't show!");
		}
		if (isShowing()) {
			return;
		}
		showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public void onCloseBtnClick() {

	}

	/**
	 * Reports the day and the two selected models, whose value fields hold the numbers; without a
	 * listener the choice is dropped.
	 */
	public void onOKBtnClick() {
		if (datePickListener != null) {
			datePickListener.onFinishPick(this, currentSelectDay,
					currentSelectHour, currentSelectMinute);
		}
	}

	@Override
	public void onClick(View v) {
		// The window closes before either hook runs; onCloseBtnClick does nothing here.
		dismiss();
		switch (v.getId()) {
		case R.id.popu_window_left:
			onCloseBtnClick();
			break;
		case R.id.popu_window_right:
			onOKBtnClick();
			break;

		default:
			break;
		}
	}

	@Override
	public View builderItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.popu_date_picker_item_in_all, null);
		}
		DatePickerPopuModel model = (DatePickerPopuModel) ((ListView) parent)
				.getItemAtPosition(position);
		TextView contentView = (TextView) ((ViewGroup) convertView)
				.getChildAt(0);
		contentView.setText(model.content);
		contentView.setSelected(model.isSelected);
		return convertView;
	}

	@Override
	public void onTabChange(int tabIndex, View container) {
		DAY days[] = { DAY.today, DAY.tomrrow, DAY.tomrrowAfter };
		int marginTop = tabIndex * selectedFlag.getHeight();
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) selectedFlag
				.getLayoutParams();
		params.topMargin = marginTop;
		selectedFlag.setLayoutParams(params);
		currentSelectDay = days[tabIndex - 1];
		// New lists carry the new day's padding, so the old hour and minute are re-selected by
		// value rather than by position.
		hourAdapter.setDatas(createHours(mContext, currentSelectDay));
		minuteAdapter.setDatas(createMinutes(mContext, currentSelectDay));
		setdefault(currentSelectHour.value, currentSelectMinute.value);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			int currentSelectedPosition;
			int dPosition = dayType2int();
			currentSelectedPosition = view.getFirstVisiblePosition()
					+ dPosition;

			DatePickerPopuModel temp = (DatePickerPopuModel) view.getAdapter()
					.getItem(currentSelectedPosition);

			NormalBaseAdapter<DatePickerPopuModel> adapter;
			// Decides by identity which list stopped, so the matching adapter and selection field
			// are updated.
			if (view == hourList) {
				adapter = hourAdapter;
				currentSelectHour.isSelected = false;
				currentSelectHour = temp;
			} else {
				adapter = minuteAdapter;
				currentSelectMinute.isSelected = false;
				currentSelectMinute = temp;
			}
			temp.isSelected = true;
			adapter.notifyDataSetChanged();
			view.setSelection(currentSelectedPosition - dPosition);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	// offset of the selected row from the first visible row for the given day
	private int dayType2int(DAY dayType) {
		// Each result equals the headCount createDatas uses for that day, and the two must change
		// together or selection lands on the wrong row; a null day falls back to 1.
		int dPosition = 1;
		if (dayType == DAY.today) {
			dPosition = 1;
		} else if (dayType == DAY.tomrrow) {
			dPosition = 2;
		} else if (dayType == DAY.tomrrowAfter) {
			dPosition = 3;
		}
		return dPosition;
	}

	private int dayType2int() {
		return dayType2int(currentSelectDay);
	}

	/**
	 * create hour datas
	 */
	public List<DatePickerPopuModel> createHours(Context ctx, DAY dayType) {
		return createHours(ctx, dayType, 0);
	}

	public List<DatePickerPopuModel> createHours(Context ctx, DAY dayType,
			int defaultSelectedValue) {
		// Hours 0 to 23 in steps of 1, each formatted with the hour string resource.
		return createDatas(
				ctx,
				R.string.through_car_popu_menu_use_time_picker_hour_format,
				0, 24, 1, dayType, defaultSelectedValue);
	}

	public List<DatePickerPopuModel> createMinutes(Context ctx, DAY dayType) {
		return createMinutes(ctx, dayType, 0);
	}

	public List<DatePickerPopuModel> createMinutes(Context ctx, DAY dayType,
			int defaultSelectedValue) {
		// Minutes 0 to 55 in steps of 5, giving 12 entries.
		return createDatas(ctx,
				R.string.through_car_popu_menu_use_time_picker_minute_format, 0,
				60, 5, dayType, defaultSelectedValue);
	}

	/**
	 * 
	 * @param start
	 *            start index
	 * @param end
	 *            end index(not include)
	 */
	private List<DatePickerPopuModel> createDatas(Context ctx,
			int stringFormat, int start, int end, int step, DAY dayType,
			int defaultSelectedValue) {
		// For each known day the head and foot blanks add up to 5, so today's hours give 1+24+4=29
		// rows; a null day gets no padding.
		List<DatePickerPopuModel> datas = new ArrayList<DatePickerPopuModel>();
		// A negative default is clamped to 0, which then flags the value 0.
		if (defaultSelectedValue < 0) {
			defaultSelectedValue = 0;
		}
		int headCount = 0, footCount = 0;
		if (dayType == DAY.today) {
			headCount = 1;
			footCount = 4;
		} else if (dayType == DAY.tomrrow) {
			headCount = 2;
			footCount = 3;
		} else if (dayType == DAY.tomrrowAfter) {
			headCount = 3;
			footCount = 2;
		}
		// Leading blanks let the first value reach the selection offset, and trailing blanks let
		// the list scroll far enough for the last.
		for (int i = 0; i < headCount; i++) {
			datas.add(new DatePickerPopuModel());
		}
		for (int i = start; i < end; i += step) {
			DatePickerPopuModel model = new DatePickerPopuModel();
			model.content = ctx.getString(stringFormat, String.valueOf(i));
			model.value = i;
			model.isSelected = i == defaultSelectedValue;
			datas.add(model);
		}
		for (int i = 0; i < footCount; i++) {
			datas.add(new DatePickerPopuModel());
		}
		return datas;
	}

}
