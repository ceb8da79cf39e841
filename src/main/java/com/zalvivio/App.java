/*
 * Application subclass that sets up storage, push, crash reporting and an accelerometer step
 * counter when the process starts, and offers static helpers used app-wide. onCreate stores the
 * instance in INSTANCE, which getSp and the sound helpers need, so they only work after it runs.
 * Each accelerometer event that is strong enough on any axis adds one step to the day's record for
 * the current user. That record is keyed by Mobile from the stored user info, or else by the
 * primaryKey number, and the new count is sent to mHandler when one is set. The class also keeps a
 * queue of open activities to finish together, a single gift sound player, and reflection-based
 * drawable lookup for digit images.
 */
package com.zalvivio;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zalvivio.dao.DBAdapter;
import com.zalvivio.dao.NumberDao;
import com.zalvivio.model.MonWalkStep;
import com.zalvivio.t.DataCache;
import com.zalvivio.util.DateUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class App extends Application implements SensorEventListener {
    /**
     * Set in onCreate; static helpers such as getSp dereference it, so calling them before the
     * application is created throws a null pointer exception.
     */
    public static App INSTANCE;
    public static final String SHARE_PREFER = "SP_ZALVIVIO";

    public static Handler mHandler;
    public static DBAdapter dbAdapter;
    public static SQLiteDatabase numberDB;
    public String unionid = "";
    public static Map<String, Object> args = new HashMap<>();
    public static float durationTs;
    public static int eatTime;
    /**
     * Activities held here are finished in bulk by closeAllActivity; being a concurrent queue, it
     * can be iterated without throwing if it changes meanwhile.
     */
    public static ConcurrentLinkedQueue<Activity> CACHE_ACTIVITY = new
            ConcurrentLinkedQueue<Activity>();
    public static boolean crash_open = false;
    public static boolean pauseing;
    private BDLocationListener myListener;

    // 手势计步
    // 加速度感应器对象
    private SensorManager mSensorManager;
    private Sensor mAccelerometer;

    /**
     * False until the first accelerometer event arrives; that first event only flips this flag and
     * never counts as a step.
     */
    private boolean mInitialized;
    /**
     * Threshold on the per-axis value computed in onSensorChanged; the raw reading it corresponds
     * to is worked out there.
     */
    private static final float SENSITIVITY = 8.5f;
    /**
     * Day the step count is written under; it is moved to the current time when an event arrives
     * on a different day.
     */
    private Calendar date;

    private static ImageView btn_tiyan;

    public static boolean SHOW_ONE_FOOD_PIC = false;

    /**
     * At most one gift sound player is referenced; stopGiftMusic releases it and sets it to null,
     * after which pause and resume do nothing.
     */
    private static MediaPlayer mediaPlayer;


    public static Calendar showDate;
    public static String F_MODEL = "";

    public static ImageView getBtn_tiyan() {
        return btn_tiyan;
    }

    public static void setBtn_tiyan(ImageView _btn_tiyan) {
        btn_tiyan = _btn_tiyan;
    }

    private LocationClient mLocationClient = null;

    public void startLocation() {
        // A new client is built on each call, while the listener object is created once and
        // reused.
        mLocationClient = new LocationClient(getApplicationContext());
        if (null == myListener) {
            myListener = new MyLocationListener();
        }
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        // 设置定位模式，默认高精度,LocationMode.Hight_Accuracy：高精度;
        // LocationMode. Battery_Saving：低功耗;
        // LocationMode. Device_Sensors：仅使用设备;
        option.setProdName("大肚皮助手");
        // Repeat interval of one hour: 60 * 60 * 1000 = 3,600,000 ms.
        option.setScanSpan(60 * 60 * 1000);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
        // After start, a fix is asked for right away rather than only at the hourly interval.
        mLocationClient.requestLocation();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        INSTANCE = this;
        // Logging follows crash_open, which starts false.
        Logger.setLogState(crash_open);

        DBAdapter.setup(this, 5);
        NumberDao.setup(this);
        /***极光推送***/
        JPushInterface.init(this);
        //延后加载缓存
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                DataCache.loadCache();
            }
        });
        // 加速度传感器
        date = Calendar.getInstance();
        mInitialized = false;
        // If the sensor service or accelerometer cannot be obtained or registered, the exception
        // is swallowed and the listener is unregistered, so no steps are counted.
        try {
            if (null != mSensorManager)
                mSensorManager.unregisterListener(this);
            mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        } catch (Exception e) {
            mInitialized = false;
            if (null != mSensorManager)
                mSensorManager.unregisterListener(this);
        }
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    @Override
    public void onTerminate() {
        // Unregistering stops step counting; onLowMemory does the same, and only onCreate
        // registers again, so counting stays off for the rest of the process.
        mSensorManager.unregisterListener(this);
        stopGiftMusic();
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        mSensorManager.unregisterListener(this);
        super.onLowMemory();
    }

    /**
     * Returns the JSON stored under SP_USER_INFO; a missing or blank value gives an empty object,
     * while text that fails to parse gives null, so callers must check.
     */
    public static JSONObject getUserInfo() {
        JSONObject user = null;
        String value = getSp().getString("SP_USER_INFO", null);
        if (StringUtils.isBlank(value)) {
            try {
                user = new JSONObject();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                user = new JSONObject(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return user;
    }


    /**
     * Identity used to key step records: the Mobile field of the stored user info, or else the int
     * under primaryKey as text, e.g. no Mobile and no primaryKey gives "0".
     */
    public static String getUserDeviceIDOrMobile() {
        JSONObject user = getUserInfo();
        int uid = getSp().getInt("primaryKey", 0);
        String mobile = "";
        if (user != null) {
            mobile = user.optString("Mobile");
        }

        if ("".equals(mobile)) {
            mobile = "" + uid;
        }
        return mobile;
    }

    /**
     * 应用偏好设置
     */
    public static final SharedPreferences getSp() {
        return INSTANCE.getSharedPreferences(App.SHARE_PREFER, Context.MODE_PRIVATE);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (!mInitialized) {
            mInitialized = true;
        } else {
            // gravity is a fresh zero array on every event, so each component becomes 0.2 times
            // the reading and the linear value 0.8 times it; e.g. a reading of 11 gives 11 - 2.2 =
            // 8.8, which passes 8.5, so any axis above 10.625 counts.
            float[] gravity = new float[3];
            float[] linear_acceleration = new float[3];
            final float alpha = 0.8f;
            gravity[0] = alpha * gravity[0] + (1 - alpha) * event.values[0];
            gravity[1] = alpha * gravity[1] + (1 - alpha) * event.values[1];
            gravity[2] = alpha * gravity[2] + (1 - alpha) * event.values[2];

            linear_acceleration[0] = event.values[0] - gravity[0];
            linear_acceleration[1] = event.values[1] - gravity[1];
            linear_acceleration[2] = event.values[2] - gravity[2];//z轴加速度变化

            // One step is counted per event if any of the three axes is over the threshold, never
            // more than one.
            boolean flag = false;
            if (linear_acceleration[2] > SENSITIVITY) {
                flag = true;
            }
            if (linear_acceleration[0] > SENSITIVITY) {
                flag = true;
            }
            if (linear_acceleration[1] > SENSITIVITY) {
                flag = true;
            }
            if (flag) {
                Calendar now = Calendar.getInstance();
                // When the event falls on a different day from the stored date, the date moves
                // forward so steps go into a new daily record.
                if (DateUtil.getDaysBetween(now, date) != 0) {
                    date.setTimeInMillis(now.getTimeInMillis());
                }
                // Loads the record for this identity and day, or starts a new one, then increments
                // and writes it back; each qualifying event costs one database read and one write.
                MonWalkStep monWalkStep = dbAdapter.getWalkByMobileAndDate(getUserDeviceIDOrMobile(), DateUtil.DATE_FORMAT.format(date.getTime()));
                if (null == monWalkStep) {
                    monWalkStep = new MonWalkStep();
                }
                monWalkStep.mobile = getUserDeviceIDOrMobile();
                monWalkStep.date = DateUtil.DATE_FORMAT.format(date.getTime());
                monWalkStep.walkSteps += 1;
                dbAdapter.insertOrUpdateWalk(monWalkStep);
                if (null != mHandler) {
                    // The message's what is 1 and its arg1 carries the updated daily step total.
                    mHandler.sendMessage(mHandler.obtainMessage(1, monWalkStep.walkSteps, 0));
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Finishes every cached activity not already finishing, then empties the queue.
     */
    public static void closeAllActivity() {
        ConcurrentLinkedQueue<Activity> acs = CACHE_ACTIVITY;
        if (acs != null && !acs.isEmpty()) {
            for (Activity ac : acs) {
                if (!ac.isFinishing()) {
                    ac.finish();
                }
            }
        }
        CACHE_ACTIVITY.clear();
    }

    /**
     * 播放礼品提示声音
     */
    public static void playGiftBackgroundMusic() {
        // Each call builds a new player from the star sound resource and starts it.
        mediaPlayer = MediaPlayer.create(INSTANCE, R.raw.star);
        mediaPlayer.start();
    }

    /**
     * 停止礼品提示声音
     */
    public static void stopGiftMusic() {
        if (null != mediaPlayer) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 暂停礼品提示声音
     */
    public static void pauseGiftMusic() {
        if (null != mediaPlayer) {
            mediaPlayer.pause();
        }
    }

    /**
     * 恢复礼品提示声音
     */
    public static void resumeGiftMusic() {
        if (null != mediaPlayer) {
            mediaPlayer.start();
        }
    }

    public static void clearImg(View v, int id) {
        // The target ImageView is found by its tag, which must equal id as text.
        ImageView imageView = (ImageView) v.findViewWithTag(String.valueOf(id));
        imageView.setImageBitmap(null);
    }

    /**
     * Shows a digit image: no maps to the drawable named no_<no>, e.g. 7 gives no_7, while 10
     * gives no_dot; when isZeroPseudo is false, 0 maps to another name instead of no_0.
     */
    public static void setNo(int no, View v, int id, boolean isZeroPseudo) {
        String temp = String.format("%d", no);
        if (no == 10) {
            temp = "dot";
        }
        if (!isZeroPseudo && no == 0) {
            temp = "!!!!!";
        }
        ImageView imageView = (ImageView) v.findViewWithTag(String.valueOf(id));
        // getResourceId returns 0 when no drawable field has this name.
        int resId = getResourceId(String.format("no_%s", temp));
        imageView.setImageResource(resId);
    }

    /**
     * Looks up a drawable id by field name through reflection on R.drawable; any failure, such as
     * an unknown name, yields 0.
     */
    public static int getResourceId(String name) {
        int r_id = 0;
        try {
            Class<?> clazz = R.drawable.class;
            Field field = clazz.getField(name);
            // The field is static, so the object passed to getInt is ignored.
            r_id = field.getInt(field.getName());
        } catch (Exception ilegalE) {

        }
        return r_id;
    }
}
