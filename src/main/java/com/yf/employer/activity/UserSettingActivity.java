/*
 * Builds a fixed, non-refreshing settings list of five entries from consecutive string resources.
 * onResume sends the user to LoginActivity and closes this screen whenever the stored isLogin flag
 * is false. A tap dispatches on the entry's string id. Two entries open PasswardOptionActivity
 * with different "action" extras, and one opens ModifyBindPhoneActivity. The setting_menu_5 entry
 * clears isLogin and closes the screen. Any other entry opens the class named in its
 * jumpClassName, if that is not empty.
 */
package com.yf.employer.activity;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.yf.employer.R;
import com.yf.employer.base.BaseListActivity;
import com.yf.employer.base.NormalBaseAdapter;
import com.yf.employer.models.QuestModel;
import com.yf.employer.pullrefresh.PullToRefreshBase;
import com.yf.employer.viewholders.ServiceListItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class UserSettingActivity extends BaseListActivity implements NormalBaseAdapter.ItemBuilder {


    @Override
    protected void oncreateFinish(View view) {
        setContentView(view);
        topBarView.setTitleText(R.string.my_menu_6);

        // The menu is fixed, so both pull gestures are switched off.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setPullRefreshEnabled(false);

        initSettingMenus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The preferences field is created here on first use.
        if (preferences == null)
            preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Checked on every resume, so returning to this screen after logging out also redirects to
        // login.
        if (!preferences.getBoolean("isLogin", false)) {
            startActivity(new Intent(UserSettingActivity.this, LoginActivity.class));
            finish();
        }
    }

    private void initSettingMenus () {
        // Five empty strings: the array length sets the number of entries, and each string is
        // passed as that entry's third constructor argument.
        String[] themeArray = new String[]{"", "", "", "", ""};
        List<QuestModel> datas = new ArrayList<QuestModel>();

        // menu string resources setting_menu_1.. are consecutive ids
        for (int i = 0; i < themeArray.length; i++) {
            // The same id serves as title and menu id; e.g. i = 2 gives setting_menu_1 + 2, which
            // must equal setting_menu_3 for the click dispatch to match.
            datas.add(new QuestModel(getString(R.string.setting_menu_1 + i), R.string.setting_menu_1 + i, themeArray[i]));
        }

        adapter.setDatas(datas);
        // The adapter is attached here, after its data is set.
        mListView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        QuestModel model = (QuestModel) adapter.getItem(position);

        if (model.menuID == R.string.setting_menu_1) {
            Intent intent = new Intent(UserSettingActivity.this, PasswardOptionActivity.class);
            intent.putExtra("action", "modify_login_pwd");
            startActivity(intent);
        }
        else if (model.menuID == R.string.setting_menu_2) {
            Intent intent = new Intent(UserSettingActivity.this, PasswardOptionActivity.class);
            intent.putExtra("action", "modify_pay_pwd");
            startActivity(intent);
        }
        else if (model.menuID == R.string.setting_menu_3) {
            Intent intent = new Intent(UserSettingActivity.this, ModifyBindPhoneActivity.class);
            startActivity(intent);
        }
        else {
            // Logout writes the flag with apply(), which saves in the background, then closes the
            // screen. Execution still falls through to the jump check below.
            if (model.menuID == R.string.setting_menu_5) {
                preferences.edit().putBoolean("isLogin", false).apply();
                finish();
            }

            // getJumpClass may throw ClassNotFoundException; the tap is then only logged and
            // nothing opens.
            if (TextUtils.isEmpty(model.jumpClassName) == false) {
                try {
                    Intent intent = new Intent(UserSettingActivity.this, model.getJumpClass());
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {

    }

    @Override
    protected View createListEmptyView() {
        // No empty view is used, since the menu always holds its five entries.
        return null;
    }

    @Override
    protected NormalBaseAdapter<QuestModel> createAdapter() {
        return new NormalBaseAdapter<QuestModel>(this);
    }

    @Override
    public View builderItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = getLayoutInflater().inflate(R.layout.service_menu_list_item, null);

        // Holder creation failures of any of the three kinds are logged, and the row is returned
        // without its title.
        try {
            ServiceListItemViewHolder mHolderView = createViewHolder(ServiceListItemViewHolder.class, convertView);
            QuestModel model = (QuestModel) adapter.getItem(position);

            mHolderView.menu_title.setText(model.menuTitle);

        } catch (Fragment.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        return convertView;
    }
}
