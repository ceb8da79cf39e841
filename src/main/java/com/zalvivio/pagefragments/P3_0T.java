/*
 * Shows a page whose number strip displays a month and a day taken from GiftService, then animates
 * three labels and four food images. init splits the first food date on "-" and uses App helpers
 * to write the month digits into slots 0 to 2 and the day digits into slots 3 to 5 of
 * labelNoLayout. It then hides the labels and calls the inherited doAnimation("label") directly,
 * with no handler and no delay. Steps 0 to 2 scale in one label each, and steps 3 and 4 move food
 * images in pairs in opposite directions.
 */
package com.zalvivio.pagefragments;

import android.os.Bundle;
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

import org.apache.commons.lang.StringUtils;

public class P3_0T extends PBaseT {
	private final Integer[] labelIds = {R.id.label_0_img, R.id.label_1_img, R.id.label_2_img};
	@ViewInject(R.id.label_0_no_layout)
	private LinearLayout labelNoLayout;
	private final Integer[] foodImgIds = {R.id.food_0_img, R.id.food_1_img, R.id.food_2_img, R.id.food_3_img};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.pt3_0, container, false);
		ViewUtils.inject(this, view);
		this.init();
		return view;
	}

	@Override
	protected void init() {
		super.init();
		// Month and day default to 1 unless the split yields at least three parts; in that case
		// parts 1 and 2 are parsed, so a year-month-day string with "03" in the middle gives m =
		// 3.
		String firstFoodD = GiftService.getFirstFoodDate();
		String ff[] = StringUtils.split(firstFoodD, "-");
		int m = 1;
		int d = 1;
		if(ff.length >= 3){
			m = Integer.parseInt(ff[1]);
			d = Integer.parseInt(ff[2]);
		}
		
		// Each group of three slots is cleared before digits are written, so a slot that a
		// one-digit value leaves unused stays empty.
		App.clearImg(labelNoLayout, 0);
		App.clearImg(labelNoLayout, 1);
		App.clearImg(labelNoLayout, 2);
		
		// Two digits fill the outer slots 0 and 2: m = 12 puts 12/10 = 1 in slot 0 and 12%10 = 2
		// in slot 2, while a single digit sits alone in middle slot 1. Integer division already
		// truncates, so Math.ceil leaves the value as it is.
		if(m > 9){
			App.setNo((int) Math.ceil(m/10), labelNoLayout, 0, false);
			App.setNo((int) Math.ceil(m%10), labelNoLayout, 2, true);
		}else{
			App.setNo((int) Math.ceil(m%10), labelNoLayout, 1, false);
		}
		
		App.clearImg(labelNoLayout, 3);
		App.clearImg(labelNoLayout, 4);
		App.clearImg(labelNoLayout, 5);
		
		// The day uses the same layout in slots 3 to 5: d = 25 puts 2 in slot 3 and 5 in slot 5,
		// and d = 7 puts 7 alone in slot 4.
		if(d > 9){
			App.setNo((int) Math.ceil(d/10), labelNoLayout, 3, false);
			App.setNo((int) Math.ceil(d%10), labelNoLayout, 5, true);
		}else{
			App.setNo((int) Math.ceil(d%10), labelNoLayout, 4, false);
		}
		
		//Lable
		for(int i = 0; i < 3; i ++)
			view.findViewById(labelIds[i]).setVisibility(View.INVISIBLE);
		this.doAnimation("label");
	}

	@Override
	protected boolean shouldContinue(int n) {
		// Stops at 5, just past step 4, the last step that animationWith fills.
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
		// Food images 0 and 2 move in opposite directions in step 3, and images 1 and 3 do so in
		// step 4; each image gets its own freshly loaded animation.
		if(n == 3){
			args.put(foodImgIds[0], AnimationUtils.loadAnimation(getActivity(), R.anim.translate_to_right));
			args.put(foodImgIds[2], AnimationUtils.loadAnimation(getActivity(), R.anim.translate_to_left));
		}
		if(n == 4){
			args.put(foodImgIds[1], AnimationUtils.loadAnimation(getActivity(), R.anim.translate_to_left));
			args.put(foodImgIds[3], AnimationUtils.loadAnimation(getActivity(), R.anim.translate_to_right));
		}
		
		return args;
	}
	
	@Override
	protected float animationDuration(int n) {
		// Steps 1, 3 and 4 last 1.5 s; step 0, step 2 and any other step last 2.0 s.
		if(3 == n || 4 == n || 1 == n)
			return 1.5F;
		return 2.0F;
	}
}
