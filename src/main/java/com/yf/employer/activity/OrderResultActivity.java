/*
 * Shows a placed order's summary. It reads the order number, car type, estimated distance and
 * estimated fare from the launching intent's extras and writes each into its TextView behind a
 * Chinese label. Without extras the layout is shown as inflated.
 */
package com.yf.employer.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.yf.employer.R;
import com.yf.employer.base.BaseActivity;

public class OrderResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_result);
        Bundle bundle = this.getIntent().getExtras();
        if (null != bundle) {
            TextView orderNum = (TextView) this.findViewById(R.id.order_no);
            // A missing key gives a null string, which String.format prints as "null" after the
            // label.
            orderNum.setText(String.format("订单号:%1$s", bundle.getString("orderNumber")));
            TextView carType = (TextView) this.findViewById(R.id.order_car_type);
            carType.setText(String.format("车型:%1$s", bundle.getString("carType")));
            TextView far = (TextView) this.findViewById(R.id.future_long_of_way);
            far.setText(String.format("预估里程:%1$s", bundle.getString("far")));
            TextView money = (TextView) this.findViewById(R.id.order_price);
            money.setText(String.format("预估运费:%1$s", bundle.getString("money")));
        }
    }

}
