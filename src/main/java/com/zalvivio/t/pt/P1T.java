/*
 * Plays an intro on the pt1_0 layout: the finger image slides in from the right edge, the logo
 * then scales, and three labels appear in turn through a chain of delayed handler messages. The
 * fixed month and day are drawn as digit images before the chain starts. The end of each label's
 * in-animation posts the next step, so the order depends on the handler and the animation
 * listeners working together.
 */
package com.zalvivio.t.pt;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvivio.App;
import com.zalvivio.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class P1T extends Fragment {

	private View view;
	private Handler mHandler;
	private final Integer[] labelIds = { R.id.label_0_img, R.id.label_1_img,
			R.id.label_2_img };

	@ViewInject(R.id.label_0_no_layout)
	private LinearLayout labelNoLayout;
	@ViewInject(R.id.btn_finger_img)
	private ImageView btnFinger;
	@ViewInject(R.id.logo_img)
	private ImageView logoImg;

	/**
	 * Returns {width, height} of the default display in pixels; it needs the fragment to be
	 * attached, since it goes through getActivity().
	 */
	public int[] getScreen() {
		DisplayMetrics outMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(outMetrics);
		return new int[] { outMetrics.widthPixels, outMetrics.heightPixels };
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.pt1_0, container, false);
		ViewUtils.inject(this, view);
		mHandler = new LabelHandler();
		init();

		// Labels start invisible, so each one shows only when its step makes it visible and
		// animates it in.
		for (int i = 0; i < 3; i++) {
			view.findViewById(labelIds[i]).setVisibility(View.INVISIBLE);
		}

		doAnimation(0);

		// Starts at an x offset of the full screen width and ends at 0, so the finger enters from
		// the right over 1000 ms.
		TranslateAnimation anim = new TranslateAnimation(getScreen()[0], 0f,
				0f, 0f);
		anim.setDuration(1000);

		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				logoImg.startAnimation(AnimationUtils.loadAnimation(getActivity(),
						R.anim.scale_to_half));
			}
		});

		btnFinger.startAnimation(anim);

		return view;
	}

	/**
	 * The label chain's pending steps go with the view; a new view starts the chain again.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mHandler.removeCallbacksAndMessages(null);
	}

	private void init() {
		int month = 11;
		int day = 10;

		App.clearImg(labelNoLayout, 0);
		App.clearImg(labelNoLayout, 1);
		App.clearImg(labelNoLayout, 2);

		// Month digits use slots 0 to 2 and day digits use slots 3 to 5: two digits go to the
		// outer slots and one digit goes to the middle. Example: month 11 puts 11 / 10 = 1 in slot
		// 0 and 11 % 10 = 1 in slot 2, and day 10 puts 1 in slot 3 and 0 in slot 5.
		if (month > 9) {
			App.setNo((int) Math.ceil(month / 10), labelNoLayout, 0, false);
			App.setNo((int) Math.ceil(month % 10), labelNoLayout, 2, true);
		} else {
			App.setNo((int) Math.ceil(month % 10), labelNoLayout, 1, false);
		}

		App.clearImg(labelNoLayout, 3);
		App.clearImg(labelNoLayout, 4);
		App.clearImg(labelNoLayout, 5);

		if (day > 9) {
			App.setNo((int) Math.ceil(day / 10), labelNoLayout, 3, false);
			App.setNo((int) Math.ceil(day % 10), labelNoLayout, 5, true);
		} else {
			App.setNo((int) Math.ceil(day % 10), labelNoLayout, 4, false);
		}
	}

	private void doAnimation(int which) {
		Message msg = new Message();
		msg.what = which;
		// Each step waits 200 ms before the handler runs it.
		mHandler.sendMessageDelayed(msg, 200);
	}

	private class LabelHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			final int flag = msg.what;
			// Step order: 0 shows label 0, 1 shows label 1, 100 plays the out-animation on
			// label_0_layout and posts 2, 2 shows label 2 and posts 3, and 3 matches neither
			// branch, which ends the chain.
			if (flag == 100) {
				view.findViewById(R.id.label_0_layout).startAnimation(
						AnimationUtils.loadAnimation(getActivity(),
								R.anim.lable_out_scale));
				doAnimation(2);
			}

			if (flag < 3) {
				Animation lableAnimation = AnimationUtils.loadAnimation(
						getActivity(), R.anim.lable_in_scale);
				lableAnimation
						.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(
									Animation animation) {
							}

							@Override
							public void onAnimationRepeat(
									Animation animation) {
							}

							@Override
							public void onAnimationEnd(
									Animation animation) {
								// After label 1, the chain goes through step 100 instead of going
								// straight to 2.
								if (flag == 1) {
									doAnimation(100);
								} else {
									doAnimation(flag + 1);
								}
							}
						});
				View v = view
						.findViewById(labelIds[flag]);
				v.setVisibility(View.VISIBLE);
				v.startAnimation(lableAnimation);
			}
		}
	}
}
