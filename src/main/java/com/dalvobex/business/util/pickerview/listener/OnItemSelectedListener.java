package com.dalvobex.business.util.pickerview.listener;

/**
 * Interface definition for a callback to be invoked when an item is selected.
 *
 */
public interface OnItemSelectedListener {
	/**
	 * Callback method to be invoked when an item in this view has been
	 * selected.
	 * 
	 * @param index
	 *            the selected item position
	 */
	void onItemSelected(int index);
}
