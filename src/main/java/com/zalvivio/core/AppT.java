/*
 * Base activity for the app's pages: it joins App.CACHE_ACTIVITY while alive, reads the device id
 * into imei, and serves as both click listener and task delegate for its subclasses. Subclasses
 * bind views with addListener and override onClick; executeWeb and executeLocal both hand this
 * activity, the flag and the params to SimpleOperation, so doTask and taskDone are the per-flag
 * hooks. The open overloads build explicit intents, and the getSp and setSp helpers wrap App's one
 * SharedPreferences, committing each write before returning.
 */
package com.zalvivio.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvivio.App;
import com.zalvivio.R;
import com.zalvivio.util.SimpleOperation;
import com.zalvivio.util.TaskDelegate;

import java.util.Calendar;
import java.util.Map;

/**
 * 所有页面的基类: 点击监听, 异步任务, 页面跳转, 偏好设置
 */
public class AppT extends Activity implements View.OnClickListener, TaskDelegate {

	/**
	 * 设备号, 取不到时为空串
	 */
	public String imei = "";

	/**
	 * The only flag doTask acts on; every other flag gets null from it.
	 */
	private static final int REG_INFO_FLAG = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Removed again in onDestroy, so the shared list tracks the pages that are currently
		// alive.
		App.CACHE_ACTIVITY.add(this);
		try {
			// Reading the device id can throw, for example without the phone-state permission; any
			// exception, like a null id, leaves imei as the empty string.
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = tm.getDeviceId();
			if (deviceId != null) {
				imei = deviceId;
			}
		} catch (Exception e) {
			imei = "";
		}
	}

	@Override
	protected void onDestroy() {
		App.CACHE_ACTIVITY.remove(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Ids missing from the current layout are skipped silently, so call this after setContentView
	 * or nothing gets bound.
	 */
	public void addListener(int... ids) {
		for (int id : ids) {
			View view = findViewById(id);
			if (view != null) {
				view.setOnClickListener(this);
			}
		}
	}

	public void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void alert(String msg) {
		new AlertDialog.Builder(this).setMessage(msg).setPositiveButton("确定", null).show();
	}

	/**
	 * 异步执行网络任务, progressText 为 null 时不显示进度框
	 */
	public void executeWeb(int flag, String progressText, Object... params) {
		SimpleOperation.execute(this, this, flag, progressText, params);
	}

	/**
	 * 异步执行本地任务
	 */
	public void executeLocal(int flag, String progressText, Object... params) {
		SimpleOperation.execute(this, this, flag, progressText, params);
	}

	/**
	 * 注册(flag 2, LoginT 与 Step2Activity 交由此处处理): 以页面上的手机号, 预产期, 身高体重和胎数注册;
	 * 其它任务返回 null
	 */
	@Override
	public HttpResult doTask(int flag, Object... params) throws Exception {
		// Registration runs only when the page has a mobile field, so the same flag on a page
		// without one returns null. Calendar.getInstance starts at the current moment and only
		// year, month and day are replaced, so the due date keeps the current clock time; the
		// month text is 1-based, so 2015, 3, 20 becomes March 20. Non-numeric text throws
		// NumberFormatException out of doTask.
		TextView mobileT = (TextView) findViewById(R.id.mobile_txt);
		if (flag != REG_INFO_FLAG || mobileT == null) {
			return null;
		}
		Calendar dueDate = Calendar.getInstance();
		dueDate.set(Integer.parseInt(text(R.id.pre_year_txt)), Integer.parseInt(text(R.id.pre_month_txt)) - 1,
				Integer.parseInt(text(R.id.pre_day_txt)));
		// A selected second-child view counts as two fetuses, otherwise one.
		int fetuses = findViewById(R.id.sel_second_child_tv).isSelected() ? 2 : 1;
		// imei is sent in two positions, and primaryKey comes from preferences with 0 when it was
		// never stored.
		return HttpsService.saveUserInfo(dueDate.getTimeInMillis(), imei, mobileT.getText().toString(), "",
				text(R.id.height_txt), text(R.id.weight_txt), "", "", "", fetuses, 0, getSp("primaryKey", 0), "", imei);
	}

	/**
	 * Assumes the id exists and is a TextView; a missing view gives a NullPointerException.
	 */
	private String text(int id) {
		return ((TextView) findViewById(id)).getText().toString();
	}

	@Override
	public void taskDone(int flag, HttpResult results) {
	}

	public void goBack() {
		finish();
	}

	public void open(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	/**
	 * 打开页面, finishSelf 为 true 时关闭当前页面
	 */
	public void open(Class<?> cls, boolean finishSelf) {
		open(cls);
		if (finishSelf) {
			finish();
		}
	}

	public void open(Class<?> cls, int requestCode) {
		startActivityForResult(new Intent(this, cls), requestCode);
	}

	public void open(Class<?> cls, String key, String value) {
		startActivity(new Intent(this, cls).putExtra(key, value));
	}

	public void open(Class<?> cls, String key, int value) {
		startActivity(new Intent(this, cls).putExtra(key, value));
	}

	public void open(Class<?> cls, Map<String, Object> params) {
		Intent intent = new Intent(this, cls);
		// Integer values become int extras, any other non-null value goes in as its toString text,
		// and null values are dropped; read them back with getIntentInt or getIntentString.
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof Integer) {
				intent.putExtra(entry.getKey(), (Integer) value);
			} else if (value != null) {
				intent.putExtra(entry.getKey(), value.toString());
			}
		}
		startActivity(intent);
	}

	public String getIntentString(String key) {
		String value = getIntent().getStringExtra(key);
		// A missing string extra reads as "", so callers can set it on a TextView directly.
		return value == null ? "" : value;
	}

	public int getIntentInt(String key) {
		// A missing int extra reads as 0, which BchaoDetailActivity takes to mean no picture.
		return getIntent().getIntExtra(key, 0);
	}

	public long getIntentLong(String key) {
		return getIntent().getLongExtra(key, 0L);
	}

	private SharedPreferences sp() {
		return App.getSp();
	}

	public String getSp(String key, String defValue) {
		return sp().getString(key, defValue);
	}

	public boolean getSp(String key, boolean defValue) {
		return sp().getBoolean(key, defValue);
	}

	public int getSp(String key, int defValue) {
		return sp().getInt(key, defValue);
	}

	public long getLongSp(String key, long defValue) {
		return sp().getLong(key, defValue);
	}

	/**
	 * commit writes synchronously, so a getSp right after this sees the new value.
	 */
	public void setSp(String key, String value) {
		sp().edit().putString(key, value).commit();
	}

	public void setSp(String key, boolean value) {
		sp().edit().putBoolean(key, value).commit();
	}

	public void setSp(String key, int value) {
		sp().edit().putInt(key, value).commit();
	}

	public void setSp(String key, long value) {
		sp().edit().putLong(key, value).commit();
	}

	public void removeSp(String key) {
		sp().edit().remove(key).commit();
	}
}
