/*
 * Base screen that hosts an AMap 2D MapView, forwards the activity lifecycle to it and draws
 * markers that subclasses queue in markerInfoses. onCreate binds the map and registers this
 * activity for info-window clicks. When needLocationOption is set, onResume installs a location
 * source fed by LocationManagerProxy and turns on the my-location layer. refreshMarkers rebuilds
 * the whole overlay from the list on each call, can join the points in list order with a polyline,
 * and fits the camera to them. onInfoWindowClick is empty here so that subclasses can override it.
 */
package com.yf.employer.activity;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.yf.employer.R;
import com.yf.employer.base.BaseActivity;
import com.yf.employer.utils.UnitConver;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图页基类：布局含顶部栏top与地图，子类填写markerInfoses后调用refreshMarkers
 */
public class MapActivity extends BaseActivity implements AMap.OnInfoWindowClickListener {

	/**
	 * 标记点信息
	 */
	public class MarkerInfos {
		public MarkerOptions markerOptions;
		public String snippet;
		public boolean initShowInfoWindow;
		/**
		 * Attached to the created marker with setObject, so a click handler can get the item back
		 * from the Marker.
		 */
		public Object data;
	}

	/**
	 * 是否使用设备定位，子类在onCreate中设置，onResume时生效
	 */
	protected boolean needLocationOption;
	/**
	 * 是否按标记点顺序连线
	 */
	protected boolean needDrawLine;
	/**
	 * Read only by refreshMarkers, so changes appear on the map only after it is called again.
	 */
	protected List<MarkerInfos> markerInfoses = new ArrayList<MarkerInfos>();
	protected MapView mapView;
	protected AMap aMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.locationsource_activity);
		mapView = (MapView) findViewById(R.id.map);
		// The MapView gets its onCreate before getMap is used, and the lifecycle forwards below
		// keep it in step with the activity.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		aMap.setOnInfoWindowClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		// Checked on every resume, so while the flag is set the source is installed again each
		// time the screen comes back.
		if (needLocationOption) {
			aMap.setLocationSource(new LocationSource() {
				@Override
				public void activate(final OnLocationChangedListener listener) {
					// Asks for "lbs" fixes with a 60000 ms interval and a 15 m distance, and hands
					// each AMapLocation straight to the map's listener.
					LocationManagerProxy.getInstance(MapActivity.this).requestLocationData("lbs", 60000, 15, new AMapLocationListener() {
						@Override
						public void onLocationChanged(AMapLocation location) {
							listener.onLocationChanged(location);
						}

						// Only the AMapLocation overload forwards anything; plain Location updates
						// are ignored.
						@Override
						public void onLocationChanged(Location location) {
						}
					});
				}

				@Override
				public void deactivate() {
				}
			});
			aMap.setMyLocationEnabled(true);
		}
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}

	/**
	 * 清空地图，按markerInfoses添加标记（带说明与数据），需要时打开信息窗，镜头移到标记处
	 */
	protected void refreshMarkers() {
		// Clearing first removes the markers and any line from the previous call, so repeated
		// refreshes do not pile up duplicates.
		aMap.clear();
		// With an empty list the map stays cleared and the camera stays where it was, so bounds
		// are never built from zero points.
		if (markerInfoses.isEmpty()) {
			return;
		}
		LatLngBounds.Builder bounds = LatLngBounds.builder();
		PolylineOptions line = new PolylineOptions();
		for (MarkerInfos infos : markerInfoses) {
			// snippet sets the text on the stored MarkerOptions and returns them, so that object
			// keeps the snippet for later refreshes.
			Marker marker = aMap.addMarker(infos.markerOptions.snippet(infos.snippet));
			marker.setObject(infos.data);
			if (infos.initShowInfoWindow) {
				marker.showInfoWindow();
			}
			// Each position goes into both the camera bounds and the line, in list order.
			bounds.include(infos.markerOptions.getPosition());
			line.add(infos.markerOptions.getPosition());
		}
		if (needDrawLine) {
			aMap.addPolyline(line);
		}
		// Moves at once, without animation, to show every included position, with padding from
		// UnitConver.dip2px of 40.
		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), UnitConver.dip2px(this, 40)));
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
	}
}
