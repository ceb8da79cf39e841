/*
 * Registers a user by phone number: it requests an SMS code, checks the typed code against a
 * hashed code from the server, collects a due date, a child choice and scale values, then submits
 * them and stores the result before opening IndexT. onClick validates input and passes
 * GET_MSG_VALID_NUM_FLAG or REG_INFO_FLAG to executeWeb, and doTask and taskDone switch on those
 * same flags. A Timer counts enableTime down once a second and posts to handler, which updates the
 * resend button on the UI thread. preDueDate is shared by the date dialog, which sets it, and
 * taskDone, which saves it.
 */
package com.zalvivio.t;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvivio.App;
import com.zalvivio.BaseT;
import com.zalvivio.R;
import com.zalvivio.core.HttpResult;
import com.zalvivio.core.HttpsService;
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

public class LoginT extends BaseT implements View.OnTouchListener {

	private EditText mobileT;
	private EditText validNumT;
	private TextView checkCodeT;
	private TextView yearT;
	private TextView monthT;
	private TextView dayT;
	private TextView weightT;
	private TextView heightT;

	private TextView selFirChildTv;
	private TextView selSecChildTv;
	/**
	 * 0 picks selFirChildTv and 1 picks selSecChildTv; taskDone uses it to choose which label is
	 * stored under "children".
	 */
	private int selChildIndex;
	private ConfigHScaleScrollView weightScaleScrollView;
	private ConfigVScaleScrollView heghtScaleScrollView;
	private static final int GET_MSG_VALID_NUM_FLAG = 1;
	private static final int REG_INFO_FLAG = 2;
	private static final int SENDING_VALID_CODE = 100;
	private Calendar preDueDate = Calendar.getInstance();
	/**
	 * Shares the value 1 with GET_MSG_VALID_NUM_FLAG, but one is a dialog id and the other a task
	 * flag, so they never meet.
	 */
	private static final int SELECT_PRE_DUE_DATE = 1;
	/**
	 * Stays null until a code request succeeds, so until then no typed code can match it.
	 */
	private String vcode; // 短信验证验证码

	private Timer timer;
	public TimerTask timerTask;
	/**
	 * Seconds left before the code can be requested again; startTimer resets it to 50.
	 */
	private int enableTime = 50;
	private static String[] defaultStrings = {""};


	/**
	 * Timer ticks run on a background thread, so button changes are posted here. At zero the
	 * countdown is cancelled and the button is enabled again.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SENDING_VALID_CODE) { // 重新发送验证码倒计时
				if (enableTime == 0) {
					cancelTimer();
					checkCodeT.setEnabled(true);
					checkCodeT.setText(R.string.send_valid_num_txt);
				} else {
					checkCodeT.setEnabled(false);
					checkCodeT.setText(getString(R.string.sending_valid_num_txt, enableTime));
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.login);

		final JSONObject user = App.getUserInfo();

		//如果用户已经验证通过,则直接跳转到首页
		if(user != null && getLongSp("SP_K_DUE_DATE", 0L) != 0L){
			open(IndexT.class, true);
		}

		addListener(new int[] { R.id.check_code_btn, R.id.check_reg_btn,
				R.id.config_pre_due_date_layout, R.id.pre_year_txt,
				R.id.pre_month_txt, R.id.pre_day_txt, R.id.sel_first_child_tv, R.id.sel_second_child_tv });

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

		// The first child starts selected, matching the default selChildIndex of 0.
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
			// Only sets the dialog's starting date, now plus 90 days; the year, month and day
			// fields are filled only once a date is picked.
			preDueDate.add(Calendar.DAY_OF_MONTH, 90); // 默认三个月后日期
			weightT.setText(String.valueOf(0));
			heightT.setText(String.valueOf(0));
			heghtScaleScrollView.initVal(210f, 0f, 0f);
			weightScaleScrollView.initVal(210f, 0f, 0f);
	}

	@Override
	public void onClick(View v) {
		String regMobile = mobileT.getText().toString();
		switch (v.getId()) {
		case R.id.check_code_btn: // 获取验证码
			// Checks only for exactly 11 characters, not that they are digits.
			if (StringUtils.isBlank(regMobile) || regMobile.length() != 11) {
				alert("请输入正确的手机号码");
				return;
			}
			executeWeb(GET_MSG_VALID_NUM_FLAG, "获取验证码!");
			// The countdown starts as soon as the request is made, whatever its result.
			startTimer();
			break;
		case R.id.check_reg_btn: // 完善信息,点击注册登录
			if (StringUtils.isBlank(regMobile) || regMobile.length() != 11) {
				alert("请输入正确的手机号码");
				return;
			}
			String validNum = validNumT.getText().toString();
			if (StringUtils.isBlank(validNum) || validNum.length() != 4) {
				alert("请输入正确的验证码");
				return;
			}
			// MD5 yields uppercase hex, and comparing without case also accepts lowercase hex in
			// vcode.
			if (!StringUtils.equalsIgnoreCase(MD5(validNum), vcode)) {
				alert("请输入正确的验证码");
				return;
			}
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
			// The dialog is built once by onCreateDialog, and onPrepareDialog runs on every
			// showing.
			showDialog(SELECT_PRE_DUE_DATE);
			break;
		}
	}

	private void startTimer() {
		// Stops any earlier countdown, so repeated taps never run two timers.
		cancelTimer();
		enableTime = 50;

		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// The first tick runs at once, so the button shows 49 right away and reaches 0
				// after 49 more seconds; the clamp keeps a late tick from going negative.
				enableTime--;
				if (enableTime < 0) {
					enableTime = 0;
				}
				handler.sendEmptyMessage(SENDING_VALID_CODE);
			}
		};

		if (timer != null && timerTask != null)
			timer.schedule(timerTask, 0, 1000);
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

		// Nulling both fields lets startTimer and onDestroy call this again harmlessly.
		timer = null;
		timerTask = null;
	}

	@Override
	public HttpResult doTask(int flag, Object... params) throws Exception {
		String regMobile = mobileT.getText().toString();
		HttpResult res;
		String weight = weightT.getText().toString();
		switch (flag) {
		case GET_MSG_VALID_NUM_FLAG:
			res = HttpsService.getSmsValidate(regMobile);
			break;
		case REG_INFO_FLAG:
			// With no break, control falls through to super.doTask, which runs the request; the
			// weight text is stored first.
			setSp("_weight", weight);
			// 继续交由父类处理
		default:
			res = super.doTask(flag, params);
			break;
		}

		return res;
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
			// Only returnCode 2200 counts as a sent code; any other code shows the server's
			// message.
			if (result.returnCode == 2200) {
				vcode = result.payload.optString("vcode");
				toast("验证码已经发送到你的手机,请注意查收");
			} else {
				toast(result.returnMsg);
			}
			break;
		case REG_INFO_FLAG:
			if (result == null) {
				toast("提交认证信息失败");
				return;
			}
			if (result.returnCode == 1000) {
				try {
					// Adds the chosen child label to the payload before it is saved as
					// SP_USER_INFO.
					result.payload.putOpt("children", selChildIndex == 0 ? selFirChildTv.getText().toString() :
						selSecChildTv.getText().toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				setSp("SP_USER_INFO", result.payload.toString());
				/**保存预产期*/
				setSp("SP_K_DUE_DATE",preDueDate.getTimeInMillis());
				open(IndexT.class, true);
			} else {
				toast(result.returnMsg);
			}
			break;
		}
	}

	@Override
	public void onPrepareDialog(int id, Dialog dialog) {
		// Resets the picker to preDueDate on each showing, so a rejected pick is not shown the
		// next time.
		if (id == SELECT_PRE_DUE_DATE) {
			((DatePickerDialog) dialog).updateDate(preDueDate
					.get(Calendar.YEAR), preDueDate.get(Calendar.MONTH),
					preDueDate.get(Calendar.DAY_OF_MONTH));
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		DatePickerDialog dialog = null;
		if (id == SELECT_PRE_DUE_DATE) {
			dialog = new DatePickerDialog(this,new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
							Calendar selectDate = Calendar.getInstance();
							selectDate.set(year,monthOfYear,dayOfMonth);
							// A rejected date leaves preDueDate and the three text fields
							// unchanged.
							if(DateUtil.dateBeforeToday(selectDate)){ //预产期必须大于当前日期
								AndroidUtil.shortToast(LoginT.this, "预产期必须大于当前日期!");
							}else if(DateUtil.getDaysBetween(selectDate,Calendar.getInstance())>280){
								AndroidUtil.shortToast(LoginT.this, "请选择合理的预产期!");
							}else{
								preDueDate.set(year, monthOfYear, dayOfMonth);
								yearT.setText(String.valueOf(year));
								// Calendar months start at 0, so March arrives as 2 and is shown
								// as "3".
								monthT.setText(String.valueOf(monthOfYear + 1));
								dayT.setText(String.valueOf(dayOfMonth));
								ALog.i("preDueDate----"+DateUtil.DATE_FORMAT_ZH.format(preDueDate.getTime()));
							}
						}
					}, preDueDate.get(Calendar.YEAR), preDueDate
					.get(Calendar.MONTH), preDueDate.get(Calendar.DAY_OF_MONTH));
			if (isZh()) {
				// 中文环境下加宽月份选择器
				View v_month = null;
				// Takes the second declared DatePicker field of type NumberPicker: the first match
				// sets v_month and count becomes 1, and the second match replaces it and breaks.
				// With only one such field, v_month stays the first; a failed get leaves count
				// unchanged.
				Field[] fs = DatePicker.class.getDeclaredFields();
				int count = 0;
				for (Field f : fs) {
					f.setAccessible(true);
					if (f.getType().getSimpleName().equals("NumberPicker")) {
						try {
							v_month = (View) f.get(dialog.getDatePicker());
							if (count == 1)
								break;
							else
								count++;
						} catch (Exception e) {
						}
					}
				}

				if (v_month != null) {
					// measure(0, 0) asks for the unbounded natural size, so a 100 px picker is
					// widened to 130 px.
					v_month.measure(0, 0); // 先测量再计算放大后的宽度
					int width = v_month.getMeasuredWidth();
					width = (int) (width * 1.3f);
					ViewGroup.LayoutParams layoutParams = v_month.getLayoutParams();
					layoutParams.width = width;
				}
			}
		}

		return dialog;
	}

	/**
	 * True for any language code that contains "zh".
	 */
	private boolean isZh() {
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		if (language.toLowerCase().contains("zh")) {
			return true;
		}
		
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int scrollViewId = v.getId();
		float leftScrollX = 0;
		float maxVal = 0;
		float curVal = 0;
		float scrollY = 0;
		// One decimal place with a dot separator in every locale, so Float.valueOf can parse the
		// result; for example, 3.46 becomes "3.5".
		DecimalFormat df = new DecimalFormat(".0", new DecimalFormatSymbols(Locale.US));
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			switch (scrollViewId) {
			case R.id.set_weight_scale_sv: // 宝宝体重变化
				ConfigHScaleScrollView scrollView = (ConfigHScaleScrollView) v;
				leftScrollX = v.getScrollX();
				v.scrollTo((int) leftScrollX, 0);
				maxVal = scrollView.getAllWidthVal();
				// The value is proportional to the scroll offset; with getAllWidthVal 210,
				// getViewWidth 1050 and scrollX 500, curVal is 100.0.
				curVal = maxVal * leftScrollX / scrollView.getViewWidth();
				scrollView.setVal(Float.valueOf(df.format(curVal)));
				break;
			case R.id.set_height_scale_sv: // 宝宝身高变化
				ConfigVScaleScrollView scrollView1 = (ConfigVScaleScrollView) v;
				scrollY = v.getScrollY();
				v.scrollTo(0, (int) scrollY);
				maxVal = scrollView1.getAllWidthVal();
				curVal = maxVal * scrollY / scrollView1.getViewWidth();
				// Rounds up to the next half step: 12.3 becomes 12.5, 12.7 becomes 13, and 12.5
				// and 12.0 stay as they are.
				if (curVal - (int) curVal > 0.5f) {
					curVal = (int) curVal + 1;
				} else if (curVal - (int) curVal > 0.0f) {
					curVal = (int) curVal + 0.5f;
				} else {
					curVal = (int) curVal;
				}
				scrollView1.setVal(Float.valueOf(df.format(curVal)));
				break;
			}
		}
		// Returning false lets the scroll view still handle the touch itself.
		return false;
	}

    /**
     * md5码
     */
    public final static String MD5(String s) {

        // Uppercase digits, so the result is uppercase hex.
        char hexDigits[] = {'0', '1', '2', '3', '4', '5',

                '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F',};

        try {

            // Encodes with the platform default charset.
            byte[] btInput = s.getBytes();

            // 获得MD5摘要算法的 MessageDigest 对象

            MessageDigest mdInst = MessageDigest.getInstance("MD5");


            mdInst.update(btInput);


            byte[] md = mdInst.digest();


            int j = md.length;

            char str[] = new char[j * 2];

            int k = 0;


            for (int i = 0; i < j; i++) {

                byte byte0 = md[i];

                // Masking with 0xf after the shift drops the sign bits a negative byte brings, so
                // 0xA7 gives 'A' then '7'; a 16-byte digest gives 32 characters.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];

                str[k++] = hexDigits[byte0 & 0xf];

            }


            return new String(str);

        } catch (Exception e) {

            e.printStackTrace();

            // Returns null only if MD5 is unavailable or the digest fails.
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
		// Stops the countdown, so no ticks post to handler after the screen is destroyed.
		cancelTimer();
	}
}
