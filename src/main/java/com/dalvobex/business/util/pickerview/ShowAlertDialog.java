/*
 * Shows a small message dialog through static state. init stores the context and returns a new
 * instance that holds nothing. show inflates house_com_dialog, sets its two text views, makes the
 * third close the dialog, sizes the window and displays it. init must be called before show.
 */
package com.dalvobex.business.util.pickerview;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.util.Tool;

public class ShowAlertDialog {

	private static Context context;
	/**
	 * The close click reads this field when it fires, so it dismisses the dialog most recently
	 * created by show.
	 */
	private static AlertDialog dg;

	public static ShowAlertDialog init(Context context) {
		ShowAlertDialog.context = context;
		ShowAlertDialog showAlertDialog = new ShowAlertDialog();
		return showAlertDialog;
	}

	//可变化的弹框
	public static void show(String s1, String s2) {

		View cv = LayoutInflater.from(context).inflate(R.layout.house_com_dialog, null);

		((TextView) cv.findViewById(R.id.text1Id)).setText(s1);
		((TextView) cv.findViewById(R.id.text2Id)).setText(s2);

		cv.findViewById(R.id.text3Id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dg.dismiss();
			}
		});

		dg = new AlertDialog.Builder(context).setView(cv).create();

		Window dgw = dg.getWindow();

		WindowManager.LayoutParams lp = dgw.getAttributes();
		// Both sizes derive from the screen width. For example, a width of 1080 gives a 360 by 540
		// window.
		lp.width = Tool.screenWidth / 3;
		lp.height = Tool.screenWidth / 2;
		dgw.setAttributes(lp);

		dg.show();

	}


}
