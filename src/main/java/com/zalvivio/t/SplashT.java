/*
 * Launch page: it stores the first-use time only once, then after SPLASH_DELAY (2000 ms) records
 * the time of this use and replaces itself with IndexT when a due date is stored, or with
 * Step1Activity otherwise.
 */
package com.zalvivio.t;

import android.os.Bundle;
import android.os.Handler;

import com.kevin.activity.Step1Activity;
import com.zalvivio.BaseT;
import com.zalvivio.R;

/**
 * 启动页: 记录使用时间, 稍后进入首页或基本资料设置
 */
public class SplashT extends BaseT {

	private static final long SPLASH_DELAY = 2000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		long now = System.currentTimeMillis();
		// 0 means the key was never written, so the time of the very first launch is kept across
		// later launches.
		if (0L == getLongSp("getFirstUseDate", 0L)) {
			setSp("getFirstUseDate", now);
		}

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// 启动时的两周未使用提醒已读取上次使用时间, 此时再记录本次
				setSp("LAST_USE_TIME", System.currentTimeMillis());
				// 已选择了预产期则进入首页, 否则填写基本资料
				if (0L != getLongSp("SP_K_DUE_DATE", 0L)) {
					open(IndexT.class, true);
				} else {
					open(Step1Activity.class, true);
				}
			}
		}, SPLASH_DELAY);
	}
}
