package com.kevin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivio.BaseT;
import com.zalvivio.R;

/**
 * One ultrasound measurement explained: the extras "title" (header), "image" (a drawable, 0 for
 * none) and "content" come from BChaoActivity's rows.
 */
public class BchaoDetailActivity extends BaseT {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bchao_detail);
		addListener(R.id.navi_left_layout);
		((TextView) findViewById(R.id.head_nav_txt)).setText(getIntentString("title"));

		int image = getIntentInt("image");
		ImageView pic = (ImageView) findViewById(R.id.im_pic);
		// A missing "image" extra also reads as 0, so the picture view is removed from the layout
		// instead of leaving an empty gap.
		if (image == 0) {
			pic.setVisibility(View.GONE);
		} else {
			pic.setImageResource(image);
		}
		((TextView) findViewById(R.id.tx_content)).setText(getIntentString("content"));
	}
}
