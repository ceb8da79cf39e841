/*
 * Runs a chain of numbered animation steps per string key. A subclass init calls super.init and
 * later doAnimation(key), which reads the key's step number from animationKeys. The subclass hooks
 * shouldContinue, animationWith and animationDuration decide whether a step runs, which views it
 * animates and for how many seconds. AnimHandler starts every view in the step and, when the last
 * one ends, calls doAnimation again for the next step.
 */
package com.zalvivio.pagefragments;

import android.app.Fragment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;

import com.zalvivio.App;
import com.zalvivio.util.sync.image.ImageCache;

import java.util.HashMap;
import java.util.Map;

public class PBaseT extends Fragment {
	/**
	 * Subclasses fill this field in animationWith; AnimHandler reads the field and ignores the
	 * return value.
	 */
	protected Map<Integer, Animation> args;
	/**
	 * Holds the next step number per key; a missing key means step 0.
	 */
	protected Map<String, Integer> animationKeys;
	protected Handler animHandler;
	protected View view;
	protected ImageCache mCache;

	public int[] getScreen() {
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int height = metric.heightPixels; // 屏幕高度（像素）
		return new int[] { width, height };
	}

	protected void init() {
		// Resets the shared total of seconds of finished animations.
		App.durationTs = 0;
		mCache = ImageCache.getInstance(getActivity());
		animHandler = new AnimHandler();
		animationKeys = new HashMap<String, Integer>();
	}

	protected void doAnimation(String key) {
		int flag = 0;
		if (animationKeys.get(key) == null) {
			flag = 0;
		} else {
			flag = animationKeys.get(key);
		}
		if (shouldContinue(flag)) {
			Message msg = new Message();
			msg.obj = key;
			// While App.pauseing is set, the same step is retried every 100 ms without being
			// advanced.
			if (App.pauseing) {
				msg.what = 0;
				animHandler.sendMessageDelayed(msg, 100);
			} else {
				msg.what = 1;
				msg.arg1 = flag;
				animHandler.sendMessage(msg);
			}
		}
	}

	protected boolean shouldContinue(int flag) {
		return false;
	}

	protected float animationDuration(int flag) {
		return 0.5f;
	}

	protected Map<Integer, Animation> animationWith(int flag) {
		return null;
	}

	private class AnimHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// A detached fragment stops the chain.
			if (getActivity() == null) {
				return;
			}
			final String key = ((String) msg.obj);
			if (msg.what == 0) {
				doAnimation(key);
			} else {
				final int flag = msg.arg1;
				animationWith(flag);
				// The base animationWith does not assign args, so it stays null unless set
				// earlier.
				if (args == null) {
					return;
				}
				int i = 0;
				for (final Integer id : args.keySet()) {
					// Only the last view's listener continues the chain. An empty map runs no
					// listener and never advances the step, so the chain ends.
					final boolean isLastView = (args.size() - 1) == i;
					Animation anim = args.get(id);

					final float duration = animationDuration(flag);
					anim.setDuration((long) (1000 * duration));
					anim.setFillAfter(true);
					anim.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// Adds the step's seconds once for each view that ends.
							App.durationTs += duration;
							if (isLastView) {
								doAnimation(key);
							}
						}
					});
					i++;
					View v = view.findViewById(id);
					v.setVisibility(View.VISIBLE);
					v.startAnimation(anim);
					if (isLastView) {
						// The step advances as soon as the last view starts, so the doAnimation
						// call made when that view ends already sees flag + 1.
						animationKeys.put(key, flag + 1);
					}
				}

			}
		}

	}
}
