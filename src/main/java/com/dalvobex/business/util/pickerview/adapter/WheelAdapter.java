package com.dalvobex.business.util.pickerview.adapter;

public interface WheelAdapter<T> {

	/**
	 * Gets items count
	 * 
	 * @return the count of wheel items
	 */
	public int getItemsCount();

	/**
	 * Gets a wheel item by index.
	 * 
	 * @param index
	 *            the item index
	 * @return the wheel item text or null
	 */
	public T getItem(int index);

	/**
	 * The reverse of getItem: it maps an item back to its wheel position.
	 */
	public int indexOf(T o);
}
