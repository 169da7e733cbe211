package com.dalvobex.business.util.pickerview.adapter;

import java.util.List;

/**
 * Wheel adapter over a list of items; the wheel shows each item's toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter<T> {

	// items
	private List<T> items;

	/**
	 * @param items the items
	 * @param length the max items length; the wheel sizes itself from the text, so it is not kept
	 */
	public ArrayWheelAdapter(List<T> items, int length) {
		this.items = items;
	}

	public ArrayWheelAdapter(List<T> items) {
		this.items = items;
	}

	@Override
	public T getItem(int index) {
		return items.get(index);
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

	@Override
	public int indexOf(T o) {
		return items.indexOf(o);
	}
}
