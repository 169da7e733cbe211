/*
 * Callback that reports an int result on success or on error.
 */
package com.dalvobex.business.listener;

public interface FindTopEssenceListence {

    public void success(int result);

    public void error(int result);
}
