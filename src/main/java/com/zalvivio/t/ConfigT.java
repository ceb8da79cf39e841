/*
 * Shows and edits the signed-in user's profile: phone, nickname, email, address, due date, weight,
 * height and which of two child options is chosen. onCreate binds the views, then initConfigInfo
 * fills them from App.getUserInfo and the stored due date. initCity parses a region tree from
 * assets, and initWheel builds three linked province, city and district wheels whose positions
 * live in currentProvinceItem, currentCityItem and currentDistrictItem and are written into the
 * address text. Saving sends the on-screen texts through HttpService.saveUser2CRM in doTask, and
 * taskDone copies them into the cached user JSON and preferences before finishing.
 */
package com.zalvivio.t;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalvivio.App;
import com.zalvivio.BaseT;
import com.zalvivio.R;
import com.zalvivio.core.HttpResult;
import com.zalvivio.core.HttpService;
import com.zalvivio.t.tab.view.ConfigHScaleScrollView;
import com.zalvivio.t.tab.view.ConfigVScaleScrollView;
import com.zalvivio.util.ALog;
import com.zalvivio.util.AndroidUtil;
import com.zalvivio.util.DateUtil;
import com.zalvivio.util.wheel.ArrayWheelAdapter;
import com.zalvivio.util.wheel.OnWheelChangedListener;
import com.zalvivio.util.wheel.WheelView;
import com.kevin.common.MyDialogFragment;
import com.kevin.common.MyDialogFragment2;
import com.kevin.common.MyUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigT extends BaseT implements View.OnTouchListener {
	/**
	 * One value serves as the save flag in doTask and taskDone and as the date dialog id in
	 * onCreateDialog and onPrepareDialog.
	 */
	private static final int SELECT_PRE_DUE_DATE = 1;
	private TextView naviRightTxt;
	private TextView mobileT;
	private TextView yearT;
	private TextView monthT;
	private TextView dayT;
	private EditText nikyT;
	private EditText emailT;
	private TextView addrT;
	private TextView weightT;
	private TextView heightT;

	/**
	 * Region tree read by the wheel methods: "citylist" holds provinces with a "p" name and "c"
	 * cities, each city has an "n" name and an optional "a" array of districts named by "s".
	 */
	private JSONObject cityJSONObj;
	private FrameLayout locationWheelLayout;
	private WheelView provinceWheelV;
	/**
	 * Full province names, appended once by initWheel; showCities and showDistricts hold the
	 * possibly shortened labels that back the city and district wheels.
	 */
	List<String> showProvince = new ArrayList<String>();
	private WheelView cityWheelV;
	List<String> showCities = new ArrayList<String>();
	private WheelView districtWheelV;
	List<String> showDistricts = new ArrayList<String>();
	/**
	 * Loaded from SP_K_DUE_DATE in initConfigInfo and changed only by the date picker; it stays
	 * null when initConfigInfo opens LoginT instead.
	 */
	private Calendar dueDate;
	/**
	 * Indices into citylist, the chosen province's cities and the chosen city's districts;
	 * changing an upper level resets the lower ones to 0.
	 */
	private int currentProvinceItem;
	private int currentCityItem;
	private int currentDistrictItem;
	private ConfigHScaleScrollView weightScaleScrollView;
	private ConfigVScaleScrollView heghtScaleScrollView;
	private FrameLayout childrenWheelLayout;
	private WheelView childrenWheelV;
	private TextView selFirChildT;
	private TextView selSecChildT;
	/**
	 * 0 picks the first child option and 1 the second; doTask sends it as 1 or 2.
	 */
	private int selChildIndex;

	@Override
	public void onResume() {
		super.onResume();
		// The same page name is reported to both analytics services, and onPause ends it with
		// each.
		StatService.onPageStart(this, "page-myinformation");
		MobclickAgent.onPageStart("page-myinformation");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "page-myinformation");
		MobclickAgent.onPageEnd("page-myinformation");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config);
		((TextView) findViewById(R.id.head_nav_txt))
				.setText(R.string.menu_config_tit);
		// onClick below switches on these ids.
		addListener(new int[] { R.id.navi_left_layout, R.id.navi_right_txt,
				R.id.config_addr_et, R.id.close_wheel_img, R.id.cfg_l_pre_due,
				R.id.pre_year_txt, R.id.pre_month_txt, R.id.pre_day_txt,
				R.id.config_children_et, R.id.close_children_wheel_img,
				R.id.sel_first_child_tv, R.id.sel_second_child_tv });
		findViewById(R.id.head_nav_txt).setVisibility(View.VISIBLE);
		naviRightTxt = (TextView) findViewById(R.id.navi_right_txt);
		// Clearing the background leaves the right navigation item as styled text only.
		naviRightTxt.setBackgroundResource(0);
		naviRightTxt.setVisibility(View.VISIBLE);
		naviRightTxt.setTextAppearance(this,
				R.style.TextView_FeelSaveRightNavi);
		naviRightTxt.setText(R.string.check_txt);

		mobileT = (TextView) findViewById(R.id.config_mobile_tv);
		yearT = (TextView) findViewById(R.id.pre_year_txt);
		monthT = (TextView) findViewById(R.id.pre_month_txt);
		dayT = (TextView) findViewById(R.id.pre_day_txt);
		nikyT = (EditText) findViewById(R.id.config_nicky_et);
		emailT = (EditText) findViewById(R.id.config_email_et);
		addrT = (TextView) findViewById(R.id.config_addr_et);
		weightT = (TextView) findViewById(R.id.weight_txt);
		heightT = (TextView) findViewById(R.id.height_txt);
		selFirChildT = (TextView) findViewById(R.id.sel_first_child_tv);
		selSecChildT = (TextView) findViewById(R.id.sel_second_child_tv);
		weightScaleScrollView = (ConfigHScaleScrollView) findViewById(R.id.set_weight_scale_sv);
		heghtScaleScrollView = (ConfigVScaleScrollView) findViewById(R.id.set_height_scale_sv);
		// Each ruler is paired with the label it belongs to, and touches on either ruler reach
		// onTouch in this activity.
		weightScaleScrollView.setTextView(weightT);
		heghtScaleScrollView.setTextView(heightT);
		weightScaleScrollView.setOnTouchListener(this);
		heghtScaleScrollView.setOnTouchListener(this);

		locationWheelLayout = (FrameLayout) findViewById(R.id.wheel_location_layout);
		childrenWheelLayout = (FrameLayout) findViewById(R.id.children_layout);
		provinceWheelV = (WheelView) findViewById(R.id.province_wheel_view);
		cityWheelV = (WheelView) findViewById(R.id.city_wheel_view);
		districtWheelV = (WheelView) findViewById(R.id.district_wheel_view);

		// initCity must run before initWheel, because initWheel and every refresh method read
		// cityJSONObj.
		initConfigInfo();
		initCity();
		initWheel();
	}

	private void initCity() {
		InputStreamReader reader = null;
		BufferedReader bReader = null;
		try {
			// Lines are joined with no separator; JSON only uses newlines as whitespace between
			// tokens, so the parsed result is unchanged.
			reader = new InputStreamReader(getAssets().open("city.json"));
			bReader = new BufferedReader(reader);
			StringBuilder allFileSb = new StringBuilder();
			String line = null;
			while ((line = bReader.readLine()) != null) {
				allFileSb.append(line);
			}
			cityJSONObj = new JSONObject(allFileSb.toString());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Both readers are closed; closing the BufferedReader after its InputStreamReader is
			// already closed has no further effect.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bReader != null) {
				try {
					bReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Rebuilds the city wheel and district wheel for the given province, which start again on its
	 * first city and that city's first district. Labels longer than three characters are cut to
	 * three plus "..".
	 */
	private void refreshWheel(int showProvinceItem) {
		currentProvinceItem = showProvinceItem;
		currentCityItem = 0;
		currentDistrictItem = 0;
		showCities.clear();
		showDistricts.clear();
		JSONArray provinceArray = cityJSONObj.optJSONArray("citylist");
		int provinceCount = provinceArray.length();
		// Only the entry at currentProvinceItem is processed before the break; an index past the
		// end leaves both lists empty and both wheels blank.
		for (int i = 0; i < provinceCount; i++) {
			if (i != currentProvinceItem) {
				continue;
			}

			JSONArray cityArray = provinceArray.optJSONObject(i).optJSONArray(
					"c");
			int cityCount = cityArray.length();
			for (int j = 0; j < cityCount; j++) {
				String city = cityArray.optJSONObject(j).optString("n");
				if (city.length() <= 3) {
					showCities.add(city);
				} else {
					showCities.add(city.substring(0, 3) + "..");
				}
				// currentCityItem was just reset to 0, so districts are gathered for the first
				// city only.
				if (j == currentCityItem) {
					JSONArray districtArray = cityArray.optJSONObject(j)
							.optJSONArray("a");
					// A city with no "a" array leaves the district wheel empty.
					if (districtArray != null) {
						int districtCount = districtArray.length();
						for (int k = 0; k < districtCount; k++) {
							String district = districtArray.optJSONObject(k)
									.optString("s");
							if (district.length() <= 3) {
								showDistricts.add(district);
							} else {
								showDistricts
										.add(district.substring(0, 3) + "..");
							}
						}
					}
				}
			}
			break;
		}
		cityWheelV.setAdapter(new ArrayWheelAdapter<String>(
				showCities.toArray(new String[0])));
		districtWheelV.setAdapter(new ArrayWheelAdapter<String>(
				showDistricts.toArray(new String[0])));
	}

	/**
	 * Keeps the province and rebuilds only the district wheel; for example showCityItem 2 lists
	 * the districts of the province's third city, with the district index back at 0.
	 */
	private void refreshCityWheel(int showCityItem) {
		currentCityItem = showCityItem;
		currentDistrictItem = 0;
		showDistricts.clear();
		JSONArray provinceArray = cityJSONObj.optJSONArray("citylist");
		int provinceCount = provinceArray.length();
		for (int i = 0; i < provinceCount; i++) {
			if (i != currentProvinceItem) {
				continue;
			}

			JSONArray cityArray = provinceArray.optJSONObject(i).optJSONArray(
					"c");
			int cityCount = cityArray.length();
			for (int j = 0; j < cityCount; j++) {
				if (j == currentCityItem) {
					JSONArray districtArray = cityArray.optJSONObject(j)
							.optJSONArray("a");
					if (districtArray != null) {
						int districtCount = districtArray.length();
						for (int k = 0; k < districtCount; k++) {
							String district = districtArray.optJSONObject(k)
									.optString("s");
							if (district.length() <= 3) {
								showDistricts.add(district);
							} else {
								showDistricts
										.add(district.substring(0, 3) + "..");
							}
						}
					}
				}
			}
			break;
		}
		districtWheelV.setAdapter(new ArrayWheelAdapter<String>(
				showDistricts.toArray(new String[0])));
	}

	/**
	 * Looks up the full, untruncated names at the three current indices, so the address text never
	 * shows the ".." labels used on the wheels.
	 */
	private void refreshAddrTxt() {
		String setProvince = "";
		String setCity = "";
		String setDistrict = "";
		JSONArray provinceArray = cityJSONObj.optJSONArray("citylist");
		int provinceCount = provinceArray.length();
		for (int i = 0; i < provinceCount; i++) {
			if (i == currentProvinceItem) {
				JSONObject showProvice = provinceArray.optJSONObject(i);
				setProvince = showProvice.optString("p");
				JSONArray cityArray = showProvice.optJSONArray("c");
				int cityCount = cityArray.length();
				for (int j = 0; j < cityCount; j++) {
					if (j == currentCityItem) {
						JSONObject showCity = cityArray.optJSONObject(j);
						setCity = showCity.optString("n");
						JSONArray districtArray = showCity
								.optJSONArray("a");
						if (districtArray != null) {
							int districtCount = districtArray.length();
							for (int k = 0; k < districtCount; k++) {
								if (k == currentDistrictItem) {
									setDistrict = districtArray
											.optJSONObject(k).optString("s");
									break;
								}
							}
						}
						break;
					}
				}
			}
		}
		// The layout is chosen from the district wheel's contents: "P C D" when the current city
		// has districts, otherwise just "P C".
		if (showDistricts.size() > 0) {
			addrT.setText(setProvince + " " + setCity + " " + setDistrict);
		} else {
			addrT.setText(setProvince + " " + setCity);
		}
	}

	private void initWheel() {

		// 设置可以循环滚动
		provinceWheelV.setCyclic(true);
		cityWheelV.setCyclic(true);
		districtWheelV.setCyclic(true);

		// 设置动画类型
		provinceWheelV.setInterpolator(new AnticipateInterpolator());
		cityWheelV.setInterpolator(new AnticipateInterpolator());
		districtWheelV.setInterpolator(new AnticipateInterpolator());

		// showProvince is filled here without clearing, so this must run only once, as it does
		// from onCreate.
		JSONArray provinceArray = cityJSONObj.optJSONArray("citylist");
		int provinceCount = provinceArray.length();
		JSONObject showProvice = null;
		for (int i = 0; i < provinceCount; i++) {
			showProvice = provinceArray.optJSONObject(i);
			showProvince.add(showProvice.optString("p"));
		}
		provinceWheelV.setAdapter(new ArrayWheelAdapter<String>(showProvince
				.toArray(new String[0])));
		// Selecting a province resets city and district to the first entries through refreshWheel,
		// then rewrites the address text from those new indices.
		provinceWheelV.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				currentProvinceItem = newValue;
				refreshWheel(newValue);
				refreshAddrTxt();
			}
		});
		provinceWheelV.setCurrentItem(currentProvinceItem);
		// Fills the city and district wheels for the starting province, which is 0 unless set
		// earlier.
		refreshWheel(currentProvinceItem);
		cityWheelV.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// City changes keep the province and reset only the district index.
				currentCityItem = newValue;
				refreshCityWheel(newValue);
				refreshAddrTxt();
			}
		});

		districtWheelV.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				currentDistrictItem = newValue;
				refreshAddrTxt();
			}
		});
	}

	private void initConfigInfo() {
		JSONObject regUser = App.getUserInfo();
		// Without a cached user or a stored due date the login screen is opened and none of the
		// fields below are filled.
		if (regUser == null) {
			open(LoginT.class, true);
		} else {
			long preDueTime = getLongSp("SP_K_DUE_DATE", 0);
			if (0 == preDueTime) {
				open(LoginT.class, true);
			} else {
				dueDate = Calendar.getInstance();
				dueDate.setTimeInMillis(preDueTime);
				// HAS_CHANGE_DUE_DATE becomes 1 in taskDone once a different due date is saved;
				// after that the date shows in gray and onClick opens the second dialog fragment.
				if (getSp("HAS_CHANGE_DUE_DATE", 0) == 0) {
					yearT.setTextColor(getResources().getColor(R.color.black));
					monthT.setTextColor(getResources().getColor(R.color.black));
					dayT.setTextColor(getResources().getColor(R.color.black));
				} else {
					yearT.setTextColor(getResources().getColor(R.color.gray));
					monthT.setTextColor(getResources().getColor(R.color.gray));
					dayT.setTextColor(getResources().getColor(R.color.gray));
				}
				yearT.setText(String.valueOf(dueDate.get(Calendar.YEAR)));
				// Calendar.MONTH counts from 0, so March (2) is shown as "3".
				monthT.setText(String.valueOf(dueDate.get(Calendar.MONTH) + 1));
				dayT.setText(String.valueOf(dueDate.get(Calendar.DAY_OF_MONTH)));

				// Only an 11-character number is shown, grayed out and disabled; otherwise the
				// field keeps its layout text and stays enabled.
				if (regUser.optString("Mobile").length() == 11) {
					mobileT.setText(regUser.optString("Mobile"));
					mobileT.setTextColor(getResources()
							.getColor(R.color.gray));
					mobileT.setEnabled(false);
				}
				addrT.setText(regUser.optString("Location"));
				emailT.setText(regUser.optString("Email"));
				nikyT.setText(regUser.optString("Nicky"));
				// String.valueOf on a double always shows a decimal part, so a stored 60 reads
				// "60.0".
				weightT.setText(String.valueOf(regUser.optDouble("Weight")));
				heightT.setText(String.valueOf(regUser.optDouble("Height")));
				// The stored "children" value is matched against the second option's label text;
				// any other value, or none, selects the first option and leaves selChildIndex at
				// 0.
				if (StringUtils.equals(selSecChildT.getText().toString(),
						regUser.optString("children"))) {
					selChildIndex = 1;
					selSecChildT.setSelected(true);
					selFirChildT.setSelected(false);
				} else {
					selSecChildT.setSelected(false);
					selFirChildT.setSelected(true);
				}
				// A missing or empty Height or Weight starts its ruler at 0.
				heghtScaleScrollView.initVal(210, 0,
						(float) regUser.optDouble("Height", 0));
				weightScaleScrollView.initVal(210, 0,
						(float) regUser.optDouble("Weight", 0));
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int clickViewId = v.getId();
		switch (clickViewId) {
		case R.id.sel_first_child_tv:
			selChildIndex = 0;
			selSecChildT.setSelected(false);
			selFirChildT.setSelected(true);
			break;

		case R.id.sel_second_child_tv:
			selChildIndex = 1;
			selFirChildT.setSelected(false);
			selSecChildT.setSelected(true);
			break;

		case R.id.cfg_l_pre_due:
		case R.id.pre_year_txt:
		case R.id.pre_month_txt:
		case R.id.pre_day_txt:
			// Which dialog fragment opens depends on whether a changed due date has been saved
			// before.
			if (getSp("HAS_CHANGE_DUE_DATE", 0) == 0) {
				MyDialogFragment dialog = new MyDialogFragment();
				dialog.show(getFragmentManager(), "MyDialogFragment");
			} else {
				MyDialogFragment2 dialog2 = new MyDialogFragment2();
				dialog2.show(getFragmentManager(), "MyDialogFragment2");
			}
			break;

		// The address and child panels exclude each other: opening one hides the other.
		case R.id.config_addr_et:
			childrenWheelLayout.setVisibility(View.GONE);
			locationWheelLayout.setVisibility(View.VISIBLE);
			break;

		case R.id.config_children_et:
			locationWheelLayout.setVisibility(View.GONE);
			childrenWheelLayout.setVisibility(View.VISIBLE);
			break;

		case R.id.close_wheel_img:
			locationWheelLayout.setVisibility(View.GONE);
			break;

		case R.id.close_children_wheel_img:
			childrenWheelLayout.setVisibility(View.GONE);
			break;

		case R.id.navi_right_txt:
			// Starts the save with SELECT_PRE_DUE_DATE, the flag doTask and taskDone handle,
			// passing this text along.
			executeWeb(SELECT_PRE_DUE_DATE, "信息提交中!");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public HttpResult doTask(int flag, Object... params) throws Exception {
		// Everything sent is read from the on-screen texts, so the values shown are exactly what
		// is saved.
		String regMobile = mobileT.getText().toString();
		String weight = weightT.getText().toString();
		String height = heightT.getText().toString();

		HttpResult result = null;
		switch (flag) {
		case SELECT_PRE_DUE_DATE:
			// primaryKey defaults to 0 until a saved response stores one in taskDone.
			int pk = getSp("primaryKey", 0);
			result = HttpService.saveUser2CRM(
					regMobile,
					regMobile,
					nikyT.getText().toString(),
					emailT.getText().toString(),
					DateUtil.DATE_FORMAT.format(dueDate.getTime()),
					addrT.getText().toString(),
					selChildIndex + 1,
					1,
					pk, "", imei, height, weight, MyUtil.getVersion(this));
			break;

		default:
			// Any other flag is left to the base class.
			result = super.doTask(flag, params);
			break;
		}

		return result;
	}

	@Override
	public void taskDone(int flag, HttpResult result) {
		super.taskDone(flag, result);
		switch (flag) {
		case SELECT_PRE_DUE_DATE:
			// On a null result nothing is stored and the activity stays open.
			if (result == null) {
				toast("修改信息失败");
			} else {
				toast("修改完成");
				// Height and Weight are stored as strings; optDouble in initConfigInfo still
				// parses a numeric string such as "63.5".
				JSONObject user = App.getUserInfo();
				try {
					user.putOpt("Height", heightT.getText().toString());
					user.putOpt("Weight", weightT.getText().toString());
					user.putOpt("Nicky", nikyT.getText().toString());
					user.putOpt("Mobile", mobileT.getText().toString());
					// The label text of the chosen option is stored, the same text initConfigInfo
					// compares against to restore the selection.
					user.putOpt("children", (selChildIndex == 0) ? selFirChildT.getText()
							.toString() : selSecChildT.getText().toString());
					user.putOpt("Email", emailT.getText().toString());
					user.putOpt("Location", addrT.getText().toString());
					// The whole user object is written back as JSON under SP_USER_INFO; any
					// failure here is logged and the steps below still run.
					setSp("SP_USER_INFO", user.toString());
				} catch (Exception e) {
					Log.e("ConfigT", e.getMessage());
				}

				// The flag and stored date change only when the saved date differs from the stored
				// one; saving the same date leaves HAS_CHANGE_DUE_DATE as it was.
				long preDueTime = getLongSp("SP_K_DUE_DATE", 0);
				if (preDueTime != dueDate.getTimeInMillis()) {
					setSp("HAS_CHANGE_DUE_DATE", 1);
					setSp("SP_K_DUE_DATE", dueDate.getTimeInMillis());
				}
				// optInt yields 0 if the payload lacks primaryKey, and the next save sends that
				// stored value as pk.
				setSp("primaryKey", result.payload.optInt("primaryKey"));
				finish();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int scrollViewId = v.getId();
		// The ".0" pattern drops the leading zero for values below one, such as ".5";
		// Float.valueOf still parses that, and the US symbols keep '.' as the decimal separator
		// whatever the default locale.
		DecimalFormat df = new DecimalFormat(".0", new DecimalFormatSymbols(Locale.US));
		// Only drag moves update the values; returning false below lets each ruler still handle
		// the touch itself.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			switch (scrollViewId) {
			case R.id.set_weight_scale_sv:
				ConfigHScaleScrollView hScaleScrollView = (ConfigHScaleScrollView) v;
				float scrollX = v.getScrollX();
				v.scrollTo((int) scrollX, 0);
				// The value is the scroll offset's share of the view width times the full range;
				// with getAllWidthVal 210, getViewWidth 2100 and scrollX 635, weightVal is 63.5
				// and df gives "63.5".
				float weightVal = (hScaleScrollView.getAllWidthVal() * scrollX)
						/ hScaleScrollView.getViewWidth();
				hScaleScrollView.setVal(Float
						.valueOf(df.format(weightVal))
						.floatValue());
				break;

			case R.id.set_height_scale_sv:
				ConfigVScaleScrollView vScaleScrollView = (ConfigVScaleScrollView) v;
				float scrollY = v.getScrollY();
				v.scrollTo(0, (int) scrollY);
				float heightVal = (vScaleScrollView.getAllWidthVal() * scrollY)
						/ vScaleScrollView.getViewWidth();
				int heightValInt = (int) heightVal;
				// Heights round up to the next half unit: 165.2 becomes 165.5, 165.7 becomes 166,
				// and 165.0 stays 165.
				if (heightVal - heightValInt > 0.5) {
					heightVal = heightValInt + 1;
				} else if (heightVal - heightValInt > 0) {
					heightVal = heightValInt + 0.5f;
				} else {
					heightVal = heightValInt;
				}
				vScaleScrollView.setVal(Float
						.valueOf(df.format(heightVal))
						.floatValue());
				break;
			default:
				break;
			}
		}
		return false;
	}

	@Override
	public void onPrepareDialog(int id, Dialog dialog) {
		// Each time the dialog is shown the picker is reset to the current dueDate, so a rejected
		// pick never stays on it.
		if (id == SELECT_PRE_DUE_DATE) {
			DatePickerDialog dateDialog = (DatePickerDialog) dialog;
			dateDialog.updateDate(dueDate.get(Calendar.YEAR),
					dueDate.get(Calendar.MONTH),
					dueDate.get(Calendar.DAY_OF_MONTH));
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		DatePickerDialog dateDialog = null;
		if (id == SELECT_PRE_DUE_DATE) {
			dateDialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// Only year, month and day are set, so selectDate keeps the current
							// time of day.
							Calendar selectDate = Calendar.getInstance();
							selectDate.set(year, monthOfYear, dayOfMonth);
							// A date that DateUtil counts as before tomorrow is rejected, as is
							// one it puts more than 280 days away; only a date that passes both
							// checks updates dueDate and the labels.
							if (DateUtil.dateBeforeTomorrow(selectDate)) {
								AndroidUtil.shortToast(ConfigT.this, "预产期必须大于当前日期!");
							} else if (DateUtil.getDaysBetween(selectDate,
									Calendar.getInstance()) > 280) {
								AndroidUtil.shortToast(ConfigT.this, "请选择合理的预产期!");
							} else {
								// dueDate changes only in memory here; it reaches preferences only
								// after a successful save in taskDone.
								dueDate.set(year, monthOfYear, dayOfMonth);
								yearT.setText(String.valueOf(year));
								monthT.setText(String.valueOf(monthOfYear + 1));
								dayT.setText(String.valueOf(dayOfMonth));
								ALog.i("dueDate----"
										+ DateUtil.DATE_FORMAT_ZH
										.format(dueDate.getTime()));
							}
						}
					}, dueDate.get(Calendar.YEAR),
					dueDate.get(Calendar.MONTH),
					dueDate.get(Calendar.DAY_OF_MONTH));
			if (isZh()) {
				// widen the month picker (second NumberPicker) for Chinese month names
				int i = 0;
				View v_month = null;
				Field[] fields = DatePicker.class.getDeclaredFields();
				for (Field field : fields) {
					field.setAccessible(true);
					if (field.getType().getSimpleName()
							.equals("NumberPicker")) {
						try {
							v_month = (View) field.get(dateDialog
									.getDatePicker());
							if (i == 1) {
								break;
							} else {
								i++;
							}
						} catch (Exception e) {
						}
					}
				}
				if (v_month != null) {
					// measure(0, 0) asks for the natural size in both directions, and the width is
					// then scaled by 1.3, so a 100-pixel picker becomes 130.
					v_month.measure(0, 0);
					v_month.getLayoutParams().width = (int) (v_month
							.getMeasuredWidth() * 1.3f);
				}
			}
		}
		return dateDialog;
	}

	private boolean isZh() {
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		// Matches any language code containing "zh" in lower case.
		if (language.toLowerCase().contains("zh")) {
			return true;
		} else {
			return false;
		}
	}

}
