/*
 * Shows a month/day date and a days-to-due count as digit images, then reveals labels row by row
 * through PBaseT's step chain. onCreateView inflates the layout, injects the annotated views and
 * runs init. init hides the images, draws the digits, and after 0.2 s posts the key "label" to
 * MyHandler. MyHandler starts the chain in PBaseT.doAnimation. For each step number, animationWith
 * picks the views to animate and animationDuration sets how long they take.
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
import com.zalvivio.Logger;
import com.zalvivio.R;
import com.zalvivio.core.GiftService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class P6_0T extends PBaseT {

	@ViewInject(R.id.label_00_no_layout)
	private LinearLayout label00NoLayout;
	@ViewInject(R.id.label_10_img)
	private LinearLayout label10NoLayout;

	/**
	 * Each row is revealed in its own run of steps: row 0 at steps 0-2, row 1 at 4-6, row 2 at
	 * 8-10 and row 3 at 12-14.
	 */
	private final Integer[][] labelIds = { { R.id.label_00_img,
			R.id.label_01_img, R.id.label_02_img },
			{ R.id.label_10_img, R.id.label_11_img, R.id.label_12_img },
			{ R.id.label_20_img, R.id.label_21_img, R.id.label_22_img },
			{ R.id.label_30_img, R.id.label_31_img, R.id.label_32_img } };
	/**
	 * Index i matches row i of labelIds; indexes 1 to 3 are hidden in init and scale in at steps
	 * 4, 7 and 11.
	 */
	private final Integer[] monImgIds = { R.id.phone_img, R.id.mon_0_img,
			R.id.mon_1_img, R.id.mon_2_img };

	private Handler mHandler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mHandler = new MyHandler();
		view = inflater.inflate(R.layout.pt6_0, container, false);
		ViewUtils.inject(this, view);
		init();
		return view;
	}

	@Override
	protected void init() {
		super.init();

		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 3; j++) {
				view.findViewById(labelIds[i][j]).setVisibility(View.INVISIBLE);
			}
			// Starting from 1 leaves phone_img as the layout has it, since step 3 scales it out.
			if (i > 0) {
				view.findViewById(monImgIds[i]).setVisibility(View.INVISIBLE);
			}
		}
		// Expects month and day separated by '-'; with fewer than two parts, both stay 1.
		String[] parts = StringUtils.split(GiftService.getFirstCheckDate(), "-");
		int m = 1;
		int d = 1;
		if (parts.length >= 2) {
			m = Integer.parseInt(parts[0]);
			d = Integer.parseInt(parts[1]);
		}
		Logger.d("P6_0t", "" + m + "--" + d);
		// The month uses slots 0-2 and all three are cleared first. Two digits go to slots 0 and
		// 2, one digit to the middle slot: 12 gives 1 and 2, while 7 puts 7 in slot 1.
		App.clearImg(label00NoLayout, 0);
		App.clearImg(label00NoLayout, 1);
		App.clearImg(label00NoLayout, 2);
		// 月份
		if (m > 9) {
			App.setNo(m / 10, label00NoLayout, 0, false);
			App.setNo(m % 10, label00NoLayout, 2, true);
		} else {
			App.setNo(m % 10, label00NoLayout, 1, false);
		}

		// The day uses slots 3-5 the same way: 25 puts 2 in slot 3 and 5 in slot 5, while 4 puts 4
		// in slot 4.
		App.clearImg(label00NoLayout, 3);
		App.clearImg(label00NoLayout, 4);
		App.clearImg(label00NoLayout, 5);
		// 日期
		if (d > 9) {
			App.setNo(d / 10, label00NoLayout, 3, false);
			App.setNo(d % 10, label00NoLayout, 5, true);
		} else {
			App.setNo(d % 10, label00NoLayout, 4, false);
		}
		int daysToDue = GiftService.getFirstCheckDate2yuchanqi();
		// A count of 0 is shown as 1. Counts over 999 would put daysToDue / 100 (two digits or more)
		// into slot 0.
		if (daysToDue == 0) {
			daysToDue = 1;
		}
		App.clearImg(label10NoLayout, 0);
		App.clearImg(label10NoLayout, 1);
		App.clearImg(label10NoLayout, 2);
		// 距离预产期天数
		if (daysToDue > 99) {
			// 三位数
			App.setNo(daysToDue / 100, label10NoLayout, 0, false);
			// Worked cases: 245 fills slots 0, 1 and 2 with 2, 4 and 5. A count of 38 takes the
			// next branch, putting 3 in slot 0 and 8 in slot 2.
			App.setNo((daysToDue % 100) / 10, label10NoLayout, 1, true);
			App.setNo(daysToDue % 10, label10NoLayout, 2, true);
		} else if (daysToDue > 9) {
			// 两位数
			App.setNo(daysToDue / 10, label10NoLayout, 0, false);
			App.setNo(daysToDue % 10, label10NoLayout, 2, true);
		} else {
			App.setNo(daysToDue, label10NoLayout, 1, false);
		}

		doAnimation("label", 0.2f);

	}

	/**
	 * Converts seconds to a millisecond delay, so 0.2 becomes 200 ms.
	 */
	private void doAnimation(String key, float timeS) {

		Message msg = new Message();
		msg.obj = key;
		mHandler.sendMessageDelayed(msg, (long) (1000 * timeS));
	}

	@Override
	protected boolean shouldContinue(int flag) {
		if (flag == 16) {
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
		// Steps 3, 7 and 11 scale out the finished row's layout. Step 15 matches no case, so the
		// map is empty and the chain stops there.
		if (flag == 0) {
			args.put(labelIds[0][0], lableAnimation);
		}
		if (flag == 1) {
			args.put(labelIds[0][1], lableAnimation);
		}
		if (flag == 2) {
			args.put(labelIds[0][2], lableAnimation);
		}
		if (flag == 3) {
			args.put(R.id.label_00_layout, lableOutAnimation);
			args.put(monImgIds[0], lableOutAnimation);
		}

		if (flag == 4) {
			args.put(labelIds[1][0], lableAnimation);
			args.put(monImgIds[1], lableAnimation);
		}
		if (flag == 5) {
			args.put(labelIds[1][1], lableAnimation);
		}
		if (flag == 6) {
			args.put(labelIds[1][2], lableAnimation);
		}
		if (flag == 7) {
			args.put(R.id.label_10_layout, lableOutAnimation);
			args.put(monImgIds[2], lableAnimation);
		}

		if (flag == 8) {
			args.put(labelIds[2][0], lableAnimation);
		}
		if (flag == 9) {
			args.put(labelIds[2][1], lableAnimation);
		}
		if (flag == 10) {
			args.put(labelIds[2][2], lableAnimation);
		}
		if (flag == 11) {
			args.put(R.id.label_20_layout, lableOutAnimation);
			args.put(monImgIds[3], lableAnimation);
		}

		if (flag == 12) {
			args.put(labelIds[3][0], lableAnimation);
		}
		if (flag == 13) {
			args.put(labelIds[3][1], lableAnimation);
		}
		if (flag == 14) {
			args.put(labelIds[3][2], lableAnimation);
		}

		return args;
	}

	@Override
	protected float animationDuration(int flag) {
		// The scale-out steps 3, 7 and 11 take 1 s; every other step, including 0-2 and 12-14,
		// takes 2 s.
		float duration = 2;
		if (flag >= 3) {
			if (3 == flag) {
				duration = 1;
			} else if (4 == flag || 5 == flag || 6 == flag) {
				duration = 2;
			} else if (7 == flag) {
				duration = 1;
			} else if (8 == flag || 9 == flag || 10 == flag) {
				duration = 2;
			} else if (11 == flag) {
				duration = 1;
			}

		}
		return duration;
	}

	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// PBaseT.doAnimation looks up the key's next step number and runs it.
			doAnimation(((String) msg.obj));
		}

	}
}
