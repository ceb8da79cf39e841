/*
 * Reveals three labels in turn on a simple page, with one scale-in per step. onCreateView builds
 * the handler, inflates the layout and runs init. init hides the labels and queues a "label" key
 * 200 ms ahead, and MyHandler passes that key to the inherited one-argument doAnimation. Every
 * step lasts 2.0 s.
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

public class P3_2T extends PBaseT {
	private final Integer[] labelIds = {R.id.label_0_img, R.id.label_1_img, R.id.label_2_img};
	private Handler mHandler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must come before init, which posts its first message through this handler.
		mHandler = new MyHandler();
		
		view = inflater.inflate(R.layout.pt3_2, container, false);
		this.init();
		return view;
	}
	
	@Override
	protected void init() {
		super.init();
		// Labels start INVISIBLE so the scale-in reveals them.
		for(int i = 0; i < 3; i ++)
			view.findViewById(labelIds[i]).setVisibility(View.INVISIBLE);
		
		this.doAnimation("label", 0.2F);
	}
	
	/**
	 * A delay of 0.2F seconds becomes (long)(1000 * 0.2) = 200 ms.
	 */
	private void doAnimation(String key, float second){
		Message m = new Message();
		m.obj = key;
		mHandler.sendMessageDelayed(m, (long) (1000.0F * second));
	}

	@Override
	protected boolean shouldContinue(int n) {
		// Stops at 3, once labels 0 to 2 have each had a step.
		return n != 3;
	}
	
	@Override
	protected Map<Integer, Animation> animationWith(int n) {
		// Only steps 0 to 2 return a non-empty map.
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
		
		return args;
	}
	
	@Override
	protected float animationDuration(int n) {
		return 2.0F;
	}
	
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			P3_2T.this.doAnimation((String) msg.obj);
        }
    };
}
