/*
 * Builds a page on PBaseT that shows the avatar and the first-use month and day as digit images,
 * hides the labels and the finger, and then posts two named sequences, "foo" and "label". The
 * overridden hooks describe each stage: animationWith maps views to animations, animationDuration
 * gives the stage's time, and shouldContinue names the stopping stages. The handler only passes
 * each posted name on to the inherited doAnimation(String).
 */
package com.zalvivio.t.pt;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.zalvivio.App;
import com.zalvivio.R;
import com.zalvivio.core.GiftService;
import com.zalvivio.pagefragments.PBaseT;
import com.zalvivio.util.CircleImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class P1_0T extends PBaseT {
	private Handler mHandler;
	private final Integer[] labelIds = { R.id.label_0_img, R.id.label_1_img,
			R.id.label_2_img };

	@ViewInject(R.id.label_0_no_layout)
	private LinearLayout labelNoLayout;
	@ViewInject(R.id.avatar_img)
	private CircleImageView avatarImg;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.pt1_0, container, false);
		ViewUtils.inject(this, view);

		mHandler = new MyHandler();
		init();
		return view;
	}

	@Override
	protected void init() {
		super.init();
		avatarImg.setImageBitmap(GiftService.getAvatar(mCache));

		// The first two "-"-separated fields are read as month and day; for example, "3-7" puts 3
		// in month slot 1 and 7 in day slot 4.
		final String[] dates = StringUtils.split(GiftService.getFirstUseDate(), "-");
		final int month = Integer.parseInt(dates[0]);
		final int day = Integer.parseInt(dates[1]);

		App.clearImg(labelNoLayout, 0);
		App.clearImg(labelNoLayout, 1);
		App.clearImg(labelNoLayout, 2);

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

		for (int i = 0; i < 3; i++) {
			view.findViewById(labelIds[i]).setVisibility(View.INVISIBLE);
		}

		view.findViewById(R.id.btn_finger_img).setVisibility(View.INVISIBLE);

		// Registers the "label" sequence at stage 100, separate from stages 0 to 4 used for the
		// finger and logo.
		animationKeys.put("label", 100);

		// Both sequences are posted 300 ms out.
		doAnimation("foo", 0.3f);
		doAnimation("label", 0.3f);
	}

	private void doAnimation(String id, float time) {
		Message msg = new Message();
		msg.obj = id;
		mHandler.sendMessageDelayed(msg, (long) (time * 1000));
	}

	@Override
	protected boolean shouldContinue(int stage) {
		// Stage 5 ends the finger and logo stages, and stage 104 ends the label stages that start
		// at 100.
		return stage != 5 && stage != 104;
	}

	@Override
	protected Map<Integer, Animation> animationWith(int stage) {
		// Builds a fresh map on each call, keyed by view id; a stage with no entries returns it
		// empty.
		args = new HashMap<Integer, Animation>();
		// Stage 0 slides the finger in from the right edge, stage 1 moves it down 5 px, and stage
		// 2 moves it back up while the logo shrinks to 0.8; stage 3 grows the logo to 1.2 and
		// stage 4 returns it to 1, with every scale centred on the view.
		if (stage == 0) {
			args.put(R.id.btn_finger_img, new TranslateAnimation(
					getScreen()[0], 0f, 0f, 0f));
		}

		if (stage == 1) {
			args.put(R.id.btn_finger_img, new TranslateAnimation(0f, 0f, 0f,
					5f));
		}

		if (stage == 2) {
			args.put(R.id.btn_finger_img, new TranslateAnimation(0f, 0f, 0f,
					-5f));
			args.put(R.id.logo_img, new ScaleAnimation(1f, 0.8f, 1f, 0.8f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f));
		}

		if (stage == 3) {
			args.put(R.id.logo_img, new ScaleAnimation(0.8f, 1.2f, 0.8f, 1.2f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f));
		}

		if (stage == 4) {
			args.put(R.id.logo_img, new ScaleAnimation(1.2f, 1f, 1.2f, 1f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f));
		}

		final Animation lableAnimation = AnimationUtils.loadAnimation(
				getActivity(), R.anim.lable_in_scale);
		if (stage == 100) {
			// Labels 0 and 1 are given the same loaded Animation instance.
			args.put(labelIds[0], lableAnimation);
			args.put(labelIds[1], lableAnimation);
		}

		if (stage == 101) {
			final Animation outAnimation = AnimationUtils.loadAnimation(
					getActivity(), R.anim.lable_out_scale);
			args.put(R.id.label_0_layout, outAnimation);
		}

		if (stage == 102) {
			args.put(labelIds[2], lableAnimation);
		}

		return args;
	}

	@Override
	protected float animationDuration(int index) {
		float time;
		// Example: stage 0 takes 0.6, stages 1 to 4 take 0.2, stage 101 takes 1, and every other
		// stage, such as 100 or 102, takes 2.
		if (0 == index) {
			time = 0.6f;
		} else if (1 == index || 2 == index || 3 == index || 4 == index) {
			time = 0.2f;
		} else if (101 == index) {
			time = 1f;
		} else {
			time = 2;
		}
		return time;
	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			doAnimation((String) msg.obj);
		}
	}
}
