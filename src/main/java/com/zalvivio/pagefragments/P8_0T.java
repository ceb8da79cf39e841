/*
 * Reveals two labels and a description, scales them and the avatar out, then shows the share,
 * restart and ad views, and finally calls changePause on the activity. onCreateView does no view
 * injection; every view is looked up by id through view. init starts the "label" chain after 0.2 s
 * through MyHandler and PBaseT.doAnimation.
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

import com.zalvivio.R;

import java.util.HashMap;
import java.util.Map;

public class P8_0T extends PBaseT {

	private final Integer[] labelIds = { R.id.label_0_img, R.id.label_1_img,
			R.id.label_desc_img, R.id.avatar_img, R.id.share_btn,
			R.id.restart_btn, R.id.ad_layout };
	private Handler mHandler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mHandler = new MyHandler();
		view = inflater.inflate(R.layout.pt8_0, container, false);
		init();
		return view;
	}

	@Override
	protected void init() {
		super.init();
		for (int i = 0; i < labelIds.length; i++) {
			// The avatar at index 3 stays visible because step 2 scales it out.
			if (i != 3) {
				view.findViewById(labelIds[i]).setVisibility(View.INVISIBLE);
			}
		}
		doAnimation("label", 0.2f);
	}

	private void doAnimation(String key, float timeS) {

		Message msg = new Message();
		msg.obj = key;
		mHandler.sendMessageDelayed(msg, (long) (1000 * timeS));
	}

	@Override
	protected boolean shouldContinue(int flag) {
		if (flag == 5) {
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
			args.put(labelIds[1], lableAnimation);
		}
		if (flag == 1) {
			args.put(labelIds[2], lableAnimation);
		}
		if (flag == 2) {
			args.put(labelIds[0], lableOutAnimation);
			args.put(labelIds[1], lableOutAnimation);
			args.put(labelIds[2], lableOutAnimation);
			args.put(labelIds[3], lableOutAnimation);
		}
		if (flag == 3) {
			args.put(labelIds[4], lableAnimation);
			args.put(labelIds[5], lableAnimation);
			args.put(labelIds[6], lableAnimation);
		}
		// Step 4 plays nothing: it calls changePause on the activity, which must be a PT, and
		// returns an empty map, so the chain ends here.
		if (flag == 4) {
			((PT) getActivity()).changePause();
		}
		return args;
	}

	@Override
	protected float animationDuration(int flag) {
		// Steps 0, 1 and 3 take 2 s; step 2 and any other step take 1 s.
		float duration = 1;
		if (0 == flag || 1 == flag) {
			duration = 2;
		} else if (2 == flag) {
			duration = 1;
		} else if (3 == flag) {
			duration = 2;
		}
		return duration;
	}

	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Continues the key's chain at its next step through PBaseT.doAnimation.
			doAnimation(((String) msg.obj));
		}

	}
}
