/*
 * Maps a dialog gravity to a slide-in or slide-out animation resource. Only Gravity.BOTTOM has a
 * mapping.
 */
package com.dalvobex.business.util.pickerview.utils;

import android.view.Gravity;

import com.dalvobex.business.R;

public class PickerViewAnimateUtil {
	private static final int INVALID = -1;

	/**
	 * 获取Dialog 动画
	 */
	public static int getAnimationResource(int gravity, boolean isInAnimation) {
		switch (gravity) {
			case Gravity.BOTTOM:
				return isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
		}
		// Every other gravity returns -1, meaning there is no animation resource.
		return INVALID;
	}
}
