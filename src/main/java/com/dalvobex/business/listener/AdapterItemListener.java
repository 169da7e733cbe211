/*
 * Callback that passes one integer id from an item to its handler.
 */
package com.dalvobex.business.listener;

public interface AdapterItemListener {
    void itemListener(int id);
}
