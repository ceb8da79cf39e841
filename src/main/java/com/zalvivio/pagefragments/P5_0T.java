/*
 * Runs a three-step label sequence on a page with a voice image: labels 0 and 1 scale in together,
 * then scale out together, and then labels 2 and 3 scale in. onCreateView makes the handler,
 * inflates the layout and injects voiceImg. It then calls init, which hides all four labels and
 * posts the "label" key with a 200 ms delay. MyHandler hands that key to the inherited
 * one-argument doAnimation.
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
import android.widget.ImageView;

import com.zalvivio.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

public class P5_0T extends PBaseT {
	private final Integer[] labelIds = {R.id.label_0_img, R.id.label_1_img, R.id.label_2_img, R.id.label_3_img};
	@ViewInject(R.id.voice_img)
	private ImageView voiceImg;
	
	private Handler mHandler;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Created ahead of init because init posts through it.
		mHandler = new MyHandler();
		
		view = inflater.inflate(R.layout.pt5_0, container, false);
		ViewUtils.inject(this, view);
		this.init();
		return view;
	}
	
	@Override
	protected void init() {
		super.init();
		
		//Lable
		for(int i = 0; i < 4; i ++)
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
		// Stops at 3, after steps 0 to 2, the steps that animationWith fills.
		return n != 3;
	}
	
	@Override
	protected Map<Integer, Animation> animationWith(int n) {
		args = new HashMap<Integer, Animation>();
		Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.lable_in_scale);
		if(n == 0){
			args.put(labelIds[0], a);
			args.put(labelIds[1], a);
		}
		if(n == 1){
			// The scale-out animation is loaded only in step 1, the one step that uses it, and
			// both labels share it.
			Animation b = AnimationUtils.loadAnimation(getActivity(), R.anim.lable_out_scale);
			
			args.put(labelIds[0], b);
			args.put(labelIds[1], b);
		}
		if(n == 2){
			args.put(labelIds[2], a);
			args.put(labelIds[3], a);
		}
		
		return args;
	}
	
	@Override
	protected float animationDuration(int n) {
		// The scale-out step runs 1.0 s; the scale-in steps and any other step run 2.0 s.
		if(1 == n)
			return 1.0F;
		
		return 2.0F;
	}
	
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			P5_0T.this.doAnimation((String) msg.obj);
        }
    };
}
