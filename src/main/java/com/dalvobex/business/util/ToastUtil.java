/*
 * Shows a custom toast centred on screen: padded 16sp text in a layout half the screen wide on a
 * drawable background. Each method first cancels the toast kept in the shared static field, so a
 * new message replaces the one showing instead of queueing behind it.
 */
package com.dalvobex.business.util;

import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvobex.business.R;

public class ToastUtil extends UtilContext {
	
	private static Toast toast;

	public static void show(String message) {
		if(toast != null){
			toast.cancel();
		}

		LinearLayout l = new LinearLayout(getContext());
		
		// The width is half of Tool.screenWidth, so that value must be set before the first toast.
		l.setLayoutParams(new LinearLayout.LayoutParams(Tool.screenWidth / 2,
				LayoutParams.WRAP_CONTENT));
		TextView tv = new TextView(getContext());
		tv.setText(message);
		tv.setTextSize(16);
		l.addView(tv);
		tv.setPadding(10, 10, 10, 10);
		l.setBackgroundResource(R.drawable.house_toastbg);
		toast = new Toast(getContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(l);
		toast.show();
	}
	
	public static void showInt(int message) {
		if(toast != null){
			toast.cancel();
		}

		LinearLayout l = new LinearLayout(getContext());
		
		l.setLayoutParams(new LinearLayout.LayoutParams(Tool.screenWidth / 2,
				LayoutParams.WRAP_CONTENT));
		TextView tv = new TextView(getContext());
		// setText(int) treats the value as a string resource id, so callers must pass an R.string
		// id, not a number to print.
		tv.setText(message);
		tv.setTextSize(16);
		l.addView(tv);
		tv.setPadding(10, 10, 10, 10);
		l.setBackgroundResource(R.drawable.house_toastbg);
		toast = new Toast(getContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(l);
		toast.show();
	}
	
	public static void showLong(String message) {
		if(toast != null){
			toast.cancel();
		}

		LinearLayout l = new LinearLayout(getContext());
		
		l.setLayoutParams(new LinearLayout.LayoutParams(Tool.screenWidth / 2,
				LayoutParams.WRAP_CONTENT));
		TextView tv = new TextView(getContext());
		tv.setText(message);
		tv.setTextSize(16);
		l.addView(tv);
		tv.setPadding(10, 10, 10, 10);
		l.setBackgroundResource(R.drawable.house_toastbg);
		toast = new Toast(getContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(l);
		// Only this method sets LENGTH_LONG; the other two keep the toast's default short
		// duration.
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}

}
