/*
 * Single-method callback taking no arguments and returning nothing.
 */
package com.dalvobex.business.listener;

public interface DeleReleseImagLisener {
	void deleImg();
}
