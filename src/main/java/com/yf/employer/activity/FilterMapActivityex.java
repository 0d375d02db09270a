/*
 * Opens a map in one of three modes, chosen by the string stored under MAP_ACTION_KEY in the
 * application's value stack. MAP_HARRY_ORDER sets needLocationOption to true and hides the top
 * bar. MAP_VIEW_GIVEN_LOCATION shows one point, and MAP_VIEW_DRIVE_LINE shows a driver's start,
 * waypoints and end. Both view modes read their input from the same stack under MAP_INIT_DATA,
 * fill the inherited markerInfoses list and call refreshMarkers. Clicking a marker's info window
 * keeps the order attached to that marker.
 */
package com.yf.employer.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.yf.employer.R;
import com.yf.employer.YFApplication;
import com.yf.employer.base.views.TipDialog;
import com.yf.employer.base.views.TopBarView;
import com.yf.employer.net.http.response.DriverLineResponse;
import com.yf.employer.net.http.response.IdexOrderResponse;

import java.util.HashMap;
import java.util.List;

public class FilterMapActivityex extends MapActivity {
	public static final String MAP_ACTION_KEY = "map_action";
	public static final String MAP_HARRY_ORDER = "map_action_harry_order";
	public static final String MAP_VIEW_DRIVE_LINE = "map_view_drive_line";
	public static final String MAP_VIEW_GIVEN_LOCATION = "map_view_given_location";
	public static final String MAP_INIT_DATA = "map_init_data";
	final String USER_HARRY_ORDER_REQUEST_IDENTIFER = "index_user_harry_order_request";
	
	IdexOrderResponse.IndexOrderInfo currentShowOrder;
	TipDialog harryOrderDialog;
	HashMap<String, String> requestParams = new HashMap<String, String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		YFApplication app = (YFApplication) getApplication();
		String action = app.getValueFromStack(MAP_ACTION_KEY);
		
		TopBarView top = (TopBarView) findViewById(R.id.top);
		
		// Any other action value leaves needLocationOption and the top bar as MapActivity set
		// them.
		if (action.equals(MAP_HARRY_ORDER)) {
			needLocationOption = true;
			top.setVisibility(View.GONE);
		}else if (action.equals(MAP_VIEW_GIVEN_LOCATION)){
			needLocationOption = false;
			initAction4ViewLocation(app);
			top.setVisibility(View.VISIBLE);
			top.setTitleText(R.string.location_view_name);
		}else if (action.equals(MAP_VIEW_DRIVE_LINE)){
			needLocationOption = false;
			initAction4ViewDriverLine(app);
			top.setVisibility(View.VISIBLE);
		}
		
	}
	
	/** 地图查看司机路线 **/
	private void initAction4ViewDriverLine(YFApplication app){
		//从其他activity传来数据
		DriverLineResponse.DriverLine driverLine = app.getValueFromStack(MAP_INIT_DATA, null);
		
		// The line is read from the stack with null as the default, so a missing entry leaves the
		// map with no markers.
		markerInfoses.clear();
		if (driverLine == null) {
			//司机未开启路线
			refreshMarkers();
		}else{
			MarkerInfos startMarkerInfos = new MarkerInfos();
			// Coordinates are passed as (x, y) into LatLng, so x is taken as latitude; empty
			// strings become 0.0.
			startMarkerInfos.markerOptions = new MarkerOptions().position(new LatLng(string2Double(driverLine.originX), string2Double(driverLine.originY)));
			startMarkerInfos.snippet = driverLine.origin_time;
			startMarkerInfos.initShowInfoWindow = !TextUtils.isEmpty(startMarkerInfos.snippet);
			markerInfoses.add(startMarkerInfos);
			
			// Waypoints sit between start and end in list order, and a null or empty orderWay
			// gives just two markers. For example, three waypoints give five markers: the start,
			// three midpoints and the end.
			if (driverLine.orderWay != null && !driverLine.orderWay.isEmpty()) {
				for (DriverLineResponse.OrderWay orderWay : driverLine.orderWay) {
					MarkerInfos midMarkerInfos = new MarkerInfos();
					midMarkerInfos.markerOptions = new MarkerOptions().position(new LatLng(string2Double(orderWay.x), string2Double(orderWay.y)));
					midMarkerInfos.snippet = orderWay.way_time;
					midMarkerInfos.initShowInfoWindow = !TextUtils.isEmpty(midMarkerInfos.snippet);
					markerInfoses.add(midMarkerInfos);
				}
			}
			
			MarkerInfos endMarkerInfos = new MarkerInfos();
			endMarkerInfos.markerOptions = new MarkerOptions().position(new LatLng(string2Double(driverLine.endX), string2Double(driverLine.endY)));
			endMarkerInfos.snippet = driverLine.end_time;
			endMarkerInfos.initShowInfoWindow = !TextUtils.isEmpty(endMarkerInfos.snippet);
			markerInfoses.add(endMarkerInfos);
			
			refreshMarkers();
		}
	}
	
	/**
	 * Null or empty text becomes 0.0, while any other non-numeric text makes Double.valueOf throw
	 * NumberFormatException.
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

	/**
	 * String coordinates for the given-location mode, read from the stack under MAP_INIT_DATA.
	 */
	public static class MapPoint{
		public String x;
		public String y;
	}
	
	/** 地址查看**/
	private void initAction4ViewLocation(YFApplication app){
		//从其他activity传来数据
		MapPoint point = app.getValueFromStack(MAP_INIT_DATA, null);
		
		// A missing point leaves the map empty; otherwise one marker is placed, with no snippet
		// and no attached data.
		markerInfoses.clear();
		if (point == null) {
			refreshMarkers();
		}else{
			MarkerInfos markerInfos = new MarkerInfos();
			double x = string2Double(point.x);
			double y = string2Double(point.y);
			markerInfos.markerOptions = new MarkerOptions().position(new LatLng(x, y));
			markerInfoses.add(markerInfos);
			
			refreshMarkers();
		}
	}
	
	private void refreshData(List<IdexOrderResponse.IndexOrderInfo> initData){
		markerInfoses.clear();
		
		if(!initData.isEmpty()){
			for(IdexOrderResponse.IndexOrderInfo orderInfo : initData){
				MarkerInfos markerInfos = new MarkerInfos();
				
				double x = string2Double(orderInfo.originX);
				double y = string2Double(orderInfo.originY);
				markerInfos.markerOptions = new MarkerOptions().position(new LatLng(x, y));
				
				markerInfos.data = orderInfo;
				
				markerInfoses.add(markerInfos);
				
			}
			
			refreshMarkers();
		}else{
			refreshMarkers();
		}
		
	}
	
	@Override
	public void onInfoWindowClick(Marker marker) {
		// Casts the object attached to the clicked marker to an order and keeps it as the current
		// one.
		currentShowOrder = (IdexOrderResponse.IndexOrderInfo) marker.getObject();
	}
	
	private void createTestData() {
		for (int i = 0; i < 5; i++) {
			MarkerInfos markerInfos = new MarkerInfos();
			markerInfos.markerOptions = new MarkerOptions().position(new LatLng(30.679879 + Math.random() * 5, 104.064855 + Math.random() * 10));
			markerInfos.data = null;
			
			markerInfoses.add(markerInfos);
		}
	}
	
}
