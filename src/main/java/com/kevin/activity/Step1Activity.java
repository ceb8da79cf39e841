/*
 * Collects a pregnancy profile (due date, height, weight, first or second child) and sends it to
 * the server; if a due date is already stored, it goes straight to IndexT instead. onCreate wires
 * up the views and defaults; onClick, the date dialog and the touch handler fill the shared fields
 * preDueDate, selChildIndex and the weight and height labels. Submitting passes REG_INFO_FLAG to
 * executeWeb; doTask and taskDone switch on that same flag to send the data, then store the result
 * and open IndexT.
 */
package com.kevin.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.admaster.jicesdk.api.JiceConfig;
import com.admaster.jicesdk.api.JiceSDK;
import com.baidu.mobstat.StatService;
import com.zalvivio.App;
import com.zalvivio.BaseT;
import com.zalvivio.R;
import com.zalvivio.core.HttpResult;
import com.zalvivio.core.HttpService;
import com.zalvivio.t.IndexT;
import com.zalvivio.t.tab.view.ConfigHScaleScrollView;
import com.zalvivio.t.tab.view.ConfigVScaleScrollView;
import com.zalvivio.util.ALog;
import com.zalvivio.util.AndroidUtil;
import com.zalvivio.util.DateUtil;
import com.kevin.common.MyUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基本信息
 * 
 */
public class Step1Activity extends BaseT implements View.OnTouchListener {
	/**
	 * 获取认证码
	 */
	private final static int GET_MSG_VALID_NUM_FLAG = 1;

	/**
	 * 注册
	 */
	private final static int REG_INFO_FLAG = 2;

	/**
	 * Due date shared by the dialog, doTask and taskDone; it starts at today and is moved 90 days
	 * ahead in initRegInfo, then replaced only when a picked date passes both checks in onDateSet.
	 */
	private Calendar preDueDate = Calendar.getInstance();

	/** 选择预产期 id */
	private static final int SELECT_PRE_DUE_DATE = 1;

	/**
	 * 选择哪个胎儿 -1 都未选择 0 第一胎 1 第二胎
	 */
	private int selChildIndex = -1;

	private TextView yearT;
	private TextView monthT;
	private TextView dayT;

	private ConfigHScaleScrollView weightScaleScrollView;
	private ConfigVScaleScrollView heghtScaleScrollView;

	private TextView weightT;
	private TextView heightT;

	private ImageView selFirChildTv;
	private ImageView selSecChildTv;
	
	private JiceSDK mJiceAPI = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_onlyone_step);

		findViewById(R.id.head_nav_txt).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.head_nav_txt)).setText("基本资料设置");
		
		findViewById(R.id.navi_left_layout).setVisibility(View.GONE);
		
		
		JiceConfig jicecfg = new JiceConfig();
		
		
		mJiceAPI = JiceSDK.getInstance(this,jicecfg);

		JSONObject user = App.getUserInfo();
		// A non-zero stored due date is written only by taskDone after a successful submit, so a
		// user who finished this screen goes straight to IndexT; the rest of onCreate still runs
		// after open returns.
		if (user != null) {
			long selectPreDuDate = getLongSp("SP_K_DUE_DATE", 0L); // 选择的预产期
			if (selectPreDuDate != 0) {// 已选择了生产日期 则进入首页；否则进入填写user信息
				open(IndexT.class, true);
			}
		}

		addListener(R.id.check_reg_btn, R.id.config_pre_due_date_layout,
				R.id.pre_year_txt, R.id.pre_month_txt, R.id.pre_day_txt,
				R.id.sel_first_child_tv, R.id.sel_second_child_tv);

		yearT = (TextView) findViewById(R.id.pre_year_txt);
		monthT = (TextView) findViewById(R.id.pre_month_txt);
		dayT = (TextView) findViewById(R.id.pre_day_txt);

		weightT = (TextView) findViewById(R.id.weight_txt);
		heightT = (TextView) findViewById(R.id.height_txt);

		selFirChildTv = (ImageView) findViewById(R.id.sel_first_child_tv);
		selSecChildTv = (ImageView) findViewById(R.id.sel_second_child_tv);

		weightScaleScrollView = (ConfigHScaleScrollView) findViewById(R.id.set_weight_scale_sv);
		heghtScaleScrollView = (ConfigVScaleScrollView) findViewById(R.id.set_height_scale_sv);

		// 给textView赋值
		weightScaleScrollView.setTextView(weightT);
		heghtScaleScrollView.setTextView(heightT);
		weightScaleScrollView.setOnTouchListener(this);
		heghtScaleScrollView.setOnTouchListener(this);
		initRegInfo();
	}

	/**
	 * 初始化注册信息
	 */
	private void initRegInfo() {

		// Default due date is 90 days from now, so the picker opens on a plausible date even
		// before the user has chosen one.
		preDueDate.add(Calendar.DATE, 90);

		weightT.setText(String.valueOf(0));
		heightT.setText(String.valueOf(0));

		// The height and weight scales both start with the same arguments; the labels above start
		// at "0", so submit needs a scale to have set a value first.
		heghtScaleScrollView.initVal(210, 0, 0);
		weightScaleScrollView.initVal(210, 0, 0);

	}

	public void onClick(View v) {
		int clickViewId = v.getId();

		switch (clickViewId) {
		case R.id.check_reg_btn:

			String year = yearT.getText().toString();
			String month = monthT.getText().toString();
			String day = dayT.getText().toString();

			String weight = weightT.getText().toString();
			String height = heightT.getText().toString();

			// The date labels start empty and are only filled by onDateSet, so a blank label means
			// no accepted date yet.
			if (StringUtils.isBlank(year) || StringUtils.isBlank(month)
					|| StringUtils.isBlank(day)) {
				alert("请选择预产期");
				return;
			}

			// The weight and height are read back from the label text, so this check compares
			// strings, not numbers.
			if ("0.0".equals(weight) || "0.0".equals(height)) {
				alert("请输入身高体重");
				return;
			}

			if (selChildIndex < 0) {
				alert("请选择一胎二胎");
				return;
			}

			executeWeb(REG_INFO_FLAG, "信息提交中!");
			
			StatService.onEvent(Step1Activity.this, "Button-activeV5_0_6", "Button-activeV5_0_6");
			
			MobclickAgent.onEvent(Step1Activity.this, "Button-activeV5_0_6", "Button-activeV5_0_6");
			
			mJiceAPI.trackLoginEvent(null,null); /*Jice Eventcode*/

			break;
		case R.id.sel_first_child_tv:// 第一胎
			selChildIndex = 0;
			selFirChildTv.setImageResource(R.drawable.check_yes);
			selSecChildTv.setImageResource(R.drawable.check_no);
			break;
		case R.id.sel_second_child_tv:// 第二胎
			selChildIndex = 1;
			selFirChildTv.setImageResource(R.drawable.check_no);
			selSecChildTv.setImageResource(R.drawable.check_yes);
			break;
		case R.id.pre_year_txt:
		case R.id.pre_month_txt:
		case R.id.pre_day_txt:
		case R.id.config_pre_due_date_layout:
			showDialog(SELECT_PRE_DUE_DATE);
			break;
		default:
			break;
		}

	}

	/**
	 * Runs the request for a flag and returns its result; both registration flags build the same
	 * request from the current field values.
	 */
	public HttpResult doTask(int flag, Object... params) throws Exception {
		HttpResult result;
		String weight = weightT.getText().toString();
		String height = heightT.getText().toString();
		
		switch (flag) {
		
		case GET_MSG_VALID_NUM_FLAG:
		case REG_INFO_FLAG:
			// The weight is saved locally before the request, so it is kept even if the call
			// fails.
			setSp("_weight", weight);
			result = HttpService.saveUser2CRM("", "", "", "",
					DateUtil.DATE_FORMAT.format(new Date(preDueDate.getTimeInMillis())),
					"", selChildIndex + 1, 1, 0, "", imei, height, weight, MyUtil.getVersion(this));
			break;

		default:
			result = super.doTask(flag, params);
			break;
		}

		return result;
	}

	public void taskDone(int flag, HttpResult result) {
		super.taskDone(flag, result);

		switch (flag) {

		case REG_INFO_FLAG:

			// A null result means the submit failed; only a non-null result is stored and moves
			// the user on.
			if (result != null) {
				try {
					// Adds the local choices to the server payload so the stored user info holds
					// the child label, height, weight and due date millis.
					result.payload.putOpt("children", selChildIndex == 0 ? "一胎"
							: "二胎");

					String weight = weightT.getText().toString();
					String height = heightT.getText().toString();

					result.payload.put("Height", height);
					result.payload.put("Weight", weight);
					result.payload.put("SP_K_DUE_DATE",
							preDueDate.getTimeInMillis());
				} catch (JSONException e) {
					// If a put throws, the payload is still saved with whatever fields were added
					// before the error.
					Log.e("-----pyf----", e.getMessage());
				}

				// 保存用户信息
				setSp("SP_USER_INFO", result.payload.toString());
				// optInt gives 0 when the payload has no primaryKey.
				setSp("primaryKey", result.payload.optInt("primaryKey"));
				// 保存选中的预产期时间
				setSp("SP_K_DUE_DATE", preDueDate.getTimeInMillis());

				// 进入下一步, 进入首页
				open(IndexT.class, true);

			} else {
				toast("提交认证信息失败");
			}

			break;
		}

	}

	/**
	 * Called each time the dialog is shown, so it reflects the last accepted date rather than the
	 * one it was first built with.
	 */
	public void onPrepareDialog(int id, Dialog dialog) {
		// Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so the dialog
		// reopens on the last accepted date.
		if (id == SELECT_PRE_DUE_DATE)
			((DatePickerDialog) dialog).updateDate(preDueDate.get(Calendar.YEAR),
					preDueDate.get(Calendar.MONTH), preDueDate.get(Calendar.DAY_OF_MONTH));
	}

	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		if (id == SELECT_PRE_DUE_DATE) {
			dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					
					// The pick goes into a separate Calendar first, so a rejected date leaves
					// preDueDate and the labels unchanged.
					Calendar selectDate = Calendar.getInstance();
					selectDate.set(year, monthOfYear, dayOfMonth);
					
					if(DateUtil.dateBeforeTomorrow(selectDate))
					{
						AndroidUtil.shortToast(Step1Activity.this, "预产期必须大于当前日期!");
						return;
					}
					
					// Rejects dates more than 280 days (40 weeks) away from today.
					if((DateUtil.getDaysBetween(selectDate,Calendar.getInstance()) > 40*7) )
					{
						AndroidUtil.shortToast(Step1Activity.this, "请选择合理的预产期!");
						return;
					}
					preDueDate.set(year, monthOfYear, dayOfMonth);

					yearT.setText(String.valueOf(year));
					// monthOfYear is zero-based; picking March gives 2, shown as "3".
					monthT.setText(String.valueOf(monthOfYear + 1));
					dayT.setText(String.valueOf(dayOfMonth));
					ALog.i("preDueDate----" +DateUtil.DATE_FORMAT_ZH.format(preDueDate.getTime()));
					
				}
			}, preDueDate.get(Calendar.YEAR), preDueDate.get(Calendar.MONTH), preDueDate.get(Calendar.DAY_OF_MONTH));

			// Only for Chinese locales: widens a NumberPicker inside the DatePicker by 30%, e.g. a
			// measured width of 100 px becomes 130.
			if (isZh()) {
				View v_month = null;
				Field[] fields = DatePicker.class.getDeclaredFields();
				int i = 0;
				// Walks the fields in the order getDeclaredFields returns them; the loop breaks on
				// the second NumberPicker field, or keeps the first if there is only one; a field
				// whose read throws does not advance the count.
				for (Field f : fields) {
					f.setAccessible(true);
					if (f.getType().getSimpleName().equals("NumberPicker")) {
						try {
							v_month = (View) f
									.get(((DatePickerDialog) dialog)
											.getDatePicker());
							if (i == 1) {
								break;
							}
							i++;
						} catch (Exception e) {
						}
					}
				}

				if (v_month != null) {
					// measure(0, 0) uses unspecified specs, so the view reports its natural width
					// before it is laid out.
					v_month.measure(0, 0);
					v_month.getLayoutParams().width = (int) (v_month
							.getMeasuredWidth() * 1.3f);
				}
			}
		}

		return dialog;
	}

	private boolean isZh() {
		// Any language code containing "zh" counts as Chinese.
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		if (language.toLowerCase().contains("zh")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 滑动滑竿
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int scrollViewId = v.getId();
		// Locale.US keeps the decimal point as '.', so Float.valueOf can parse the formatted text
		// on any device locale.
		DecimalFormat df = new DecimalFormat(".0", new DecimalFormatSymbols(Locale.US));
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			switch (scrollViewId) {
			case R.id.set_weight_scale_sv:// 体重滑竿
				ConfigHScaleScrollView hScaleScrollView = (ConfigHScaleScrollView) v;
				float scrollX = v.getScrollX();
				v.scrollTo((int) scrollX, 0);
				// Maps the scroll offset to a value in proportion; e.g. getAllWidthVal 210, view
				// width 2100 and scrollX 355 give 35.5.
				float weightVal = hScaleScrollView.getAllWidthVal() * scrollX
						/ hScaleScrollView.getViewWidth();

				hScaleScrollView.setVal(Float.valueOf(df.format(weightVal)));
				break;

			case R.id.set_height_scale_sv:// 身高滑竿
				ConfigVScaleScrollView vScaleScrollView = (ConfigVScaleScrollView) v;
				float scrollY = v.getScrollY();
				v.scrollTo(0, (int) scrollY);
				float heightVal = vScaleScrollView.getAllWidthVal() * scrollY
						/ vScaleScrollView.getViewWidth();

				int heightValInt = (int) heightVal;
				// Rounds height up to half steps: 170.7 becomes 171, 170.2 and 170.5 become 170.5,
				// and a whole number stays as it is.
				if (heightVal - heightValInt > 0.5f) {
					heightVal = heightValInt + 1;
				} else if (heightVal - heightValInt > 0.0f) {
					heightVal = heightValInt + 0.5f;
				} else {
					heightVal = heightValInt;
				}

				vScaleScrollView
						.setVal(Float.valueOf(df.format(heightVal)));
				break;

			}

		}
		// Returning false lets the scroll view still handle the touch and do its own scrolling.
		return false;
	}

	/**
	 * Returns the MD5 of the string's default-charset bytes as 32 uppercase hex digits, or "" if
	 * anything throws.
	 */
	public static final String MD5(String s) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'A', 'B', 'C', 'D', 'E', 'F' };
		String outstr = "";
		try {
			byte[] strTemp = s.getBytes();
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			mdInst.update(strTemp);
			byte[] md = mdInst.digest();
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// The byte is sign-extended to int before the shift, and the mask keeps only the
				// high nibble; byte 0xAB gives 'A' then 'B'.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			outstr = new String(str);
		} catch (Exception e) {
			return "";
		}

		return outstr;
	}
	@Override
	public void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		// The page name must match the one in onPause so each tracker can pair the start with its
		// end.
		StatService.onPageStart(this, "page-active");
		MobclickAgent.onPageStart("page-active");
	}

	@Override
	public void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		StatService.onPageEnd(this, "page-active");
		MobclickAgent.onPageEnd("page-active");
	}

}
