/*
 * A ViewPager whose touch and intercept handling catch an IllegalArgumentException thrown by the
 * base class, printing its stack trace instead of letting it propagate.
 */
package com.dalvobex.business.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ImagePagerViewPager extends ViewPager {
	public ImagePagerViewPager(Context context) {
		super(context);
	}

	public ImagePagerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean onTouchEvent;
		try {
			onTouchEvent = super.onTouchEvent(ev);
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
			// Returning false reports the event as unhandled rather than passing the exception on.
			onTouchEvent=false;
		}
		return onTouchEvent;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean onInterceptTouchEvent;
		try {
			onInterceptTouchEvent = super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
			onInterceptTouchEvent=false;
		}
		return onInterceptTouchEvent;
	}
}
