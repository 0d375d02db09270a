/*
 * Lets the user pick a province, then a city, then an area, and returns the picks to the caller.
 * Each level's list is fetched from /Base/getAddressData the first time it is needed, with the
 * parent's id as "pid". It is then cached in privinces, cities or areas until a higher-level pick
 * clears it. All levels share one lazily built TipDialog and one adapter. The tapped TextView is
 * held in currentText, and an item click writes the chosen Area into that view's text and tag. OK
 * packs the three tags and texts into the result Intent. When the application stack holds
 * NEED_EDIT_ADDRESS_KEY, the three views start from preset name/id pairs.
 */
package com.yf.employer.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.yf.employer.AllConsts;
import com.yf.employer.R;
import com.yf.employer.YFApplication;
import com.yf.employer.base.BaseActivity;
import com.yf.employer.base.NormalBaseAdapter;
import com.yf.employer.base.views.TipDialog;
import com.yf.employer.base.views.TopBarView;
import com.yf.employer.net.http.BaseHttpRequstTask;
import com.yf.employer.net.http.RequestUrl;
import com.yf.employer.net.http.ResponsePaser;
import com.yf.employer.net.http.response.AreasListResponse;
import com.yf.employer.net.http.response.AreasListResponse.Area;
import com.yf.employer.utils.MessageTools;
import com.yf.employer.utils.UnitConver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的线路，搜索地址的窗口,选择城市页面
 * 
 * 可以只选在省份或者市级
 * 
 * @see YFApplication
 */
public class LineOptionsActivity extends BaseActivity implements View.OnClickListener,NormalBaseAdapter.ItemBuilder,AdapterView.OnItemClickListener{
	
	TopBarView topBarView;
	
	TextView privinceTxt;
	TextView cityTxt;
	TextView areaTxt;
	
	Button okBtn;
	Button cancelBtn;
	
	/**
	 * 请求接口，获取地址信息的数据标识常量
	 */
	final String PIRVINCE_REQUEST_IDENTIFER = "privince_request";
	/**
	 * Like PIRVINCE_REQUEST_IDENTIFER, each is prefixed with getClass() when sent, so
	 * onHttpRequestSuccess can tell which level a reply belongs to.
	 */
	final String CITY_REQUEST_IDENTIFER = "city_request";
	final String AREA_REQUEST_IDENTIFER = "area_request";
	
	/**
	 * 当前选择窗口在编辑状态的TX,可能是{@linkplain #privinceTxt},{@linkplain #cityTxt},{@linkplain #areaTxt}
	 * 之中的一个
	 */
	TextView currentText;
	
	/**
	 * Created once by createChooseWindow and reused for all three levels; only the adapter's data
	 * changes between them.
	 */
	TipDialog chooseWindow;
	
	/**
	 * Cached lists per level. An empty list means "not fetched yet", so the next tap on that level
	 * sends a request instead of opening the dialog.
	 */
	List<Area> privinces = new ArrayList<AreasListResponse.Area>();
	List<Area> cities = new ArrayList<AreasListResponse.Area>();
	List<Area> areas = new ArrayList<AreasListResponse.Area>();
	
	NormalBaseAdapter<Area> adapter = new NormalBaseAdapter<AreasListResponse.Area>(this);
	/**
	 * Reused by all three request methods, which clear it first so a "level" or "pid" from an
	 * earlier request is not sent again.
	 */
	HashMap<String, String> requestParams = new HashMap<String, String>();
	
	/**
	 * 标记是否是修编辑地址的,如果是则提前获取参数{@link #privinceStr}参数{@link #cityStr}参数
	 * {@link #areaStr}把其装成type在默认负值
	 */
	boolean isEditAddress = true;
	/**
	 * 提前获取的，修改地址的省份参数,格式如下data[0] = Name; <br/> data[1] = id;
	 */
	Object privinceStr = null;
	/**
	 * 提前获取的，修改的城市参数,格式如下data[0] = Name; <br/> data[1] = id;
	 */
	Object cityStr = null;
	/**
	 * 提前获取的，修改的地区参数,格式如下data[0] = Name; <br/> data[1] = id;
	 */
	Object areaStr = null;
	
	/**
	 * 提前获取了地址的全部参数，即省市县3级参数,格式如data[0] = ("privinceStr_NAME", "privinceStr_id")
	 * 即地址名包含ID <br/>
	 * data[1] = ("cityStr_NAME", "cityStr_id") <br/>
	 * data[2] = ("areaStr_Name", "areaStr_id") <br/>
	 */
	public static final String NEED_EDIT_ADDRESS_KEY = "edit_address";
	/**
	 * These keys serve twice: as keys for the preset values read from the application stack, and
	 * as extras for the Areas put in the result Intent.
	 */
	public static final String PRIVINCE_KEY = "privince_key";
	public static final String CITY_KEY = "city_key";
	public static final String AREA_KEY = "area_key";
	/**
	 * Extra holding a String[3] of the province, city and area texts as displayed, empty strings
	 * for levels not set.
	 */
	public static final String ADDRESS_LONG_NAME = "all_address";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitvity_line_option);
		
		topBarView = (TopBarView) findViewById(R.id.base_top_bar);
		privinceTxt = (TextView) findViewById(R.id.line_privince_txt);
		cityTxt = (TextView) findViewById(R.id.line_city_txt);
		areaTxt = (TextView) findViewById(R.id.line_area_txt);
		okBtn = (Button) findViewById(R.id.ok_btn);
		cancelBtn = (Button) findViewById(R.id.cancel_btn);
		//取消，返回
        cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        //确定，防会选择的值
        okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//需要保存返回的省市县等信息
				Area privinceArea = (Area) privinceTxt.getTag();
				Area cityArea = (Area) cityTxt.getTag();
				Area areaArea = (Area) areaTxt.getTag();
				
				//做成扁平化数据存储准备返回要保存的参数
				Intent data = new Intent();
				data.putExtra(PRIVINCE_KEY, privinceArea);
				data.putExtra(CITY_KEY, cityArea);
				data.putExtra(AREA_KEY, areaArea);
				//保存地址长数据
				String allAddress[] = new String[3];
				allAddress[0] = privinceTxt.getText().toString();
				allAddress[1] = cityTxt.getText().toString();
				allAddress[2] = areaTxt.getText().toString();
				data.putExtra(ADDRESS_LONG_NAME, allAddress);
				
				//添加到省市县扁平数据准备存储
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		});
        privinceTxt.setOnClickListener(this);
        cityTxt.setOnClickListener(this);
        areaTxt.setOnClickListener(this);
        
        YFApplication application = (YFApplication) getApplication();
        // Defaults to false, so without the stack entry the three preset fields stay null and
        // every view keeps its layout text.
        isEditAddress = application.getValueFromStack(NEED_EDIT_ADDRESS_KEY, false);
    	if(isEditAddress){
		    privinceStr = application.getValueFromStack(PRIVINCE_KEY, "");
		    cityStr = application.getValueFromStack(CITY_KEY, "");
		    areaStr = application.getValueFromStack(AREA_KEY, "");
    	}
    	
    	// Presets are expected as String[]{name, id}. A missing name shows as empty text, and an
    	// empty id leaves the tag null, so the level shows a name but returns no Area.
    	String[] privinceStrInfos = privinceStr == null ? null : (String[]) privinceStr;
		String[] cityStrInfos = privinceStr == null ? null : (String[]) cityStr;
		String[] areaStrInfos = privinceStr == null ? null : (String[]) areaStr;
    	
    	if(privinceStrInfos != null) {
			privinceTxt.setText(TextUtils.isEmpty(privinceStrInfos[0])? "" : privinceStrInfos[0]);
			if(TextUtils.isEmpty(privinceStrInfos[1])){
				privinceTxt.setTag(null);
			}else{
				Area privinceArea = new Area();
				privinceArea.name = privinceStrInfos[0];
				privinceArea.id = privinceStrInfos[1];
				privinceTxt.setTag(privinceArea);
			}
			
		}
		if(cityStrInfos != null) {
			cityTxt.setText(TextUtils.isEmpty(cityStrInfos[0])? "" : cityStrInfos[0]);
			if(TextUtils.isEmpty(cityStrInfos[1])){
				cityTxt.setTag(null);
			}else{
				Area cityArea = new Area();
				cityArea.name = cityStrInfos[0];
				cityArea.id = cityStrInfos[1];
				cityTxt.setTag(cityArea);
			}
		}
		// A preset area with an id is tagged like the province and city, so OK returns it as
		// AREA_KEY even when the user does not pick the area again.
		if(areaStrInfos != null) areaTxt.setText(TextUtils.isEmpty(areaStrInfos[0])? "" : areaStrInfos[0]);
		if(areaStrInfos != null && !TextUtils.isEmpty(areaStrInfos[1])) {
			Area areaArea = new Area();
			areaArea.name = areaStrInfos[0];
			areaArea.id = areaStrInfos[1];
			areaTxt.setTag(areaArea);
		}
	}
	
	@Override
	public void onHttpRequestSuccess(String requestIdentifier,ResponsePaser paser) {
		// errcode "00002" shows errinfo for whichever request it answers, and the list is left as
		// it was.
		AreasListResponse response = paser.paser(AreasListResponse.class);
		if (response.errcode.equals("00002")) {
			MessageTools.showDialogOk(this,response.errinfo);
		}else if(requestIdentifier.equals(getClass()+PIRVINCE_REQUEST_IDENTIFER)){
			// The reply's list replaces the cache and is shown at once. An empty reply shows a tip
			// instead and keeps the cache empty, so the next tap asks again.
			privinces = response.data;
			if(privinces.isEmpty()){
				MessageTools.showDialogOk(this,R.string.my_lines_address_select_set_null_tip);
			}else{
				adapter.setDatas(privinces);
				createChooseWindow();
				chooseWindow.show();
			}
		}else if(requestIdentifier.equals(getClass()+CITY_REQUEST_IDENTIFER)){
			cities = response.data;
			if(cities.isEmpty()){
				MessageTools.showDialogOk(this,R.string.my_lines_address_select_set_null_tip);
			}else{
				adapter.setDatas(cities);
				createChooseWindow();
				chooseWindow.show();
			}
		}else if(requestIdentifier.equals(getClass()+AREA_REQUEST_IDENTIFER)){
			areas = response.data;
			if(areas.isEmpty()){
				MessageTools.showDialogOk(this,R.string.my_lines_address_select_set_null_tip);
			}else{
				adapter.setDatas(areas);
				createChooseWindow();
				chooseWindow.show();
			}
		}
	}
	@Override
	public void onClick(View v) {
		// Recorded before the switch so onItemClick knows which view to fill, even when the dialog
		// opens only after a network reply.
		if(v instanceof TextView) currentText = (TextView) v;
		switch (v.getId()) {
			case R.id.line_privince_txt:
				// Clearing the city cache forces the next city tap to refetch with the current
				// province's id. For example, after picking province A and listing its cities,
				// tapping the province again drops that list.
				cities.clear();//选择省份时就清空下级的市
				if(privinces.isEmpty()){
					//从网络获取数据后稍弹出窗口
					requestPrivinces();
				}else{
					createChooseWindow();
					chooseWindow.show();
					adapter.setDatas(privinces);
				}
				break;
			case R.id.line_city_txt:
				areas.clear();//选择了城市的时候同时清空下级的区
				// The check uses the displayed text, so a preset province name is enough to open
				// the city level.
				if(TextUtils.isEmpty(privinceTxt.getText().toString())){
					MessageTools.showDialogOk(this,R.string.add_address_privince_is_null_tip);
				}else{
					if(cities.isEmpty()){
						//从网络获取数据后稍弹出窗口
						requestCity();
					}else{
						createChooseWindow();
						chooseWindow.show();
						adapter.setDatas(cities);
					}
				}
				break;
			case R.id.line_area_txt:
				if(TextUtils.isEmpty(cityTxt.getText().toString())){
					MessageTools.showDialogOk(this,R.string.add_address_city_is_null_tip);
				}else{
					if(areas.isEmpty()){
						//从网络获取数据后稍弹出窗口
						requestArea();
					}else{
						createChooseWindow();
						chooseWindow.show();
						adapter.setDatas(areas);
					}
				}
				break;
			default:
				break;
		}
		
	}
	private void requestArea() {
		// Without a tagged city no "pid" is sent, and the server reply decides what is listed.
		requestParams.clear();
		requestParams.put("token", AllConsts.userInfo.token);
		requestParams.put("level", "area");
		Area city = (Area) cityTxt.getTag();
		if(city != null)
			requestParams.put("pid", city.id);
		httpRequest(RequestUrl.getRequestPath("/Base/getAddressData"), BaseHttpRequstTask.REQUEST_TYPE.GET,requestParams, getClass()+AREA_REQUEST_IDENTIFER);
	}
	private void requestCity() {
		requestParams.clear();
		requestParams.put("token", AllConsts.userInfo.token);
		requestParams.put("level", "city");
		Area privince = (Area) privinceTxt.getTag();
		if(privince != null)
			requestParams.put("pid", privince.id);
		httpRequest(RequestUrl.getRequestPath("/Base/getAddressData"), BaseHttpRequstTask.REQUEST_TYPE.GET,requestParams, getClass()+CITY_REQUEST_IDENTIFER);
	}
	/**
	 * The top level sends only the token, with no "level" or "pid".
	 */
	private void requestPrivinces() {
		requestParams.clear();
		requestParams.put("token", AllConsts.userInfo.token);
		httpRequest(RequestUrl.getRequestPath("/Base/getAddressData"), BaseHttpRequstTask.REQUEST_TYPE.GET,requestParams, getClass()+PIRVINCE_REQUEST_IDENTIFER);
	}
	/**
	 * Built on first use only. Its ListView is bound to the shared adapter, so setDatas alone
	 * switches between provinces, cities and areas.
	 */
	private void createChooseWindow() {
		if(chooseWindow == null){
			chooseWindow = new TipDialog(this, true, false);
			View contentView = getLayoutInflater().inflate(R.layout.dialog_my_line_choose_address,null);
			chooseWindow.setContentView(contentView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			
			ListView listView = (ListView) contentView.findViewById(R.id.option_list_view);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		}
	}
	@Override
	public View builderItemView(int position, View convertView,ViewGroup parent) {
		
		// A new view takes its look here, and its text is set again below from Area.name, so a
		// recycled view shows the item at its new position.
		if(convertView == null){
			TextView tx = new TextView(this);
			tx.setGravity(Gravity.CENTER);
			tx.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
			tx.setText(adapter.getItem(position).toString());
			tx.setHeight(UnitConver.dip2px(this, 40));
			convertView = tx;
		}
		
		Area data = (Area) adapter.getItem(position);
		TextView text = (TextView) convertView;
		text.setText(data.name);
		return convertView;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The dialog is dismissed first. currentText is then used once and reset, so a stray item
		// click with no tapped view changes nothing.
		chooseWindow.dismiss();
		if(currentText != null){
			Area data = (Area) adapter.getItem(position);
			// A new province drops the city and area picked under the old one, a new city its area.
			if(currentText == privinceTxt){
				cityTxt.setText("");
				cityTxt.setTag(null);
			}
			if(currentText != areaTxt){
				areaTxt.setText("");
				areaTxt.setTag(null);
			}
			// The tag keeps the whole Area, whose id becomes the "pid" of the next level's request
			// and is returned by OK.
			currentText.setText(data.name);
			currentText.setTag(data);
			currentText = null;
		}
	}
}
