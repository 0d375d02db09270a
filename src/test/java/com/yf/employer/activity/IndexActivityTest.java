/*
 * Robolectric tests for the home activity: its four tab pages and their switch animations, the
 * home page's slides and menu entries, a location fix that updates the saved city, the one-time
 * city tree download, recreation of the pages and of the activity, the My tab, and the login-state
 * checks. `home` logs in the seeded user and starts the activity, so every test begins on the home
 * page. `idle` drains the main looper so that posted work, broadcasts and activity starts are
 * handled before the assertions run. `assertOpens` and `assertNotOpenDialog` each consume the next
 * started activity, so every call checks only what the preceding click did.
 */
package com.yf.employer.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.activeandroid.ActiveAndroid;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.daimajia.slider.library.SliderAdapter;
import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.yf.employer.AllConsts;
import com.yf.employer.AppTestBase;
import com.yf.employer.R;
import com.yf.employer.base.views.CircleImageView;
import com.yf.employer.base.views.CustomTab;
import com.yf.employer.base.views.TopBarView;
import com.yf.employer.fragment.IndexFragment;
import com.yf.employer.fragment.MyFragment;
import com.yf.employer.fragment.NearFragment;
import com.yf.employer.fragment.OrderFragment;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import jonathanfinerty.once.Once;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stub.server.Handler;

public class IndexActivityTest extends AppTestBase {
    /**
     * The dialog text expected for menu entries that open no screen.
     */
    static final String NOT_OPEN = "该功能暂未开放，敬请稍候";

    private IndexActivity home() {
        loginSeededUser();
        return start(IndexActivity.class);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SliderAdapter slides(IndexActivity a) {
        // The slider wraps its adapter in an `InfinitePagerAdapter`. `getRealAdapter` returns the
        // inner adapter, whose count is the real number of slides (three with the seeded data)
        // rather than the looping count.
        ViewPagerEx pager = (ViewPagerEx) a.fragments[0].getView().findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
        return ((InfinitePagerAdapter) pager.getAdapter()).getRealAdapter();
    }

    /** The class of the one page that is visible (and current). */
    private static Class<?> shown(IndexActivity a) {
        Class<?> visible = null;
        for (Fragment f : a.fragments) {
            if (f.getView().getVisibility() == View.VISIBLE) {
                // The assertion fails as soon as a second page is visible, so exactly one page may
                // be shown.
                assertNull(visible);
                visible = f.getClass();
            }
        }
        // Ties the visible page to `currentFragment`, so the view state and the activity's own
        // bookkeeping must agree.
        assertSame(visible, a.currentFragment.getClass());
        return visible;
    }

    /** Where the fragment's switch animation (running until the clock moves on) starts, in % of its width (+100 = from the right). */
    private static float animationStartX(Fragment f) {
        Animation anim = f.getView().getAnimation();
        // Uses a size of 100 for both the view and its parent, so a translation relative to the
        // width comes out in pixels equal to percent.
        anim.initialize(100, 100, 100, 100);
        Transformation t = new Transformation();
        // A start time of `START_ON_FIRST_FRAME` means the animation has not run yet, and sampling
        // at time 0 then makes that instant its start. Either way the sample is the first frame,
        // so the value returned is the starting offset.
        anim.getTransformation(anim.getStartTime() == Animation.START_ON_FIRST_FRAME ? 0 : anim.getStartTime(), t);
        float[] m = new float[9];
        t.getMatrix().getValues(m);
        // Starting from the right edge gives 100, from the left edge -100, and in place 0.
        return m[Matrix.MTRANS_X];
    }

    private static void assertOpens(Activity from, String className) {
        // Idles first so that a start posted to the looper has been recorded. A missing start
        // compares as null against the expected class name.
        idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(className, next == null ? null : next.getComponent().getClassName());
    }

    private static void assertNotOpenDialog(Activity from) {
        assertEquals(NOT_OPEN, dialogMessage());
        assertNull(shadowOf(from).getNextStartedActivity());
        // Dismisses the dialog so the activity is left without it before the next click.
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void tabsSwitchWithAnimationAndBackReturnsHome() {
        IndexActivity a = home();
        CustomTab tab = (CustomTab) a.findViewById(R.id.index_view_tab);
        // Tab index i selects `fragments[i]`: 0 is home, 1 is the near page and 3 is My.
        assertEquals(4, tab.getChildCount());
        assertEquals(IndexFragment.class, shown(a));
        tab.getChildAt(3).performClick();
        a.getSupportFragmentManager().executePendingTransactions();
        assertEquals(MyFragment.class, shown(a));
        // The My page enters from the right while home starts its animation in place.
        assertEquals(100f, animationStartX(a.fragments[3]), 0.01f);
        assertEquals(0f, animationStartX(a.fragments[0]), 0.01f);
        // Back on a non-home tab returns to home rather than finishing, and home now enters from
        // the left (-100).
        a.onBackPressed();
        a.getSupportFragmentManager().executePendingTransactions();
        assertEquals(IndexFragment.class, shown(a));
        assertEquals(-100f, animationStartX(a.fragments[0]), 0.01f);

        tab.getChildAt(1).performClick();
        idle();
        assertEquals(NearFragment.class, shown(a));
        ((TopBarView) a.fragments[1].getView().findViewById(R.id.top)).performLeftButtonClick();
        idle();
        assertEquals(IndexFragment.class, shown(a));

        // The target tab is 3. With the static extra at 0 the broadcast is ignored and home stays
        // shown.
        Intent ignored = new Intent(IndexActivity.CHANGE_CURRENT_TAB_RECEIVER).putExtra(IndexActivity.RECEIVER_SET_CURRENT_TAB_TYPE, 3);
        a.sendBroadcast(ignored.putExtra(IndexActivity.RECEIVER_SET_CURRENT_TAB_STATIC, 0));
        idle();
        assertEquals(IndexFragment.class, shown(a));
        // A copy of the intent with the static extra set to 1 does switch, to tab 3, the My page.
        a.sendBroadcast(new Intent(ignored).putExtra(IndexActivity.RECEIVER_SET_CURRENT_TAB_STATIC, 1));
        idle();
        assertEquals(MyFragment.class, shown(a));
        ((TopBarView) a.fragments[3].getView().findViewById(R.id.top)).performLeftButtonClick();
        idle();
        assertEquals(IndexFragment.class, shown(a));
        assertFalse(a.isFinishing());
        // Only back on the home page finishes the activity.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void homePageShowsSlidesAndOpensItsEntries() {
        IndexActivity a = home();
        View page = a.fragments[0].getView();
        // Slides arrive asynchronously from the stub server, so the test waits for all three
        // seeded slides.
        waitFor(() -> slides(a).getCount() == 3);
        for (int i = 0; i < 3; i++) {
            // Each slide's URL must match, in order, the `picture` field of the seeded home data.
            String picture = server.store.seed("home").getAsJsonObject().getAsJsonArray("slides").get(i).getAsJsonObject().get("picture").getAsString();
            assertEquals(picture, slides(a).getSliderView(i).getUrl());
        }
        // Waits until an image has actually been drawn in the slider, not just until its URL is
        // set.
        waitFor(() -> {
            ImageView picture = (ImageView) page.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_image);
            return picture != null && picture.getDrawable() != null;
        });

        AdapterView<?> grid = (AdapterView<?>) page.findViewById(R.id.index_nine_menu);
        assertEquals(6, grid.getAdapter().getCount());
        // A null entry means the grid item opens no screen and shows the not-open dialog instead.
        // Each item is clicked with position and id equal to its index.
        String[] screens = {null, "OftenAddressActivity", "OftenDriverActivity", "MoneyBagActivity", null, "ServiceActivity"};
        for (int i = 0; i < screens.length; i++) {
            grid.performItemClick(null, i, i);
            if (screens[i] == null) assertNotOpenDialog(a);
            else assertOpens(a, "com.yf.employer.activity." + screens[i]);
        }

        TopBarView top = (TopBarView) page.findViewById(R.id.top);
        ((ViewGroup) top.getRightView().getChildAt(0)).getChildAt(0).performClick();
        assertOpens(a, SystemMessageActivity.class.getName());
        page.findViewById(R.id.index_content_menu_though).performClick();
        assertOpens(a, ThroughCarActivity.class.getName());
        page.findViewById(R.id.index_content_menu_smart_send_btn).performClick();
        assertNotOpenDialog(a);
    }

    @Test
    public void locationFixSetsTheCity() {
        IndexActivity a = home();
        TopBarView top = (TopBarView) a.fragments[0].getView().findViewById(R.id.top);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(a);
        // Before any fix, the top bar shows its locating text and the preferences hold a default
        // city with id "121".
        assertTrue(texts(top).contains("定位中"));
        assertEquals("深圳市", prefs.getString("cityName", null));
        assertEquals("121", prefs.getString("cityId", null));

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(38.05);
        fix.setLongitude(114.5);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) a.getSystemService(Activity.LOCATION_SERVICE)).simulateLocation(fix);
        // The fix is resolved to a city asynchronously, so the test waits on the city id changing
        // to "201" before reading the other keys.
        waitFor(() -> "201".equals(prefs.getString("cityId", null)));
        assertTrue(texts(top).contains("石家庄市"));
        assertEquals("河北省", prefs.getString("provinceName", null));
        assertEquals("石家庄市", prefs.getString("cityName", null));
        assertEquals("长安区", prefs.getString("districtName", null));
    }

    private static int rows(String table) {
        // Counts the rows in a table of the ActiveAndroid database. The count throws while the
        // table does not exist yet, which the wait below treats as not done.
        return (int) android.database.DatabaseUtils.queryNumEntries(ActiveAndroid.getDatabase(), table);
    }

    @Test
    public void cityTreeIsFetchedOnceAndSaved() {
        // a failed fetch is tried again on the next start
        failOnce("/wap.php/Base/addresList");
        home();
        waitFor(() -> !Once.beenDone(0, "addresList"));
        // Destroys and forgets the first activity so the next `start` is again
        // `controllers.get(0)`.
        controllers.get(0).pause().stop().destroy();
        controllers.clear();
        start(IndexActivity.class);
        // The retried fetch saves 3 provinces, 4 cities and 9 districts.
        waitFor(() -> { try { return rows("District") == 9; } catch (RuntimeException noTableYet) { return false; } });
        assertEquals(3, rows("Province"));
        assertEquals(4, rows("City"));
        controllers.get(0).pause().stop().destroy();
        controllers.clear();
        IndexActivity again = start(IndexActivity.class);
        // On a third start the row counts stay the same: the tree is not fetched or stored twice.
        // The wait on the slides lets that start's replies arrive first.
        waitFor(() -> slides(again).getCount() == 3);
        assertEquals(3, rows("Province"));
        assertEquals(4, rows("City"));
        assertEquals(9, rows("District"));
    }

    @Test
    public void aRecreatedHomeHasOnePageOfEachKindAndLeavingItBeforeTheRepliesIsSafe() {
        IndexActivity a = home();
        waitFor(() -> slides(a).getCount() == 3);
        // the page's view is made again: one set of slides, one location listener
        FragmentManager fm = a.getSupportFragmentManager();
        // Detaching and attaching the home page rebuilds its view. It must still hold three
        // slides, not six, and register only one location listener.
        fm.beginTransaction().detach(a.fragments[0]).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(a.fragments[0]).commit();
        fm.executePendingTransactions();
        waitFor(() -> slides(a).getCount() > 0);
        assertEquals(3, slides(a).getCount());
        assertEquals(1, shadowOf((LocationManager) a.getSystemService(Activity.LOCATION_SERVICE)).getLocationUpdateListeners().size());

        // the activity is made again (rotation): each tab keeps one page
        IndexActivity again = (IndexActivity) controllers.get(0).recreate().get();
        ViewGroup content = (ViewGroup) again.findViewById(R.id.fragment_content);
        // After recreation the content holds four pages, one per tab, with no duplicates from the
        // restored fragments.
        assertEquals(4, content.getChildCount());
        assertEquals(IndexFragment.class, shown(again));
        ((CustomTab) again.findViewById(R.id.index_view_tab)).getChildAt(3).performClick();
        idle();
        assertEquals(MyFragment.class, shown(again));

        // left before the slides arrive
        String path = "/wap.php/Index/carousel";
        Handler slides = handler(path);
        CountDownLatch left = new CountDownLatch(1);
        // Holds the slide reply until the latch opens. It then restores the plain handler before
        // answering, so later requests go straight to it.
        server.route(path, r -> {
            left.await();
            server.route(path, slides);
            return slides.handle(r);
        });
        IndexActivity gone = start(IndexActivity.class);
        // Index 1 is this second activity, the recreated one being at index 0. It is destroyed
        // while its request is still waiting.
        controllers.remove(1).pause().stop().destroy();
        left.countDown();
        // The late reply is still delivered to the page's data list without failing the test.
        waitFor(() -> ReflectionHelpers.<List<?>>getField(gone.fragments[0], "adDatas").size() == 3);
    }

    @Test
    public void myTabShowsTheProfileAndOpensItsRows() {
        IndexActivity a = home();
        ((CustomTab) a.findViewById(R.id.index_view_tab)).getChildAt(3).performClick();
        View my = a.fragments[3].getView();
        waitFor(() -> texts(my).contains("张三"));
        assertTrue(texts(my).contains("13800138000"));

        // The photo comes from getMyInfo's vipPhoto, read live from the profile (as an uploaded head would be).
        server.store.byPhone("13800138000").profile.addProperty("vipPhoto", "https://app.example/Uploads/carousel/2.png");
        controllers.get(0).pause().resume();
        CircleImageView photo = (CircleImageView) my.findViewById(R.id.my_photo);
        waitFor(() -> photo.getDrawable() instanceof GlideBitmapDrawable);
        // Checks a pixel colour so the drawn bitmap is known to be the uploaded picture.
        assertEquals(0xFFF5A623, ((GlideBitmapDrawable) photo.getDrawable()).getBitmap().getPixel(5, 5));

        AdapterView<?> menu = (AdapterView<?>) my.findViewById(R.id.nav_my_menu_list);
        // Entries 3 and 5 are skipped in the loop and checked separately below: 3 opens the web
        // screen with action 1, and 5 opens the about screen.
        String[] screens = {"UserBaseInfoActivity", "UserMindsActivity", "ChargeRulesActivity", null, "InviteFriendActivity", null, "UserSettingActivity"};
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] == null) continue;
            menu.performItemClick(null, i, i);
            assertOpens(a, "com.yf.employer.activity." + screens[i]);
        }
        menu.performItemClick(null, 3, 3);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(NOJSWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(1, web.getIntExtra("web_action", 0));
        assertEquals(a.getString(R.string.my_menu_3), web.getStringExtra("web_window_title"));
        menu.performItemClick(null, 5, 5);
        AboutUsActivity about = follow(a, AboutUsActivity.class);
        assertTrue(texts(about.getWindow().getDecorView()).containsAll(List.of("关于我们", "运费宝货主")));
        ((TopBarView) about.findViewById(R.id.top)).performLeftButtonClick();
        // The about screen's left top-bar button finishes it.
        assertTrue(about.isFinishing());

        my.findViewById(R.id.my_order_success_count_btn).performClick();
        // The order count button sets the order filter to all orders. It then broadcasts a tab
        // change with static 1 and type 2, which selects the orders tab at index 2.
        assertEquals(OrderFragment.DATA_TYPE.ALL_DATAS.getValue(), app().orderType);
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        Intent toOrders = sent.get(sent.size() - 1);
        assertEquals(IndexActivity.CHANGE_CURRENT_TAB_RECEIVER, toOrders.getAction());
        assertEquals(1, toOrders.getIntExtra(IndexActivity.RECEIVER_SET_CURRENT_TAB_STATIC, 0));
        assertEquals(2, toOrders.getIntExtra(IndexActivity.RECEIVER_SET_CURRENT_TAB_TYPE, 0));
    }

    @Test
    public void notLoggedInOpensLoginAndAStaleSessionShowsTheServersError() {
        IndexActivity a = home();
        // With `isLogin` cleared, resuming sends the user to login and finishes home.
        PreferenceManager.getDefaultSharedPreferences(a).edit().putBoolean("isLogin", false).commit();
        controllers.get(0).pause().resume();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());

        // With an expired token the server's error is shown in a dialog and no slides load.
        AllConsts.userInfo.token = "expired";
        PreferenceManager.getDefaultSharedPreferences(a).edit().putBoolean("isLogin", true).commit();
        IndexActivity stale = start(IndexActivity.class);
        waitForDialog();
        assertEquals("登录已失效，请重新登录", dialogMessage());
        assertEquals(0, slides(stale).getCount());
    }
}
