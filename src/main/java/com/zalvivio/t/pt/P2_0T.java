/*
 * Runs one "label" sequence on the pt2_0 page through the PBaseT hooks, after loading up to two
 * photos from the cache. Stages 0, 1 and 2 each animate one label in, stage 3 stops the sequence,
 * and every stage gets a duration of 2. The handler only passes the posted name on to the
 * inherited doAnimation(String).
 */
package com.zalvivio.t.pt;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zalvivio.R;
import com.zalvivio.core.GiftService;
import com.zalvivio.pagefragments.PBaseT;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

public class P2_0T extends PBaseT {

	private Handler mHandler;
	/**
	 * Label view ids, indexed by stage in animationWith.
	 */
	private final Integer[] labelIds = { R.id.label_0_img, R.id.label_1_img,
			R.id.label_2_img };

	@ViewInject(R.id.photo_0_img)
	private ImageView photo0;
	@ViewInject(R.id.photo_1_img)
	private ImageView photo1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.pt2_0, container, false);
		ViewUtils.inject(this, view);

		mHandler = new MyHandler();
		init();
		return view;
	}

	@Override
	protected void init() {
		super.init();

		// Labels start hidden, so each one appears only at its own stage.
		for (int i = 0; i < 3; i++) {
			view.findViewById(labelIds[i]).setVisibility(View.INVISIBLE);
		}

		Bitmap firstPhoto = GiftService.getShowPhoto(mCache, 0);
		// A null photo leaves the layout's own image in place.
		if (firstPhoto != null) {
			photo0.setImageBitmap(firstPhoto);
		}

		Bitmap secondPhoto = GiftService.getShowPhoto(mCache, 1);
		if (secondPhoto != null) {
			photo1.setImageBitmap(secondPhoto);
		}

		// Posted 200 ms out.
		doAnimation("label", 0.2f);
	}

	private void doAnimation(String id, float time) {
		Message msg = new Message();
		msg.obj = id;
		mHandler.sendMessageDelayed(msg, (long) (time * 1000));
	}

	@Override
	protected boolean shouldContinue(int stage) {
		return stage != 3;
	}

	@Override
	protected Map<Integer, Animation> animationWith(int stage) {
		// Builds a new map on each call, keyed by view id; any stage other than 0, 1 or 2 returns
		// it empty.
		args = new HashMap<Integer, Animation>();

		final Animation lableAnimation = AnimationUtils.loadAnimation(
				getActivity(), R.anim.lable_in_scale);
		if (stage == 0) {
			args.put(labelIds[0], lableAnimation);
		}
		if (stage == 1) {
			args.put(labelIds[1], lableAnimation);
		}
		if (stage == 2) {
			args.put(labelIds[2], lableAnimation);
		}

		return args;
	}

	@Override
	protected float animationDuration(int index) {
		return 2;
	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			doAnimation((String) msg.obj);
		}
	}
}
