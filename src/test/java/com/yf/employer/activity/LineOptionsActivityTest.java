package com.yf.employer.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.yf.employer.AppTestBase;
import com.yf.employer.R;
import com.yf.employer.net.http.response.AreasListResponse.Area;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class LineOptionsActivityTest extends AppTestBase {

    /** Taps the field and returns the names its list shows. */
    static List<String> open(LineOptionsActivity a, int field) {
        a.findViewById(field).performClick();
        waitFor(() -> a.chooseWindow != null && a.chooseWindow.isShowing());
        List<String> names = new ArrayList<>();
        for (Area area : a.adapter.getDatas()) names.add(area.name);
        return names;
    }

    static void choose(LineOptionsActivity a, int row) {
        ((ListView) a.chooseWindow.findViewById(R.id.option_list_view)).performItemClick(null, row, row);
    }

    private static String ids(Intent result) {
        StringBuilder out = new StringBuilder();
        for (String key : new String[]{LineOptionsActivity.PRIVINCE_KEY, LineOptionsActivity.CITY_KEY, LineOptionsActivity.AREA_KEY}) {
            Area area = (Area) result.getSerializableExtra(key);
            out.append(area == null ? "-" : area.name + area.id).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void provincesThenCitiesThenAreasAreReturnedWithIds() {
        loginSeededUser();
        LineOptionsActivity a = start(LineOptionsActivity.class);
        a.findViewById(R.id.line_city_txt).performClick();
        assertEquals(a.getString(R.string.add_address_privince_is_null_tip), dialogMessage());
        a.findViewById(R.id.line_area_txt).performClick();
        assertEquals(a.getString(R.string.add_address_city_is_null_tip), dialogMessage());
        assertEquals(Arrays.asList("广东省", "河北省", "北京市"), open(a, R.id.line_privince_txt));
        choose(a, 0);
        assertEquals(Arrays.asList("深圳市", "广州市"), open(a, R.id.line_city_txt));
        choose(a, 0);
        assertEquals(Arrays.asList("福田区", "南山区", "罗湖区"), open(a, R.id.line_area_txt));
        choose(a, 1);
        a.findViewById(R.id.ok_btn).performClick();
        assertTrue(a.isFinishing());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals("广东省1 深圳市121 南山区1212", ids(result));
        assertArrayEquals(new String[]{"广东省", "深圳市", "南山区"}, result.getStringArrayExtra(LineOptionsActivity.ADDRESS_LONG_NAME));
    }

    @Test
    public void eachLevelAsksWithItsParentsIdAndAnEmptyListShowsTheTip() {
        loginSeededUser();
        app().putValue2Stack(LineOptionsActivity.NEED_EDIT_ADDRESS_KEY, true);
        app().putValue2Stack(LineOptionsActivity.PRIVINCE_KEY, new String[]{"河北省", ""});
        app().putValue2Stack(LineOptionsActivity.CITY_KEY, new String[]{"石家庄市", "201"});
        app().putValue2Stack(LineOptionsActivity.AREA_KEY, new String[]{"长安区", "2011"});
        LineOptionsActivity a = start(LineOptionsActivity.class);
        // the preset city carries its id, so its areas are listed
        assertEquals(Arrays.asList("长安区", "桥西区"), open(a, R.id.line_area_txt));
        choose(a, 1);
        // the preset province has no id: its cities are asked for without pid, and none come back
        a.findViewById(R.id.line_city_txt).performClick();
        waitForDialog();
        assertEquals(a.getString(R.string.my_lines_address_select_set_null_tip), dialogMessage());
        assertFalse(a.chooseWindow.isShowing());
        a.findViewById(R.id.ok_btn).performClick();
        assertEquals("- 石家庄市201 桥西区2012", ids(shadowOf(a).getResultIntent()));
    }
}
