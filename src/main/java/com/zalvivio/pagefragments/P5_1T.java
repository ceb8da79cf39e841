/*
 * Fills three text labels with up to three text records from GiftService and animates them beside
 * three image labels. init hides every label, sets each text to the matching record or to an empty
 * string, and queues two keys, "label" and "labelTxt", each after 200 ms. MyHandler passes each
 * key to the inherited one-argument doAnimation. animationWith covers steps 0 to 2 for the images
 * and steps 10 to 12 for the texts, and shouldContinue stops at 3 and at 13, one past each group.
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
import android.widget.TextView;

import com.zalvivio.R;
import com.zalvivio.core.GiftService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class P5_1T extends PBaseT {
	private final Integer[] labelIds = {R.id.label_0_img, R.id.label_1_img, R.id.label_2_img};
	private final Integer[] labelTxtIds = {R.id.label_0_txt, R.id.label_1_txt, R.id.label_2_txt};
	
	private Handler mHandler;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mHandler = new MyHandler();
		
		view = inflater.inflate(R.layout.pt5_1, container, false);
		this.init();
		return view;
	}
	
	@Override
	protected void init() {
		super.init();
		
		List<String> records = GiftService.textRecords();
		
		// With fewer than three records the remaining texts are blank: two records fill texts 0
		// and 1 and leave text 2 as an empty string.
		int count = records.size();
		for(int i = 0; i < 3; i ++){
			view.findViewById(labelIds[i]).setVisibility(View.INVISIBLE);
			TextView t = (TextView) view.findViewById(labelTxtIds[i]);
			t.setText(count > i ? records.get(i) : "");
			t.setVisibility(View.INVISIBLE);
		}
		
		animationKeys.put("label", 10);
		
		// Both messages use the same 200 ms delay, and the message queue delivers them in the
		// order they were sent.
		this.doAnimation("label", 0.2F);
		this.doAnimation("labelTxt", 0.2F);
	}
	
	private void doAnimation(String key, float second){
		Message m = new Message();
		m.obj = key;
		mHandler.sendMessageDelayed(m, (long) (1000.0F * second));
	}
	
	@Override
	protected boolean shouldContinue(int n) {
		// Two groups end here: 3 comes after image steps 0 to 2, and 13 comes after text steps 10
		// to 12.
		return n != 3 && n!= 13;
	}
	
	@Override
	protected Map<Integer, Animation> animationWith(int n) {
		args = new HashMap<Integer, Animation>();
		Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.lable_in_scale);
		if(n == 0){
			args.put(labelIds[0], a);
		}
		if(n == 1){
			// Step 1 scales label 0 out with an animation of its own, loaded only here.
			Animation b = AnimationUtils.loadAnimation(getActivity(), R.anim.lable_out_scale);
			args.put(labelIds[0], b);
		}
		if(n == 2){
			// Labels 1 and 2 share one Animation instance, so they start together.
			args.put(labelIds[1], a);
			args.put(labelIds[2], a);
		}
		
		if(n == 10){
			args.put(labelTxtIds[0], a);
		}
		if(n == 11){
			args.put(labelTxtIds[1], a);
		}
		if(n == 12){
			args.put(labelTxtIds[2], a);
		}
		return args;
	}
	
	@Override
	protected float animationDuration(int n) {
		// Only step 1, the scale-out, differs at 1.0 s; step 0 and every other step, the text
		// steps included, return 2.0 s.
		if(0 == n)
			return 2.0F;
		else if(1 == n)
			return 1.0F;
		
		return 2.0F;
	}
	
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			P5_1T.this.doAnimation((String) msg.obj);
        }
    };
}
