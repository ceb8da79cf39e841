/*
 * Shows one prenatal check, chosen by the index passed as the "week" extra: its scheduled week,
 * its check list and advice, the check date and a reminder time. The shared Calendar cal holds the
 * check date. It is filled from the stored InspDate or computed from the scheduled week, changed
 * by the date picker, and read when the screen is left. Tapping the back area runs saveData, which
 * stores the record and rewrites this check's week in the INSPECT_WEEK preference, then
 * buildAlarm, which turns cal into the reminder moment and schedules a service alarm.
 */
package com.zalvivio.t.sub;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.baidu.mobstat.StatService;
import com.zalvivio.App;
import com.zalvivio.BaseT;
import com.zalvivio.R;
import com.zalvivio.core.Constants;
import com.zalvivio.model.InspDate;
import com.zalvivio.util.DateUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.util.Calendar;

import org.apache.commons.lang.StringUtils;

public class InspectDetailT extends BaseT {

	private DatePicker datePicker;
	private TimePicker timePicker;
	
	private TextView txt_times;
	private TextView txt_week;
	private TextView txt_check_list;
	private TextView txt_check_warn;
	private TextView txt_check_date;
	private TextView txt_inspect_tip_clock;
	
	private LinearLayout inspect_date_ll;
	private LinearLayout inspect_clock_ll;
	
	private int showWeek;
	/**
	 * Zero-based check index. It selects entries in i_weeks, CHECK_LIST and CHECK_WARN, so it must
	 * lie in 0..12 for the two 13-entry arrays. It is also the alarm's request code.
	 */
	private int inspIdx;
	private InspDate insp;
	/**
	 * Check date shared by display, date picker, saving and alarm scheduling. buildAlarm mutates
	 * it in place.
	 */
	private final Calendar cal = Calendar.getInstance();

    /**
     * Scheduled week of each check as strings, split from the INSPECT_WEEK preference. It stays
     * null when the stored value holds no comma.
     */
    String[] i_weeks = null;
	
	/**
	 * Advice text, one entry per check index. It is paired by position with CHECK_LIST.
	 */
	private static final String[] CHECK_WARN = {
		"之前没有做过婚检、孕前检查的人，还要增加地中海贫血的筛查，家里养宠物的人，则要增加寄生虫检查。专家提醒：第一次产检做的检查项目相对最多，这也是为了全面检查准妈妈的健康情况。要带上准爸爸一起检查，并且要了解你和他的直系亲属及家族成员的健康情况。",
		"第2次产检，最重要的项目是唐氏筛查，做唐氏筛查时检查前一天晚上12点以后禁食物和水，第二天早上空腹来医院进行检查。另外，检查还与月经周期、体重、身高、准确孕周、胎龄大小有关，最好在检查前向医生咨询其他准备工作。",
		"第3次产检项目中最重要的是B超筛查胎儿畸形，在孕期20周做超声波检查，主要是看胎儿外观发育上是否有较大问题。医生会仔细量胎儿的头围、腹围、看大腿骨长度及检视脊柱是否有先天性异常。如果准妈妈照的是四维彩超，还可以看到宝宝的实时面部表情呢。照彩超之前，准妈妈要做的是保持平和的心态，如果过于紧张是会影响到胎儿的活动哦。",
		"第4次常规产检，最重要的项目是进行妊娠糖尿病的筛检——糖耐量筛查，一般是在孕期第24周做。做糖耐量筛查前一天晚上8点以后不要进食，水也少喝。喝糖水的时候不要太快，慢慢喝，一点一点的喝，不要一口喝完，要在3—5分钟之内喝完。喝完后最好多走动，这样一个小时内能量会有所消耗，会帮助降低血糖浓度。",
		"这时期贫血发生率增加，准妈妈务必作贫血检查，若发现贫血要在分娩前治愈。从怀孕28周开始，产检变为每两周一次，第5次和第6次产检都是常规项目的检查。",
		"这周的产检是进行常规的产检项目，准妈妈要注意每天都要自数胎动，发现异常就应该马上就医。",
		"一般从32周起，产检项目会加上胎心监护。你可以选择一个舒服的姿势进行监护，避免平卧位。如果做监护的过程中胎儿不愿意动，极有可能胎儿是睡着了，可以轻轻摇晃你的腹部把胎儿唤醒。",
		"第8次产检，除了常规产检项目外，准妈妈都需要做胎心监护了，做胎心监护前，你应该尽量多走动，或吃些点心，让宝宝活动起来，这样胎心监护就能更顺利进行了。",
		"这次产检，准妈妈需要做一次详细的超声波检查，包括胎儿双顶径大小、胎盘功能分级、羊水量等。医生将凭此评估胎儿当时的体重及发育状况，并预估胎儿至足月生产时的重量。一旦发现胎儿体重不足，准妈妈就应多补充一些营养物质。",
		"孕晚期产检，除了胎心监护外，医生还会对你进行胎位检查，确认胎位以确定准妈妈可以自然分娩或是手术助产。",
		"这次产检，准妈妈除了进行常规的产检项目和胎心监护外，医生会帮准妈妈检查骨盆等综合情况，以决定分娩方式。",
		"差不多到预产期了，此阶段的产检仍是以常规检查和胎心监护为主。不过，最重要的还是准妈妈养成每天自行检测胎动的习惯。",
		"到了预产期，这时候的产检除了一些常规检查之外，最重要的就是胎心监护，保证胎儿和准妈妈的安全。"
	};

	private static final String[] CHECK_LIST = {
		"建立妊娠期保健手册、确定孕周、推算预产期、评估妊娠期高危因素、血压、体重指数、胎心率、血常规、尿常规、血型（ABO和Rh）、空腹血糖、肝功能和肾功能、乙型肝炎病毒表面抗原、梅毒螺旋体、HIV筛查、心电图。",
		"分析首次产前检查的结果、血压、体重、宫底高度、腹围、胎心率、孕中期唐氏血液筛查（15—20周）",
		"血压、体重、宫底高度、腹围、胎心率、B超胎儿畸形筛查（18—24周）、血常规、尿常规",	
		"血压、体重、宫底高度、腹围、胎心率、糖耐量筛查（75g OGTT）、血常规、尿常规",	
		"血压、体重、宫底高度、腹围、胎心率、产科B超检查、血常规、尿常规",
		"血压、体重、宫底高度、腹围、胎心率、血常规、尿常规",
		"血压、体重、宫底高度、腹围、胎心率、胎位、血常规、尿常规、胎心监护",
		"血压、体重、宫底高度、腹围、胎心率、胎位、血常规、尿常规、胎心监护",
		"血压、体重、宫底高度、腹围、胎心率、胎位、血常规、尿常规、产科B超检查",
		"血压、体重、宫底高度、腹围、胎心率、胎位、宫颈检查（Bishop评分）、血常规、尿常规、胎心监护、胎位检查",
		"血压、体重、宫底高度、腹围、胎心率、胎位、血常规、尿常规、宫颈检查（Bishop评分）、胎心监护",
		"血压、体重、宫底高度、腹围、胎心率、胎位、宫颈检查（Bishop评分）、血常规、尿常规、胎心监护",
		"血压、体重、宫底高度、腹围、胎心率、胎位、宫颈检查（Bishop评分）、血常规、尿常规、胎心监护"
	};


	/**
	 * Reminder time, 08:00 unless a stored record or the time picker replaces it. Both saveData
	 * and buildAlarm read it.
	 */
	private int inspHour = 8;
	private int inspMinute = 0;
	ImageView img_status;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inspect_detail);

		showWeek = getPregnancyWeek();
		inspIdx = getIntentInt("week");
		insp = App.dbAdapter.getInspDateByInsp(inspIdx);

		findViewById(R.id.navi_right_txt).setVisibility(View.VISIBLE);
		findViewById(R.id.head_nav_txt).setVisibility(View.VISIBLE);

		findViewById(R.id.navi_left_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// saveData must come first. buildAlarm moves cal back a day and overwrites its
				// time, so saving afterwards would store the day before the check.
				saveData();
				buildAlarm();
				finish();
			}
		});

		txt_times = (TextView) findViewById(R.id.txt_times);
		txt_week = (TextView) findViewById(R.id.txt_week);
		txt_check_list = (TextView) findViewById(R.id.txt_check_list);
		txt_check_warn = (TextView) findViewById(R.id.txt_check_warn);
		txt_check_date = (TextView) findViewById(R.id.txt_check_date);
		txt_inspect_tip_clock = (TextView) findViewById(R.id.txt_inspect_tip_clock);

		img_status = (ImageView) findViewById(R.id.img_status);
		String i_week = getSp("INSPECT_WEEK", StringUtils.join(Constants.INSPECT_WEEKS, ","));
		if(i_week.indexOf(",") !=-1){
			i_weeks = i_week.split(",");
		}
		
		inspect_date_ll = (LinearLayout) findViewById(R.id.inspect_date_ll);
		inspect_clock_ll = (LinearLayout) findViewById(R.id.inspect_clock_ll);
		
		inspect_date_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatService.onEvent(InspectDetailT.this, "button-checkdate", "button-checkdate");
	    		MobclickAgent.onEvent(InspectDetailT.this, "button-checkdate", "button-checkdate");
				if(datePicker.getVisibility() == View.GONE){
					datePicker.setVisibility(View.VISIBLE);				
				}else{
					datePicker.setVisibility(View.GONE);
				}				
			}
		});
		
		inspect_clock_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatService.onEvent(InspectDetailT.this, "button-alarmset", "button-alarmset");
	    		MobclickAgent.onEvent(InspectDetailT.this, "button-alarmset", "button-alarmset");
				if(timePicker.getVisibility() == View.GONE){
					timePicker.setVisibility(View.VISIBLE);
				}else{
					timePicker.setVisibility(View.GONE);
				}
			}
		});

		// The header uses the scheduled week and a one-based count. For example, with a list
		// starting "12,16" and inspIdx 1, it reads week 16 and check 2.
		int y_week = Integer.parseInt(i_weeks[inspIdx]);
		
		txt_week.setText(String.format("怀孕%d周", y_week));
		txt_times.setText(String.format("第%d次产检", inspIdx+1));
		txt_check_list.setText(CHECK_LIST[inspIdx]);
		txt_check_warn.setText(CHECK_WARN[inspIdx]);

		// This is the weekday label for the computed date. It is replaced by the stored date's
		// weekday when a record parses; if parsing fails, cal keeps the time the screen opened and
		// this label stays.
		String dayofweek_inspect = getInspectDayOfWeek(y_week);
		if(insp != null) {
			try {
				cal.setTime(DateUtil.DATE_FORMAT.parse(insp.insp_date));
				dayofweek_inspect = DateUtil.getDayWeekZh(cal.get(Calendar.DAY_OF_WEEK));
				// keep the stored reminder time so saving does not reset it
				inspHour = insp.insp_hour;
				inspMinute = insp.insp_minute;
				
				String min = insp.insp_minute + "";
				
				// Only the minute is zero-padded, so hour 8 and minute 7 display as 8:07.
				if(insp.insp_minute <10){
					min = "0" + insp.insp_minute;
				}
				txt_inspect_tip_clock.setText("产检前一天 "+insp.insp_hour+":"+min);
				
			} catch (ParseException e) {
				Log.e(InspectDetailT.class.getSimpleName(), e.getMessage());
			}
		} else {
			// With no stored record, the date comes from the scheduled week through
			// getInspectDate.
			cal.setTime(getInspectDate(y_week).getTime());
		}
		String date_inspect = DateUtil.DATE_FORMAT.format(cal.getTime());
		
		Calendar today = Calendar.getInstance();
        // The icon is circle_gou when cal is after today, circle_red when getDaysBetween returns
        // 0, and circle_hui otherwise.
        if (DateUtil.dateAfter(cal, today)) {
        	img_status.setImageResource(R.drawable.circle_gou);
        } else {
        	if (DateUtil.getDaysBetween(cal, today) == 0) {
        		img_status.setImageResource(R.drawable.circle_red);
            } else {
            	img_status.setImageResource(R.drawable.circle_hui);
            }
        }
        
		
		txt_check_date.setText(date_inspect+"("+dayofweek_inspect+")");
		
		datePicker = (DatePicker) findViewById(R.id.datePicker1);
		// The latest selectable date is the due-date preference, which falls back to 0L when it
		// was never stored.
		datePicker.setMaxDate(getLongSp("SP_K_DUE_DATE", 0L));
		// The picker starts at cal, and its listener writes the chosen day back into cal, so the
		// edit is what saveData stores. Only year, month and day change; cal's time of day stays
		// as it was.
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                cal.set(year, monthOfYear, dayOfMonth);
                txt_check_date.setText(
                		DateUtil.DATE_FORMAT.format(cal.getTime()) +
                		"(" + DateUtil.getDayWeekZh(cal.get(Calendar.DAY_OF_WEEK)) + ")");
            }
        });
		
		/*
		 * 设置TimePicker
		 */
		timePicker = (TimePicker) findViewById(R.id.timePicker1);
		timePicker.setIs24HourView(true);
		// The picker shows the current hour, but inspHour changes only through the listener.
		// Leaving without touching the picker therefore keeps 8:00 or the stored time, not the
		// hour displayed.
		timePicker.setCurrentHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));	
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener(){
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				inspHour = hourOfDay;
				inspMinute = minute;

				String min = minute + "";
				if(minute <10){
					min = "0" + minute;
				}
				txt_inspect_tip_clock.setText("产检前一天 "+hourOfDay+":"+min);
			}
		    
		});
	}
	
	/**
	 * 设置闹钟
	 */
	private void buildAlarm() {
		// No alarm is set when cal is before today. Otherwise the alarm fires the day before the
		// check at the chosen time; for a check on the 10th with 20:30, it fires on the 9th at
		// 20:30. Seconds and milliseconds left in cal carry over into the trigger time.
		if (!DateUtil.dateBeforeToday(cal)) {
			cal.add(Calendar.DAY_OF_MONTH, -1);
			
			cal.set(Calendar.HOUR_OF_DAY, inspHour);
			cal.set(Calendar.MINUTE, inspMinute);
			
			Intent intent = new Intent(this, AlarmService.class);
			intent.putExtra("inspIdx", inspIdx);
	
	        // The request code is the check's index, so each check keeps one pending alarm of its
	        // own; saving a check again replaces only that check's alarm and its inspIdx extra.
	        PendingIntent pi = PendingIntent.getService(this, inspIdx, intent, PendingIntent.FLAG_UPDATE_CURRENT );
	        AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
	        am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
		}
	}

	private void saveData() {
		modifyInspWeek();
		/*
		 * 存到数据库
		 */
		
		InspDate in = new InspDate();
		in.insp = inspIdx;
		in.insp_date = DateUtil.DATE_FORMAT.format(cal.getTime());
		in.insp_hour = inspHour;
		in.insp_minute = inspMinute;
		// Every save writes status 0, whatever the record held before.
		in.insp_status = 0;
		
		// The record carries this check's index together with the date and reminder time taken
		// from cal and the picker fields.
		App.dbAdapter.insertOrUpdateInspDate(in);
	}
	
	private void modifyInspWeek() {
		// Days are rounded up to whole weeks. 168 days gives week 24, and 170 days (24 weeks and 2
		// days) gives week 25.
		int pregnancyDays = getPregnancyDays(cal);
		
		int newWeek;
		
		if (pregnancyDays % 7 == 0) {
			newWeek = pregnancyDays / 7;
		} else {
			newWeek = pregnancyDays / 7 + 1;
		}

		String i_week = getSp("INSPECT_WEEK", StringUtils.join(Constants.INSPECT_WEEKS, ","));
		// The stored week list, or the default weeks before any is stored, is saved with only this
		// check's entry replaced.
		if(i_week.indexOf(",")!=-1){
			// This local array shadows the field, so the i_weeks shown on screen is not updated.
			String[] i_weeks = i_week.split(",");
			i_weeks[inspIdx] = "" + newWeek;
			
			setSp("INSPECT_WEEK", StringUtils.join(i_weeks, ","));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page timing is reported to both analytics services and closed by the matching calls in
		// onPause.
		StatService.onPageStart(this, "page-checkitem");
		MobclickAgent.onPageStart("page-checkitem"); 
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "page-checkitem");
		MobclickAgent.onPageEnd("page-checkitem");
	}
}
