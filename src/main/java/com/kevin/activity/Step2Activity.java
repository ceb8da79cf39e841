/*
 * Collects a phone number, an SMS code, an expected due date, weight, height and a first or second
 * child choice, then registers the user and opens IndexT. Tapping the code button checks the
 * number, starts a background request through executeWeb and doTask, and starts a one-second
 * countdown whose ticks reach the button through handler. taskDone keeps the vcode from the SMS
 * reply, and the register tap compares it against the MD5 of the typed code. The due date lives in
 * preDueDate and is changed only through the date dialog. After a 1000 reply it is saved with the
 * user payload under the two keys onCreate checks to skip this screen.
 */
package com.kevin.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvivio.App;
import com.zalvivio.BaseT;
import com.zalvivio.R;
import com.zalvivio.core.HttpResult;
import com.zalvivio.core.HttpsService;
import com.zalvivio.t.IndexT;
import com.zalvivio.t.tab.view.ConfigHScaleScrollView;
import com.zalvivio.t.tab.view.ConfigVScaleScrollView;
import com.zalvivio.util.ALog;
import com.zalvivio.util.AndroidUtil;
import com.zalvivio.util.DateUtil;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善孕期信息
 * 
 */
public class Step2Activity extends BaseT implements View.OnTouchListener {

	/**
	 * Dialog id passed to showDialog; it shares the value 1 with GET_MSG_VALID_NUM_FLAG without
	 * clashing, because dialog ids and task flags are matched in separate callbacks.
	 */
	private static final int SELECT_PRE_DUE_DATE = 1;
	private static final int GET_MSG_VALID_NUM_FLAG = 1;
	private static final int REG_INFO_FLAG = 2;
	/**
	 * Message what sent by the countdown timer to ask handler for a button refresh.
	 */
	private static final int SENDING_VALID_CODE = 100;// 发送验证码

	private EditText mobileT;
	private EditText validNumT;
	private TextView yearT, monthT, dayT;
	private TextView weightT;
	private TextView heightT;
	private TextView checkCodeT;
	private TextView selFirChildTv, selSecChildTv;
	/**
	 * 0 while the first child label is selected and 1 for the second; taskDone stores the text of
	 * the selected label.
	 */
	private int selChildIndex;

	public TimerTask timerTask;
	private Timer timer;

	private Calendar preDueDate = Calendar.getInstance();

	private ConfigHScaleScrollView weightScaleScrollView;
	private ConfigVScaleScrollView heghtScaleScrollView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_step2);

		// If both a user payload and a saved due date exist, registration is already done, so
		// IndexT is opened; the setup below still runs.
		JSONObject user = App.getUserInfo();
		long due_date = getLongSp("SP_K_DUE_DATE", 0L);// 获得预产期
		if (user != null && due_date != 0) {
			open(IndexT.class, true);
		}

		addListener(new int[] { R.id.check_code_btn, R.id.check_reg_btn,
				R.id.config_pre_due_date_layout, R.id.pre_year_txt,
				R.id.pre_month_txt, R.id.pre_day_txt, R.id.sel_first_child_tv,
				R.id.sel_second_child_tv });
		mobileT = (EditText) findViewById(R.id.mobile_txt);
		validNumT = (EditText) findViewById(R.id.check_code_txt);
		checkCodeT = (TextView) findViewById(R.id.check_code_btn);
		yearT = (TextView) findViewById(R.id.pre_year_txt);
		monthT = (TextView) findViewById(R.id.pre_month_txt);
		dayT = (TextView) findViewById(R.id.pre_day_txt);
		weightT = (TextView) findViewById(R.id.weight_txt);
		heightT = (TextView) findViewById(R.id.height_txt);

		selFirChildTv = (TextView) findViewById(R.id.sel_first_child_tv);
		selSecChildTv = (TextView) findViewById(R.id.sel_second_child_tv);
		// The first child is the default choice, matching selChildIndex's initial 0.
		selSecChildTv.setSelected(false);
		selFirChildTv.setSelected(true);

		weightScaleScrollView = (ConfigHScaleScrollView) findViewById(R.id.set_weight_scale_sv);
		heghtScaleScrollView = (ConfigVScaleScrollView) findViewById(R.id.set_height_scale_sv);

		weightScaleScrollView.setTextView(weightT);
		heghtScaleScrollView.setTextView(heightT);

		weightScaleScrollView.setOnTouchListener(this);
		heghtScaleScrollView.setOnTouchListener(this);

		initRegInfo();
	}

	private void initRegInfo() {
		// The default due date is today plus 90 days; it seeds the picker, but the year, month and
		// day fields are only written once a date is accepted in the dialog.
		preDueDate.add(Calendar.DATE, 90);

		weightT.setText(String.valueOf(0));
		heightT.setText(String.valueOf(0));
		heghtScaleScrollView.initVal(210, 0, 0);
		weightScaleScrollView.initVal(210, 0, 0);
	}

	@Override
	public void onClick(View v) {
		String regMobile = mobileT.getText().toString();
		int clickViewId = v.getId();
		switch (clickViewId) {
		case R.id.check_code_btn:

			// Only a non-blank entry of exactly 11 characters passes; the characters themselves
			// are not checked here.
			if (StringUtils.isBlank(regMobile) || regMobile.length() != 11) {
				alert("请输入正确的手机号码");
				return;
			}
			executeWeb(GET_MSG_VALID_NUM_FLAG, "获取验证码!");
			// The countdown starts at once, whether or not the request later succeeds.
			startTimer();

			break;
		case R.id.check_reg_btn: // 确认注册
			if (StringUtils.isBlank(regMobile) || regMobile.length() != 11) {
				alert("请输入正确的手机号码");
				return;
			}
			String validNum = validNumT.getText().toString();
			if (StringUtils.isBlank(validNum) || validNum.length() != 4) {
				alert("请输入正确的验证码");
				return;
			}
			// The typed code is hashed and matched case-insensitively against vcode from the SMS
			// reply, so registration needs a successful code request earlier in this activity
			// instance.
			if (!StringUtils.equalsIgnoreCase(MD5(validNum), vcode)) {
				alert("请输入正确的验证码");
				return;
			}
			// In this class these fields are set only by the date dialog's onDateSet, so a blank
			// one means no date has been accepted.
			String year = yearT.getText().toString();
			String month = monthT.getText().toString();
			String day = dayT.getText().toString();
			if (StringUtils.isBlank(year) || StringUtils.isBlank(month)
					|| StringUtils.isBlank(day)) {
				alert("请选择预产期");
				return;
			}
			executeWeb(REG_INFO_FLAG, "信息提交中!");
			break;
		case R.id.sel_first_child_tv:
			selChildIndex = 0;
			selSecChildTv.setSelected(false);
			selFirChildTv.setSelected(true);
			break;
		case R.id.sel_second_child_tv:
			selChildIndex = 1;
			selFirChildTv.setSelected(false);
			selSecChildTv.setSelected(true);
			break;
		case R.id.pre_year_txt:
		case R.id.pre_month_txt:
		case R.id.pre_day_txt:
		case R.id.config_pre_due_date_layout:
			// The dialog is built once in onCreateDialog and reset to preDueDate by
			// onPrepareDialog each time it is shown.
			showDialog(SELECT_PRE_DUE_DATE);
			break;
		default:
			break;
		}
	}

	private void startTimer() {
		// A cancelled java.util.Timer cannot schedule again, so any running countdown is dropped
		// and new objects are built.
		this.cancelTimer();
		// restart the countdown for every new request
		enableTime = 50;
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the timer thread; clamping at 0 keeps the count from going negative if a
				// tick arrives before handler cancels the timer.
				enableTime--;
				if (enableTime < 0) {
					enableTime = 0;
				}
				handler.sendEmptyMessage(SENDING_VALID_CODE);
			}
		};
		if (timer != null && timerTask != null) {
			// The first tick runs at once, then one every 1000 ms: the button shows 49 immediately
			// and reaches 0 on the 50th tick, about 49 seconds later, when handler re-enables it.
			timer.schedule(timerTask, 0, 1000);
		}
	}

	private void cancelTimer() {
		try {
			if (timer != null) {
				timer.cancel();
			}
			if (timerTask != null) {
				timerTask.cancel();
			}
		} catch (Exception e) {
		}
		// Nulling both lets startTimer and onDestroy call this again without touching dead
		// objects.
		timer = null;
		timerTask = null;
	}

	/**
	 * Hash of the code from the SMS reply; null until a 2200 reply arrives.
	 */
	private String vcode;// 验证码

	@Override
	public HttpResult doTask(int flag, Object... param) throws Exception {
		String regMobile = mobileT.getText().toString();
		HttpResult result;
		switch (flag) {
		// Only the SMS request is handled here; REG_INFO_FLAG goes to BaseT's doTask.
		case GET_MSG_VALID_NUM_FLAG:
			result = HttpsService.getSmsValidate(regMobile);
			break;
		default:
			result = super.doTask(flag, param);
			break;
		}
		return result;
	}

	@Override
	public void taskDone(int flag, HttpResult result) {
		super.taskDone(flag, result);
		switch (flag) {
		case GET_MSG_VALID_NUM_FLAG:
			if (result == null) {
				toast("验证码获取失败");
				return;
			}
			// The SMS request counts as successful only with code 2200; any other code shows the
			// server's message and leaves vcode as it was.
			if (result.returnCode != 2200) {
				toast(result.returnMsg);
				return;
			}
			vcode = result.payload.optString("vcode");
			toast("验证码已经发送到你的手机,请注意查收");
			break;
		case REG_INFO_FLAG:
			if (result == null) {
				toast("提交认证信息失败");
				return;
			}
			// Registration counts as successful only with code 1000.
			if (result.returnCode != 1000) {
				toast(result.returnMsg);
				return;
			}
			try {
				// Adds the chosen child label to the user payload before it is stored; a
				// JSONException is caught and logged.
				result.payload.putOpt(
						"children",
						selChildIndex == 0 ? selFirChildTv.getText().toString()
								: selSecChildTv.getText().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// These two keys are what onCreate reads to go straight to IndexT on a later start.
			setSp("SP_USER_INFO", result.payload.toString());
			setSp("SP_K_DUE_DATE", preDueDate.getTimeInMillis());

			open(IndexT.class, true);
			break;
		}
	}

	@Override
	public void onPrepareDialog(int id, Dialog dialog) {
		// showDialog reuses the dialog built once, so the picker is reset here to the last
		// accepted date and any rejected selection is dropped.
		if (id == SELECT_PRE_DUE_DATE) {
			((DatePickerDialog) dialog).updateDate(preDueDate.get(Calendar.YEAR),
					preDueDate.get(Calendar.MONTH),
					preDueDate.get(Calendar.DAY_OF_MONTH));
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == SELECT_PRE_DUE_DATE) {
			DatePickerDialog d = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							Calendar selectDate = Calendar.getInstance();
							selectDate.set(year, monthOfYear, dayOfMonth);
							// A date before today is refused, as is one whose getDaysBetween
							// result against now is above 280; only a date passing both checks is
							// copied to preDueDate.
							if (DateUtil.dateBeforeToday(selectDate)) {
								AndroidUtil.shortToast(Step2Activity.this,
										"预产期必须大于当前日期!");
							} else if (DateUtil.getDaysBetween(selectDate,
									Calendar.getInstance()) > 280) {
								AndroidUtil.shortToast(Step2Activity.this,
										"请选择合理的预产期!");
							} else {
								preDueDate.set(year, monthOfYear, dayOfMonth);
								yearT.setText(String.valueOf(year));
								// monthOfYear is zero-based, so January is shown as 1.
								monthT.setText(String.valueOf((monthOfYear + 1)));
								dayT.setText(String.valueOf(dayOfMonth));
								ALog.i("preDueDate----"
										+ DateUtil.DATE_FORMAT_ZH
												.format(preDueDate.getTime()));
							}
						}
					}, preDueDate.get(Calendar.YEAR), preDueDate
							.get(Calendar.MONTH), preDueDate
							.get(Calendar.DAY_OF_MONTH));

			// For Chinese locales, the second NumberPicker field declared in DatePicker is widened
			// to 1.3 times its measured width, for example 100 px becomes 130 px; with a single
			// such field that one is used, and with none nothing changes.
			if (isZh()) {
				// 放大一些
				View v = null;
				Field f[] = DatePicker.class.getDeclaredFields();
				int inx = 0;
				for (Field field : f) {
					field.setAccessible(true);
					if (field.getType().getSimpleName().equals("NumberPicker")) {
						try {
							v = (View) field.get(d.getDatePicker());
							// inx counts pickers already taken: the first one sets inx to 1, and
							// the second is kept and ends the loop.
							if (inx == 1) {
								break;
							}
							inx++;
						} catch (Exception e) {
						}
					}
				}
				if (v != null) {
					v.measure(0, 0);
					v.getLayoutParams().width = (int) (v.getMeasuredWidth() * 1.3f);
				}
			}
			return d;
		}

		return null;
	}

	/**
	 * True for any language code that contains zh.
	 */
	private boolean isZh() {
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		if (language.toLowerCase().contains("zh"))
			return true;
		else
			return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int scrollViewId = v.getId();
		// US symbols force a dot separator so Float.valueOf can parse the text in any locale; the
		// pattern keeps one decimal place.
		DecimalFormat df = new DecimalFormat(".0", new DecimalFormatSymbols(Locale.US));
		// Values update only while dragging; returning false lets the scroll view still handle the
		// event.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			switch (scrollViewId) {
			case R.id.set_weight_scale_sv:
				ConfigHScaleScrollView configHScaleScrollView = (ConfigHScaleScrollView) v;
				float originScrollX = v.getScrollX();
				v.scrollTo((int) originScrollX, 0);
				float allWidth = configHScaleScrollView.getAllWidthVal();
				// The scroll offset maps linearly to a value: the offset divided by the view
				// width, times the full value range.
				float showVal = allWidth * originScrollX
						/ configHScaleScrollView.getViewWidth();
				configHScaleScrollView.setVal(Float.valueOf(df
						.format(showVal)));
				break;
			case R.id.set_height_scale_sv:
				ConfigVScaleScrollView configVScaleScrollView = (ConfigVScaleScrollView) v;
				float originScrollY = v.getScrollY();
				v.scrollTo(0, (int) originScrollY);
				float allHeight = configVScaleScrollView.getAllWidthVal();
				showVal = (allHeight * originScrollY / configVScaleScrollView
						.getViewWidth());

				// Rounds up to the next half: 160.3 becomes 160.5, 160.7 becomes 161, and 160.0
				// stays 160.
				int intVal = (int) showVal;
				if (showVal - intVal > 0.5f) {
					showVal = intVal + 1.0f;
				} else if (showVal - intVal > 0.0f) {
					showVal = intVal + 0.5f;
				} else {
					showVal = intVal;
				}
				configVScaleScrollView.setVal(Float.valueOf(df
						.format(showVal)));
				break;
			}
		}
		return false;
	}

	/**
	 * Created with the activity on the main thread, so the timer's ticks are handled there, where
	 * the button can be changed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SENDING_VALID_CODE) {
				// At 0 the countdown stops and the button can be used again; otherwise it stays
				// disabled and shows the seconds left.
				if (enableTime == 0) {
					cancelTimer();
					checkCodeT.setEnabled(true);
					checkCodeT.setText(R.string.send_valid_num_txt);
				} else {
					checkCodeT.setEnabled(false);
					checkCodeT.setText(getString(R.string.sending_valid_num_txt,
							enableTime));
				}
			}
		}
	};
	/**
	 * Seconds left in the countdown, written by the timer thread and read by handler; 50 is the
	 * starting value.
	 */
	private int enableTime = 50;

	/***
	 * MD5加码 生成32位md5码
	 */
	public static final String MD5(String s) {
		// Returns 32 uppercase hex characters, two for each digest byte, or null if hashing fails;
		// getBytes uses the platform default charset.
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'A', 'B', 'C', 'D', 'E', 'F' };
		try {
			byte[] btInput = s.getBytes();
			// 获得MD5摘要算法的 MessageDigest 对象
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			// 使用指定的字节更新摘要
			mdInst.update(btInput);
			// 获得密文
			byte[] md = mdInst.digest();
			// 把密文转换成十六进制的字符串形式
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// The byte is sign-extended to int, so masking after the shift keeps only its high
				// nibble: 0xAB gives 'A' and then 'B'.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so no more ticks reach handler after the activity is gone.
		cancelTimer();
	}

	private static String[] emptyStrings = { "", };
}
