/*
 * Covers the profile, settings, invite and static screens. profile() sets the cache folder, opens
 * UserBaseInfoActivity and waits until the name shows; fields() then reads the six profile views
 * in FIELDS order. The top bar's right button toggles edit mode: entering enables the fields, and
 * leaving sends a request only when something changed, with a progress dialog showing while that
 * request runs. Tests compare the screen with the seeded user's profile JSON on the server, follow
 * the photo pick, camera and crop results through receiveResult, and read the recorded ShareSDK
 * shares.
 */
package com.yf.employer.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.gson.JsonObject;
import com.yf.employer.AppTestBase;
import com.yf.employer.R;
import com.yf.employer.YFApplication;
import com.yf.employer.base.views.CircleImageView;
import com.yf.employer.base.views.TopBarView;
import com.yf.employer.net.http.response.UserInfosModel;
import com.yf.employer.pullrefresh.impl.PullToRefreshSwipeListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

public class ProfileJobsTest extends AppTestBase {
    /**
     * The order here matches the arrays compared against fields(a).
     */
    static final int[] FIELDS = {R.id.textView_user_info_sex, R.id.editText_user_info_age, R.id.editText_user_info_height,
            R.id.editText_user_info_position, R.id.editText_user_info_company, R.id.editText_user_info_address};

    private UserBaseInfoActivity profile() {
        // Must be set before the screen starts, because the crop output file is placed under this
        // folder.
        YFApplication.cacheDir = app().getExternalFilesDir("Caches");
        UserBaseInfoActivity a = start(UserBaseInfoActivity.class);
        waitFor(() -> "张三".equals(text(a, R.id.user_info_name)));
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String[] fields(Activity a) {
        String[] out = new String[FIELDS.length];
        for (int i = 0; i < out.length; i++) out[i] = text(a, FIELDS[i]);
        return out;
    }

    /** The screen's progress dialog: showing while a request runs. */
    private static Dialog progress() {
        // Returns the first ProgressDialog ever shown; its isShowing tells whether a request is
        // still running.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog) return d;
        throw new AssertionError("no progress dialog");
    }

    private static JsonObject profileOnServer() {
        return server.store.byPhone("13800138000").profile;
    }

    @Test
    public void profileShowsTheServersValuesAndSavesOnlyChanges() {
        loginSeededUser();
        UserBaseInfoActivity a = profile();
        assertEquals("13800138000", text(a, R.id.textView_user_info_phone_num));
        assertArrayEquals(new String[]{"男", "30", "175", "经理", "运费宝物流", "深圳市福田区"}, fields(a));
        // Outside edit mode the fields are read-only, and sex shows as text with the radio group
        // hidden.
        assertFalse(a.findViewById(R.id.editText_user_info_age).isEnabled());
        assertEquals(View.GONE, a.findViewById(R.id.radioGroup_user_info_sex).getVisibility());

        TopBarView top = (TopBarView) a.findViewById(R.id.top);
        top.performRightButtonClick();
        assertEquals(a.getString(R.string.btn_text_finish), top.mRightTxt.getText().toString());
        // The sex TextView is skipped because edit mode hides it and shows the radio group
        // instead.
        for (int id : FIELDS) if (id != R.id.textView_user_info_sex) assertTrue(a.findViewById(id).isEnabled());
        assertEquals(View.VISIBLE, a.findViewById(R.id.radioGroup_user_info_sex).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.textView_user_info_sex).getVisibility());
        top.performRightButtonClick();
        // No field changed, so leaving edit mode sends no request.
        assertFalse("nothing changed, nothing sent", progress().isShowing());

        top.performRightButtonClick();
        a.findViewById(R.id.radioButton_user_info_female).performClick();
        ((EditText) a.findViewById(R.id.editText_user_info_age)).setText("31");
        ((EditText) a.findViewById(R.id.editText_user_info_company)).setText("顺达商贸");
        ((EditText) a.findViewById(R.id.editText_user_info_address)).setText("");
        top.performRightButtonClick();
        assertTrue(progress().isShowing());
        waitFor(() -> !progress().isShowing());
        String[] saved = {"女", "31", "175", "经理", "顺达商贸", "无"};
        assertArrayEquals(saved, fields(a));
        // The server stores the female choice as sex "1".
        for (String[] kv : new String[][]{{"sex", "1"}, {"age", "31"}, {"job", "经理"}, {"company", "顺达商贸"}, {"address", "无"}})
            assertEquals(kv[1], profileOnServer().get(kv[0]).getAsString());
        // The app-wide user detail is updated too, not just the screen.
        assertEquals("顺达商贸", app().getUserDetail().company);

        // A new profile screen shows the saved values loaded from the server.
        assertArrayEquals(saved, fields(profile()));
    }

    @Test
    public void profileShowsTheServersRefusals() {
        loginSeededUser();
        UserBaseInfoActivity a = profile();
        // the session ends elsewhere: a refused change is not taken as saved, so leaving edit mode again sends it again
        server.store.login(server.store.byPhone("13800138000"));
        TopBarView top = (TopBarView) a.findViewById(R.id.top);
        // Only the age is changed; leaving edit mode sends it, and the server refuses it.
        top.performRightButtonClick();
        ((EditText) a.findViewById(R.id.editText_user_info_age)).setText("31");
        top.performRightButtonClick();
        waitForDialog();
        assertEquals("登录已失效，请重新登录", dialogMessage());
        // Entering and leaving edit mode again sends the unsaved age a second time, so the
        // progress dialog shows again.
        top.performRightButtonClick();
        top.performRightButtonClick();
        assertTrue(progress().isShowing());
        waitFor(() -> !progress().isShowing());
        a.finish();
        // Both sends were refused, so the result intent still carries the age the server holds,
        // 30.
        assertEquals("30", ((UserInfosModel) shadowOf(a).getResultIntent().getSerializableExtra("user_detail")).data.age);

        // A new screen whose load is refused must still let edit mode be toggled. Nothing is
        // asserted beyond these calls not throwing.
        top = (TopBarView) start(UserBaseInfoActivity.class).findViewById(R.id.top);
        waitFor(() -> "登录已失效，请重新登录".equals(dialogMessage()));
        top.performRightButtonClick();
        top.performRightButtonClick();
    }

    @Test
    public void photoFromAlbumOrCameraIsCroppedUploadedAndShown() throws Exception {
        loginSeededUser();
        UserBaseInfoActivity a = profile();
        CircleImageView photo = (CircleImageView) a.findViewById(R.id.user_photo);
        int dialogs = ShadowDialog.getShownDialogs().size();
        photo.performClick();
        // Outside edit mode, a tap on the photo opens no menu.
        assertEquals("no menu outside edit mode", dialogs, ShadowDialog.getShownDialogs().size());
        ((TopBarView) a.findViewById(R.id.top)).performRightButtonClick();

        photo.performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        menu.findViewById(R.id.selected_photo).performClick();
        // Choosing the album closes the menu and starts an image pick for a result.
        assertFalse(menu.isShowing());
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Delivers the picked image as if the gallery had answered, which leads the screen to
        // start the crop.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(picked, crop.intent.getData());
        assertEquals(BaseFilterPhotoActivity.REQUEST_CODE_FILTER, crop.requestCode);
        // The crop asks for a 200 × 200 square output (aspect 1:1).
        assertEquals(List.of(200, 200, 1, 1), List.of(crop.intent.getIntExtra("outputX", 0), crop.intent.getIntExtra("outputY", 0),
                crop.intent.getIntExtra("aspectX", 0), crop.intent.getIntExtra("aspectY", 0)));
        File output = new File(YFApplication.cacheDir, "temp/user_photo.jpg");
        assertEquals(Uri.fromFile(output), crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        photo.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.take_photo).performClick();
        IntentForResult shot = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The camera writes to this URI, and the same URI is then handed to the crop.
        Uri taken = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(a).receiveResult(shot.intent, Activity.RESULT_CANCELED, null);
        // A cancelled shot starts nothing.
        assertNull("a cancelled shot is not cropped", shadowOf(a).getNextStartedActivityForResult());
        shadowOf(a).receiveResult(shot.intent, Activity.RESULT_OK, null);
        crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(taken, crop.intent.getData());

        // The crop app writes its picture to the output and answers with request code 3.
        Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // A solid colour means any pixel can be checked. JPEG is lossy, so assertGreen allows some
        // deviation.
        cropped.eraseColor(0xFF43A047);
        try (FileOutputStream out = new FileOutputStream(output)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The output file already exists, yet a cancelled crop must upload nothing.
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        assertFalse("a cancelled crop uploads nothing", progress().isShowing());
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // The photo shows once it has been decoded from the output file, and the progress dialog
        // closes when the upload ends.
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable && !progress().isShowing());
        assertGreen(((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(100, 100));
        String url = profileOnServer().get("vipPhoto").getAsString();
        // The server stores the URL the upload returned, under its head-photo folder.
        assertTrue(url, url.startsWith("https://app.example/Uploads/head/"));

        CircleImageView again = (CircleImageView) profile().findViewById(R.id.user_photo);
        // A new screen loads the stored URL through Glide, so its drawable is a
        // GlideBitmapDrawable.
        waitFor(() -> again.getDrawable() instanceof GlideBitmapDrawable);
        assertGreen(((GlideBitmapDrawable) again.getDrawable()).getBitmap().getPixel(100, 100));
    }

    private static void assertGreen(int pixel) {
        // Splits the ARGB value into its channels: 0xFF43A047 gives r 0x43, g 0xA0 and b 0x47, and
        // each channel may differ by less than 8.
        int r = (pixel >> 16) & 0xFF, g = (pixel >> 8) & 0xFF, b = pixel & 0xFF;
        assertTrue(Integer.toHexString(pixel), Math.abs(r - 0x43) < 8 && Math.abs(g - 0xA0) < 8 && Math.abs(b - 0x47) < 8);
    }

    @Test
    public void settingsOpenThePasswordAndPhoneScreensAndLogOut() {
        loginSeededUser();
        UserSettingActivity a = start(UserSettingActivity.class);
        AdapterView<?> list = ((PullToRefreshSwipeListView) a.findViewById(R.id.base_list)).getRefreshableView();
        // Five entries, labelled from consecutive string ids starting at setting_menu_1.
        assertEquals(5, list.getAdapter().getCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(List.of(a.getString(R.string.setting_menu_1 + i)), texts(list.getAdapter().getView(i, null, list)));
        }
        // The first three entries open screens, and the action extra tells the two password
        // screens apart. The phone screen gets no action.
        String[][] opened = {{PasswardOptionActivity.class.getName(), "modify_login_pwd"},
                {PasswardOptionActivity.class.getName(), "modify_pay_pwd"}, {ModifyBindPhoneActivity.class.getName(), null}};
        for (int i = 0; i < opened.length; i++) {
            // The item click passes no view, with position and id both i.
            list.performItemClick(null, i, i);
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(opened[i][0], next.getComponent().getClassName());
            assertEquals(opened[i][1], next.getStringExtra("action"));
        }
        // Entry 3 neither opens a screen nor finishes.
        list.performItemClick(null, 3, 3);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());

        list.performItemClick(null, 4, 4);
        // Entry 4 logs out: the screen finishes and the isLogin preference is cleared.
        assertTrue(a.isFinishing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("isLogin", true));
        UserSettingActivity next = start(UserSettingActivity.class);
        // Once logged out, the settings screen sends the user to login and finishes itself.
        assertEquals(LoginActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
        assertTrue(next.isFinishing());
    }

    @Test
    public void inviteShowsTheCodeAndSharesToEachPlatform() throws Exception {
        loginSeededUser();
        InviteFriendActivity a = start(InviteFriendActivity.class);
        // The code appears only after the server replies.
        waitFor(() -> text(a, R.id.invite_friend_code_text).equals("我的邀请码：YF80001"));

        Platform.ShareParams sp = share(a, R.id.share_friends, Wechat.NAME);
        assertEquals(List.of("小象分享标题", "小象分享内容", "www.baidu.com"), List.of(sp.get("title"), sp.get("text"), sp.get("siteUrl")));
        // The shared image file must match the launcher icon asset byte for byte.
        assertArrayEquals(Files.readAllBytes(Path.of("src/main/assets/ic_launcher.png")), Files.readAllBytes(Path.of(sp.get("imagePath"))));
        sp = share(a, R.id.share_qq_zome, QZone.NAME);
        assertEquals(List.of("测试分享的标题", "测试分享的文本", "http://sharesdk.cn"), List.of(sp.get("title"), sp.get("text"), sp.get("titleUrl")));
        sp = share(a, R.id.share_sina, SinaWeibo.NAME);
        assertEquals(List.of("小象分享标题", "小象分享内容", "www.baidu.com"), List.of(sp.get("title"), sp.get("text"), sp.get("siteUrl")));
    }

    private static Platform.ShareParams share(Activity a, int button, String platform) {
        // Exactly one share must be recorded per click, and that new entry is returned.
        List<Platform.ShareParams> shared = ShareSDK.getPlatform(platform).getShared();
        int before = shared.size();
        a.findViewById(button).performClick();
        assertEquals(before + 1, shared.size());
        return shared.get(before);
    }

    @Test
    public void staticPagesOpenWithTheirLayouts() throws Exception {
        UserRulesActivity rules = start(UserRulesActivity.class);
        assertTrue(texts(rules.getWindow().getDecorView()).contains(rules.getString(R.string.my_menu_3)));
        FavorableStoreActivity store = start(FavorableStoreActivity.class);
        List<String> shown = texts(store.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("优惠商家", "优惠商家即将上线，敬请期待")));

        // The web pages load from the stand-in's /code/ folder.
        String[] titles = {"使用协议", "注册须知"};
        // Actions 1 and 2 select the pages, whose titles are looked up at index action − 1.
        for (int action = 1; action <= 2; action++) {
            NOJSWebActivity web = start(NOJSWebActivity.class, new Intent(app(), NOJSWebActivity.class).putExtra(NOJSWebActivity.webAction, action));
            String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
            // Fetches the URL the WebView last loaded and checks the page's title element.
            try (InputStream in = new URL(url).openStream()) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>" + titles[action - 1] + "</title>"));
            }
        }
    }
}
