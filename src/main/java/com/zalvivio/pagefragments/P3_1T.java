/*
 * Animates a page with three labels and a hand image: the labels are revealed by a scale-in, and
 * the hand is nudged down and then up. onCreateView creates the handler before init. init hides
 * the labels and posts a "label" key after 200 ms, and MyHandler passes that key to the inherited
 * one-argument doAnimation. No view injection runs here, so views are looked up by id.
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
import android.view.animation.TranslateAnimation;

import com.zalvivio.R;

import java.util.HashMap;
import java.util.Map;

public class P3_1T extends PBaseT {
	private final Integer[] labelIds = {R.id.label_0_img, R.id.label_1_img, R.id.label_2_img};
	private Handler mHandler;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Created first because init, called below, posts through it at once.
		mHandler = new MyHandler();
		
		view = inflater.inflate(R.layout.pt3_1, container, false);
		this.init();
		return view;
	}
	
	@Override
	protected void init() {
		super.init();
		for(int i = 0; i < 3; i ++)
			view.findViewById(labelIds[i]).setVisibility(View.INVISIBLE);
		
		this.doAnimation("label", 0.2F);
	}
	
	private void doAnimation(String key, float second){
		Message m = new Message();
		m.obj = key;
		mHandler.sendMessageDelayed(m, (long) (1000.0F * second));
	}
	
	@Override
	protected boolean shouldContinue(int n) {
		// Stops at 5, one past step 4, the last step that animationWith fills.
		return n != 5;
	}
	
	@Override
	protected Map<Integer, Animation> animationWith(int n) {
		args = new HashMap<Integer, Animation>();
		Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.lable_in_scale);
		if(n == 0){
			args.put(labelIds[0], a);
		}
		if(n == 1){
			args.put(labelIds[1], a);
		}
		if(n == 2){
			args.put(labelIds[2], a);
		}
		// TranslateAnimation takes from-X, to-X, from-Y and to-Y in pixels: step 3 moves the hand
		// from its place to 5 px lower, and step 4 moves it from its place to 5 px higher.
		if(n == 3){
			args.put(R.id.hand_img, new TranslateAnimation(0F, 0F, 0F, 5F));
		}
		if(n == 4){
			args.put(R.id.hand_img, new TranslateAnimation(0F, 0F, 0F, -5F));
		}
		
		return args;
	}
	
	@Override
	protected float animationDuration(int n) {
		// Steps 3 and 4, the hand nudges, last 0.54 s; every other step, step 0 included, gets 1.5
		// s, so the first branch returns the same value as the fallback.
		if(1 == n || 2 == n || 5 == n)
			return 1.5F;
		else if(3 == n || 4 == n)
			return 0.54F;
		
		return 1.5F;
	}
	
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			P3_1T.this.doAnimation((String) msg.obj);
        }
    };
}
