package com.yf.employer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.yf.employer.AppTestBase;
import com.yf.employer.R;
import com.yf.employer.base.views.TopBarView;
import com.yf.employer.net.http.response.FeeListResponse.FeeData;

import java.util.Arrays;

import org.junit.Test;

public class ChargeRulesActivityTest extends AppTestBase {

    private ChargeRulesActivity open(String storedCity) {
        loginSeededUser();
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("cityName", storedCity).commit();
        return start(ChargeRulesActivity.class);
    }

    @Test
    public void rulesOfTheStoredCityThenOfAChosenOne() {
        ChargeRulesActivity a = open("广州市");
        TopBarView top = (TopBarView) a.findViewById(R.id.top);
        ListView list = (ListView) a.findViewById(R.id.fee_data_list);
        TextView more = (TextView) a.findViewById(R.id.more_infos_text);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("广州市", top.mRightTxt.getText().toString());
        assertEquals(Arrays.asList("小型面包车", "30", "2.5"), texts(list.getAdapter().getView(0, null, list)));
        assertEquals("免费等候20分钟，超时每分钟加收0.4元", more.getText().toString());

        list.performItemClick(null, 1, 1);
        assertFalse(((FeeData) list.getAdapter().getItem(0)).isSelected);
        assertTrue(((FeeData) list.getAdapter().getItem(1)).isSelected);
        assertEquals(a.getResources().getColor(R.color.gray_4_font),
                ((ColorDrawable) list.getAdapter().getView(1, null, list).getBackground()).getColor());
        assertEquals("免费等候45分钟，超时每分钟加收0.9元", more.getText().toString());

        top.mRight.performClick();
        Intent request = shadowOf(a).peekNextStartedActivityForResult().intent;
        LineOptionsActivity l = follow(a, LineOptionsActivity.class);
        LineOptionsActivityTest.open(l, R.id.line_privince_txt);
        LineOptionsActivityTest.choose(l, 0);
        LineOptionsActivityTest.open(l, R.id.line_city_txt);
        LineOptionsActivityTest.choose(l, 0);
        l.findViewById(R.id.ok_btn).performClick();
        ChooseAddressActivityTest.deliver(a, request, l);
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("深圳市", top.mRightTxt.getText().toString());
        assertEquals(Arrays.asList("中型面包车", "55", "4"), texts(list.getAdapter().getView(1, null, list)));
        assertEquals("免费等候30分钟，超时每分钟加收0.5元", more.getText().toString());
    }

    @Test
    public void anUnknownStoredCityShowsTheServersMessage() {
        ChargeRulesActivity a = open("拉萨市");
        waitForDialog();
        assertEquals("没有找到该城市", dialogMessage());
        assertEquals(0, ((ListView) a.findViewById(R.id.fee_data_list)).getAdapter().getCount());
    }
}
