/*
 * Lets the user pick an address and returns it to the caller. Three cascading spinners choose
 * province, city and district, and typed text is searched with the AMap POI service. The spinner
 * lists come from the getAddressData endpoint. Each reply body is Base64 text of a JSON object
 * whose "data" array holds id, name and pid entries. Loading is chained: the province reply
 * fetches the cities of the first province, and the city reply fetches the districts of the first
 * city. Picking a spinner item refetches the level below it. Tapping a search hit builds a
 * ChooseAddress from the current spinner picks, returns it under the "data" extra with RESULT_OK,
 * and finishes.
 */
package com.yf.employer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yf.employer.R;
import com.yf.employer.base.BaseActivity;
import com.yf.employer.models.ChooseAddress;
import com.yf.employer.view.RouteSearchPoiDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseAddressActivity extends BaseActivity {
	/**
	 * The province list takes no parameters. For the other two, the level value is already Base64
	 * text, and %s is filled with the Base64 (NO_WRAP, so no line break lands in the URL) of the
	 * parent's id.
	 */
	private static final String PROVINCE_URL = "https://app.example/wap.php/Base/getAddressData";
    private static final String CITY_URL = "https://app.example/wap.php/Base/getAddressData?level=Y2l0eQ==&pid=%s";
    private static final String DISTRICT_URL = "https://app.example/wap.php/Base/getAddressData?level=YXJlYQ==&pid=%s";

	Spinner spinnerProvince, spinnerCity, spinnerDistrict;
	EditText editTextAddress;
	Button buttonSubmit;
	ChooseAddress chooseAddress ;
	 /**
	  * One client is shared by the province, city and district requests.
	  */
	 AsyncHttpClient client = new AsyncHttpClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_address);
		spinnerProvince = (Spinner) findViewById(R.id.spinner_province);
		spinnerCity = (Spinner) findViewById(R.id.spinner_city);
		spinnerDistrict = (Spinner) findViewById(R.id.spinner_district);
		editTextAddress = (EditText) findViewById(R.id.editText_address);
		buttonSubmit = (Button) findViewById(R.id.button_submit);
		// With extras present, the "data" entry is read as a ChooseAddress and only its address
		// text is prefilled. The spinners still start from the freshly loaded lists.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			chooseAddress = (ChooseAddress) bundle.getSerializable("data");
			editTextAddress.setText(chooseAddress.getAddress());
		}
		buttonSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Before the lists have loaded (or after a failed load) no district is selected.
				if (spinnerDistrict.getSelectedItemPosition() < 0 || spinnerCity.getSelectedItemPosition() < 0) {
					Toast.makeText(ChooseAddressActivity.this, R.string.my_lines_address_area_title, Toast.LENGTH_SHORT).show();
					return;
				}
				// The keyword is the chosen district's name followed by the typed text. The
				// category is empty, and the chosen city's name limits the search. Results are
				// asked for ten per page, starting at page 0.
				query = new PoiSearch.Query(district.get(
                        spinnerDistrict.getSelectedItemPosition()).getName()
						+ editTextAddress.getText().toString(), "", citys.get(
                        spinnerCity.getSelectedItemPosition()).getName());
				query.setPageSize(10);
				query.setPageNum(0);
				// Each submit replaces the query and search objects in the fields below and starts
				// a new asynchronous search. Its result arrives in onPoiSearchListener.
				poiSearch = new PoiSearch(ChooseAddressActivity.this, query);
				poiSearch.setOnPoiSearchListener(onPoiSearchListener);
				poiSearch.searchPOIAsyn();
			}
		});

		spinnerProvince
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {
						// Fetches the cities of the picked province. The reply rebuilds citys and,
						// through cityResponseHandler, goes on to load the districts of the first
						// city.
						client.get(
                                String.format(
                                        CITY_URL,
                                        Base64.encodeToString(
                                                provinces.get(position)
                                                        .getId().getBytes(), Base64.NO_WRAP)),
                                cityResponseHandler);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
        spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Fetches the districts of the picked city; the reply rebuilds district and sets a
                // new adapter on the district spinner.
                client.get(
                        String.format(
                                DISTRICT_URL,
                                Base64.encodeToString(
                                        citys.get(position)
                                                .getId().getBytes(), Base64.NO_WRAP)),
                        districtResponseHandler);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Starts the loading chain; the other two spinners fill only after this reply arrives.
        client.get(PROVINCE_URL,provinceResponseHandler);
	}

    private PoiSearch.Query query;// Poi查询条件类
    private PoiSearch poiSearch;// POI搜索
    PoiSearch.OnPoiSearchListener onPoiSearchListener = new PoiSearch.OnPoiSearchListener() {

        @Override
        public void onPoiSearched(PoiResult result, int rCode) {
            // A failed search hands back a null result and a non-zero code.
            if (rCode != 0 || result == null) {
                Toast.makeText(ChooseAddressActivity.this, R.string.http_request_failed, Toast.LENGTH_SHORT).show();
            } else if (result.getPois().size() > 0) {
                List<PoiItem> poiItems = result.getPois();
                final RouteSearchPoiDialog dialog = new RouteSearchPoiDialog(
                        ChooseAddressActivity.this, poiItems);
                dialog.setTitle("您要找的起点是:");
                dialog.show();

                dialog.setOnListClickListener(new RouteSearchPoiDialog.OnListItemClick() {
                    @Override
                    public void onListItemClick(RouteSearchPoiDialog dialog,
                                                PoiItem startpoiItem) {
                        // This local shadows the field. It is filled from the spinner positions at
                        // the moment a hit is tapped, with the hit's title as the address and its
                        // coordinates as lat and lon.
                        ChooseAddress chooseAddress = new ChooseAddress();
                        chooseAddress.setProvince(provinces.get(spinnerProvince.getSelectedItemPosition()).getName());
                        chooseAddress.setProvinceId(provinces.get(spinnerProvince.getSelectedItemPosition()).getId());
                        chooseAddress.setCity(citys.get(spinnerCity.getSelectedItemPosition()).getName());
                        chooseAddress.setCityId(citys.get(spinnerCity.getSelectedItemPosition()).getId());
                        chooseAddress.setDistrict(district.get(spinnerDistrict.getSelectedItemPosition()).getName());
                        chooseAddress.setDistrictId(district.get(spinnerDistrict.getSelectedItemPosition()).getId());
                        chooseAddress.setAddress(startpoiItem.getTitle());
                        chooseAddress.setLat(startpoiItem.getLatLonPoint().getLatitude());
                        chooseAddress.setLon(startpoiItem.getLatLonPoint().getLongitude());
                        Intent intent = new Intent();
						// The result uses the same "data" key that onCreate reads, so a caller can
						// pass a returned address back in to prefill the text field.
						intent.putExtra("data", chooseAddress);
						setResult(RESULT_OK, intent);
						finish();
                    }
                });
            } else {
                Toast.makeText(ChooseAddressActivity.this, "没有搜索到此地址", Toast.LENGTH_SHORT)
                        .show();
            }
        }

        @Override
        public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail,
                                            int rCode) {
        }
    };
    /**
     * Filled only by the province reply. The submit handler and the result dialog both index into
     * it by spinner position.
     */
    List<Address> provinces = new ArrayList<Address>();
	AsyncHttpResponseHandler provinceResponseHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // The whole body is Base64-decoded before JSON parsing. A JSONException, such as a
            // missing "data" key, shows the request-failed toast.
            String content = new String(Base64.decode(responseBody, Base64.NO_WRAP));
            try {
                final JSONArray jsonArray = new JSONObject(content)
                        .getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    Address address = new Address();
                    address.setId(jsonArray.getJSONObject(i).getString("id"));
                    address.setName(jsonArray.getJSONObject(i).getString("name"));
                    address.setPid(jsonArray.getJSONObject(i).getString("pid"));
                    provinces.add(address);
                }
                MyAdapter adapter = new MyAdapter(
                        ChooseAddressActivity.this, provinces);
                spinnerProvince.setAdapter(adapter);
                // Loads the cities of the first province directly after the province list is set.
                client.get(
                        String.format(
                                CITY_URL,
                                Base64.encodeToString(
                                        provinces.get(0).getId().getBytes(), Base64.NO_WRAP)),
                        cityResponseHandler);
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(ChooseAddressActivity.this, R.string.http_request_failed, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            Toast.makeText(ChooseAddressActivity.this, R.string.http_request_failed, Toast.LENGTH_SHORT).show();
        }
    };
    List<Address> citys = new ArrayList<Address>();
	AsyncHttpResponseHandler cityResponseHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
                              byte[] responseBody) {
			String content = new String(Base64.decode(responseBody, Base64.NO_WRAP));
            // Cleared before parsing, so a new province's cities replace the old ones instead of
            // being appended.
            citys.clear();
			try {
				final JSONArray jsonArray = new JSONObject(content)
						.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					Address address = new Address();
					address.setId(jsonArray.getJSONObject(i).getString("id"));
					address.setName(jsonArray.getJSONObject(i)
							.getString("name"));
					address.setPid(jsonArray.getJSONObject(i).getString("pid"));
					citys.add(address);
				}
				MyAdapter adapter = new MyAdapter(
						ChooseAddressActivity.this, citys);
				spinnerCity.setAdapter(adapter);
                // Continues the chain with the districts of the first city in the new list.
                client.get(
                        String.format(
                                DISTRICT_URL,
                                Base64.encodeToString(
                                        citys.get(0).getId().getBytes(), Base64.NO_WRAP)),
                        districtResponseHandler);
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(ChooseAddressActivity.this, R.string.http_request_failed, Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
                              byte[] responseBody, Throwable error) {
			Toast.makeText(ChooseAddressActivity.this, R.string.http_request_failed, Toast.LENGTH_SHORT).show();
		}
	};
	List<Address> district = new ArrayList<Address>();
    AsyncHttpResponseHandler districtResponseHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
                              byte[] responseBody) {
			String content = new String(Base64.decode(responseBody, Base64.NO_WRAP));
            // Cleared on each reply so the list only ever holds the current city's districts.
            district.clear();
			try {
				final JSONArray jsonArray = new JSONObject(content)
						.getJSONArray("data");

				for (int i = 0; i < jsonArray.length(); i++) {
					Address address = new Address();
					address.setId(jsonArray.getJSONObject(i).getString("id"));
					address.setName(jsonArray.getJSONObject(i)
							.getString("name"));
					address.setPid(jsonArray.getJSONObject(i).getString("pid"));
					district.add(address);
				}
				MyAdapter adapter = new MyAdapter(
						ChooseAddressActivity.this, district);
				// Ends the chain; once this adapter is set, the submit check finds a district
				// selected.
				spinnerDistrict.setAdapter(adapter);
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(ChooseAddressActivity.this, R.string.http_request_failed, Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
                              byte[] responseBody, Throwable error) {
			Toast.makeText(ChooseAddressActivity.this, R.string.http_request_failed, Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Plain holder for one level's entry; the name is what the spinner shows, and the id is what
	 * is sent when the next level is requested.
	 */
	class Address {
		private String id, name, pid;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPid() {
			return pid;
		}

		public void setPid(String pid) {
			this.pid = pid;
		}
	}

	/**
	 * Spinner adapter over an Address list. It keeps a reference to the list it is given and shows
	 * only each entry's name. getItemId returns the position.
	 */
	class MyAdapter extends BaseAdapter {
		private Context mContext;
		private List<Address> datas;

		public MyAdapter(Context pContext, List<Address> datas) {

			mContext = pContext;
			this.datas = datas;

		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new simple_list_item_1 row is inflated on every call, without using convertView.
			View view = LayoutInflater.from(mContext).inflate(
					android.R.layout.simple_list_item_1, null);
			if (view != null) {
				TextView textView = (TextView) view
						.findViewById(android.R.id.text1);
				textView.setText(datas.get(position).getName());
			}
			return view;
		}
	}
}
