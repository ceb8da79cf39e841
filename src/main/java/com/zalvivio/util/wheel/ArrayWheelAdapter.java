/*
 * Serves an array's items to a wheel through String.valueOf, so a null item reads "null"; an index
 * outside the array gives null, and the maximum length is 0 for an empty array.
 */
package com.zalvivio.util.wheel;

/**
 * Wheel adapter over an array of items, shown by their text.
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
	private T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItem(int index) {
		return index >= 0 && index < items.length ? String.valueOf(items[index]) : null;
	}

	@Override
	public int getMaximumLength() {
		int max = 0;
		for (T item : items) {
			max = Math.max(max, String.valueOf(item).length());
		}
		return max;
	}
}
