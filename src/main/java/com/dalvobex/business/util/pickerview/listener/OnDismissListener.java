/*
 * A callback interface whose single method receives an untyped Object on dismissal.
 */
package com.dalvobex.business.util.pickerview.listener;

public interface OnDismissListener {
	public void onDismiss(Object o);
}
