/*
 * Shows a driver's recorded path on the map as two markers, placed at the first and last points of
 * the list passed in the intent extra "data". Each point's time becomes its marker snippet, and
 * the info window opens at once only when that time is not empty. needLocationOption is set to
 * false and the top bar is shown with the title 路线.
 */
package com.yf.employer.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.yf.employer.R;
import com.yf.employer.YFApplication;
import com.yf.employer.base.views.TopBarView;
import com.yf.employer.net.http.response.IdexOrderResponse;
import com.yf.employer.net.http.response.OrderDriverPathResponse;

import java.util.ArrayList;
import java.util.HashMap;

public class FilterMapActivity extends MapActivity implements View.OnClickListener {
	public static final String MAP_ACTION_KEY = "map_action";
	public static final String MAP_VIEW_DRIVE_LINE = "map_view_drive_line";
	public static final String MAP_INIT_DATA = "map_init_data";
	
	IdexOrderResponse.IndexOrderInfo currentShowOrder;
	HashMap<String, String> requestParams = new HashMap<String, String>();
	Boolean isSendCar = false;
	private ArrayList<OrderDriverPathResponse> datas;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		YFApplication app = (YFApplication) getApplication();
		String action = app.getValueFromStack(MAP_ACTION_KEY);
		
		// This may be null or empty; either way the markers are cleared and refreshed with none
		// added.
		datas = (ArrayList<OrderDriverPathResponse>) getIntent().getSerializableExtra("data");
		
		TopBarView top = (TopBarView) findViewById(R.id.top);
		
		needLocationOption = false;
		initAction4ViewDriverLine(app);
		top.setVisibility(View.VISIBLE);
		top.setTitleText("路线");
		
	}
	
	/**  地图查看司机路线  **/
	private void initAction4ViewDriverLine(YFApplication app){
		// The inherited marker list is cleared before new entries are added, and refreshMarkers
		// runs on both branches.
		markerInfoses.clear();
		if (datas == null || datas.isEmpty()) {
			//司机未开启路线
			refreshMarkers();
		}else{
			// Only the ends of the path get markers. With five points, points 0 and 4 are shown
			// and the middle three are skipped, and a single point yields two markers at the same
			// spot.
			MarkerInfos startMarkerInfos = new MarkerInfos();
			startMarkerInfos.markerOptions =
					new MarkerOptions().position(
							new LatLng(
									string2Double(datas.get(0).x),
									string2Double(datas.get(0).y)));
			
			startMarkerInfos.snippet = datas.get(0).time;
			startMarkerInfos.initShowInfoWindow = !TextUtils.isEmpty(startMarkerInfos.snippet);
			markerInfoses.add(startMarkerInfos);
			
			MarkerInfos endMarkerInfos = new MarkerInfos();
			endMarkerInfos.markerOptions = new MarkerOptions().position(
					new LatLng(
							string2Double(datas.get(datas.size() - 1).x),
							string2Double(datas.get(datas.size() - 1).y)));
			endMarkerInfos.snippet = datas.get(datas.size() - 1).time;
			endMarkerInfos.initShowInfoWindow = !TextUtils.isEmpty(endMarkerInfos.snippet);
			markerInfoses.add(endMarkerInfos);
			
			refreshMarkers();
		}
		
	}
	
	/**
	 * Null or empty text becomes 0.0, while text that is not a number makes Double.valueOf throw
	 * NumberFormatException. x is used as latitude and y as longitude.
	 */
	private double string2Double(String doubleString){
		return Double.valueOf(TextUtils.isEmpty(doubleString) ? "0.0" : doubleString);
	}
	
	
	private void reDrawLine() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				needDrawLine = false;
				
				new Handler(Looper.getMainLooper()).post(new Runnable(){
					@Override
					public void run() {
						refreshMarkers();
					}
				});
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
	}
	
	public static class MapPoint{
		public String x;
		public String y;
	}
	
}
