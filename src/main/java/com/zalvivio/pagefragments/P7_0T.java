/*
 * Counts a date up, one day per tick, to the stored due date and shows it as digit images while
 * labels appear through PBaseT's step chain. init hides the labels and the firework and sets the
 * start 80 days before the due date. It then starts the "label" chain after 0.2 s and launches a
 * Timer thread that floods MyHandler with tick messages. MyHandler routes ticks (what 1) to
 * updateDate and everything else to PBaseT.doAnimation. updateDate sets threadStoped, which ends
 * the tick loop, once the count passes the due date.
 */
package com.zalvivio.pagefragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.zalvivio.App;
import com.zalvivio.R;
import com.zalvivio.util.DateUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang.StringUtils;

public class P7_0T extends PBaseT {

	@ViewInject(R.id.time_no_layout)
	private LinearLayout timeNoLayout;
	/**
	 * Indexes 0-2 appear at steps 0-2, and indexes 3-5 at steps 4-6.
	 */
	private final Integer[] labelIds = { R.id.label_0_img, R.id.label_1_img,
			R.id.label_2_img, R.id.label_10_img, R.id.label_11_img,
			R.id.label_12_img };
	private Handler mHandler;
	/**
	 * onDate is the due date. currentAnimDate is the last date drawn and moves forward one day per
	 * tick.
	 */
	private Date onDate;
	private Date currentAnimDate;
	private Timer timer;
	private boolean threadStoped;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mHandler = new MyHandler();
		view = inflater.inflate(R.layout.pt7_0, container, false);
		ViewUtils.inject(this, view);
		init();
		return view;
	}

	@Override
	protected void init() {
		super.init();
		for (int i = 0; i < labelIds.length; i++) {
			view.findViewById(labelIds[i]).setVisibility(View.INVISIBLE);
		}
		view.findViewById(R.id.firework_img).setVisibility(View.INVISIBLE);
		Calendar c = Calendar.getInstance();
		// The due date is stored as epoch milliseconds; a missing key gives 0.
		c.setTimeInMillis(App.getSp().getLong("SP_K_DUE_DATE", 0L));
		onDate = c.getTime();
		// updateDate adds a day before drawing, so the first date shown is 79 days before the due
		// date.
		c.add(Calendar.DATE, -80);
		currentAnimDate = c.getTime();
		updateDate();
		doAnimation("label", 0.2f);
		threadStoped = false;
		timer = new Timer();
		// After 300 ms, a background loop posts a tick about 30 times a second (33 ms sleep) until
		// threadStoped is set (a new view counts again). Each tick advances one day on the main
		// thread.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				while (!threadStoped) {
					mHandler.sendEmptyMessage(1);
					try {
						Thread.sleep(1000 / 30);
					} catch (InterruptedException e) {
					}
				}

			}
		}, 300);

	}

	/**
	 * Because the time of day never changes, the due date itself is still drawn (it is under
	 * onDate plus one hour) and the next day stops the count. That is 80 drawn dates at roughly 33
	 * ms each, about 2.7 s.
	 */
	private void updateDate() {
		Calendar c = Calendar.getInstance();
		c.setTime(currentAnimDate);
		c.add(Calendar.DATE, 1);
		currentAnimDate = c.getTime();
		if (currentAnimDate.getTime() >= onDate.getTime() + 60 * 60 * 1000L) {
			threadStoped = true;
			if (timer != null) {
				// Nulling the timer keeps later calls from cancelling it again; the running loop
				// ends because threadStoped is now true.
				timer.cancel();
				timer = null;
			}
		} else {
			// Relies on the formatted date splitting on '-' into year, month and day.
			String[] dateStr = StringUtils.split(
					DateUtil.DATE_FORMAT.format(currentAnimDate), "-");
			int year = Integer.valueOf(dateStr[0]);
			int month = Integer.valueOf(dateStr[1]);
			int day = Integer.valueOf(dateStr[2]);
			// Slots 3-7 get the last year digit, month tens, month ones, day tens and day ones;
			// integer division gives each tens digit. A year ending in 7, month 11 and day 5 gives
			// 7, 1, 1, 0, 5.
			App.setNo((int) Math.ceil(year % 10), timeNoLayout, 3, true);
			App.setNo((int) Math.ceil(month / 10), timeNoLayout, 4, true);
			App.setNo((int) Math.ceil(month % 10), timeNoLayout, 5, true);
			App.setNo((int) Math.ceil(day / 10), timeNoLayout, 6, true);
			App.setNo((int) Math.ceil(day % 10), timeNoLayout, 7, true);
		}
	}

	private void doAnimation(String key, float timeS) {

		Message msg = new Message();
		msg.obj = key;
		// what 0 marks an animation message, so MyHandler does not treat it as a date tick.
		msg.what = 0;
		mHandler.sendMessageDelayed(msg, (long) (1000 * timeS));
	}

	@Override
	protected boolean shouldContinue(int flag) {
		if (flag == 8) {
			return false;
		}
		return true;
	}

	@Override
	protected Map<Integer, Animation> animationWith(int flag) {
		args = new HashMap<Integer, Animation>();
		Animation lableAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.lable_in_scale);
		Animation lableOutAnimation = AnimationUtils.loadAnimation(
				getActivity(), R.anim.lable_out_scale);
		if (flag == 0) {
			args.put(labelIds[0], lableAnimation);
		}
		if (flag == 1) {
			args.put(labelIds[1], lableAnimation);
		}
		if (flag == 2) {
			args.put(labelIds[2], lableAnimation);
		}
		// Step 3 scales out the first label group and the clock images. Step 7 matches no case, so
		// the empty map ends the chain.
		if (flag == 3) {
			args.put(R.id.label_0_layout, lableOutAnimation);
			args.put(R.id.clock_0_img, lableOutAnimation);
			args.put(R.id.clock_1_img, lableOutAnimation);
			args.put(R.id.clock_2_img, lableOutAnimation);
		}
		if (flag == 4) {
			args.put(labelIds[3], lableAnimation);
			args.put(R.id.firework_img, lableAnimation);
		}
		if (flag == 5) {
			args.put(labelIds[4], lableAnimation);
		}
		if (flag == 6) {
			args.put(labelIds[5], lableAnimation);
		}
		return args;
	}

	@Override
	protected float animationDuration(int flag) {
		// Steps 0-2 and 4-6 take 2 s; step 3 and any step from 7 on take 1 s.
		float duration = 2;
		if (flag >= 3) {
			if (3 == flag) {
				duration = 1;
			} else if (4 == flag || 5 == flag || 6 == flag) {
				duration = 2;
			} else {
				duration = 1;
			}
		}
		return duration;
	}

	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Ticks from the timer loop arrive as what 1.
			if (msg.what == 1) {
				updateDate();
			} else {
				doAnimation(((String) msg.obj));
			}
		}

	}
}
