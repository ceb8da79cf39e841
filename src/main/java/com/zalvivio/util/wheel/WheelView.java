package com.zalvivio.util.wheel;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.NumberPicker;

/**
 * A wheel of the adapter's items, scrolled through by the platform's NumberPicker; the changing
 * listeners get the 0-based indexes of the old and new item.
 */
public class WheelView extends NumberPicker {
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Keeps the picker's inner text field from taking focus, so items are only chosen by
		// scrolling.
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				for (OnWheelChangedListener listener : changingListeners) {
					listener.onChanged(WheelView.this, oldVal, newVal);
				}
			}
		});
	}

	public void setAdapter(WheelAdapter adapter) {
		int count = adapter.getItemsCount();
		// An empty adapter still gets one blank item, because the picker's range 0..0 needs one
		// displayed value.
		String[] values = new String[Math.max(count, 1)];
		for (int i = 0; i < values.length; i++) {
			values[i] = i < count ? adapter.getItem(i) : "";
		}
		// The old values are cleared first, because while they are set, changing the range could
		// index past their end.
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(values.length - 1);
		setDisplayedValues(values);
		setValue(0);
	}

	public void setCyclic(boolean cyclic) {
		setWrapSelectorWheel(cyclic);
	}

	/** The platform's wheel keeps its own scrolling motion. */
	public void setInterpolator(Interpolator interpolator) {
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return getValue();
	}

	/** Moves to the item and tells the changing listeners, as a scroll to it does. */
	public void setCurrentItem(int index) {
		int old = getValue();
		setValue(index);
		// The picker may adjust an out-of-range index, and its own listener does not fire for
		// setValue. So listeners are told here, only on a real change, and with the value actually
		// reached.
		if (getValue() != old) {
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, getValue());
			}
		}
	}
}
