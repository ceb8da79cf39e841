/*
 * Shows one of five baby drawables, chosen at random, beside three labels that scale in one per
 * step. init hides the labels, picks the drawable and starts the "label" sequence through the
 * inherited doAnimation, with no handler and no delay. Steps 0 to 2 each animate one label for 2.0
 * s, and step 3 ends the sequence.
 */
package com.zalvivio.pagefragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zalvivio.R;
import com.kevin.common.GifView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class P4_0T extends PBaseT {
	@ViewInject(R.id.baby_gif_imageview)
	private GifView gifImg;
	private final Integer[] labelIds = {R.id.label_0_img, R.id.label_1_img, R.id.label_2_img};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.pt4_0, container, false);
		ViewUtils.inject(this, view);
		this.init();
		return view;
	}
	
	@Override
	protected void init() {
		super.init();
		
		for(int i = 0; i < 3; i ++)
			view.findViewById(labelIds[i]).setVisibility(View.INVISIBLE);
		
		int id = R.drawable.b0;
		// nextInt(100) gives 0 to 99, and % 5 maps that to 0 to 4 with twenty values each, so
		// every drawable is equally likely. For example, 37 gives 2 and picks b2, while 0 keeps
		// b0. The value is never negative, so Math.abs changes nothing.
		int n = Math.abs((new Random().nextInt(100)) % 5);
		if(n == 1)
			id = R.drawable.b1;
		else if(n == 2)
			id = R.drawable.b2;
		else if(n == 3)
			id = R.drawable.b3;
		else if(n == 4)
			id = R.drawable.b4;
		
		// gifImg is set by ViewUtils.inject in onCreateView, so the injection has to run before
		// init.
		gifImg.setImageResource(id);
		
		this.doAnimation("label");
	}

	@Override
	protected boolean shouldContinue(int n) {
		return n != 3;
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
		
		return args;
	}
	
	@Override
	protected float animationDuration(int n) {
		return 2.0F;
	}
}
