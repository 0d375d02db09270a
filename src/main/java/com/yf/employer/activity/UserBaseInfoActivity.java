/*
 * Lets the user view and edit their profile and replace their profile photo, keeping the
 * application's cached copy in step. onCreate seeds userInfo from the application cache and posts
 * getMyInfo; the reply replaces userInfo, fills the views and loads the photo with Glide. The
 * top-right button toggles edit mode, and leaving it calls requestInfoChange, which posts
 * updateMyInfo only when a field differs and commits editedDetail when the server answers "00001".
 * In edit mode, tapping the photo offers album or camera; a successful filter result uploads the
 * cached picture file. All requests share the requestParams map, and finish hands userInfo back to
 * the caller.
 */
package com.yf.employer.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.yf.employer.AllConsts;
import com.yf.employer.R;
import com.yf.employer.YFApplication;
import com.yf.employer.base.views.CircleImageView;
import com.yf.employer.base.views.TopBarView;
import com.yf.employer.net.http.BaseHttpRequstTask;
import com.yf.employer.net.http.HttpUploadFileTask;
import com.yf.employer.net.http.RequestUrl;
import com.yf.employer.net.http.ResponsePaser;
import com.yf.employer.net.http.response.BaseHttpResponse;
import com.yf.employer.net.http.response.UserInfosModel;
import com.yf.employer.utils.MessageTools;
import com.yf.employer.utils.UnitConver;

import java.io.File;
import java.util.HashMap;

public class UserBaseInfoActivity extends BaseFilterPhotoActivity implements View.OnClickListener {

    /**
     * Extra key under which finish returns userInfo to the caller.
     */
    private static final String USER_DETAIL = "user_detail";
    /**
     * Suffix that, after getClass(), identifies the updateMyInfo reply in onHttpRequestSuccess.
     */
    private final String CHANGE_USER_DETAIL = "change_user_detail";

    TopBarView topBarView;
    TextView textViewName;
    TextView textViewPhone;
    TextView textViewSex;
    EditText editTextAge;
    EditText editTextHeight;
    EditText editTextPosition;
    EditText editTextCompany;
    EditText editTextAddress;
    RadioGroup radioGroupSex;
    RadioButton radioButtonFemale;
    RadioButton radioButtonMale;

    CircleImageView vipPhoto;

    private YFApplication myApplication;
    public UserInfosModel userInfo;

    /**
     * Suffix that, after getClass(), names the photo upload task.
     */
    final String MODIFY_USER_PHOTO_REQUEST_IDENTIFER = "modify_user_photo_request";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_base_info);
        topBarView = (TopBarView) findViewById(R.id.top);
        initView();
        initRightTopMenu();
        initPhotoConfig();

        myApplication = (YFApplication) getApplication();
        userInfo = new UserInfosModel();
        // userInfo starts as the cached detail, but the views are filled only once getMyInfo
        // answers; on an error reply the cached detail stays and the views are not filled.
        userInfo.data = myApplication.getUserDetail();
        requestParams.put("token", AllConsts.userInfo.token);
        // The identifier is getClass() plus "get_user_info", the same string as getClass() +
        // GET_USER_INFO, which is how onHttpRequestSuccess recognises this reply.
        httpRequest(RequestUrl.getRequestPath("/Base/getMyInfo"), BaseHttpRequstTask.REQUEST_TYPE.POST, requestParams, getClass() + "get_user_info");
    }

    private void initView() {
        textViewName = (TextView) findViewById(R.id.user_info_name);
        textViewPhone = (TextView) findViewById(R.id.textView_user_info_phone_num);
        textViewSex = (TextView) findViewById(R.id.textView_user_info_sex);
        editTextAge = (EditText) findViewById(R.id.editText_user_info_age);
        editTextHeight = (EditText) findViewById(R.id.editText_user_info_height);
        editTextPosition = (EditText) findViewById(R.id.editText_user_info_position);
        editTextCompany = (EditText) findViewById(R.id.editText_user_info_company);
        editTextAddress = (EditText) findViewById(R.id.editText_user_info_address);

        editTextHeight.addTextChangedListener(numWatcher);
        editTextAge.addTextChangedListener(numWatcher);
        radioGroupSex = (RadioGroup) findViewById(R.id.radioGroup_user_info_sex);
        radioButtonFemale = (RadioButton) findViewById(R.id.radioButton_user_info_female);
        radioButtonMale = (RadioButton) findViewById(R.id.radioButton_user_info_male);
        vipPhoto = (CircleImageView) findViewById(R.id.user_photo);
        vipPhoto.setOnClickListener(this);
        // Keeps isMale in step with the radio buttons; it also fires when initUserInfo checks
        // them, which sets the same value.
        radioGroupSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioButton_user_info_male) {
                    isMale = true;
                }
                if (checkedId == R.id.radioButton_user_info_female) {
                    isMale = false;
                }
            }
        });

    }

    AlertDialog getPhotoActionMenus;

    /**
     * The dialog is built on first use only and reused on later taps; its two choices report to
     * this activity's onClick.
     */
    private void initActionWindow() {
        if (getPhotoActionMenus == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View contentView = getLayoutInflater().inflate(R.layout.dialog_get_user_photo_layout, null);
            builder.setView(contentView);
            contentView.findViewById(R.id.selected_photo).setOnClickListener(this);
            contentView.findViewById(R.id.take_photo).setOnClickListener(this);
            getPhotoActionMenus = builder.create();
        }
    }

    /**
     * Sets the inherited outputX and outputY to 200 and aspectX and aspectY to 1, and points
     * outputUri at USER_PHOTO under the cache dir, creating its folder, before calling
     * insertPhotoUri.
     */
    private void initPhotoConfig() {
        outputX = 200;
        outputY = 200;
        aspectX = 1;
        aspectY = 1;
        File mTargetFile = new File(YFApplication.cacheDir, USER_PHOTO);
        mTargetFile.getParentFile().mkdirs();
        outputUri = Uri.fromFile(mTargetFile);
        insertPhotoUri();
    }

    final String USER_PHOTO = "/temp/user_photo.jpg";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_photo:
                // The photo menu opens only in edit mode; outside it a tap on the photo does
                // nothing.
                if (isEdit) {
                    initActionWindow();
                    getPhotoActionMenus.show();
                }
                break;
            case R.id.selected_photo:
                // These two views exist only inside the dialog, so getPhotoActionMenus has been
                // built by the time either is clicked.
                getPhotoActionMenus.dismiss();
                fromAlbum();
                break;
            case R.id.take_photo:
                getPhotoActionMenus.dismiss();
                fromTakePhoto();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_CODE_FILTER uploads the picture the crop wrote to USER_PHOTO; a cancelled crop uploads nothing.
        if (requestCode == REQUEST_CODE_FILTER && resultCode == RESULT_OK) {

            // On success, "00002" shows the server's errinfo; any other code shows
            // getFilterPhoto's bitmap if it returns one. onFinish dismisses the progress dialog
            // shown before exec, and a failure shows the throwable's message.
            HttpUploadFileTask uploadFileTask = new HttpUploadFileTask(getClass() + MODIFY_USER_PHOTO_REQUEST_IDENTIFER) {

                @Override
                protected void onSuccess(ResponsePaser paser) {
                    BaseHttpResponse response = paser.paser(BaseHttpResponse.class);
                    if (response.errcode.equals("00002")) {
                        MessageTools.showDialogOk(UserBaseInfoActivity.this, response.errinfo);
                    } else {
                        Bitmap bitmap = getFilterPhoto();
                        if (bitmap != null) {
                            vipPhoto.setImageBitmap(bitmap);
                        }
                    }

                }

                @Override
                protected void onFinish() {
                    progressDialog.dismiss();
                }

                @Override
                protected void onFaild(Throwable t) {
                    MessageTools.showDialogOk(UserBaseInfoActivity.this, t.getMessage());
                }

            };

            // The shared map may still hold profile fields from an earlier update, so it is
            // cleared and the upload sends only the token plus the head file.
            requestParams.clear();
            requestParams.put("token", AllConsts.userInfo.token);
            uploadFileTask.setParams(requestParams);
            HashMap<String, File> params = new HashMap<String, File>();
            // Same path that initPhotoConfig gave outputUri, so the upload reads the picture
            // written there.
            params.put("head", new File(YFApplication.cacheDir, USER_PHOTO));
            uploadFileTask.setFileParams(params).setUrl(RequestUrl.getRequestPath("/Base/uploadHead")).setRequestType(BaseHttpRequstTask.REQUEST_TYPE.POST);
            progressDialog.show();
            uploadFileTask.exec();
        }
    }

    /**
     * Flipped by the top-right button; it also gates the photo menu.
     */
    boolean isEdit = false;
    /**
     * true maps to sex "0", false to "1", both when reading userInfo and when sending an update.
     */
    boolean isMale = false;
    /** The detail last sent to updateMyInfo, kept until the server accepts it. */
    UserInfosModel.UserDetail editedDetail;

    private void initUserInfo() {
        // Empty fields are shown with defaults: "0" for phone, age and height, and one fixed
        // placeholder text for job, company and address.
        textViewName.setText(TextUtils.isEmpty(userInfo.data.realname) ? "" : userInfo.data.realname);
        textViewPhone.setText(TextUtils.isEmpty(userInfo.data.vip) ? "0" : userInfo.data.vip);
        // Sex "0" selects the first label and checks the male button; any other value selects the
        // female side.
        isMale = userInfo.data.sex.equals("0");

        textViewSex.setText(isMale ? "男" : "女");

        radioButtonMale.setChecked(isMale);
        radioButtonFemale.setChecked(!isMale);
        editTextAge.setText(TextUtils.isEmpty(userInfo.data.age) ? "0" : userInfo.data.age);
        editTextHeight.setText(TextUtils.isEmpty(userInfo.data.height) ? "0" : userInfo.data.height);
        editTextPosition.setText(TextUtils.isEmpty(userInfo.data.job) ? "无" : userInfo.data.job);
        editTextCompany.setText(TextUtils.isEmpty(userInfo.data.company) ? "无" : userInfo.data.company);
        editTextAddress.setText(TextUtils.isEmpty(userInfo.data.address) ? "无" : userInfo.data.address);
    }

    private void requestInfoChange() {
        boolean isChange = false;
        requestParams.clear();
        requestParams.put("token", AllConsts.userInfo.token);
        // Each field is compared with userInfo before empty text is replaced by a default. For
        // example, a stored height of "170" with "170" in the box is no change, while an empty box
        // counts as a change and sends "0". A stored empty age is shown as "0", which differs from
        // "" and so also counts as a change.
        if (!(isMale ? "0" : "1").equals(userInfo.data.sex)) {
            isChange = true;
        }
        // The edited values go into a copy of userInfo's detail; userInfo and the application
        // copy take it only when the server returns "00001".
        editedDetail = new Gson().fromJson(new Gson().toJson(userInfo.data), UserInfosModel.UserDetail.class);
        editedDetail.sex = isMale ? "0" : "1";
        requestParams.put("sex", editedDetail.sex);

        String height = editTextHeight.getText().toString();
        if (!height.equals(userInfo.data.height)) {
            isChange = true;
        }
        editedDetail.height = TextUtils.isEmpty(height) ? "0" : height;
        requestParams.put("height", editedDetail.height);

        String age = editTextAge.getText().toString();
        if (!age.equals(userInfo.data.age)) {
            isChange = true;
        }
        editedDetail.age = TextUtils.isEmpty(age) ? "0" : age;
        requestParams.put("age", editedDetail.age);

        String position = editTextPosition.getText().toString();
        if (!position.equals(userInfo.data.job)) {
            isChange = true;
        }
        editedDetail.job = TextUtils.isEmpty(position) ? "无" : position;
        requestParams.put("position", editedDetail.job);

        String company = editTextCompany.getText().toString();
        if (!company.equals(userInfo.data.company)) {
            isChange = true;
        }
        editedDetail.company = TextUtils.isEmpty(company) ? "无" : company;
        requestParams.put("company", editedDetail.company);

        String address = editTextAddress.getText().toString();
        if (!address.equals(userInfo.data.address)) {
            isChange = true;
        }
        editedDetail.address = TextUtils.isEmpty(address) ? "无" : address;
        requestParams.put("address", editedDetail.address);
        // When nothing differs, no request is sent and editedDetail is never committed.
        if (isChange) {
            final String requestID = getClass() + CHANGE_USER_DETAIL;
            httpRequest(RequestUrl.getRequestPath("/Base/updateMyInfo"), BaseHttpRequstTask.REQUEST_TYPE.POST, requestParams, requestID);
        }
    }

    private void initRightTopMenu() {
        topBarView.setRightButtonText(R.string.btn_text_edit);
        View rightMenuView = topBarView.getRightView();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightMenuView.getLayoutParams();
        // Adds a 10 dip right margin, converted to pixels by UnitConver.dip2px, to the right-hand
        // view.
        params.setMargins(0, 0, UnitConver.dip2px(this, 10.0F), 0);
        rightMenuView.setLayoutParams(params);
        rightMenuView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Entering edit mode enables the text fields and swaps the sex label for the radio
                // group. Leaving it swaps them back and sends any changes.
                isEdit = !isEdit;
                topBarView.mRightTxt.setText(isEdit ? R.string.btn_text_finish : R.string.btn_text_edit);

                editTextAge.setEnabled(isEdit);
                editTextHeight.setEnabled(isEdit);
                editTextPosition.setEnabled(isEdit);
                editTextCompany.setEnabled(isEdit);
                editTextAddress.setEnabled(isEdit);
                if (isEdit) {
                    radioGroupSex.setVisibility(View.VISIBLE);
                    textViewSex.setVisibility(View.GONE);
                } else {
                    radioGroupSex.setVisibility(View.GONE);
                    textViewSex.setVisibility(View.VISIBLE);
                    requestInfoChange();
                }

            }
        });
    }

    private final String GET_USER_INFO = "get_user_info";

    @Override
    public void onHttpRequestSuccess(String requestIdentifier, ResponsePaser paser) {
        // The two identifiers are checked independently, each as getClass() plus its suffix.
        if (requestIdentifier.equals(getClass() + GET_USER_INFO)) {
            // Only a reply that is not the error code replaces userInfo; on "00002" the cached
            // detail stays.
            UserInfosModel response = paser.paser(UserInfosModel.class);
            if (response.errcode.equals("00002")) {
                MessageTools.showDialogOk(this, response.errinfo);
                return;
            }
            userInfo = response;
            initUserInfo();
            // Glide loads vipPhoto with the application context, shows the placeholder drawable
            // until the photo is ready, and then sets the drawable's current frame on the photo
            // view.
            Glide.with(getApplicationContext()).load(userInfo.data.vipPhoto).placeholder(R.drawable.hugh).into(new SimpleTarget<GlideDrawable>() {

                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    vipPhoto.setImageDrawable(resource.getCurrent());
                }
            });
        }
        if (requestIdentifier.equals(getClass() + CHANGE_USER_DETAIL)) {
            BaseHttpResponse response = paser.paser(BaseHttpResponse.class);
            // Success for the update is "00001". On success the edited detail becomes userInfo's,
            // is saved to the application and the views are refreshed.
            if (response.errcode.equals("00001")) {
                // Only on "00001" does editedDetail become userInfo's detail, is saved to the
                // application and is shown. On any other code userInfo is unchanged and the boxes
                // keep the edited text.
                userInfo.data = editedDetail;
                myApplication.setUserDetail(userInfo.data);
                initUserInfo();
            } else {
                MessageTools.showDialogOk(this, response.errinfo);
            }

        }

    }

    @Override
    public void finish() {
        // Each finish returns RESULT_OK with userInfo under USER_DETAIL, whether or not anything
        // was changed.
        Intent intent = new Intent();
        intent.putExtra(USER_DETAIL, userInfo);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * Shared by every request: onCreate adds the token, requestInfoChange and the upload clear it
     * and refill it.
     */
    HashMap<String, String> requestParams = new HashMap<String, String>();

    private TextWatcher numWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
