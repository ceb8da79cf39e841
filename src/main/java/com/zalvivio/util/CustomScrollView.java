/*
 * Intercepts touch only when both NoScrollView's own rule and a gesture detector agree, and the
 * detector accepts only mainly vertical drags. Once a drag turns horizontal, canScroll stays false
 * until the finger lifts, so the rest of that gesture reaches the child views.
 */
package com.zalvivio.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class CustomScrollView extends NoScrollView {
	private GestureDetector mGestureDetector = new GestureDetector(new YScrollDetector());
	View.OnTouchListener mGestureListener;
	private boolean canScroll = true;

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP)
			canScroll = true;

		// Because of the short-circuit, the detector never sees events for which the parent
		// already declined to intercept.
		return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
	}

	// Return false if we're scrolling in the x direction
	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (canScroll) {
				// A move of dx 10 and dy 4 is treated as horizontal and returns false; equal
				// distances count as vertical.
				if (Math.abs(distanceY) >= Math.abs(distanceX)) {
					canScroll = true;
				} else {
					canScroll = false;
				}
			}

			return canScroll;
		}
	}
}
