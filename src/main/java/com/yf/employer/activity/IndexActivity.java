/*
 * Hosts the four main tabs as fragments in one container and switches between them only by hiding
 * and showing. The CustomTab reports switches through onTabChange, and a broadcast on
 * CHANGE_CURRENT_TAB_RECEIVER can select a tab from elsewhere. Creation starts
 * SystemMessageService and registers the receiver, and onDestroy stops the service and unregisters
 * the receiver. Back from any tab other than the first goes to the first with reversed slide
 * animations, while back on the first tab leaves the activity.
 */
package com.yf.employer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.yf.employer.R;
import com.yf.employer.backgroud.services.SystemMessageService;
import com.yf.employer.base.BaseActivity;
import com.yf.employer.base.views.CustomTab;
import com.yf.employer.fragment.IndexFragment;
import com.yf.employer.fragment.MyFragment;
import com.yf.employer.fragment.NearFragment;
import com.yf.employer.fragment.OrderFragment;

public class IndexActivity extends BaseActivity implements CustomTab.TabChangeListener{
	public static final String CHANGE_CURRENT_TAB_RECEIVER = "com.yf.employer.receiver.order_count"; //改变
	public static final String RECEIVER_SET_CURRENT_TAB_STATIC = "receiver_set_current_tab_static"; //key 
	public static final String RECEIVER_SET_CURRENT_TAB_TYPE = "receiver_set_current_tab_type"; //type
	
	CustomTab tab;
	/**
	 * The tab now shown, compared by reference in onTabChange so that picking the same tab again
	 * does nothing.
	 */
	Fragment currentFragment = null;
	/**
	 * The order matches tab indexes 0 to 3; onCreate swaps in restored instances when the fragment
	 * manager already holds them.
	 */
	Fragment[] fragments = {
			new IndexFragment(),
			new NearFragment(), 
			new OrderFragment(), 
			new MyFragment()
	};
	
	BroadcastReceiver changeCurrentTabReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			// Switches only when the key is present and equal to 0x01; the type extra defaults to
			// tab 0.
			if (intent.hasExtra(RECEIVER_SET_CURRENT_TAB_STATIC) && intent.getIntExtra(RECEIVER_SET_CURRENT_TAB_STATIC, 0) == 0x01) {
				setCurrentType(intent.getIntExtra(RECEIVER_SET_CURRENT_TAB_TYPE, 0));
			}
		}
	};

	Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Set by back2Index so that the next tab change uses the reversed animations.
	 */
	boolean isBack = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);
		
		tab = (CustomTab) findViewById(R.id.index_view_tab);
		tab.setTabChangeListener(this);
		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// All fragments are added hidden in one transaction. The first becomes current and is
		// shown just before commit. After a restore the fragment manager already holds them (by
		// tag), so those are used instead of adding new ones.
		for (int i=0; i< fragments.length; i++) {
			Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + i);
			if (restored != null) {
				fragments[i] = restored;
			} else {
				ft.add(R.id.fragment_content, fragments[i], "tab" + i);
			}
			ft.hide(fragments[i]);
			
			if (i == 0) {
				currentFragment = fragments[i];
			}
		}
		
		// While this activity is in front, the hardware volume keys control the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		startService(new Intent(this, SystemMessageService.class));
		final IntentFilter intentFilter = new IntentFilter(CHANGE_CURRENT_TAB_RECEIVER);
		registerReceiver(changeCurrentTabReceiver, intentFilter);
		
		ft.show(currentFragment);
		// commitAllowingStateLoss lets the commit go ahead even if the activity's state has
		// already been saved.
		ft.commitAllowingStateLoss();
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopService(new Intent(this, SystemMessageService.class));
		unregisterReceiver(changeCurrentTabReceiver);
	}
	
	private void setCurrentType(int type){
    	tab.setCurrentTab(type);
    }

	@Override
	public void onTabChange(int tabIndex, View container) {
		if (currentFragment != fragments[tabIndex]) {
			// The order is enter, exit, pop enter, pop exit. By default the new tab slides in from
			// the right, and the reversed set below brings it in from the left.
			int[] anims = new int[] {
				R.anim.fragment_right_in,
				R.anim.fragment_left_out, 
				R.anim.fragment_left_in,
				R.anim.fragment_right_out
			};
			if (isBack) {
				anims = new int[] {
						R.anim.fragment_left_in,
						R.anim.fragment_right_out, 
						R.anim.fragment_right_in,
						R.anim.fragment_left_out
					};
				// The flag is cleared after one use, so later switches slide forward again.
				isBack = !isBack;
			}
			getSupportFragmentManager().beginTransaction().setCustomAnimations(anims[0], anims[1], anims[2], anims[3]).hide(currentFragment)
            .show(fragments[tabIndex]).commitAllowingStateLoss();
			currentFragment = fragments[tabIndex];
		}
	}
	
	@Override
	public void onBackPressed() {
		// Only the first tab, an IndexFragment, lets back close the activity.
		if (currentFragment instanceof IndexFragment) {
			super.onBackPressed();
		}else {
			back2Index();
		}
	}
	
	public void back2Index() {
		isBack = !isBack;
		tab.setCurrentTab(0);
	}
}
