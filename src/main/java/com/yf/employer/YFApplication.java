/*
 * Process-wide object that holds shared state and services. onCreate initializes the sharing and
 * ORM libraries and prepares the tip sound. It also starts a timer that requests garbage
 * collection every 500 ms, creates cache folders when external storage is mounted, and registers a
 * connectivity receiver. Screens pass short-lived values through a take-once value stack and read
 * or replace the user detail, message and order fields. exit cancels the timer, drops network
 * connections and then ends the process.
 */
package com.yf.employer;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Environment;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.activeandroid.ActiveAndroid;
import com.squareup.okhttp.ConnectionPool;
import com.yf.employer.backgroud.receives.NetMonitor;
import com.yf.employer.base.BaseAsyncTask;
import com.yf.employer.net.http.HttpRequestTask;
import com.yf.employer.net.http.response.UserInfosModel;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import jonathanfinerty.once.Once;

public class YFApplication extends Application {
    public static final boolean DEBUG = BuildConfig.DEBUG;
    /**
     * Only i and e are distinct: d, v and w also write at info level. With DEBUG false, as in the
     * BuildConfig shown, every call logs nothing.
     */
    public static class YFLog {
        public static final void i(String tag, String msg) {
            if (DEBUG) Log.i(tag, msg);
        }

        public static final void d(String tag, String msg) {
            if (DEBUG) Log.i(tag, msg);
        }

        public static final void v(String tag, String msg) {
            if (DEBUG) Log.i(tag, msg);
        }

        public static final void e(String tag, String msg) {
            if (DEBUG) Log.e(tag, msg);
        }

        public static final void w(String tag, String msg) {
            if (DEBUG) Log.i(tag, msg);
        }

    }

    /**
     * Stays null if external storage was not mounted at startup, so code reading it can see null.
     */
    public static File cacheDir = null;

    /**
     * 有新消息标志
     */
    public boolean newMsgRemind = false;
    /**
     * 用户详细资料
     */
    UserInfosModel.UserDetail userDetail = new UserInfosModel.UserDetail();
    public Timer timer;
    TimerTask task = new TimerTask() {

        @Override
        public void run() {
            System.gc();

        }
    };
    NetMonitor netMonitor;

    @Override
    public void onCreate() {
        super.onCreate();
        ShareSDK.initSDK(this);
        initSoundAbout();
        timer = new Timer();
        // Runs on the Timer's own background thread, first at once and then every 500 ms, until
        // exit cancels the timer.
        timer.schedule(task, 0, 500);
        YFLog.i("yfapp", "application create!!");
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(getApplicationContext(), R.string.no_sdcard_tip, Toast.LENGTH_SHORT).show();
        } else {
            cacheDir = getExternalFilesDir("Caches");

            // File(parent, child) places the leading-slash child beneath cacheDir rather than at
            // the filesystem root.
            File tempDir = new File(cacheDir, "/temp");
            File cacheDataDir = new File(cacheDir, "/cacheDatas");
            tempDir.mkdirs();
            try {
                AllConsts.cache.onceCache.init(tempDir);
                AllConsts.cache.cacheData.init(cacheDataDir);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        netMonitor = new NetMonitor();
        IntentFilter connectionFilter = new IntentFilter();
        connectionFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(netMonitor , connectionFilter);
        netMonitor.onReceive(this, null);//初始化一次
        Once.initialise(this);
        //activeAndroid
        ActiveAndroid.initialize(this);
    }

    /**
     * 值堆堆集合
     * <p>
     * 功能描述: <br>
     * 获取时即删除 <br>
     * <p>
     * 描述: 注意：此类只能用在少量数据传递的地方 <br>
     */
    Hashtable<String, Object> valueStack = new Hashtable<String, Object>() {
        // Reading removes the entry, so each stored value can be taken once. The method is
        // synchronized like Hashtable's own methods, so the get and the remove happen as one step.
        @Override
        public synchronized Object get(Object key) {
            Object tempObj = super.get(key);
            super.remove(key);
            return tempObj;
        }
    };

    /**
     * @tag:从stack中取值 <li>如果获取不到，将获取当前传入的可变参数值.
     * @tag:1.第一个参数为key值.
     * @tag:2.第二个参数为获取不到值时返回的值.
     */
    @SuppressWarnings("unchecked")
    public <T> T getValueFromStack(String key, T... sourceValues) {
        Object targetObj = null;
        // After putValue2Stack("k", 5), getValueFromStack("k", 0) returns 5 and removes it, and a
        // second call returns the fallback 0. The cast is unchecked, so a value of another type
        // fails with ClassCastException at the caller.
        if (sourceValues != null && sourceValues.length > 0) {
            targetObj = sourceValues[0];
        }
        if (!valueStack.isEmpty()) {
            Object tempObj = valueStack.get(key);
            if (tempObj != null) {
                targetObj = tempObj;
            }
        }
        return (T) targetObj;
    }

    /**
     * 方法描述：放值到堆集合中
     */
    public void putValue2Stack(String key, Object value) {
        // Hashtable rejects null keys and values, so both are filtered out here, along with the
        // empty key.
        if (!TextUtils.isEmpty(key) && value != null) {
            valueStack.put(key, value);
        }
    }
    /**
     * 结束应用
     */
    public void exit() {
        if (timer != null) {
            timer.cancel();
        }
        if (netMonitor.isOrderedBroadcast()) {
            unregisterReceiver(netMonitor);
        }
        // 移除所有的执行队列
        BaseAsyncTask.runTasks.clear();
        // 释放请求队列资源
        if (HttpRequestTask.client != null) {
            ConnectionPool connectionPool = HttpRequestTask.client.getConnectionPool();
            if (connectionPool != null) {
                connectionPool.evictAll();
            }
        }
        HttpRequestTask.client = null;
        // Terminates the whole process; this call does not return.
        Runtime.getRuntime().exit(0);
    }

    /**
     * @return the userDetail
     */
    public UserInfosModel.UserDetail getUserDetail() {
        return userDetail;
    }

    /**
     * @param userDetail the userDetail to set
     */
    public void setUserDetail(UserInfosModel.UserDetail userDetail) {
        this.userDetail = userDetail;
    }

    public int orderType;

    ////////////////声音部分
    /**
     * 提示声音
     */
    int tipSoundID = -1;
    Vibrator vibrator;
    SoundPool soundPool;

    /**
     * 
     * 方法描述：提示声音
     */
    public void playTipSound() {
        // Full left and right volume, priority 1, no repeat (loop 0) and normal rate 1.0.
        soundPool.play(tipSoundID ,1 ,1 ,1 ,0 ,1);
    }

    /**
     * 初始化声音相关项
     */
    private void initSoundAbout() {
        //设置音量
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int voiceMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Sets the music stream to half its maximum, rounded down by integer division: a maximum
        // of 15 gives 7.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC ,voiceMax / 2 ,AudioManager.FLAG_PLAY_SOUND);

        soundPool = new SoundPool(1 ,AudioManager.STREAM_MUSIC ,100);
        // SoundPool.load is asynchronous, so a playTipSound call made before loading finishes may
        // stay silent.
        tipSoundID = soundPool.load(this ,R.raw.ring_4_new_orders ,1);
    }

    public void playVibator() {
        // The vibrator service is fetched on first use and kept; each call vibrates for 500 ms.
        if (vibrator == null) {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        }
        vibrator.vibrate(500);
    }
}
