/*
 * Shows a daily exercise page with a step ring for the shown day, a random exercise tip, a weather
 * card and a clock counted once per second. The clock values live in the hour, min and second
 * fields and in shared preferences. onCreate resets the clock when the saved day differs from
 * today, then loads today's steps through switchYdMonOrBaby and starts the weather request. That
 * request goes through executeWeb with REQUEST_WEATHER_FLAG; doTask builds the result from a
 * per-city, per-day preference cache or from HttpService, and taskDone fills the weather card and
 * stores the payload. onResume installs the handler and starts the clock timer, and onPause
 * cancels it.
 */
package com.zalvivio.t.tab;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.baidu.mobstat.StatService;
import com.zalvivio.App;
import com.zalvivio.BaseT;
import com.zalvivio.R;
import com.zalvivio.core.HttpResult;
import com.zalvivio.core.HttpService;
import com.zalvivio.model.MonWalkStep;
import com.zalvivio.t.IndexT;
import com.zalvivio.t.tab.view.WalkScoreCircleView;
import com.zalvivio.util.ALog;
import com.zalvivio.util.AndroidUtil;
import com.zalvivio.util.DateUtil;
import com.zalvivio.util.RFileUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class SportT extends BaseT implements PlatformActionListener{

    /**
     * Request code passed to executeWeb; doTask and taskDone compare against it to take the
     * weather branch and pass any other code to BaseT.
     */
    private static final int REQUEST_WEATHER_FLAG =  1;
    
    
    private TextView tempTv;
    private TextView weatherTv;
    private TextView airTv;
    private TextView sportTv;
    /**
     * The day being shown. The previous-day arrow moves it back with no lower limit, while the
     * next-day arrow moves it only while it is before todayDate.
     */
    private Calendar showDate = Calendar.getInstance();
    private Calendar todayDate = Calendar.getInstance();
    private TextView showDateTxt;
    private TextView showYdMonBabyTxt;
    private LinearLayout sportMonDescLayout;
    private WalkScoreCircleView walkScoreCircleView;
    private TextView dayStepsTv;
    private MonWalkStep showWalkStep ;
    private FrameLayout hintLayout;
    private ImageView hintImg;
    private View monSportDescView;
    private View monSportWeatherView;
    
    
    /**
     * A new Timer is made on each onResume, because a cancelled java.util.Timer cannot take new
     * tasks.
     */
    private Timer _timer;
    
    /**
     * Running clock values, bumped by the timer threads and reloaded from preferences by SetClock.
     */
    private int min = 0;
    private int second = 0;
    private int hour = 0;
    
    /**
     * Message 1 rereads the step record, but only while the shown day is today. Past days are
     * never refreshed by it. It is installed as App.mHandler in onResume, so it takes it back
     * from SportBabyT.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) { 
            switch (msg.what) {
                case 1:
                    if(DateUtil.getDaysBetween(showDate, todayDate)==0){
                        showWalkStep = App.dbAdapter.getWalkByMobileAndDate(
                                App.getUserDeviceIDOrMobile(), DateUtil.DATE_FORMAT.format(showDate.getTime()));
                        updateWalkSteps();
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
           
        }

    };
    
    
    // 在主线程上投递时钟更新
    final Handler clockHandler = new Handler();

    // 创建一个解释进度并且更新到TextView上的函数。
    final Runnable updateClock = new Runnable() {
        public void run() {
            SetClock();
        }
    };

    /**
     * Pads to two digits, so 7 gives "07" and 12 gives "12".
     */
    private String GetTime(int count) {
        String temp;
        if (count < 10)
        {
            temp = "0" + count;
        }
        else
            temp = String.valueOf(count);
        return temp;
    }
    private String[] minArray = new String[60];
    private String[] hourArray = new String[24];
    private Integer[] countArray = new Integer[99];
    /**
     * Reloads all three values from preferences, with 0 where a key is missing, then shows each
     * one padded. The fields therefore always match what was last saved.
     */
    private void SetClock() {
        hour = getSp("lastsport-h", 0);
        min = getSp("lastsport-m", 0);
        second = getSp("lastsport-s", 0);
        
        ((TextView) findViewById(R.id.clock_hour)).setText(GetTime(hour));
        ((TextView) findViewById(R.id.clock_min)).setText(GetTime(min));
        ((TextView) findViewById(R.id.clock_second)).setText(GetTime(second));
    }

    private void setClockTimer() {
        _timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                // Each tick starts its own thread, which updates and saves the fields and then
                // posts updateClock so the text is set on clockHandler's thread.
                Thread th = new Thread() {
                    public void run() {
                        // Rolls over in order: 59s becomes 0s with minute+1, then 60 minutes
                        // becomes 0 with hour+1. For example, 0:59:59 ticks to 1:00:00. The minute
                        // and hour are saved when they change (the minute again after the hour
                        // wrap), and the second on every tick.
                        second++;
                        if (second == 60)
                        {
                            min++;
                            setSp("lastsport-m", min);
                            second = 0;
                        }
                        if (min == 60)
                        {
                            hour++;
                            setSp("lastsport-h", hour);
                            min = 0;
                            setSp("lastsport-m", min);
                        }
                        
                        setSp("lastsport-s", second);
                        clockHandler.post(updateClock);
                    }
                };
                th.start();
            }
        };
        // Starts with no delay, so the first tick lands straight after onResume. The timer is
        // cancelled in onPause and started again in onResume.
        _timer.schedule(task, 0, 1000);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // When no city has been saved, asks App to start locating. accessWeather below still runs
        // now, using its default city.
        String locationCity = getSp("locationCity", "");
        if(StringUtils.isBlank(locationCity)){
            App.INSTANCE.startLocation();
        }
        
        setContentView(R.layout.activity_sport);
        
        // Must be set before a weather result arrives, because taskDone uses it to look up the
        // icon.
        rfileUtil = RFileUtil.getInstance(this);
        
        // Fills the lookup arrays: hourArray holds "00" to "23", minArray holds "00" to "59", and
        // countArray holds 1 to 99 at indexes 0 to 98.
        for (int i = 0; i < 24; i++) {
            hourArray[i] = ((i < 10 ? "0" : "") + i);
        }
        for (int i = 0; i < 60; i++) {
            minArray[i] = ((i < 10 ? "0" : "") + i);
        }
        for (int i = 1; i < 100; i++) {
            countArray[i - 1] = i;
        }
        // The clock is kept per day. If the saved day is today, the saved time is shown; otherwise
        // today is stored and all three keys go to 0, so the first opening on a new day starts
        // from 00:00:00.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String today = df.format(new Date());
        if (today.equals(getSp("lastsportday", ""))) {
            SetClock();
        } else {
            setSp("lastsportday", today);
            setSp("lastsport-m", 0);
            setSp("lastsport-s", 0);
            setSp("lastsport-h", 0);
        }
        
        
        addListener(new int[]{R.id.navi_left_layout,R.id.pre_date_iv, R.id.next_date_iv,R.id.today_txt, R.id.switch_yd_baby,R.id.navi_right_txt,R.id.show_hint_layout});
        
        showDateTxt = (TextView) findViewById(R.id.show_date_txt);
        showYdMonBabyTxt = (TextView) findViewById(R.id.show_yd_mon_baby_desc);
        
        sportMonDescLayout = (LinearLayout) findViewById(R.id.yd_mon_desc_layout);
        dayStepsTv = (TextView) findViewById(R.id.mon_yd_txt);
        
        ((TextView) findViewById(R.id.head_nav_txt)).setText(R.string.menu_sport_tit);
        
        findViewById(R.id.navi_right_txt).setVisibility(View.VISIBLE);
        findViewById(R.id.head_nav_txt).setVisibility(View.VISIBLE);
        
        // Both calendars now hold the same instant, so the day difference between them starts at
        // 0.
        todayDate.setTime(showDate.getTime());
        showDateTxt.setText(DateUtil.DATE_FORMAT_ZH.format(showDate.getTime()));
        
        hintLayout = (FrameLayout) findViewById(R.id.show_hint_layout);
        hintImg = (ImageView)findViewById(R.id.show_hint_img);
        
        monSportDescView  = findViewById(R.id.mon_sport_desc);
        monSportWeatherView = findViewById(R.id.mon_sport_weather);
        
        tempTv = (TextView) findViewById(R.id.temp_tv);
        weatherTv = (TextView) findViewById(R.id.weather_tv);
        airTv = (TextView) findViewById(R.id.ari_tv);
        sportTv = (TextView) findViewById(R.id.weather_sport_tv);
        
        // Has to run after the views are found, because it sets the hint image, the tip text and
        // the step ring.
        switchYdMonOrBaby();
        // The tip view shows until a weather result comes in; taskDone then hides it and shows the
        // weather card.
        monSportDescView.setVisibility(View.VISIBLE);
        monSportWeatherView.setVisibility(View.GONE);
        
        
        accessWeather();
        
    }
    
    class WeatherTask extends AsyncTask<Void, Void, Void>{

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            
        }
        
    }
    
    private RFileUtil rfileUtil ;
    
    
    private void accessWeather(){
        
        // Falls back to a fixed city name when none is saved, so the request is skipped only when
        // a blank name has been stored.
        String city = getSp("locationCity","上海");
        if(!StringUtils.isBlank(city)){
            executeWeb(REQUEST_WEATHER_FLAG, "天气查询...");
        }
        
    }
    
    /**
     * Read once from preferences and then kept, so later requests reuse this city even if the
     * saved preference changes.
     */
    private String city;
    
    @Override
    public HttpResult doTask(int what, Object... params) throws Exception {
        if(what == REQUEST_WEATHER_FLAG){
            if(StringUtils.isBlank(city)){
                city = getSp("locationCity","上海");
            }
            if(StringUtils.isBlank(city)){
                return null;
            }
            // Cache keys are the city, "_" and the date in DateUtil.DATE_FORMAT. Only yesterday's
            // key is removed here.
            Calendar cal = Calendar.getInstance();
            String today = DateUtil.DATE_FORMAT.format(cal.getTime());
            cal.add(Calendar.DAY_OF_MONTH, -1);
            String yesterday = DateUtil.DATE_FORMAT.format(cal.getTime());
            
            String yesterdayKey = city+ "_"+yesterday;
            removeSp(yesterdayKey);
            
            String todayKey = city+ "_"+today;
            
            String todayWeather = getSp(todayKey,"");
            
            // On a cache hit, the stored JSON is wrapped under "msg" with code 1 in an HttpResult,
            // and HttpService is not called.
            if(StringUtils.isNotBlank(todayWeather)){
                JSONObject result = new JSONObject();
                result.putOpt("code", 1);
                result.putOpt("msg", new JSONObject(todayWeather));
                return new HttpResult(result, true);
            }
            
            return HttpService.weatherByCity(city);
        }else{
            return super.doTask(what, params);
        }
    }
    
    @Override
    public void taskDone(int what, HttpResult result) {
        super.taskDone(what, result);
        if (what == REQUEST_WEATHER_FLAG) {
            // Only a non-null result with returnCode 1 changes the screen; otherwise the tip view
            // stays visible.
            if (null != result && result.returnCode == 1) {
                tempTv.setText(result.payload.optString("temperature"));
                
                airTv.setText("空气质量:" + result.payload.optString("wuran"));
                weatherTv.setText(result.payload.optString("info"));
                sportTv.setText(result.payload.optString("yundong"));
                
                String imgId = result.payload.optString("img");
                // The icon name is "d" plus a two-digit id, so "3" gives "d03" and "12" gives
                // "d12". It is resolved to a drawable through rfileUtil.
                String imgName = (imgId.length()==1 ? "d0"+imgId : "d"+imgId);
                weatherTv.setCompoundDrawablesWithIntrinsicBounds(
                        rfileUtil.getDrawableValue(imgName), 0, 0, 0);
                
                monSportDescView.setVisibility(View.GONE);
                monSportWeatherView.setVisibility(View.VISIBLE);
                
                Calendar cal = Calendar.getInstance();
                String today = DateUtil.DATE_FORMAT.format(cal.getTime());
                
                // Saves the payload under today's key, so the next doTask call on the same day
                // reads it from preferences.
                if(StringUtils.isNotBlank(city)){
                String key = city+ "_"+today;
                setSp(key, result.payload.toString());
                }
            }
        }
    }
    
    /**
     * Tips shown in showYdMonBabyTxt; switchYdMonOrBaby picks one at random.
     */
    private static final String[] MON_YD_DESC = new String[]{
        "每天散步30分钟,有助分娩,\n还能保持好心情!",
        "孕16周后,就能适度运动了,\n打造未来时尚辣妈 GO GO GO!",
        "孕中期游泳能增强耐力，减轻关节的负荷，\n每次别超过1小时哦！" ,
        "孕期游泳需在家人陪同下，\n选择水质效好且严格消毒的温水（30℃左右）泳池。" ,
        "孕期瑜伽能缓解背痛不适，加速产后恢复，\n建议15分钟休息一下！" ,
        "每次5-10分钟低强度的有氧操，\n可以增加孕妇心肺功能哦！",
        "每天做10分钟的伸展运动可使孕妇的身体灵活，\n预防肌肉拉伤。",
        "小幅度的跳舞能舒缓孕妇身心，促进血液循环，\n每次不宜超15分钟。",
        "每天下午4点到7点之间空气污染较严重,\n散步最好避开这段时间哟!"
        };
    
    private void switchYdMonOrBaby(){
        // Jumps back to today, which makes the day difference 0 and disables the next-day arrow.
        showDate.setTime(todayDate.getTime());
        findViewById(R.id.next_date_iv).setEnabled(DateUtil.getDaysBetween(todayDate, showDate) != 0);
        // The hint overlay stays visible until both flags are set; taps on it in onClick set them
        // one after the other.
        boolean showSportMonFirst = getSp("show_sport_mon_hint", false);
        boolean showSportMonWeatherFirst = getSp("show_sport_weather_hint", false);
        if(!showSportMonFirst){
            hintLayout.setVisibility(View.VISIBLE);
            hintImg.setImageResource(R.drawable.hint_mom_yd);
        }else if(!showSportMonWeatherFirst){
            hintLayout.setVisibility(View.VISIBLE);
            hintImg.setImageResource(R.drawable.hint_mom_yd);
        }
        
        findViewById(R.id.pre_date_iv).setEnabled(true);
        
        int ran = Math.abs(new Random().nextInt());
        
        // With nine tips the index falls in 0 to 8; for example, ran 20 gives 20 % 9 = 2.
        int index = (ran%MON_YD_DESC.length);
        
        showYdMonBabyTxt.setText(MON_YD_DESC[index]);
        showWalkStep = App.dbAdapter.getWalkByMobileAndDate(
                App.getUserDeviceIDOrMobile(), DateUtil.DATE_FORMAT.format(showDate.getTime()));
        updateWalkSteps();
 
    }
    
    /**
     * Scales steps to a percentage of 4000, at most 100. For example, 3000 steps gives 75 and 6000
     * gives 100, so the ring shows nothing left to walk. The circle view is rebuilt each time, and
     * the previous one is removed first so they do not stack.
     */
    private void updateWalkSteps(){
        
        int mStepValue = 0;
        if(showWalkStep!=null){
            mStepValue = showWalkStep.walkSteps;
        }
        dayStepsTv.setText(getString(R.string.sport_mon_step_txt,mStepValue));
        
        float percentScore = Math.min(((float)mStepValue ) / (4000f) * 100f, 100f);
        
        if(walkScoreCircleView!=null){
            sportMonDescLayout.removeView(walkScoreCircleView);
        }
        
        // The ring is 185dp wide, converted to pixels for this screen.
        int layoutWidth = AndroidUtil.dip2px(this, 185f);
        
        walkScoreCircleView = new WalkScoreCircleView(this, percentScore, layoutWidth);
        
        sportMonDescLayout.addView(walkScoreCircleView);
        
    }
    
    
    /**
     * Called after every date change: it relabels the date, disables the next-day arrow when the
     * shown day is today, and reloads that day's steps from the database.
     */
    private void refreshTopDesc(){
        showDateTxt.setText(DateUtil.DATE_FORMAT_ZH.format(showDate.getTime()));
        
        findViewById(R.id.next_date_iv).setEnabled(DateUtil.getDaysBetween(todayDate, showDate)==0 ? false: true);
        
        showWalkStep = App.dbAdapter.getWalkByMobileAndDate(
                App.getUserDeviceIDOrMobile(), DateUtil.DATE_FORMAT.format(showDate.getTime()));
        updateWalkSteps();
    }

    @Override
    public void onClick(View v) {
        
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.pre_date_iv:
                showDate.add(Calendar.DAY_OF_MONTH, -1);
                refreshTopDesc();
            break;
            case R.id.next_date_iv:
                // Stops at todayDate; the date is still refreshed when no move happens.
                if(showDate.before(todayDate)){
                    showDate.add(Calendar.DAY_OF_MONTH, 1);
                }
                refreshTopDesc();
            break;
            case R.id.show_hint_layout:
                // The first tap sets the first flag and keeps the overlay; a later tap sets the
                // weather flag and hides it.
                boolean showSportMonFirst = getSp("show_sport_mon_hint", false);
                if(!showSportMonFirst){
                    setSp("show_sport_mon_hint", true);
                    hintImg.setImageResource(R.drawable.hint_mom_yd);
                }else {
                    setSp("show_sport_weather_hint", true);
                    hintLayout.setVisibility(View.GONE);
                }
            break;
            case R.id.today_txt:
                showDate.setTime(todayDate.getTime());
                refreshTopDesc();
            break;
            case R.id.switch_yd_baby:
            	// Records the button event with both analytics services before opening the other
            	// screen.
            	StatService.onEvent(SportT.this, "button-baobaotaidong", "button-baobaotaidong");
            	MobclickAgent.onEvent(SportT.this, "button-baobaotaidong", "button-baobaotaidong");
                open(SportBabyT.class);
            break;
            case R.id.navi_left_layout:
                open(IndexT.class, true);
            break;
            default:
            break;
        }
    
    }

    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
        // Each callback posts its own code (101, 102 or 103) in what and arg1, the action in arg2,
        // and the platform or the error in obj.
        Message msg=new Message();
        msg.what=101;
        msg.arg1=101;
        msg.arg2=action;
        msg.obj=plat;
        handler.sendMessage(msg);
        
    }

    @Override
    public void onCancel(Platform plat, int action) {
        Message msg=new Message();
        msg.what=103;
        msg.arg1=103;
        msg.arg2=action;
        msg.obj=plat;
        handler.sendMessage(msg);
    }

    @Override
    public void onError(Platform plat, int action, Throwable t) {
        ALog.i(t.getMessage());
        Message msg=new Message();
        msg.what=102;
        msg.arg1=102;
        msg.arg2=action;
        msg.obj=t;
        handler.sendMessage(msg);
        
    }
    
    
    @Override
    public void onResume(){
    	super.onResume();
    	App.mHandler = handler;
    	// Restarts the clock on every resume; the task's zero delay gives an immediate tick.
    	setClockTimer();
    	StatService.onPageStart(this, "page-yundonghome");
    	MobclickAgent.onPageStart("page-yundonghome");
    }
    
    @Override
    public void onPause(){
    	super.onPause();
    	StatService.onPageEnd(this, "page-yundonghome");
    	MobclickAgent.onPageEnd("page-yundonghome");
    	// Guards against a pause that comes before any timer was made.
    	if(_timer!=null){
    		_timer.cancel();
    	}
    }
    
}
