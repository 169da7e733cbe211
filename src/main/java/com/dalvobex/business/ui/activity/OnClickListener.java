/*
 * Click callback that receives a view id as an int instead of a View.
 */
package com.dalvobex.business.ui.activity;

public interface OnClickListener {
    void onClick(int id);
}
