/*
 * Robolectric tests of the address and city screens against the local test server: picking a place
 * through province, city and district spinners plus a keyword search, the often-used address list
 * with its add/edit popup and swipe menu, the three-level area chooser, and the fee rules per
 * city. Helpers drive each screen's fields directly and wait on the main looper, where network
 * answers land. A screen started for a result is followed with forResult, which hands the child's
 * result back to the parent. The seeded data gives fixed names, ids and coordinates, which the
 * assertions compare as joined strings.
 */
package com.yf.employer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yf.employer.AppTestBase;
import com.yf.employer.R;
import com.yf.employer.base.views.TopBarView;
import com.yf.employer.models.ChooseAddress;
import com.yf.employer.net.http.response.AreasListResponse.Area;
import com.yf.employer.net.http.response.FeeListResponse.FeeData;
import com.yf.employer.net.http.response.OftenAddressModel;
import com.yf.employer.pullrefresh.impl.PullToRefreshSwipeListView;
import com.yf.employer.view.RouteSearchPoiDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Often-used addresses, choosing an address, choosing a city, fee rules by city. */
public class AddressesAndCitiesTest extends AppTestBase {

    // ---- ChooseAddressActivity

    private static String names(List<ChooseAddressActivity.Address> list) {
        // Joins the names with single spaces so a whole list compares as one string.
        return list.stream().map(ChooseAddressActivity.Address::getName).collect(Collectors.joining(" "));
    }

    /** Waits until every answer the screen asked for has come back and been handled. */
    private static void settle(ChooseAddressActivity c) {
        // The screen's own HTTP client pool; a request still queued or running means the lists may
        // still change.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) c.client.getThreadPool();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Done once districts have loaded and the pool has finished every task it took; idling
            // 100 ms per round lets answers posted to the main looper run.
            return c.district.size() > 0 && pool.getCompletedTaskCount() == pool.getTaskCount();
        });
    }

    /**
     * Choosing a spinner entry reloads the lists below it, so this waits for them.
     */
    private static void select(ChooseAddressActivity c, int spinner, int position) {
        ((Spinner) c.findViewById(spinner)).setSelection(position);
        settle(c);
    }

    private static void search(ChooseAddressActivity c, String keyword) {
        ((EditText) c.findViewById(R.id.editText_address)).setText(keyword);
        c.findViewById(R.id.button_submit).performClick();
    }

    /** The list of the places found for the keyword. */
    private static ListView found(ChooseAddressActivity c, String keyword) {
        search(c, keyword);
        // Results arrive asynchronously; the dialog that lists them is the signal.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RouteSearchPoiDialog);
        return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.ListView_nav_search_list_poi);
    }

    /** Follows the activity `from` started for a result, lets `steps` work it, and hands its result back. */
    private <T extends Activity> void forResult(Activity from, Class<T> cls, Consumer<T> steps) {
        // The request is peeked before follow consumes it, so the same intent can be handed back
        // with the result.
        Intent request = shadowOf(from).peekNextStartedActivityForResult().intent;
        T to = follow(from, cls);
        steps.accept(to);
        // Delivers the child's result code and intent to the parent as onActivityResult would get
        // them.
        shadowOf(from).receiveResult(request, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    @Test
    public void chooseAddressSpinnersFollowEachOtherAndAPickedPlaceIsReturned() {
        // The first province and city are selected at start, so their cities and districts load
        // too.
        ChooseAddressActivity c = start(ChooseAddressActivity.class);
        settle(c);
        assertEquals("广东省 河北省 北京市 / 深圳市 广州市 / 福田区 南山区 罗湖区",
                names(c.provinces) + " / " + names(c.citys) + " / " + names(c.district));
        // Province 1 reloads both the cities and the districts under it.
        select(c, R.id.spinner_province, 1);
        assertEquals("石家庄市 / 长安区 桥西区", names(c.citys) + " / " + names(c.district));

        // The failed search shows the request-failed toast; the next search, for a keyword with no
        // match, shows the no-result toast.
        failOnce("/v3/place/text");
        search(c, "北国");
        waitFor(() -> c.getString(R.string.http_request_failed).equals(ShadowToast.getTextOfLatestToast()));
        search(c, "没有这个地方");
        waitFor(() -> "没有搜索到此地址".equals(ShadowToast.getTextOfLatestToast()));

        // One hit; its row shows the place's name and then its address.
        ListView list = found(c, "北国");
        assertEquals("1 [北国商城, 中山东路188号]", list.getAdapter().getCount() + " " + texts(list.getAdapter().getView(0, null, list)));
        // Tapping the row closes the screen with RESULT_OK and a ChooseAddress under "data"
        // carrying the province, city and district names, the city and district ids, the place
        // name and its latitude and longitude.
        list.performItemClick(null, 0, 0);
        assertTrue(c.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        ChooseAddress got = (ChooseAddress) shadowOf(c).getResultIntent().getSerializableExtra("data");
        assertEquals("河北省 石家庄市 201 长安区 2011 北国商城 38.0453 114.5192", String.join(" ", got.getProvince(), got.getCity(),
                got.getCityId(), got.getDistrict(), got.getDistrictId(), got.getAddress(), "" + got.getLat(), "" + got.getLon()));

        // lists that failed to load: a search asks for the district
        failOnce("/wap.php/Base/getAddressData");
        // Here the area lists failed to load, so the search stops with the pick-an-area toast.
        search(start(ChooseAddressActivity.class), "北国");
        assertEquals(c.getString(R.string.my_lines_address_area_title), ShadowToast.getTextOfLatestToast());
    }

    // ---- OftenAddressActivity

    /** The screen with its two seeded entries listed and the add popup open. */
    private OftenAddressActivity oftenAddresses() {
        // The address list belongs to the seeded user, so the session comes first.
        loginSeededUser();
        OftenAddressActivity a = start(OftenAddressActivity.class);
        // Two rows mean the seeded entries have arrived; the top bar's right view then opens the
        // add popup.
        waitFor(() -> list(a).getChildCount() == 2);
        ((TopBarView) a.findViewById(R.id.base_top_bar)).getRightView().performClick();
        return a;
    }

    /**
     * The pull-to-refresh wrapper holds the real SwipeMenuListView.
     */
    private static SwipeMenuListView list(OftenAddressActivity a) {
        return ((PullToRefreshSwipeListView) a.findViewById(R.id.base_list)).getRefreshableView();
    }

    /** The server's values of the user's i-th address for the given keys, or the count of addresses. */
    private static String entry(int i, String keys) {
        // Books are kept per user id, "1" being the seeded user; null keys give only the count,
        // otherwise the values of the space-separated keys, joined by spaces.
        JsonArray book = ((JsonObject) server.store.data.get("address")).getAsJsonObject("books").getAsJsonArray("1");
        if (keys == null) return "" + book.size();
        JsonObject e = book.get(i).getAsJsonObject();
        return Arrays.stream(keys.split(" ")).map(k -> e.get(k).getAsString()).collect(Collectors.joining(" "));
    }

    /** A left swipe on the row; returns its menu (0 edit, 1 delete). */
    private static ViewGroup swipe(SwipeMenuListView list, int position) {
        // Drags from 10 px inside the right edge 150 px to the left at the row's vertical middle,
        // as down, move and up 50 ms apart.
        View row = list.getChildAt(position);
        float x = list.getWidth() - 10, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - 150, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - 150, y, 0));
        // Child 1 of the row is its menu, which the swipe must have made visible.
        ViewGroup menu = (ViewGroup) ((ViewGroup) row).getChildAt(1);
        assertEquals(View.VISIBLE, menu.getVisibility());
        return menu;
    }

    /** Picks the city, then the first place found, in the ChooseAddressActivity the screen opened. */
    private void choose(OftenAddressActivity a, int city, String keyword) {
        // The tap started ChooseAddressActivity for a result; the place picked there is handed
        // back to the popup's fields.
        forResult(a, ChooseAddressActivity.class, c -> {
            settle(c);
            select(c, R.id.spinner_city, city);
            found(c, keyword).performItemClick(null, 0, 0);
        });
    }

    @Test
    public void oftenAddressesAreAddedEditedAndDeleted() {
        OftenAddressActivity a = oftenAddresses();
        SwipeMenuListView list = list(a);
        // A row shows the type, then the labels and values of contact, phone and address.
        assertEquals("[公司, 联系人：, 李四, 电话：, 13912345678, 地址：, 华强北商业街]", "" + texts(list.getChildAt(0)));
        assertTrue(texts(a.addorEditPopuWindow.getContentView()).contains(a.getString(R.string.often_address_popu_4_add)));
        a.typeEdit.setText("门店");
        a.nameEdit.setText("赵六");
        a.phoneEdit.setText("13511112222");
        // Tapping the address field opens the chooser; city 0 and the keyword pick a place.
        a.addEdit.performClick();
        choose(a, 0, "华强广");
        // The field shows province, city and district before the place name, while the server
        // stores the place name alone.
        assertEquals("广东省深圳市福田区华强广场", a.addEdit.getText().toString());
        a.addorEditPopuWindow.rightMenu.performClick();
        // The add shows the row at once, then reloads the list: wait for the server's entry (with its id).
        waitFor(() -> "添加成功".equals(dialogMessage()) && list.getChildCount() == 3
                && ((OftenAddressModel.Address) list.getAdapter().getItem(2)).id != null);
        // The new entry gets id 3, the chosen city and district ids, and the place's coordinates,
        // x holding the latitude and y the longitude.
        assertEquals("3 门店 赵六 13511112222 华强广场 121 1211 22.5432 114.0868",
                entry(2, "id name contact_name contact_phone contact_address contact_city contact_area x y"));

        // Menu button 0 edits: the popup opens filled with the row's values.
        swipe(list, 0).getChildAt(0).performClick();
        assertTrue(a.addorEditPopuWindow.isShowing());
        assertEquals("公司 李四 13912345678 华强北商业街", String.join(" ", a.typeEdit.getText(), a.nameEdit.getText(),
                a.phoneEdit.getText(), a.addEdit.getText()));
        // an edit that keeps the place sends its stored coordinates unchanged
        a.typeEdit.setText("总公司");
        a.addorEditPopuWindow.rightMenu.performClick();
        waitFor(() -> "修改成功".equals(dialogMessage()) && entry(0, "name").equals("总公司"));
        assertEquals("121 1211 22.5455 114.0846", entry(0, "contact_city contact_area x y"));
        // Dismissed so the next wait for the edit message cannot be met by this dialog.
        ShadowDialog.getLatestDialog().dismiss();

        swipe(list, 0).getChildAt(0).performClick();
        a.nameEdit.setText("李四四");
        // When editing, the popup's map button opens the chooser.
        a.addorEditPopuWindow.getContentView().findViewById(R.id.often_input_window_select_address_in_map_btn).performClick();
        // City 1 under the first province.
        choose(a, 1, "天河");
        a.addorEditPopuWindow.rightMenu.performClick();
        waitFor(() -> "修改成功".equals(dialogMessage()) && texts(list.getChildAt(0)).containsAll(Arrays.asList("李四四", "天河城")));
        assertEquals("李四四 天河城 122 1221 23.1322 113.3225", entry(0, "contact_name contact_address contact_city contact_area x y"));

        // Menu button 1 deletes the second row, id 2; ids 1 and 3 remain in order.
        swipe(list, 1).getChildAt(1).performClick();
        waitFor(() -> "删除成功".equals(dialogMessage()));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("1 3", entry(0, "id") + " " + entry(1, "id"));
    }

    @Test
    public void theOftenAddressPopupChecksEveryField() {
        OftenAddressActivity a = oftenAddresses();
        View ok = a.addorEditPopuWindow.rightMenu;
        ok.performClick();
        assertEquals("名称不能为空", dialogMessage());
        a.typeEdit.setText("门店");
        ok.performClick();
        assertEquals("联系人不能为空", dialogMessage());
        a.nameEdit.setText("赵六");
        ok.performClick();
        assertEquals(a.getString(R.string.reg_phone_num_is_null), dialogMessage());
        // A number starting with 146 is refused as malformed.
        a.phoneEdit.setText("14612345678");
        ok.performClick();
        assertEquals(a.getString(R.string.reg_phone_num_is_error), dialogMessage());
        a.phoneEdit.setText("13511112222");
        ok.performClick();
        assertEquals("地址不能为空", dialogMessage());
        assertTrue(a.addorEditPopuWindow.isShowing());
        assertEquals("2", entry(0, null));
    }

    // ---- LineOptionsActivity

    /** Taps the field and returns the names its list shows. */
    private static String open(LineOptionsActivity a, int field) {
        // chooseWindow may still be null right after the tap, and its list may come from the
        // server, so this waits until it shows.
        a.findViewById(field).performClick();
        waitFor(() -> a.chooseWindow != null && a.chooseWindow.isShowing());
        return a.adapter.getDatas().stream().map(area -> area.name).collect(Collectors.joining(" "));
    }

    private static void choose(LineOptionsActivity a, int row) {
        ((ListView) a.chooseWindow.findViewById(R.id.option_list_view)).performItemClick(null, row, row);
    }

    /**
     * Each level becomes its name followed by its id, or "-" when absent, then the long-name array
     * run together.
     */
    private static String ids(Intent result) {
        return Stream.of(LineOptionsActivity.PRIVINCE_KEY, LineOptionsActivity.CITY_KEY, LineOptionsActivity.AREA_KEY)
                .map(k -> (Area) result.getSerializableExtra(k)).map(area -> area == null ? "-" : area.name + area.id)
                .collect(Collectors.joining(" ")) + " " + String.join("", result.getStringArrayExtra(LineOptionsActivity.ADDRESS_LONG_NAME));
    }

    @Test
    public void lineOptionsListProvincesThenCitiesThenAreasAndReturnThemWithIds() {
        loginSeededUser();
        LineOptionsActivity a = start(LineOptionsActivity.class);
        // The city and area fields refuse to open until their parent is chosen.
        a.findViewById(R.id.line_city_txt).performClick();
        assertEquals(a.getString(R.string.add_address_privince_is_null_tip), dialogMessage());
        a.findViewById(R.id.line_area_txt).performClick();
        assertEquals(a.getString(R.string.add_address_city_is_null_tip), dialogMessage());
        assertEquals("广东省 河北省 北京市", open(a, R.id.line_privince_txt));
        choose(a, 0);
        assertEquals("深圳市 广州市", open(a, R.id.line_city_txt));
        choose(a, 0);
        assertEquals("福田区 南山区 罗湖区", open(a, R.id.line_area_txt));
        choose(a, 1);
        a.findViewById(R.id.ok_btn).performClick();
        assertTrue(a.isFinishing());
        // Province 1, city 121 and area 1212; the long name is the three names run together.
        assertEquals("广东省1 深圳市121 南山区1212 广东省深圳市南山区", ids(shadowOf(a).getResultIntent()));
        // a new province drops the city and area chosen under the old one
        open(a, R.id.line_privince_txt);
        // Row 2 is 北京市, which clears the city and area chosen before.
        choose(a, 2);
        a.findViewById(R.id.ok_btn).performClick();
        // The province comes back with id 3 and no city or area.
        assertEquals("北京市3 - - 北京市", ids(shadowOf(a).getResultIntent()));
    }

    @Test
    public void eachLevelIsAskedForWithItsParentsIdAndAnEmptyListShowsTheTip() {
        loginSeededUser();
        // Preset values go through the application's value stack before the screen starts, each as
        // a name and id pair; the province's id is empty.
        app().putValue2Stack(LineOptionsActivity.NEED_EDIT_ADDRESS_KEY, true);
        app().putValue2Stack(LineOptionsActivity.PRIVINCE_KEY, new String[]{"河北省", ""});
        app().putValue2Stack(LineOptionsActivity.CITY_KEY, new String[]{"石家庄市", "201"});
        app().putValue2Stack(LineOptionsActivity.AREA_KEY, new String[]{"长安区", "2011"});
        LineOptionsActivity a = start(LineOptionsActivity.class);
        a.findViewById(R.id.ok_btn).performClick();
        // The province with its empty id is left out of the result, while the city and area keep
        // theirs.
        assertEquals("- 石家庄市201 长安区2011 河北省石家庄市长安区", ids(shadowOf(a).getResultIntent()));
        // the preset city has its id, the preset province has none
        assertEquals("长安区 桥西区", open(a, R.id.line_area_txt));
        choose(a, 1);
        // With no province id the city list comes back empty: the tip dialog shows and the choose
        // window stays closed.
        a.findViewById(R.id.line_city_txt).performClick();
        waitForDialog();
        assertEquals(a.getString(R.string.my_lines_address_select_set_null_tip), dialogMessage());
        assertFalse(a.chooseWindow.isShowing());
        a.findViewById(R.id.ok_btn).performClick();
        // The new area stays chosen although the city tap failed.
        assertEquals("- 石家庄市201 桥西区2012 河北省石家庄市桥西区", ids(shadowOf(a).getResultIntent()));
    }

    // ---- ChargeRulesActivity

    private ChargeRulesActivity chargeRules(String storedCity) {
        loginSeededUser();
        // cityName in the default preferences decides whose rules load first.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("cityName", storedCity).commit();
        return start(ChargeRulesActivity.class);
    }

    /** Opens the city choice from the top bar and picks the province's first city. */
    private void chooseCity(ChargeRulesActivity a, int province) {
        ((TopBarView) a.findViewById(R.id.top)).mRight.performClick();
        // The top bar's right view opened LineOptionsActivity for a result; there the province and
        // its first city are chosen, no area, then OK.
        forResult(a, LineOptionsActivity.class, l -> {
            open(l, R.id.line_privince_txt);
            choose(l, province);
            open(l, R.id.line_city_txt);
            choose(l, 0);
            l.findViewById(R.id.ok_btn).performClick();
        });
    }

    @Test
    public void feeRulesOfTheStoredCityThenOfAChosenOne() {
        ChargeRulesActivity a = chargeRules("广州市");
        TopBarView top = (TopBarView) a.findViewById(R.id.top);
        ListView list = (ListView) a.findViewById(R.id.fee_data_list);
        TextView more = (TextView) a.findViewById(R.id.more_infos_text);
        // The stored city has two rules.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("广州市", top.mRightTxt.getText().toString());
        // Each row shows the car type and two prices.
        assertEquals("[小型面包车, 30, 2.5]", "" + texts(list.getAdapter().getView(0, null, list)));
        assertEquals("免费等候20分钟，超时每分钟加收0.4元", more.getText().toString());

        // Tapping row 1 deselects row 0, draws row 1 in the gray_4_font colour and shows that
        // rule's waiting terms below.
        list.performItemClick(null, 1, 1);
        assertFalse(((FeeData) list.getAdapter().getItem(0)).isSelected);
        assertEquals(a.getResources().getColor(R.color.gray_4_font),
                ((ColorDrawable) list.getAdapter().getView(1, null, list).getBackground()).getColor());
        assertEquals("免费等候45分钟，超时每分钟加收0.9元", more.getText().toString());

        // Province 0 gives its first city, which has three rules.
        chooseCity(a, 0);
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("深圳市", top.mRightTxt.getText().toString());
        assertEquals("[中型面包车, 55, 4]", "" + texts(list.getAdapter().getView(1, null, list)));
        assertEquals("免费等候30分钟，超时每分钟加收0.5元", more.getText().toString());

        // a city without rules: an empty list and no rule's line
        chooseCity(a, 1);
        // The title is waited on here, since the new city has no rows to wait for.
        waitFor(() -> top.mRightTxt.getText().toString().equals("石家庄市"));
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("免费等候0分钟，超时每分钟加收0元", more.getText().toString());
    }

    @Test
    public void anUnknownStoredCityShowsTheServersMessage() {
        // A city the server does not know brings the server's own message up in a dialog.
        chargeRules("拉萨市");
        waitForDialog();
        assertEquals("没有找到该城市", dialogMessage());
    }
}
