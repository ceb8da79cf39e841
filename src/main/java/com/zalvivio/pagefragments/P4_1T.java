/*
 * Shows a three-digit count from GiftService in a number strip, then plays a four-step animation.
 * Two labels scale in, the same two scale out, two more labels scale in, and finally a word block
 * and a baby image appear. onCreateView makes the handler, inflates the layout and injects views,
 * then calls init. init writes the digits, hides every animated view and posts the "label" key 200
 * ms ahead. MyHandler forwards that key to the inherited one-argument doAnimation.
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
import com.zalvivio.core.GiftService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

public class P4_1T extends PBaseT {
	private final Integer[] labelIds = {R.id.label_0_img, R.id.label_1_img, R.id.label_2_img, R.id.label_3_img};
	@ViewInject(R.id.baby_no_layout)
	private LinearLayout babyNoLayout;
	
	private Handler mHandler;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mHandler = new MyHandler();
		
		view = inflater.inflate(R.layout.pt4_1, container, false);
		ViewUtils.inject(this, view);
		
		this.init();
		return view;
	}
	
	@Override
	protected void init() {
		super.init();
		
		// Slots 0 to 2 are cleared first, and then all three are written on either path: 15 gives
		// 1, 0, 5 and 7 gives 0, 7, 0. Only the ones digit is passed true.
		int count = GiftService.getBabyYdCount();
		App.clearImg(babyNoLayout, 0);
		App.clearImg(babyNoLayout, 1);
		App.clearImg(babyNoLayout, 2);
		// The tens digit comes from integer division, so Math.ceil receives a whole number: 23/10
		// = 2.
		if(count > 9){
			App.setNo((int) Math.ceil(count/10), babyNoLayout, 0, false);
			App.setNo(0, babyNoLayout, 1, false);
			App.setNo((int) Math.ceil(count%10), babyNoLayout, 2, true);
		}else{
			App.setNo(0, babyNoLayout, 0, false);
			App.setNo((int) Math.ceil(count%10), babyNoLayout, 1, true);
			App.setNo(0, babyNoLayout, 2, false);
		}
		
		//Lable
		for(int i = 0; i < 4; i ++)
			view.findViewById(labelIds[i]).setVisibility(View.INVISIBLE);
		
		// The word block and the baby image stay hidden until step 3 animates them.
		view.findViewById(R.id.baby_word_layout).setVisibility(View.INVISIBLE);
		view.findViewById(R.id.baby_img).setVisibility(View.INVISIBLE);
		
		this.doAnimation("label", 0.2F);
	}
	
	private void doAnimation(String key, float second){
		Message m = new Message();
		m.obj = key;
		mHandler.sendMessageDelayed(m, (long) (1000.0F * second));
	}
	
	@Override
	protected boolean shouldContinue(int n) {
		// Stops at 4, after step 3, the last step that animationWith fills.
		return n != 4;
	}
	
	@Override
	protected Map<Integer, Animation> animationWith(int n) {
		args = new HashMap<Integer, Animation>();
		Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.lable_in_scale);
		// Both animations are loaded on every call, even for a step that uses neither. In steps 0
		// and 2 one instance of a is shared by two labels.
		Animation b = AnimationUtils.loadAnimation(getActivity(), R.anim.lable_out_scale);
		if(n == 0){
			args.put(labelIds[0], a);
			args.put(labelIds[1], a);
		}
		if(n == 1){
			args.put(labelIds[0], b);
			args.put(labelIds[1], b);
		}
		if(n == 2){
			args.put(labelIds[2], a);
			args.put(labelIds[3], a);
		}
		if(n == 3){
			args.put(R.id.baby_word_layout, a);
			args.put(R.id.baby_img, AnimationUtils.loadAnimation(getActivity(), R.anim.scale_p4_1_bady_img));
		}
		
		return args;
	}
	
	@Override
	protected float animationDuration(int n) {
		// Step 1, the scale-out, runs 1.0 s; step 3 runs 1.5 s; every other step runs 2.0 s.
		if(1 == n)
			return 1.0F;
		else if(3 == n)
			return 1.5F;
		
		return 2.0F;
	}
	
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			P4_1T.this.doAnimation((String) msg.obj);
        }
    };
}
