/*
 * Callback that delivers a single int result through getCount.
 */
package com.dalvobex.business.listener;

public interface OneIntInterface {
    void getCount(int result);
}
