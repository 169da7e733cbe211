/*
 * Builds the app's dialogs and popups on Android windows: confirm dialogs with optional callbacks,
 * a custom-view dialog, one shared wait dialog, dropdown popups and single- or two-button dialogs
 * from the com_dialog layout. The confirm dialogs run the caller's Runnable for a button or cancel
 * and then dismiss. The wait dialog is built through showDialog and kept in a static field, so
 * only one is tracked at a time, and dismissWaitDialog closes it. showPopupWindow dims the
 * Activity window through settingBgAlpha and puts the alpha back to 1 when the popup closes.
 */
package com.dalvobex.business.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.ui.base.BaseActivity;

public class UITool extends Tool {
	/**
	 * Shows a cancelable dialog with confirm and cancel buttons; only confirm runs sureCallback,
	 * and a null callback just closes the dialog. An empty title is left unset, so the dialog
	 * shows the message only.
	 */
	public static void showNoticeDialog(final Activity activity,final Runnable sureCallback,String title,String message){
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(message);
		if (!isEmptyStr(title)){
			builder.setTitle(title);
		}
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				if (sureCallback!=null){
					sureCallback.run();
				}
				dialog.dismiss();
			}
		});
		
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		builder.create().show();
	}

	/**
	 * Single confirm-button dialog; setCancelable(false) means the back key and outside touches
	 * cannot close it, so confirm is the only way out.
	 */
	public static void showSureDialog(final Activity activity,final Runnable sureCallback,String title,String message) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setCancelable(false);
		builder.setMessage(message);
		if (!isEmptyStr(title)) {
			builder.setTitle(title);
		}
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				if (sureCallback != null) {
					sureCallback.run();
				}
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	/**
	 * 显示带确定、取消及取消弹框回调的提示
	 * @param cancelCallback	弹框被取消时的回调
	 */
	public static void showNoticeDialog2(final Activity activity,final Runnable sureCallback,final Runnable noCallback,final Runnable cancelCallback,String title,String message){
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// Fires when the user cancels with back or an outside touch, which is separate from
		// pressing the cancel button; that button runs noCallback instead.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (cancelCallback!=null){
					cancelCallback.run();
				}
				dialog.dismiss();
			}
		});
		builder.setMessage(message);
		if (!isEmptyStr(title)){
			builder.setTitle(title);
		}
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				if (sureCallback!=null){
					sureCallback.run();
				}
				dialog.dismiss();
			}
		});
		
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				if (noCallback!=null){
					noCallback.run();
				}
				dialog.dismiss();
			}
		});
		
		builder.create().show();
	}

	/**
	 * 显示带确定、取消回调且不可取消的提示
	 */
	public static void showNoticeDialog3(final Activity activity,final Runnable sureCallback,final Runnable noCallback,String title,String message){
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(message);
		if (!isEmptyStr(title)){
			builder.setTitle(title);
		}
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				if (sureCallback!=null){
					sureCallback.run();
				}
				dialog.dismiss();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				if (noCallback!=null){
					noCallback.run();
				}
				dialog.dismiss();
			}
		});
		// Back and outside touches are disabled, so every close goes through one of the two
		// buttons and runs its callback.
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * 初始化并显示Dialog
	 * @param cancleAble		该弹出框是否可以被取消
	 * @param gravity			对齐方式
	 * @param anim				动画
	 */
	public static AlertDialog showDialog(Context context,View view,int x,int y,int width,int height , boolean cancleAble,int gravity,int anim){
		// Base for custom-view dialogs; the returned dialog is already showing, and the caller
		// owns it.
		AlertDialog ad = new AlertDialog.Builder(context,R.style.DialogStyle) .create();
		ad.setCancelable(cancleAble);
		// The same flag controls both the back key and outside touches.
		ad.setCanceledOnTouchOutside(cancleAble);
		
		// getAttributes returns the window's own attributes object, so the position and gravity
		// set here apply when show() adds the window.
		WindowManager.LayoutParams lp = ad.getWindow().getAttributes();
		lp.x = x;
		lp.y = y;
		lp.gravity = gravity;
		ad.getWindow().setWindowAnimations(anim);
		
		// show() must come first: AlertDialog installs its own layout when it is first shown,
		// which would replace a content view set earlier, and setLayout is then applied to the
		// live window.
		ad.show();
		ad.setContentView(view);
		ad.getWindow().setLayout(width, height);
		// Clearing this flag lets the soft keyboard open for input fields inside the custom view.
		ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		
		return ad;
	}
	/**
	 * The one wait dialog currently tracked; null when none is showing.
	 */
	private static AlertDialog dialog;

	/**
	 * 显示等待框
	 * @param str		显示的文字
	 * @param dismiss	等待框关闭时的回调
	 */
	public static void showWaitDialog(Context context,String str,final Runnable dismiss){
		
		// Closes any earlier wait dialog so only the newest one is tracked.
		dismissWaitDialog();
		
		View view=View.inflate(context,R.layout.dialog_wait, null);
		TextView tv=(TextView) view.findViewById(R.id.comment);
		tv.setText(str);

		dialog=showDialog(context, view, 0, 0, 300, 300, true, Gravity.CENTER, 0);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				// The parameter shadows the field, hence UITool.dialog. The identity check stops a
				// late dismissal of an older dialog from clearing a newer one. The dismiss
				// callback runs on every close, including dismissWaitDialog.
				if (UITool.dialog==dialog){
					UITool.dialog = null;
				}
				if (dismiss!=null){
					dismiss.run();
				}
			}
		});
		dialog.show();
	}
	public static void showWaitDialog(Context context,String str){
		dismissWaitDialog();
		View view=View.inflate(context,R.layout.dialog_wait, null);
		TextView tv=(TextView) view.findViewById(R.id.comment);
		tv.setText(str);

		dialog=showDialog(context, view, 0, 0, 300, 300, true, Gravity.CENTER, 0);
		// Overrides the true passed to showDialog; with cancelable false neither the back key nor
		// an outside touch closes it, so only dismissWaitDialog does.
		dialog.setCancelable(false);
		dialog.show();
	}
	public static void dismissWaitDialog(){
		if (dialog!=null){
			dialog.dismiss();
			dialog = null;
		}
	}
	/**
	 * 显示弹出菜单，焦点消失时即关闭
	 * @param activity			activity
	 * @param pwView			要显示的菜单的view
	 * @param v					锚点的view
	 * @param alpha				弹出时背景窗口的透明度，1为不透明
	 * @return
	 */	
	public static PopupWindow showPopupWindow(final Activity activity,View pwView,View v,float alpha){
		final PopupWindow pw=new PopupWindow(activity);
		// The multiply comes after the integer divide, e.g. a 1080 px decor gives 1080/5=216, then
		// 216*2=432 px, and 1083 px also gives 432.
		pw.setWidth(activity.getWindow().getDecorView().getWidth()/5*2);
		pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, outside-touchable and a background drawable together let a touch outside or
		// the back key close the popup.
		pw.setFocusable(true);
		pw.setTouchable(true);
		pw.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0xB0000000);  
		pw.setBackgroundDrawable(dw);
		pwView.setBackgroundColor(Color.WHITE);
		pw.setOnDismissListener(new OnDismissListener() {
			public void onDismiss() {
				pw.dismiss();
				settingBgAlpha(1f,activity);
			}
		});
		pw.setContentView(pwView);
		pw.showAsDropDown(v);
		// Dims the Activity after the popup is shown; the dismiss listener restores alpha 1.
		settingBgAlpha(alpha,activity);	    
		return pw;
	}
	
	/**
	 * 设置背景窗口透明度
	 * @param f 1为不透明
	 */
	public static void settingBgAlpha(float f,Activity activity){
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha=f;
		// The attributes have to be written back for the window to take the new alpha.
		activity.getWindow().setAttributes(lp);
	}

	/**
	 * Single-button form of com_dialog: it hides the ll_dialog group and shows dialog_ok, which
	 * gets pt and pl. The listener gets no dialog reference, so the caller closes the returned
	 * dialog.
	 */
	public static android.support.v7.app.AlertDialog showAlertDialog(BaseActivity activity,String msg,String pt,View.OnClickListener pl,String nt,View.OnClickListener nl){
		View dv = LayoutInflater.from(activity).inflate(R.layout.com_dialog, null);
		
		Button pbut = (Button)dv.findViewById(R.id.dialog_ok);
		dv.findViewById(R.id.ll_dialog).setVisibility(View.GONE);
		pbut.setVisibility(View.VISIBLE);
		
		TextView mTv = (TextView)dv.findViewById(R.id.dialog_text_msgId);
		mTv.setText(msg);
		pbut.setText(pt);
		pbut.setOnClickListener(pl);
		
		android.support.v7.app.AlertDialog ad = new android.support.v7.app.AlertDialog.Builder(activity).setView(dv).show();
		
		return ad;
	}

	/**
	 * Two-button form of com_dialog, with pt/pl on the positive button and nt/nl on the negative
	 * one; closing is left to the caller through the returned dialog.
	 */
	public static android.support.v7.app.AlertDialog showAlertDialog2(BaseActivity activity,String msg,String pt,View.OnClickListener pl,String nt,View.OnClickListener nl){
		View dv = LayoutInflater.from(activity).inflate(R.layout.com_dialog, null);
		
		Button pbut = (Button)dv.findViewById(R.id.dialog_text_pbutId);
		Button nbut = (Button)dv.findViewById(R.id.dialog_text_nbutId);
		TextView mTv = (TextView)dv.findViewById(R.id.dialog_text_msgId);
		mTv.setText(msg);
		pbut.setText(pt);
		nbut.setText(nt);
		pbut.setOnClickListener(pl);
		nbut.setOnClickListener(nl);
		
		android.support.v7.app.AlertDialog ad = new android.support.v7.app.AlertDialog.Builder(activity).setView(dv).show();
		
		return ad;
	}

}
