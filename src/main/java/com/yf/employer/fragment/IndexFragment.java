/*
 * Builds the home screen: a banner slider, a six-entry menu grid, two shortcut buttons and a top
 * bar with a message-center button and a location title. onCreateView sets up the views and starts
 * the requests for banners, user info and, until one reply has been read, the
 * province/city/district list. It also starts location updates. Each location fix starts a
 * reverse-geocoding request. Its reply sets the title and stores province, city and district names
 * in shared preferences, then asks the backend for the city id and stores that as well.
 * onDestroyView stops the location updates and releases the sound pool that onCreateView created.
 */
package com.yf.employer.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.bumptech.glide.Glide;
import com.custom.view.viewpager.ViewPagerWithGuidePoints;
import com.custom.view.viewpager.ViewPagerWithoutAdapter;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yf.employer.AllConsts;
import com.yf.employer.R;
import com.yf.employer.YFApplication;
import com.yf.employer.activity.SystemMessageActivity;
import com.yf.employer.activity.ThroughCarActivity;
import com.yf.employer.base.NormalBaseAdapter;
import com.yf.employer.base.views.CircleFlowIndicator;
import com.yf.employer.base.views.TopBarView;
import com.yf.employer.models.City;
import com.yf.employer.models.District;
import com.yf.employer.models.IndexAdItemModel;
import com.yf.employer.models.IndexNineMenuItem;
import com.yf.employer.models.Province;
import com.yf.employer.net.http.RequestUrl;
import com.yf.employer.net.http.response.UserInfosModel;
import com.yf.employer.utils.CodeUtils;
import com.yf.employer.utils.MessageTools;

import java.util.ArrayList;
import java.util.List;

import jonathanfinerty.once.Once;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        ViewPagerWithoutAdapter.ContentViewBuilder<IndexAdItemModel>,
        ViewPagerWithGuidePoints.GuidePointListener, NormalBaseAdapter.ItemBuilder {

    GridView nineMenu;
    /**
     * Set in onCreateView; the user-info reply stores its data here.
     */
    private YFApplication myApplication;

    /**
     * Backs the menu grid; its cells are built by builderItemView on this fragment.
     */
    NormalBaseAdapter<IndexNineMenuItem> adapter;
    /**
     * Stays null until onCreateView assigns it, which is why every guide-point callback checks it
     * first.
     */
    CircleFlowIndicator circleFlowIndicator;
    private SliderLayout sliderLayout;
    /**
     * Filled only by the banner reply, and read by initAds.
     */
    List<IndexAdItemModel> adDatas = new ArrayList<>();
    private Handler handler = new Handler();

    //for message
    TopBarView topBarView;
    /**
     * Flag view inside the top bar's right menu, looked up from that menu's inflated layout.
     */
    View newFlag;

    AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            // The body is Base64 text without line breaks. Once decoded it is JSON, which Gson
            // maps onto UserInfosModel.
            String resultStr = new String(Base64.decode(bytes, Base64.NO_WRAP));
            UserInfosModel userInfo = new Gson().fromJson(resultStr, UserInfosModel.class);
            // With errcode "00001" the model's data goes to the application object. With any other
            // code, errinfo is shown in a dialog, but only while the fragment still has an
            // activity to host it.
            if (userInfo.errcode.equals("00001")) {

                myApplication.setUserDetail(userInfo.data);
            } else if (getActivity() != null) {
                MessageTools.showDialogOk(getActivity(), userInfo.errinfo);
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        }
    };
    AsyncHttpResponseHandler addressResponseHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {

            // The body is turned into text by CodeUtils and parsed as an object whose "provinces"
            // array is walked below.
            String content = CodeUtils.decodeToString(bytes);

            try {
                JSONArray jsonArrayProvince = new JSONObject(content).getJSONArray("provinces");
                // Only top-level entries whose pca_id is "0" are stored, each with its nested
                // "citys" and their "areas". A JSONException aborts the rest of the walk, but
                // records already saved stay saved; the list is then fetched again on the next
                // start.
                for (int pi = 0; pi < jsonArrayProvince.length(); pi++) {
                    if ("0".equals(jsonArrayProvince.getJSONObject(pi).getString("pca_id"))) {
                        Province province = new Province();
                        province.set_id(jsonArrayProvince.getJSONObject(pi).getString("id"));
                        province.setName(jsonArrayProvince.getJSONObject(pi).getString("name"));
                        province.setPcaId(jsonArrayProvince.getJSONObject(pi).getString("pca_id"));
                        province.setPid(jsonArrayProvince.getJSONObject(pi).getString("pid"));
                        province.save();
                        JSONArray jsonArrayCity = jsonArrayProvince.getJSONObject(pi).getJSONArray("citys");
                        for (int ci = 0; ci < jsonArrayCity.length(); ci++) {
                            City city = new City();
                            city.set_id(jsonArrayCity.getJSONObject(ci).getString("id"));
                            city.setName(jsonArrayCity.getJSONObject(ci).getString("name"));
                            city.setPcaId(jsonArrayCity.getJSONObject(ci).getString("pca_id"));
                            city.setPid(jsonArrayCity.getJSONObject(ci).getString("pid"));
                            city.save();
                            JSONArray jsonArrayDistrict = jsonArrayCity.getJSONObject(ci).getJSONArray("areas");
                            for (int di = 0; di < jsonArrayDistrict.length(); di++) {
                                District district = new District();
                                district.set_id(jsonArrayDistrict.getJSONObject(di).getString("id"));
                                district.setName(jsonArrayDistrict.getJSONObject(di).getString("name"));
                                district.setPcaId(jsonArrayDistrict.getJSONObject(di).getString("pca_id"));
                                district.setPid(jsonArrayDistrict.getJSONObject(di).getString("pid"));
                                district.save();
                            }
                        }
                    }

                }


            } catch (JSONException e) {
                e.printStackTrace();
                // Clearing the tag that onCreateView marked lets the next start request the list
                // again.
                Once.clearDone("addresList");
            }

        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            // A failed request also clears the tag, so the list is requested again on the next
            // start.
            Once.clearDone("addresList");
        }
    };

    AsyncHttpResponseHandler getCarouselImgResponseHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            try {
                // Same envelope as the other backend replies: Base64 text holding JSON with
                // "errcode", and with "data" or "errinfo". A JSONException anywhere leaves adDatas
                // in whatever state the loop reached, and no slides are added.
                JSONObject jsonObject = new JSONObject(new String(Base64.decode(bytes, Base64.NO_WRAP)));
                if (jsonObject.getString("errcode").equals("00001")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    adDatas.clear();
                    for (int index = 0; index < jsonArray.length(); index++) {
                        String imgUrl = jsonArray.getJSONObject(index).getString("picture");
                        String imgId = jsonArray.getJSONObject(index).getString("id");
                        String link = jsonArray.getJSONObject(index).getString("link");
                        // Only the exact string "1" counts as true; any other value, "0" included,
                        // gives false.
                        boolean isHavePN = jsonArray.getJSONObject(index).getString("coupon").equals("1");
                        IndexAdItemModel tempModel = new IndexAdItemModel(imgUrl, imgId, link, isHavePN);
                        // The list holds this reply's items only (it was cleared above), and
                        // initAds builds one slide for every entry in it.
                        adDatas.add(tempModel);

                    }
                    // initAds adds slides to whatever the slider already holds. An empty "data"
                    // array clears adDatas and adds nothing.
                    initAds();
                } else if (getActivity() != null) {
                    MessageTools.showDialogOk(getActivity(), jsonObject.getString("errinfo"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

        }

    };

    /**
     * 加载根据经纬度获取的城市名称
     */
    AsyncHttpResponseHandler getCityNameResponseHandler = new AsyncHttpResponseHandler() {
        // Unlike the backend replies, this body is plain JSON with no Base64 layer. All three
        // names come from result.addressComponent. A missing key throws before anything is shown
        // or stored, and then the city-id request is never made.
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            try {
                JSONObject jsonObject = new JSONObject(new String(bytes));
                String province =  jsonObject.getJSONObject("result")
                                .getJSONObject("addressComponent")
                                .getString("province");
                String city =  jsonObject.getJSONObject("result")
                        .getJSONObject("addressComponent")
                        .getString("city");;
                String district = jsonObject.getJSONObject("result")
                        .getJSONObject("addressComponent")
                        .getString("district");
                // Replaces the placeholder title that onCreateView set before location started.
                topBarView.setLeftTitle(city);

                // Overwrites the city name that initLocation stored as a default; provinceName and
                // districtName are written only here.
                preferences.edit().putString("provinceName",province).apply();
                preferences.edit().putString("cityName",city).apply();
                preferences.edit().putString("districtName",district).apply();

                AsyncHttpClient client = new AsyncHttpClient();
                // The city name is Base64-encoded without line breaks, then URL-encoded so that
                // '+', '/' and '=' survive the query; getBytes() uses the platform default charset,
                // which is UTF-8 on Android.
                client.get(String.format(RequestUrl.getRequestPath("/Base/getCityID") + "?name=%s",
                        Uri.encode(Base64.encodeToString(city.getBytes(), Base64.NO_WRAP))),
                        getCityIdAsyncHttpResponseHandler);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

        }
    };


    /**
     * 根据"城市名称"获取城市id的返回响应
     */
    AsyncHttpResponseHandler getCityIdAsyncHttpResponseHandler = new AsyncHttpResponseHandler() {
        // Reply to the city-id request built in the geocoding handler above.
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            try {
                // The decoded JSON is logged in full, then its top-level "city_id" replaces the
                // default id stored by initLocation.
                JSONObject jsonObject = new JSONObject(new String(Base64.decode(bytes, Base64.NO_WRAP)));
                Log.e("url",jsonObject.toString());
                String cityId = jsonObject.getString("city_id");
                preferences.edit().putString("cityId",cityId).apply();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

        }
    };

    /**
     * Fetched on the first playVibator call and reused after that.
     */
    Vibrator vibrator;
    /**
     * Holds -1 until initSoundAbout stores the id that SoundPool.load returns.
     */
    int tipSoundID = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must come first: initLocation and the response handlers all write through this field.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        View rootView = inflater.inflate(R.layout.fragment_index, null);

        circleFlowIndicator = (CircleFlowIndicator) rootView.findViewById(R.id.guide_points);
        myApplication = (YFApplication) getActivity().getApplication();

        nineMenu = (GridView) rootView.findViewById(R.id.index_nine_menu);
        initNineMenu();

        sliderLayout = (SliderLayout) rootView.findViewById(R.id.slider);

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        // Requires AllConsts.userInfo and its token to be set before this view is created. The one
        // params object is reused for every request posted below.
        requestParams.put("token", Base64.encodeToString(AllConsts.userInfo.token.getBytes(), Base64.NO_WRAP));
        client.post(RequestUrl.getRequestPath("/Index/carousel"), requestParams, getCarouselImgResponseHandler);
        // The three posts run at the same time, so their replies can arrive in any order.
        client.post(RequestUrl.getRequestPath("/Base/getMyInfo"), requestParams, responseHandler);

        // The tag is marked as soon as the request is queued and cleared again if it fails, so the
        // address list is posted once per start until a reply has been read.
        if (!Once.beenDone(Once.THIS_APP_INSTALL, "addresList")) {
            client.post(RequestUrl.getRequestPath("/Base/addresList"), requestParams, addressResponseHandler);
            Once.markDone("addresList");
        }

        topBarView = (TopBarView) rootView.findViewById(R.id.top);
        initSoundAbout();
        topBarView.setLeftTitle("定位中");
        // Inflated with no parent, so the layout params on the layout's root are not applied until
        // the top bar adds it.
        ViewGroup rightMenuView = (ViewGroup) inflater.inflate(R.layout.index_view_right_menu_view, null);
        newFlag = rightMenuView.findViewById(R.id.flag_4_new);
        topBarView.setRightSubView(rightMenuView);
        //消息中心跳转
        rightMenuView.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SystemMessageActivity.class));
            }
        });


        // Both buttons go to onClick below, which tells them apart by view id.
        rootView.findViewById(R.id.index_content_menu_though).setOnClickListener(this);
        rootView.findViewById(R.id.index_content_menu_smart_send_btn).setOnClickListener(this);

        initLocation();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView requests location updates and loads the sound again.
        locationManagerProxy.removeUpdates(locationListener);
        soundPool.release();
    }

    LocationManagerProxy locationManagerProxy;
    AMapLocationListener locationListener;

    /**
     * 定位
     */
    private void initLocation() {
        // These defaults are written before location starts, so readers of the preferences find a
        // city even if no fix or geocoding reply ever arrives. The reply chain overwrites them
        // later.
        preferences.edit().putString("cityName","深圳市").apply();
        preferences.edit().putString("cityId","121").apply();
        locationManagerProxy = LocationManagerProxy.getInstance(getActivity());
        // With GPS off, the "lbs" provider is used. Updates come at most every 60000 ms and after
        // 15 m of movement. The listener is kept in a field so that onDestroyView can unregister
        // the same object.
        locationManagerProxy.setGpsEnable(false);
        locationManagerProxy.requestLocationData("lbs", 60000, 15, locationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(Location location) {

            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }

            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A null fix or a non-zero error code is ignored, and the title then keeps its
                // placeholder.
                if (aMapLocation != null && aMapLocation.getAMapException().getErrorCode() == 0) {
                    Double geoLat = aMapLocation.getLatitude();
                    Double geoLng = aMapLocation.getLongitude();

                    AsyncHttpClient client = new AsyncHttpClient();
                    // Latitude comes first, then longitude, each printed with %s. For example,
                    // 22.5 and 114.0 give "location=22.5,114.0". Every accepted fix starts a new
                    // lookup, so the whole name-and-id chain runs again on each update.
                    client.get(String.format("http://api.map.baidu.com/geocoder?location=%s,%s&output=json&key=YOUR_BAIDU_MAP_KEY",
                            geoLat,geoLng),
                            getCityNameResponseHandler);
                }
            }
        });
    }


    private void initAds() {
        // A reply that arrives after the fragment left its activity has no slider to fill.
        if (getActivity() == null) {
            return;
        }
        // The loop variable is final so that each click listener opens its own item's link through
        // ACTION_VIEW. The slider views are built with the application context, not the activity.
        for (final IndexAdItemModel indexAdItemModel : adDatas) {
            DefaultSliderView sliderView = new DefaultSliderView(getActivity().getApplicationContext());
            sliderView.description("").image(indexAdItemModel.imgUrl)
                    .setScaleType(BaseSliderView.ScaleType.Fit).setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                @Override
                public void onSliderClick(BaseSliderView slider) {
                    Uri uri = Uri.parse(indexAdItemModel.link);
                    Intent webIntent = new Intent(Intent.ACTION_VIEW,uri);
                    startActivity(webIntent);
                }
            });
            sliderLayout.addSlider(sliderView);
        }

    }

    /**
     * The entries are listed in display order. Each one pairs an icon and a label with a fully
     * qualified activity class name, which onItemClick resolves only when the cell is tapped.
     */
    private void initNineMenu() {
        nineMenu.setSelector(new ColorDrawable(Color.TRANSPARENT));
        List<IndexNineMenuItem> menuModels = new ArrayList<>();
        menuModels.add(new IndexNineMenuItem(R.drawable.return_car_gray,
                R.string.index_view_menu_return_car_text, "com.yf.employer.activity.ReturnCarActivity"));
        menuModels.add(new IndexNineMenuItem(R.drawable.often_use_address,
                R.string.index_view_menu_often_use_address_text, "com.yf.employer.activity.OftenAddressActivity"));
        menuModels.add(new IndexNineMenuItem(R.drawable.often_use_driver,
                R.string.index_view_menu_often_use_driver_text, "com.yf.employer.activity.OftenDriverActivity"));
        menuModels.add(new IndexNineMenuItem(R.drawable.money_bag,
                R.string.index_view_menu_money_bag_text, "com.yf.employer.activity.MoneyBagActivity"));
        menuModels.add(new IndexNineMenuItem(R.drawable.favorable_store_gray,
                R.string.index_view_menu_favorable_store_text, "com.yf.employer.activity.FavorableStoreActivity"));
        menuModels.add(new IndexNineMenuItem(R.drawable.service,
                R.string.index_view_menu_service_text, "com.yf.employer.activity.ServiceActivity"));

        adapter = new NormalBaseAdapter<>(this);
        nineMenu.setAdapter(adapter);
        // The list is handed over after the adapter is attached to the grid, so the grid fills
        // once the data arrives.
        adapter.setDatas(menuModels);
        nineMenu.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids other than these two are ignored.
        switch (v.getId()) {
            case R.id.index_content_menu_though:
                startActivity(new Intent(getActivity(), ThroughCarActivity.class));
                break;
            case R.id.index_content_menu_smart_send_btn:
                Log.i("dev", "智送");
                MessageTools.showDialogOk(getActivity(),"该功能暂未开放，敬请稍候");
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An item whose class name is null or empty does nothing when tapped.
        IndexNineMenuItem menuItem = (IndexNineMenuItem) parent.getItemAtPosition(position);
        if (menuItem.jumpClassName != null && !TextUtils.isEmpty(menuItem.jumpClassName)) {
            // Positions 0 and 4 are the return-car and favorable-store entries in initNineMenu's
            // order. They show a not-yet-available dialog instead of opening. Reordering that list
            // changes which entries these indexes hit.
            if (position == 0 || position == 4) {
                MessageTools.showDialogOk(getActivity(),"该功能暂未开放，敬请稍候");
            } else {
                // If getJumpClass cannot resolve the name, the exception is printed and the tap
                // has no effect.
                try {
                    startActivity(new Intent(getActivity(), menuItem.getJumpClass()));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds one pager page. The image is added to the container here and also returned. Glide
     * loads data.imgUrl through the application context and shows the placeholder drawable until
     * the load finishes.
     */
    @Override
    public View builderView(ViewGroup container, int position, final IndexAdItemModel data) {
        ImageView img = new ImageView(container.getContext());
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(getActivity().getApplicationContext()).load(data.imgUrl).placeholder(R.drawable.example_1).into(img);
        container.addView(img);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each page opens the same fixed web address whatever its data, unlike the slider
                // views in initAds, which use the item's link.
                Uri uri = Uri.parse("http://www.baidu.com");
                Intent webIntent = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(webIntent);

            }
        });

        return img;
    }

    /**
     * show and hide toggle the indicator's parent container, not just the dots.
     */
    @Override
    public void show() {
        if (circleFlowIndicator != null) {
            ((View) circleFlowIndicator.getParent()).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hide() {
        if (circleFlowIndicator != null) {
            ((View) circleFlowIndicator.getParent()).setVisibility(View.GONE);
        }
    }

    /**
     * Passes the pager's current index straight to the indicator; setAllCount sets how many dots
     * it draws.
     */
    @Override
    public void setCurrent(int current) {
        if (circleFlowIndicator != null) {
            circleFlowIndicator.setCurrentIndex(current);
        }
    }

    @Override
    public void setAllCount(int allCount) {
        if (circleFlowIndicator != null) {
            circleFlowIndicator.setViewsCount(allCount);
        }
    }

    @Override
    public View builderItemView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused as they are. The inflated layout's root must be a TextView,
        // because the next line casts it.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_nine_menu_item, null);
        }
        TextView tx = (TextView) convertView;
        IndexNineMenuItem menuItem = (IndexNineMenuItem) adapter.getItem(position);
        tx.setText(menuItem.menuName);
        // The menu icon is drawn above the label text, using the drawable's own size.
        tx.setCompoundDrawablesWithIntrinsicBounds(null, tx.getResources().getDrawable(menuItem.menuIco), null, null);
        return convertView;
    }

    //initialize the sound about
    SoundPool soundPool;

    /**
     * While this activity is in front, the volume keys adjust the music stream, which the tip
     * sound also plays on.
     */
    private void initSoundAbout() {
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        AudioManager mgr = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        int volumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Sets the music stream to half its maximum, by integer division: a maximum of 15 gives 7.
        // FLAG_PLAY_SOUND plays a short feedback tone at the new level.
        mgr.setStreamVolume(AudioManager.STREAM_MUSIC,
                volumeMax/2, AudioManager.FLAG_PLAY_SOUND);
        // Allows one sound at a time on the music stream.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
        // Loading runs in the background; the id comes back at once and is stored for later
        // playback.
        tipSoundID = soundPool.load(getActivity(), R.raw.ring_4_new_orders, 1);

    }

    /**
     * 振动设置方法
     */
    public void playVibator(Context context) {
        // The vibrator comes from whichever context is passed on the first call; later calls reuse
        // it and vibrate for 500 ms.
        if (vibrator == null) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        vibrator.vibrate(500);
    }

    /**
     * Default shared preferences of the app, set in onCreateView. Keys written here: provinceName,
     * cityName, districtName and cityId.
     */
    SharedPreferences preferences;
}
