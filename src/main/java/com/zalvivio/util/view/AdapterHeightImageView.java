/*
 * Image view whose measured height is its measured width times an integer ratio; setRatio asks for
 * a new layout so the new height applies. With width 300 and ratio 2 it measures 300 by 600.
 */
package com.zalvivio.util.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * 高度随宽度变化的 ImageView：高度 = 宽度 × ratio；idx 为它在照片列表中的索引
 */
public class AdapterHeightImageView extends ImageView {
	private int idx = -1;
	private int ratio = 1;

	public AdapterHeightImageView(Context context) {
		super(context);
	}

	public void setIdx(int idx) {
		this.idx = idx;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		setMeasuredDimension(width, width * ratio);
	}
}
