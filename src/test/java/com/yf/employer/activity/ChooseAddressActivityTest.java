package com.yf.employer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.yf.employer.AppTestBase;
import com.yf.employer.R;
import com.yf.employer.models.ChooseAddress;
import com.yf.employer.view.RouteSearchPoiDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ChooseAddressActivityTest extends AppTestBase {

    static List<String> names(List<ChooseAddressActivity.Address> list) {
        List<String> out = new ArrayList<>();
        for (ChooseAddressActivity.Address a : list) out.add(a.getName());
        return out;
    }

    /** Waits until every answer the screen asked for has come back and been handled. */
    static void settle(ChooseAddressActivity c) {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) c.client.getThreadPool();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return c.district.size() > 0 && pool.getCompletedTaskCount() == pool.getTaskCount();
        });
    }

    /** Selects a spinner entry and waits for the spinners below to follow. */
    static void select(ChooseAddressActivity c, int spinner, int position) {
        ((Spinner) c.findViewById(spinner)).setSelection(position);
        settle(c);
    }

    static void search(ChooseAddressActivity c, String keyword) {
        ((EditText) c.findViewById(R.id.editText_address)).setText(keyword);
        c.findViewById(R.id.button_submit).performClick();
    }

    /** Searches the keyword in the selected district; returns the dialog listing the places found. */
    static RouteSearchPoiDialog found(ChooseAddressActivity c, String keyword) {
        search(c, keyword);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RouteSearchPoiDialog);
        return (RouteSearchPoiDialog) ShadowDialog.getLatestDialog();
    }

    static void pick(RouteSearchPoiDialog dialog, int row) {
        ListView list = (ListView) dialog.findViewById(R.id.ListView_nav_search_list_poi);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    /** Hands the result of the activity `to` back to `from`, which started it with `request`. */
    static void deliver(Activity from, Intent request, Activity to) {
        shadowOf(from).receiveResult(request, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    @Test
    public void spinnersFollowEachOtherAndAPickedPlaceIsReturned() {
        ChooseAddress old = new ChooseAddress();
        old.setAddress("华强北商业街");
        ChooseAddressActivity c = start(ChooseAddressActivity.class,
                new Intent(app(), ChooseAddressActivity.class).putExtra("data", old));
        assertEquals("华强北商业街", ((EditText) c.findViewById(R.id.editText_address)).getText().toString());
        settle(c);
        assertEquals(Arrays.asList("广东省", "河北省", "北京市"), names(c.provinces));
        assertEquals(Arrays.asList("深圳市", "广州市"), names(c.citys));
        assertEquals(Arrays.asList("福田区", "南山区", "罗湖区"), names(c.district));

        select(c, R.id.spinner_province, 1);
        assertEquals(Arrays.asList("石家庄市"), names(c.citys));
        assertEquals(Arrays.asList("长安区", "桥西区"), names(c.district));

        search(c, "没有这个地方");
        waitFor(() -> "没有搜索到此地址".equals(ShadowToast.getTextOfLatestToast()));

        RouteSearchPoiDialog dialog = found(c, "北国");
        ListView list = (ListView) dialog.findViewById(R.id.ListView_nav_search_list_poi);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(Arrays.asList("北国商城", "中山东路188号"), texts(list.getAdapter().getView(0, null, list)));
        pick(dialog, 0);
        assertTrue(c.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        ChooseAddress got = (ChooseAddress) shadowOf(c).getResultIntent().getSerializableExtra("data");
        assertEquals("河北省 石家庄市 201 长安区 2011 北国商城",
                String.join(" ", got.getProvince(), got.getCity(), got.getCityId(), got.getDistrict(), got.getDistrictId(), got.getAddress()));
        assertEquals(38.0453, got.getLat(), 1e-9);
        assertEquals(114.5192, got.getLon(), 1e-9);
    }
}
