/*
 * Shows the fee rules of one city and lets the user switch cities. At start the saved city name is
 * sent to /Base/getCityID, and that reply triggers /Wallet/feeList for the returned id. A city
 * picked in LineOptionsActivity goes straight to /Wallet/feeList with the area's id. Both replies
 * arrive in onHttpRequestSuccess and are told apart by an identifier built from the class plus a
 * suffix. The chosen fee row is kept in currentFeeData. Its isSelected flag drives the row
 * highlight, and its values drive the text under the list.
 */
package com.yf.employer.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.yf.employer.AllConsts;
import com.yf.employer.R;
import com.yf.employer.base.BaseActivity;
import com.yf.employer.base.NormalBaseAdapter;
import com.yf.employer.base.views.TopBarView;
import com.yf.employer.net.http.BaseHttpRequstTask;
import com.yf.employer.net.http.RequestUrl;
import com.yf.employer.net.http.ResponsePaser;
import com.yf.employer.net.http.response.AreasListResponse;
import com.yf.employer.net.http.response.CityIDResponse;
import com.yf.employer.net.http.response.FeeListResponse;
import com.yf.employer.utils.MessageTools;
import com.yf.employer.utils.UnitConver;
import com.yf.employer.viewholders.FeeListHolder;

import java.util.HashMap;

/**
 *查看计费规则
 */
public class ChargeRulesActivity extends BaseActivity implements NormalBaseAdapter.ItemBuilder ,AdapterView.OnItemClickListener{
    /**
     * Besides showing the city name, mRightTxt's tag holds a newly picked city until that city's
     * fee list arrives.
     */
    TopBarView topBarView;

    final int CHANGE_CITY_REQUEST_CODE=100;
    final String GET_CITY_ID_REQUEST_IDENTIFER="get_city_id_request";
    final String FEE_LIST_REQUEST_IDENTIFER="fee_list_request";

    /**
     * Shared by both requests; each caller clears it and refills it before calling httpRequest.
     */
    HashMap<String,String> requestParams=new HashMap<String,String>();
    NormalBaseAdapter<FeeListResponse.FeeData> adapter;
    {
        adapter=new NormalBaseAdapter<FeeListResponse.FeeData>(this);
    }

    TextView moreInfoText=null;
    FeeListResponse.FeeData currentFeeData=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_rules);
        topBarView=(TopBarView)findViewById(R.id.top);
        moreInfoText=(TextView)findViewById(R.id.more_infos_text);
        ListView listView=(ListView)findViewById(R.id.fee_data_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The layout call makes the right-hand button visible and pads it. The data call sets the
        // city label and starts the city-id request, which in turn leads to the first fee list.
        initRightTopMenuLayout();
        initRightTopMenuData();
        topBarView.mRight.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(ChargeRulesActivity.this,LineOptionsActivity.class);
                        startActivityForResult(intent,CHANGE_CITY_REQUEST_CODE);
                    }
                }
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on a successful return from the city picker. The picked Area is read from the
        // "city_key" extra, and a null Area changes nothing.
        if(resultCode==RESULT_OK&&requestCode==CHANGE_CITY_REQUEST_CODE)
        {
            AreasListResponse.Area cityArea=
                    (AreasListResponse.Area)data.getSerializableExtra("city_key");
            if(cityArea!=null)
            {
                // The label is not changed here. The Area waits in the tag until the fee list
                // succeeds, so after a failed request the old city name stays on screen.
                topBarView.mRightTxt.setTag(cityArea);
                refreshDatas(cityArea.id);
            }
        }
    }

    private void refreshDatas(String city_id){
        requestParams.clear();
        requestParams.put("token",AllConsts.userInfo.token);
        requestParams.put("city_id",city_id);

        // The identifier is getClass()'s string form plus the suffix. onHttpRequestSuccess must
        // build it the same way, or the reply is ignored.
        httpRequest(RequestUrl.getRequestPath("/Wallet/feeList"), BaseHttpRequstTask.REQUEST_TYPE.GET,
                requestParams,getClass()+FEE_LIST_REQUEST_IDENTIFER);
    }

    @Override
    public void onHttpRequestSuccess(String requestIdentifier, ResponsePaser paser) {
        // In both branches only errcode "00002" counts as a failure and shows errinfo; every other
        // code is treated as success.
        if(requestIdentifier.equals(getClass()+GET_CITY_ID_REQUEST_IDENTIFER))
        {
            CityIDResponse response=
                    paser.paser(CityIDResponse.class);
            if(response.errcode.equals("00002"))
            {
                //failed
                MessageTools.showDialogOk(this,response.errinfo);
            }
            else
            {
                // Chains the start-up flow: the resolved city id now loads that city's fees.
                refreshDatas(response.city_id);
            }
        }
        else if(requestIdentifier.equals(getClass()+FEE_LIST_REQUEST_IDENTIFER))
        {
            FeeListResponse response=
                    paser.paser(FeeListResponse.class);

            if(response.errcode.equals("00002"))
            {
                //failed
                MessageTools.showDialogOk(this,response.errinfo);
            }
            else
            {
                // On success the waiting city, if any, becomes the label and the tag is cleared,
                // so a later refresh does not apply it again.
                AreasListResponse.Area cityArea=
                        (AreasListResponse.Area)topBarView.mRightTxt.getTag();
                if(cityArea!=null)
                {
                    topBarView.mRightTxt.setText(cityArea.name);
                    topBarView.mRightTxt.setTag(null);
                }
                // The selection is reset for the new list and the first row is preselected. With a
                // null or empty list nothing is selected, and the bottom text falls back to zeros.
                currentFeeData=null;
                if(response.data!=null&&!response.data.isEmpty())
                {
                          currentFeeData=response.data.get(0);
                    currentFeeData.isSelected=true;
                }
                refreshBottomDatas();
                adapter.setDatas(response.data);
            }
        }
    }

    private void refreshBottomDatas()
    {
        // The fee_list_bottom_3 format takes two values: freetime and beyond of the selected row,
        // or 0 and 0 when nothing is selected.
        if(currentFeeData==null){
            moreInfoText.setText(getString(R.string.fee_list_bottom_3,
                    0,0));
        }else {
            moreInfoText.setText(getString(R.string.fee_list_bottom_3,
                    currentFeeData.freetime, currentFeeData.beyond));
        }
    }

    private void initRightTopMenuData(){
        // The name comes from the "cityName" preference, with a fixed default; this name, not an
        // id, is what /Base/getCityID resolves.
        String cityName=preferences.getString("cityName","深圳市");
        topBarView.mRightTxt.setText(cityName);
        //获取城市id

        requestParams.clear();
        requestParams.put("token",AllConsts.userInfo.token);
        requestParams.put("name",cityName);
        httpRequest(RequestUrl.getRequestPath("/Base/getCityID"), BaseHttpRequstTask.REQUEST_TYPE.GET,
                requestParams,getClass()+GET_CITY_ID_REQUEST_IDENTIFER);
    }

    private void initRightTopMenuLayout(){
        topBarView.mRight.setVisibility(View.VISIBLE);
        // Only the right padding is set, 8 dp converted to pixels for this screen's density.
        topBarView.mRight.setPadding(0,0, UnitConver.dip2px(this,8),0);
    }

    @Override
    public View builderItemView(int position, View convertView, ViewGroup parent) {
        // A recycled row view is reused; otherwise a new list_fee_item is inflated with no parent.
        if(convertView==null)
            convertView = getLayoutInflater().inflate(R.layout.list_fee_item, null);

        try {
            // createViewHolder may throw the two checked exceptions caught below. In that case the
            // row is returned without its texts or background set.
            FeeListHolder holder=
                    createViewHolder(FeeListHolder.class,convertView);
            FeeListResponse.FeeData feeData=(FeeListResponse.FeeData)adapter.getItem(position);
            holder.fee_car_type_text.setText(feeData.car_type);
            holder.start_price_text.setText(feeData.money_1);
            holder.beyond_price_text.setText(feeData.milemoney_1);
            // The selected row gets the gray_4_font colour as background. The others get an empty
            // ColorDrawable, which clears a highlight left on a recycled view.
            if(feeData.isSelected)
                convertView.setBackgroundDrawable(new ColorDrawable(parent.getResources().getColor(R.color.gray_4_font)));
            else
                convertView.setBackgroundDrawable(new ColorDrawable());
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return convertView;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The old row's flag is cleared before the clicked row is flagged, so only one row is
        // highlighted. notifyDataSetChanged then redraws the rows and refreshBottomDatas updates
        // the text.
        if(currentFeeData!=null){
            currentFeeData.isSelected=false;
        }
        currentFeeData=(FeeListResponse.FeeData)adapter.getItem(position);
        currentFeeData.isSelected=true;
        adapter.notifyDataSetChanged();

        refreshBottomDatas();
    }
}
