package com.yf.employer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yf.employer.AppTestBase;
import com.yf.employer.R;
import com.yf.employer.base.views.TopBarView;
import com.yf.employer.pullrefresh.impl.PullToRefreshSwipeListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class OftenAddressActivityTest extends AppTestBase {

    private OftenAddressActivity open() {
        loginSeededUser();
        OftenAddressActivity a = start(OftenAddressActivity.class);
        waitFor(() -> list(a).getChildCount() == 2);
        ((TopBarView) a.findViewById(R.id.base_top_bar)).getRightView().performClick();
        return a;
    }

    private static SwipeMenuListView list(OftenAddressActivity a) {
        return ((PullToRefreshSwipeListView) a.findViewById(R.id.base_list)).getRefreshableView();
    }

    private static JsonArray book() {
        return ((JsonObject) server.store.data.get("address")).getAsJsonObject("books").getAsJsonArray("1");
    }

    private static List<String> entry(int i, String... keys) {
        List<String> out = new ArrayList<>();
        for (String key : keys) out.add(book().get(i).getAsJsonObject().get(key).getAsString());
        return out;
    }

    /** A left swipe on the row; returns its menu (0 edit, 1 delete). */
    private static ViewGroup swipe(SwipeMenuListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float x = list.getWidth() - 10, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - 150, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - 150, y, 0));
        ViewGroup menu = (ViewGroup) ((ViewGroup) row).getChildAt(1);
        assertEquals(View.VISIBLE, menu.getVisibility());
        return menu;
    }

    /** Follows the ChooseAddressActivity the screen opened, picks the first place found, and returns to the screen. */
    private void choose(OftenAddressActivity a, int city, String keyword) {
        Intent request = shadowOf(a).peekNextStartedActivityForResult().intent;
        ChooseAddressActivity c = follow(a, ChooseAddressActivity.class);
        ChooseAddressActivityTest.settle(c);
        ChooseAddressActivityTest.select(c, R.id.spinner_city, city);
        ChooseAddressActivityTest.pick(ChooseAddressActivityTest.found(c, keyword), 0);
        ChooseAddressActivityTest.deliver(a, request, c);
    }

    @Test
    public void addEditAndDeleteThroughThePopupAndTheSwipeMenu() {
        OftenAddressActivity a = open();
        SwipeMenuListView list = list(a);
        assertEquals(Arrays.asList("公司", "联系人：", "李四", "电话：", "13912345678", "地址：", "华强北商业街"), texts(list.getChildAt(0)));
        assertTrue(texts(a.addorEditPopuWindow.getContentView()).contains(a.getString(R.string.often_address_popu_4_add)));
        a.typeEdit.setText("门店");
        a.nameEdit.setText("赵六");
        a.phoneEdit.setText("13511112222");
        a.addEdit.performClick();
        choose(a, 0, "华强广");
        assertEquals("广东省深圳市福田区华强广场", a.addEdit.getText().toString());
        a.addorEditPopuWindow.rightMenu.performClick();
        waitFor(() -> "添加成功".equals(dialogMessage()) && list.getChildCount() == 3);
        assertEquals(Arrays.asList("3", "门店", "赵六", "13511112222", "华强广场", "121", "1211", "22.5432", "114.0868"),
                entry(2, "id", "name", "contact_name", "contact_phone", "contact_address", "contact_city", "contact_area", "x", "y"));

        swipe(list, 0).getChildAt(0).performClick();
        assertTrue(a.addorEditPopuWindow.isShowing());
        assertEquals(Arrays.asList("公司", "李四", "13912345678", "华强北商业街"), Arrays.asList(a.typeEdit.getText().toString(),
                a.nameEdit.getText().toString(), a.phoneEdit.getText().toString(), a.addEdit.getText().toString()));
        a.nameEdit.setText("李四四");
        a.addorEditPopuWindow.getContentView().findViewById(R.id.often_input_window_select_address_in_map_btn).performClick();
        choose(a, 1, "天河");
        a.addorEditPopuWindow.rightMenu.performClick();
        waitFor(() -> "修改成功".equals(dialogMessage()));
        assertEquals(Arrays.asList("李四四", "天河城", "122", "1221", "23.1322", "113.3225"),
                entry(0, "contact_name", "contact_address", "contact_city", "contact_area", "x", "y"));
        assertTrue(texts(list.getChildAt(0)).containsAll(Arrays.asList("李四四", "天河城")));

        swipe(list, 1).getChildAt(1).performClick();
        waitFor(() -> "删除成功".equals(dialogMessage()));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(Arrays.asList("1", "3"), Arrays.asList(entry(0, "id").get(0), entry(1, "id").get(0)));
    }

    @Test
    public void thePopupChecksEveryField() {
        OftenAddressActivity a = open();
        View ok = a.addorEditPopuWindow.rightMenu;
        ok.performClick();
        assertEquals("名称不能为空", dialogMessage());
        a.typeEdit.setText("门店");
        ok.performClick();
        assertEquals("联系人不能为空", dialogMessage());
        a.nameEdit.setText("赵六");
        ok.performClick();
        assertEquals(a.getString(R.string.reg_phone_num_is_null), dialogMessage());
        a.phoneEdit.setText("14612345678");
        int dialogs = ShadowDialog.getShownDialogs().size();
        ok.performClick();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        a.phoneEdit.setText("13511112222");
        ok.performClick();
        assertEquals("地址不能为空", dialogMessage());
        assertTrue(a.addorEditPopuWindow.isShowing());
        assertEquals(2, book().size());
    }
}
