/*
 * Runnable-like callback whose run method receives one untyped Object argument.
 */
package com.dalvobex.business.listener;

public interface ORunnable {
	void run(Object obj);
}
