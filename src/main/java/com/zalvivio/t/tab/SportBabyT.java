/*
 * Records baby movements for the current day in two ways and lists the day's saved records. In the
 * timed mode the left button first starts a session and then counts one move per tap, with at
 * least five minutes between counted taps. Meanwhile a one-second timer posts message 3 to the
 * handler to show the elapsed time, and each counted tap resets a one-hour alarm that carries the
 * count and the start time. In the manual mode, time and count wheels fill babySportBeginTime,
 * babySportEndTime and selBabyCount before a record is inserted. babyYdStatus picks what each
 * button does, and onResume restores a session from the alarm's extras.
 */
package com.zalvivio.t.tab;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.mobstat.StatService;
import com.zalvivio.App;
import com.zalvivio.BaseT;
import com.zalvivio.R;
import com.zalvivio.core.HttpResult;
import com.zalvivio.model.BabyMove;
import com.zalvivio.t.adapter.BabyMovAdapter;
import com.zalvivio.t.sub.BBddHisListT;
import com.zalvivio.t.sub.BabyAlarmService;
import com.zalvivio.t.sub.SportBabyActionHintT;
import com.zalvivio.util.AudioUtil;
import com.zalvivio.util.DateUtil;
import com.zalvivio.util.RFileUtil;
import com.zalvivio.util.wheel.ArrayWheelAdapter;
import com.zalvivio.util.wheel.OnWheelChangedListener;
import com.zalvivio.util.wheel.WheelView;
import com.kevin.common.GifView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang.StringUtils;

public class SportBabyT extends BaseT implements View.OnTouchListener {
	/**
	 * Set to 0 or 1 in switchYdMonOrBaby; playOrStopBgMusic appends it to "music" to look up the
	 * raw resource that is played.
	 */
	private int randomBabyMusicIndex;
	private int randomBabyGifIndex;
	/**
	 * Records of the day in showDate, reloaded from the database by refreshTopDesc.
	 */
	private List<BabyMove> babyMovDateList;
	/**
	 * Start of the running timed session: null until its first counted tap, set back to null when
	 * the session ends, and rebuilt from the alarm extras by oneHourHint.
	 */
	private Date babyStartDate;
	/**
	 * Time of the last counted tap, compared against for the five-minute gap; it is not cleared
	 * when a session ends, and the gap check only reads it while babyStartDate is set.
	 */
	private Date lastMoveDate;
	/**
	 * Taps counted in the current session; it is written into the record on save and reset to 0
	 * whenever a session ends or is dropped.
	 */
	private int moveCount;
	/**
	 * Copies of the count and times of the last record saved, written on both save paths.
	 */
	private int babyShareCount;
	private long babyShareBeginTime;
	private long babyShareEndTime;

	/**
	 * Values of babyYdStatus that initBabyBtn and onClick branch on; the field starts at 0, the
	 * start state.
	 */
	private final int BABY_YD_STATUS_START = 0;
	private final int BABY_YD_STATUS_ING = 1;
	private final int BABY_YD_STATUS_END_SHARE = 2;
	private final int BABY_INPUT_STATUS = 3;
	private int babyYdStatus;
	private LinearLayout baby_sport_ll;

	/**
	 * Day whose records are listed and saved; onResume resets it to the current moment each time
	 * the screen comes back.
	 */
	private Calendar showDate = Calendar.getInstance();
	private View babyYdLayout;
	private View babyAutoLayout;
	private View babyInputLayout;
	private ImageButton actionLeftBtn;
	private ImageButton actionRightBtn;
	private TextView showDateTxt;
	private TextView showYdMonBabyTxt;
	private TextView babyMusicSetTv;
	private ListView babyMovList;
	private BabyMovAdapter babyMovAdapter;

	/**
	 * Read by playOrStopBgMusic to choose between starting a new player and releasing the current
	 * one.
	 */
	private boolean musicOn = true;

	private GifView babyGifIV;

	private TextView babySportOnceTimesTv;
	private RFileUtil rfileUtil;

	private MediaPlayer mediaPlayer;

	private TextView plusLabel;
	private TextView baby_sport_5mhint_txt;
	private TextView baby_sport_count_txt;
	private  View baby_tip_ll;
	/**
	 * The timer and its task are replaced together by startTimer and dropped together by
	 * cancelTimer.
	 */
	private Timer timer;
	private TimerTask timerTask;

	/**
	 * Only hour and minute are changed later, so date, seconds and milliseconds stay those of the
	 * moment the activity was created; initWheel sets them to 08:00 and 09:00.
	 */
	private Calendar babySportBeginTime = Calendar.getInstance();
	private Calendar babySportEndTime = Calendar.getInstance();


	/**
	 * sport wheel content
	 */
	private View selBabySportTimeView;
	private View selbabySportCountView;
	private WheelView selBabySportHourWV;
	private WheelView selBabySportMinuteWV;
	private WheelView selBabySportCountWV;
	private TextView beginHourTv;
	private TextView beginMinTv;
	private TextView endHourTv;
	private TextView endMinTv;

	/**
	 * Count for a manual record, between 1 and 99 as taken from countArray.
	 */
	private int selBabyCount=1;
	private TextView countTv;
	/**
	 * Runs on the thread that creates the activity, so the timer thread and the delayed runnables
	 * post message numbers here instead of touching views: 1 hides the five-minute hint, 2 hides
	 * the plus label, 3 redraws the session's elapsed time.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				baby_sport_5mhint_txt.setVisibility(View.GONE);
				break;
			case 2:
				plusLabel.setVisibility(View.GONE);
				break;
			case 3:
				if (babyStartDate != null) {
					Date now = new Date();
					// Elapsed whole seconds since the session began; for 3725 seconds h is 1, m is
					// 2 and s is 5, shown as 01, 02 and 05.
					long seconds = (now.getTime() - babyStartDate.getTime()) / 1000;
					// Past 86400 seconds, which is one day, a fixed text replaces the clock.
					if (seconds > 86400) {
						babySportOnceTimesTv.setText("一天");
					} else {
						int h = (int) (seconds / 3600);
						int m = (int) (seconds % 3600 / 60);
						int s = (int) (seconds % 60);
						String hs = "" + h;
						// Values up to 9 get a leading zero, so each part is two characters wide.
						if (h <= 9) {
							hs = "0" + h;
						}
						String ms = "" + m;
						if (m <= 9) {
							ms = "0" + m;
						}
						String ss = "" + s;
						if (s <= 9) {
							ss = "0" + s;
						}
						babySportOnceTimesTv.setText(getString(R.string.sport_baby_times_txt, hs, ms, ss));
					}
				}
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};
	/**
	 * Filled in onCreate; in hourArray and minArray an index equals its value, while countArray
	 * index i holds i + 1.
	 */
	private String[] minArray = new String[60];
	private String[] hourArray = new String[24];
	private Integer[] countArray = new Integer[99];


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//获取发布当前位置
		String locationCity = getSp("locationCity","");
		// Starts location lookup only when no city is stored yet.
		if (StringUtils.isBlank(locationCity)){
			App.INSTANCE.startLocation();
		}
		setContentView(R.layout.activity_sport_baby);
		rfileUtil = RFileUtil.getInstance(this);
		for (int i=0 ;i< 24 ;i++)
		{
			// Gives "00" through "23"; the minute loop below gives "00" through "59".
			hourArray[i] = (i < 10 ? "0" : "") + i;
		}
		for (int i=0 ;i< 60 ;i++)
		{
			minArray[i] = (i < 10 ? "0" : "") + i;
		}
		for (int i=1 ;i< 100 ;i++)
		{
			// countArray becomes 1 through 99, so wheel index 0 means a count of 1.
			countArray[i-1] = i;
		}
		ShareSDK.initSDK(this);
		addListener(new int[] { R.id.navi_left_layout, R.id.pre_date_iv, R.id.next_date_iv, R.id.action_left_btn,
				R.id.action_right_btn, R.id.baby_yd_music_txt, R.id.baby_yd_hint_txt, R.id.navi_right_txt,
				R.id.show_hint_layout,R.id.baby_sport_begin_layout,R.id.baby_sport_end_layout,
				R.id.baby_sport_count_tv,R.id.btn_his_bbdd,
				R.id.close_baby_sport_time_layout_img,R.id.close_baby_sport_count_layout_img});
		// Any touch on this layout hides both wheel panels, through onTouch.
		findViewById(R.id.touch_layout).setOnTouchListener(this);
		showDateTxt = (TextView) findViewById(R.id.show_date_txt);
		baby_sport_5mhint_txt = (TextView) findViewById(R.id.baby_sport_5mhint_txt);
		showYdMonBabyTxt = (TextView) findViewById(R.id.show_yd_mon_baby_desc);
		baby_tip_ll = (View) findViewById(R.id.baby_tip_ll);
		babyYdLayout = (View) findViewById(R.id.yd_baby_content_layout);
		babyAutoLayout = findViewById(R.id.auto_time_layout);
		babyInputLayout = findViewById(R.id.input_keyboard_layout);
		actionLeftBtn = (ImageButton) findViewById(R.id.action_left_btn);
		actionRightBtn = (ImageButton) findViewById(R.id.action_right_btn);
		babyMusicSetTv = (TextView) findViewById(R.id.baby_yd_music_txt);
		babyMovList = (ListView) findViewById(R.id.baby_mov_list);
		babyGifIV = (GifView) findViewById(R.id.sport_baby_gif_iv);
		plusLabel = (TextView) findViewById(R.id.baby_sport_plus_txt);
		plusLabel.setVisibility(View.GONE);
		((TextView) findViewById(R.id.head_nav_txt)).setText(R.string.menu_sport_bb_tit);

		findViewById(R.id.navi_right_txt).setVisibility(View.VISIBLE);
		findViewById(R.id.head_nav_txt).setVisibility(View.VISIBLE);

		babySportOnceTimesTv = (TextView) findViewById(R.id.baby_sport_time_txt);
		baby_sport_count_txt = (TextView) findViewById(R.id.baby_sport_count_txt);
		showDateTxt.setText(DateUtil.DATE_FORMAT_ZH.format(showDate.getTime()));

		babyMovAdapter = new BabyMovAdapter(this);
		babyMovList.setAdapter(babyMovAdapter);

		hintLayout = (FrameLayout)findViewById(R.id.show_hint_layout);
		hintImg = (ImageView)findViewById(R.id.show_hint_img);

		baby_sport_ll = (LinearLayout)findViewById(R.id.baby_sport_ll);
		selBabySportTimeView = findViewById(R.id.baby_sport_time_layout);
		selbabySportCountView = findViewById(R.id.baby_sport_count_layout);

		selBabySportHourWV = (WheelView) findViewById(R.id.baby_sport_hour_wheel);
		selBabySportMinuteWV = (WheelView) findViewById(R.id.baby_sport_min_wheel);
		selBabySportCountWV = (WheelView) findViewById(R.id.baby_sport_count_wheel);
		beginHourTv = (TextView) findViewById(R.id.begin_hour_tv);
		beginMinTv = (TextView) findViewById(R.id.begin_min_tv);
		endHourTv = (TextView) findViewById(R.id.end_hour_tv);
		endMinTv = (TextView) findViewById(R.id.end_min_tv);
		countTv = (TextView) findViewById(R.id.baby_sport_count_tv);

		
		// Registered here and unregistered in onDestroy, so the pair must stay matched.
		registerReceiver(this.mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		// Both calls need the views found above, and initWheel also needs the three arrays already
		// filled.
		switchYdMonOrBaby();
		initWheel();
		// Publishes this handler in the static App.mHandler field.
		App.mHandler = handler;
	}

	@Override
	public HttpResult doTask(int taskId, Object... taskParam) throws Exception {

		return super.doTask(taskId, taskParam);
	}

	@Override
	public void taskDone(int taskId, HttpResult hr) {
		super.taskDone(taskId, hr);
	}

	/**
	 * All three wheels are cyclic, so scrolling past the last item wraps to the first. The
	 * listeners added here are the only code that moves wheel positions into the calendars and
	 * into selBabyCount.
	 */
	private void initWheel() {
		selBabySportHourWV.setCyclic(true);
		selBabySportMinuteWV.setCyclic(true);
		selBabySportCountWV.setCyclic(true);


		selBabySportHourWV.setInterpolator(new AnticipateInterpolator());
		selBabySportMinuteWV.setInterpolator(new AnticipateInterpolator());
		selBabySportCountWV.setInterpolator(new AnticipateInterpolator());

		selBabySportCountWV.setAdapter(new ArrayWheelAdapter<Integer>(countArray));
		selBabySportHourWV.setAdapter(new ArrayWheelAdapter<String>(hourArray));
		selBabySportMinuteWV.setAdapter(new ArrayWheelAdapter<String>(minArray));

		babySportBeginTime.set(Calendar.HOUR_OF_DAY,8);
		babySportBeginTime.set(Calendar.MINUTE,0);
		babySportEndTime.set(Calendar.HOUR_OF_DAY,9);
		babySportEndTime.set(Calendar.MINUTE,0);

		beginHourTv.setText(String.valueOf(hourArray[babySportBeginTime.get(Calendar.HOUR_OF_DAY)]));
		beginMinTv.setText(String.valueOf(minArray[babySportBeginTime.get(Calendar.MINUTE)]));
		endHourTv.setText(String.valueOf(hourArray[babySportEndTime.get(Calendar.HOUR_OF_DAY)]));
		endMinTv.setText(String.valueOf(minArray[babySportEndTime.get(Calendar.MINUTE)]));
		countTv.setText(String.valueOf(selBabyCount));

		//count
		selBabySportCountWV.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// newValue is a wheel index, so index 4 gives countArray[4], a count of 5.
				selBabyCount = countArray[newValue];
				countTv.setText(String.valueOf(selBabyCount));

			}
		});

		//hour
		selBabySportHourWV.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// selBabyTimeType is set by onClick before the panel opens: 0 edits the begin
				// time, 1 the end time; the hour and minute wheels are shared between them.
				switch (selBabyTimeType){
					case 0:
						babySportBeginTime.set(Calendar.HOUR_OF_DAY,newValue);
						beginHourTv.setText(hourArray[newValue]);
						break;
					case 1:
						babySportEndTime.set(Calendar.HOUR_OF_DAY,newValue);
						endHourTv.setText(hourArray[newValue]);
						break;
				}
			}
		});

		//min
		selBabySportMinuteWV.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				switch (selBabyTimeType){
					case 0:
						babySportBeginTime.set(Calendar.MINUTE,newValue);
						beginMinTv.setText(minArray[newValue]);
						break;
					case 1:
						babySportEndTime.set(Calendar.MINUTE,newValue);
						endMinTv.setText(minArray[newValue]);
						break;
				}
			}

		});
	}

	private FrameLayout hintLayout;
	private  ImageView hintImg;

	/**
	 * Prepares the idle screen: it shows the first hint until it is dismissed, loads today's list,
	 * picks a random music index and plays the looping animation. It then hides the session
	 * counter and sets the buttons for the current status.
	 */
	private void switchYdMonOrBaby() {
		baby_tip_ll.setVisibility(View.GONE);
		// The flag is stored when the hint layout is tapped in onClick.
		boolean showSportBabyFirst = getSp("show_sport_baby_input_hint",false);
		if (!showSportBabyFirst){
			hintLayout.setVisibility(View.VISIBLE);
			hintImg.setImageResource(R.drawable.hint_baby_yd1);
		}
		refreshTopDesc();
		musicOn = true;
		randomBabyMusicIndex = Math.abs(new Random().nextInt()) % 2;
		randomBabyGifIndex = Math.abs(new Random().nextInt()) % 5;
		babyGifIV.setGifImage(R.drawable.b0);
		babyGifIV.setLoopAnimation();
		baby_sport_ll.setVisibility(View.GONE);
		babySportOnceTimesTv.setText("");
		initBabyBtn();
	}

	/**
	 * Maps babyYdStatus to button images and to which of the two layouts is visible; the share
	 * branch changes the buttons only and leaves the layouts as they are.
	 */
	private void initBabyBtn() {
		if (babyYdStatus == BABY_YD_STATUS_START) {
			actionLeftBtn.setBackgroundResource(R.drawable.yd_start);
			actionRightBtn.setBackgroundResource(R.drawable.baby_move_input);
			actionLeftBtn.setVisibility(View.VISIBLE);
			actionRightBtn.setVisibility(View.VISIBLE);
			babyAutoLayout.setVisibility(View.VISIBLE);
			babyInputLayout.setVisibility(View.GONE);

		} else if (babyYdStatus == BABY_INPUT_STATUS) {
			actionLeftBtn.setBackgroundResource(R.drawable.yd_end);
			actionLeftBtn.setVisibility(View.VISIBLE);
			actionRightBtn.setVisibility(View.GONE);
			babyAutoLayout.setVisibility(View.GONE);
			babyInputLayout.setVisibility(View.VISIBLE);
		} else if (babyYdStatus == BABY_YD_STATUS_ING) {
			actionLeftBtn.setBackgroundResource(R.drawable.yd_once);
			actionRightBtn.setBackgroundResource(R.drawable.yd_end);
			actionLeftBtn.setVisibility(View.VISIBLE);
			actionRightBtn.setVisibility(View.VISIBLE);
			babyAutoLayout.setVisibility(View.VISIBLE);
			babyInputLayout.setVisibility(View.GONE);
		} else if (babyYdStatus == BABY_YD_STATUS_END_SHARE) {
			actionLeftBtn.setBackgroundResource(R.drawable.yd_share);
			actionLeftBtn.setVisibility(View.VISIBLE);
			actionRightBtn.setVisibility(View.GONE);
		}
	}

	private void refreshTopDesc() {
		showDateTxt.setText(DateUtil.DATE_FORMAT_ZH.format(showDate.getTime()));
		// The query key is the formatted showDate text, the same format that both save paths store
		// as dateValue, so a saved record appears on the next refresh.
		babyMovDateList = App.dbAdapter.getBabyMoveByDate(App.getUserDeviceIDOrMobile(),
				DateUtil.DATE_FORMAT_ZH.format(showDate.getTime()));
		if (babyMovDateList != null && babyMovDateList.size() > 0) {
			babyMovList.setVisibility(View.VISIBLE);
			baby_tip_ll.setVisibility(View.GONE);
			// The adapter is only given data when the list is not empty; otherwise the list is
			// hidden and the tip shown.
			babyMovAdapter.setupDatas(babyMovDateList);
		} else {
			babyMovList.setVisibility(View.GONE);
			baby_tip_ll.setVisibility(View.VISIBLE);
		}
	}

	private int selBabyTimeType;
	/**
	 * Both wheel indexes equal the hour and minute values, so the stored begin or end time can be
	 * used as the current item directly.
	 */
	private void showWheelTimeView(){
		selBabySportTimeView.setVisibility(View.VISIBLE);
		selbabySportCountView.setVisibility(View.GONE);
		if (selBabyTimeType==0){
			selBabySportHourWV.setCurrentItem(babySportBeginTime.get(Calendar.HOUR_OF_DAY));
			selBabySportMinuteWV.setCurrentItem(babySportBeginTime.get(Calendar.MINUTE));
		}else if (selBabyTimeType==1){
			selBabySportHourWV.setCurrentItem(babySportEndTime.get(Calendar.HOUR_OF_DAY));
			selBabySportMinuteWV.setCurrentItem(babySportEndTime.get(Calendar.MINUTE));
		}
	}
	/**
	 * Shows only the count panel, hiding the time panel so that just one panel is visible.
	 */
	private void showWheelCoutView(){
		selbabySportCountView.setVisibility(View.VISIBLE);
		selBabySportTimeView.setVisibility(View.GONE);
	}

	private void buildAlarm(int movecnt) {
		// Fires once, one hour after the latest counted tap, for example at 11:20 if the last tap
		// was at 10:20.
		Intent it = new Intent(SportBabyT.this, BabyAlarmService.class);
		it.putExtra("movecnt", movecnt);
		// The session's start becomes babyStartDate again when the alarm brings the user back,
		// through onResume and then oneHourHint.
		it.putExtra("timepoint", babyStartDate.getTime());
		// Request code 11 with FLAG_UPDATE_CURRENT gives the same PendingIntent on every call with
		// fresh extras, so the alarm manager replaces any earlier alarm instead of adding another.
		PendingIntent pi = PendingIntent.getService(SportBabyT.this, 11, it, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// 1000 * 60 * 60 is 3,600,000 milliseconds, one hour.
		long triggerAtTime = System.currentTimeMillis() + 1000 * 60 * 60;
		am.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pi);

	}

	private void cancelAlarm() {
		Intent intent = new Intent(this, BabyAlarmService.class);
		// A PendingIntent matches by target and request code, not by extras, so this one without
		// extras still finds the alarm set by buildAlarm.
		PendingIntent sender = PendingIntent.getService(SportBabyT.this, 11, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.cancel(sender);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int clickViewId = v.getId();
		switch (clickViewId) {
			case R.id.show_hint_layout:
				//disappear;
				if (getSp("show_sport_baby_input_hint",false)){
					setSp("show_sport_baby_hint",true);
				}else {
					setSp("show_sport_baby_input_hint",true);
				}
				hintLayout.setVisibility(View.GONE);
				break;

			case R.id.baby_sport_begin_layout:
				selBabyTimeType = 0;
				showWheelTimeView();
				break;

			case R.id.baby_sport_end_layout:
				selBabyTimeType = 1;
				showWheelTimeView();
				break;

			case R.id.baby_sport_count_tv:
				showWheelCoutView();
				break;

			case R.id.action_left_btn:
				if (babyYdStatus == BABY_YD_STATUS_START) {
					StatService.onEvent(this, "button-autostart", "button-autostart");
					MobclickAgent.onEvent(this, "button-autostart", "button-autostart");
					// A session can only start when showDate is the current day, that is when the
					// day difference is 0.
					int daysup = DateUtil.getDaysBetween(showDate, Calendar.getInstance());
					if (daysup != 0) {
						toast("请添加当天的记录");
					} else {
						//show hint1 byyd
						boolean showSportBabyFirst = getSp("show_sport_baby_hint",false);
						if (!showSportBabyFirst) {
							hintLayout.setVisibility(View.VISIBLE);
							hintImg.setImageResource(R.drawable.hint_baby_yd2);
						}
						// Starting only changes status and music; babyStartDate stays null until
						// the first counted tap.
						babyYdStatus = BABY_YD_STATUS_ING;
						actionLeftBtn.setBackgroundResource(R.drawable.yd_once);
						actionRightBtn.setBackgroundResource(R.drawable.yd_end);
						actionLeftBtn.setVisibility(View.VISIBLE);
						actionRightBtn.setVisibility(View.VISIBLE);

						babyMusicSetTv.setVisibility(View.VISIBLE);
						playOrStopBgMusic();
					}
				} else if (babyYdStatus == BABY_YD_STATUS_ING) {
					StatService.onEvent(this, "button-dong", "button-dong");
					MobclickAgent.onEvent(this, "button-dong", "button-dong");
					// A tap within five minutes of the last counted one is rejected with a sound and
					// a hint, and the count is not raised. The very first tap always passes, because
					// babyStartDate is still null, and so does the first after a restored session.
					if (babyStartDate != null && lastMoveDate != null && System.currentTimeMillis() - lastMoveDate.getTime() < 5 * 60 * 1000) {
						AudioUtil.playMedia(SportBabyT.this, R.raw.effect_notok);
						show5mhint();
					} else {
						if (babyStartDate == null) {
							babyStartDate = new Date();
						}
						lastMoveDate = new Date();
						moveCount += 1;
						baby_sport_ll.setVisibility(View.VISIBLE);
						baby_sport_count_txt.setText(String.format("胎动%d次", moveCount));
						//show timings
						cancelTimer();
						startTimer();
						showPlusLabel();
						AudioUtil.playMedia(SportBabyT.this, R.raw.effect_ok);
						// Each counted tap reschedules the single alarm with the new count.
						buildAlarm(moveCount);
					}

				}else if (babyYdStatus == BABY_INPUT_STATUS) {

					StatService.onEvent(this, "button-finish2", "button-finish2");
					MobclickAgent.onEvent(this, "button-finish2", "button-finish2");

					// Nothing is saved while DateUtil.timeAfter reports the begin time as later
					// than the end time.
					if (DateUtil.timeAfter(babySportBeginTime,babySportEndTime)){
						toast("开始时间不能大于等于结束时间");
					}else {
						BabyMove babyMove = new BabyMove();
						// The record's day comes from showDate, while its begin and end times
						// carry the date on which the activity was created.
						babyMove.dateValue = DateUtil.DATE_FORMAT_ZH.format(showDate.getTime());
						babyMove.moveCount = selBabyCount;
						babyShareCount = selBabyCount;
						babyMove.startTime = babySportBeginTime.getTimeInMillis();
						babyMove.endTime = babySportEndTime.getTimeInMillis();
						babyShareBeginTime = babySportBeginTime.getTimeInMillis();
						babyShareEndTime = babySportEndTime.getTimeInMillis();
						babyMove.mobile = App.getUserDeviceIDOrMobile();
						long rowInsert = App.dbAdapter.insertBabyMove(babyMove);
						if (rowInsert > 0) {
							refreshTopDesc();
							babyYdStatus = BABY_YD_STATUS_START;
							initBabyBtn();
							babyAutoLayout.setVisibility(View.VISIBLE);
							babyInputLayout.setVisibility(View.GONE);
							// The count wheel goes back to 1 after a successful insert; its listener
							// resets the count and its text.
							selBabySportCountWV.setCurrentItem(0);
						} else {
							toast("添加记录失败");
						}
					}
				}
				break;

			case R.id.action_right_btn:
				if (babyYdStatus == BABY_YD_STATUS_START) {
					StatService.onEvent(this, "button-manualstart", "button-manualstart");
					MobclickAgent.onEvent(this, "button-manualstart", "button-manualstart");
					babyYdStatus = BABY_INPUT_STATUS;
					actionLeftBtn.setBackgroundResource(R.drawable.yd_end);
					actionLeftBtn.setVisibility(View.VISIBLE);
					actionRightBtn.setVisibility(View.GONE);
					babyAutoLayout.setVisibility(View.GONE);
					babyInputLayout.setVisibility(View.VISIBLE);
				} else if (BABY_YD_STATUS_ING == babyYdStatus) {
					// Ending needs at least one counted tap, because the record's start time comes
					// from babyStartDate.
					if (babyStartDate == null) {
						toast("无效操作,请先点他动了一下");
					} else {
						StatService.onEvent(this, "button-finish1", "button-finish1");
						MobclickAgent.onEvent(this, "button-finish1", "button-finish1");
						cancelTimer();
						cancelAlarm();

						babyMusicSetTv.setVisibility(View.GONE);
						babySportOnceTimesTv.setText("");
						baby_sport_ll.setVisibility(View.GONE);

						plusLabel.setVisibility(View.GONE);

						// With musicOn false, the playOrStopBgMusic calls in both branches below
						// stop and release the player.
						musicOn = false;
						BabyMove babyMove = new BabyMove();
						babyMove.dateValue = DateUtil.DATE_FORMAT_ZH.format(showDate.getTime());
						babyMove.moveCount = moveCount;
						babyShareCount = moveCount;
						babyMove.endTime = System.currentTimeMillis();
						babyMove.startTime = babyStartDate.getTime();

						Calendar startcal = Calendar.getInstance();
						startcal.setTime(babyStartDate);
						// The record is inserted only when DateUtil.dateAfter reports that now is
						// not after the session's start date; otherwise the session is dropped
						// unsaved, and both branches reset the state.
						if (!DateUtil.dateAfter(Calendar.getInstance(), startcal)) {
							babyShareBeginTime = babyStartDate.getTime();
							babyShareEndTime = System.currentTimeMillis();
							babyMove.mobile = App.getUserDeviceIDOrMobile();
							long rowInsert = App.dbAdapter.insertBabyMove(babyMove);
							if (rowInsert > 0) {
								refreshTopDesc();
								babyYdStatus = BABY_YD_STATUS_START;
								initBabyBtn();

							} else {
								toast("添加记录失败");
							}
							playOrStopBgMusic();
							babyStartDate = null;
							moveCount = 0;
						} else {
							refreshTopDesc();
							babyYdStatus = BABY_YD_STATUS_START;
							initBabyBtn();
							playOrStopBgMusic();
							babyStartDate = null;
							moveCount = 0;
						}
					}
				}
				break;

			case R.id.baby_yd_hint_txt:
				StatService.onEvent(this, "button-cishubiaozhun", "button-cishubiaozhun");
				MobclickAgent.onEvent(this, "button-cishubiaozhun", "button-cishubiaozhun");
				open(SportBabyActionHintT.class);
				break;
			case R.id.baby_yd_music_txt:
				StatService.onEvent(this, "button-sound", "button-sound");
				MobclickAgent.onEvent(this, "button-sound", "button-sound");
				// Flips the flag; playOrStopBgMusic then starts a new player or releases the
				// current one.
				musicOn = musicOn ? false : true;
				playOrStopBgMusic();
				break;
			case R.id.close_baby_sport_time_layout_img:
			case R.id.close_baby_sport_count_layout_img:
				// Either close button hides both panels, whichever is open.
				selBabySportTimeView.setVisibility(View.GONE);
				selbabySportCountView.setVisibility(View.GONE);
				break;
			case R.id.btn_his_bbdd:
				StatService.onEvent(this, "button-taidongliebiao", "button-taidongliebiao");
				MobclickAgent.onEvent(this, "button-taidongliebiao", "button-taidongliebiao");
				open(BBddHisListT.class);
				break;
			default:
		}
	}

	private void startTimer() {
		timer = new Timer();
		// The task only posts message 3, so the view update runs on the handler's thread and not
		// on the timer's.
		timerTask = new TimerTask() {
			public void run() {
				SportBabyT.this.handler.sendEmptyMessage(3);
			}
		};
		if ((this.timer != null) && (this.timerTask != null)) {
			// Delay 0 shows the time at once; it is then refreshed every 1000 ms.
			this.timer.schedule(this.timerTask, 0L, 1000L);
		}
	}

	/**
	 * A cancelled Timer cannot be scheduled again, so the fields are nulled and startTimer builds
	 * new ones; exceptions while cancelling are ignored.
	 */
	private void cancelTimer() {
		try {
			if (timer != null) {
				timer.cancel();
			}
			if (timerTask != null) {
				timerTask.cancel();
			}
		} catch (Exception e) {
			//do nothing
		}
		timer = null;
		timerTask = null;
	}

	/**
	 * Music is stopped and the pending one-hour alarm is cancelled, so it cannot reopen this
	 * screen later. The session's timer and the home-key receiver go with the screen.
	 */
	@Override
	protected void onDestroy() {
		musicOn = false;
		playOrStopBgMusic();
		cancelAlarm();
		cancelTimer();
		unregisterReceiver(this.mHomeKeyEventReceiver);
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	/**
	 * Releases the player and clears the field, so the next playOrStopBgMusic call creates a fresh
	 * one.
	 */
	private void stopBgMusic() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private void playOrStopBgMusic() {
		if (musicOn) {
			babyMusicSetTv.setBackgroundResource(R.drawable.music_on);
			// MediaPlayer.create returns an already prepared player; after stop it must be
			// prepared again before start, which the try block does. If either call throws, the
			// trace is printed and no music plays.
			mediaPlayer = MediaPlayer.create(this, rfileUtil.getRawValue("music" + randomBabyMusicIndex));
			mediaPlayer.stop();
			mediaPlayer.setLooping(true);
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			try {
				mediaPlayer.prepare();
				mediaPlayer.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			babyMusicSetTv.setBackgroundResource(R.drawable.music_off);
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}

		}

	}

	private void showPlusLabel() {
		plusLabel.setVisibility(View.VISIBLE);
		// Fades the plus label in over 3 seconds; message 2 then hides it once those 3 seconds are
		// over.
		AnimationSet animationSet = new AnimationSet(true);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
		alphaAnimation.setDuration(3000);
		animationSet.addAnimation(alphaAnimation);
		plusLabel.startAnimation(animationSet);

		// This local Handler is only used for the delay; the hiding itself goes through the field
		// handler.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				SportBabyT.this.handler.sendEmptyMessage(2);
			}
		}, 3000);
	}

	private void show5mhint() {
		baby_sport_5mhint_txt.setVisibility(View.VISIBLE);
		// Same pattern as showPlusLabel, with a 2-second fade and message 1 to hide the hint.
		AnimationSet animationSet = new AnimationSet(true);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
		alphaAnimation.setDuration(2000);
		animationSet.addAnimation(alphaAnimation);
		baby_sport_5mhint_txt.startAnimation(animationSet);

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				SportBabyT.this.handler.sendEmptyMessage(1);
			}
		}, 2000);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		selBabySportTimeView.setVisibility(View.GONE);
		selbabySportCountView.setVisibility(View.GONE);
		// Returning false lets the touch reach the views' own handling after the panels are
		// hidden.
		return false;
	}

	/**
	 * Restores a session from the alarm extras. movecnt is used only when nothing has been counted
	 * in memory. The session's start time comes back as babyStartDate. The timer is cancelled
	 * before it is restarted, so two timers do not both post message 3.
	 */
	private void oneHourHint(Long timepoint, int movecnt) {
		// The list is reloaded first, so the restored screen shows the current day's records.
		refreshTopDesc();
		if (moveCount == 0) {
			moveCount = movecnt;
		}
		babyStartDate = new Date(timepoint);
		Calendar cal = Calendar.getInstance();
		cal.setTime(babyStartDate);
		// Same day test as when a session ends: only a session DateUtil.dateAfter does not report
		// as from an earlier day is resumed; otherwise it is cleared and the idle buttons return.
		if (!DateUtil.dateAfter(Calendar.getInstance(), cal)) {
			baby_sport_ll.setVisibility(View.VISIBLE);
			baby_sport_count_txt.setText(String.format("胎动%d次", moveCount));
			babyYdStatus = BABY_YD_STATUS_ING;
			actionLeftBtn.setBackgroundResource(R.drawable.yd_once);
			actionRightBtn.setBackgroundResource(R.drawable.yd_end);
			actionLeftBtn.setVisibility(View.VISIBLE);
			actionRightBtn.setVisibility(View.VISIBLE);
			babyMusicSetTv.setVisibility(View.VISIBLE);
			playOrStopBgMusic();
			cancelTimer();
			startTimer();
		} else {
			baby_sport_ll.setVisibility(View.GONE);
			babySportOnceTimesTv.setText("");
			babyYdStatus = BABY_YD_STATUS_START;
			initBabyBtn();
			babyStartDate = null;
			moveCount = 0;
			cancelTimer();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each return to the screen moves the list and any new record to the current day.
		showDate = Calendar.getInstance();
		// Music playing when the screen was left is stopped here; only a restored session starts
		// it again.
		stopBgMusic();
		int movecnt = this.getIntentInt("movecnt");
		long timepoint = this.getIntentLong("timepoint");
		// movecnt is positive only when the activity was opened with the alarm extras. A normal
		// launch skips the restore, and so does a later resume: the extras are used once.
		if (movecnt > 0) {
			getIntent().removeExtra("movecnt");
			oneHourHint(timepoint, movecnt);
		}
		StatService.onPageStart(this, "page-baobaotaidong");
		MobclickAgent.onPageStart("page-baobaotaidong");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "page-baobaotaidong");
		MobclickAgent.onPageEnd("page-baobaotaidong");
	}
	
	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";
		String SYSTEM_HOME_KEY_LONG = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// ACTION_CLOSE_SYSTEM_DIALOGS carries a reason extra; the value "homekey" stops the
			// background music when the home key is pressed.
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {

					stopBgMusic();

				} else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {

				}
			}
		}

	};
}
