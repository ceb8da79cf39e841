/*
 * Builds a page with two photos and four labels that are revealed one after another. onCreateView
 * inflates the layout, binds the annotated image views, creates the handler and then runs init.
 * init hides the labels, loads cached photos 2 and 3, and posts a "label" key with a delay. When
 * that key arrives, MyHandler passes it to the inherited one-argument doAnimation. The three
 * overridden hooks give, for each step number, which views animate, for how long, and whether
 * another step follows.
 */
package com.zalvivio.pagefragments;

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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

public class P2_1T extends PBaseT {
	private final Integer[] labelIds = {R.id.label_0_img, R.id.label_1_img, R.id.label_2_img, R.id.label_3_img};
	@ViewInject(R.id.photo_0_img)
	private ImageView photo0;
	@ViewInject(R.id.photo_1_img)
	private ImageView photo1;
	
	private Handler mHandler;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.pt2_1, container, false);
		ViewUtils.inject(this, view);
		// The handler must exist before init, because init posts through it at once; created here
		// on the UI thread, it delivers to that thread's looper.
		mHandler = new MyHandler();
		this.init();
		
		return view;
	}

	@Override
	protected void init() {
		super.init();

		// Labels start INVISIBLE so the scale-in animation is what reveals them; the bound of
		// 4 must match labelIds.
		for(int i = 0; i < 4; i ++)
			view.findViewById(labelIds[i]).setVisibility(View.INVISIBLE);
		
		// Each photo view keeps its layout default when the cache returns null for that index.
		Bitmap p = GiftService.getShowPhoto(mCache, 2);
		if(p != null){
			photo0.setImageBitmap(p);
		}
		p = GiftService.getShowPhoto(mCache, 3);
		if(p != null){
			photo1.setImageBitmap(p);
		}
		
		this.doAnimation("label", 0.2F);
	}
	/**
	 * Defers the inherited doAnimation(key) by the given number of seconds: 0.2F becomes
	 * (long)(1000 * 0.2) = 200 ms, after which MyHandler receives the key.
	 */
	private void doAnimation(String key, float second){
		Message m = new Message();
		m.obj = key;
		mHandler.sendMessageDelayed(m, (long) (1000.0F * second));
	}
	
	@Override
	protected boolean shouldContinue(int n) {
		// Stops at 4, one past step 3, the last step that animationWith fills.
		return n != 4;
	}
	
	@Override
	protected Map<Integer, Animation> animationWith(int n) {
		// A new map is made on each call, so any n outside 0 to 3 yields an empty map.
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
		if(n == 3){
			args.put(labelIds[3], a);
		}
		return args;
	}
	
	@Override
	protected float animationDuration(int n) {
		// Steps 1 and 2 take 1.5 s; steps 0 and 3, and any other step, take 2.0 s.
		if(1 == n || 2 == n)
			return 1.5F;
		return 2.0F;
	}
	
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Casts obj back to the key string set in doAnimation and calls the inherited
			// one-argument overload, not the private two-argument one, so no further delay is
			// added.
			P2_1T.this.doAnimation((String) msg.obj);
        }
    };
}
