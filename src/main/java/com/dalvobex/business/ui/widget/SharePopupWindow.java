/*
 * A bottom share popup with three share buttons and a cancel button. The caller's single click
 * listener is attached to all three share layouts, so it must tell them apart by the clicked view.
 * Cancel, or a tap above the panel, dismisses the window. setContext then sets the size, focus,
 * animation and background.
 */
package com.dalvobex.business.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.ui.base.BaseActivity;

public class SharePopupWindow extends PopupWindow{
	
	private LinearLayout qqShare;
	private LinearLayout wxqShare;
	private LinearLayout wchatShare;//微信分享
	private View cView;
	private TextView cancel;
	private int 	height;

	public SharePopupWindow(BaseActivity ctx, View.OnClickListener onClickListener) {
		
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		WindowManager wm=ctx.getWindowManager();
		height=wm.getDefaultDisplay().getHeight();
		
		//获取弹出菜单组件
		cView=inflater.inflate(R.layout.house_share,null);
		qqShare=(LinearLayout) cView.findViewById(R.id.share_qqId);
		wchatShare=(LinearLayout) cView.findViewById(R.id.share_wxId);
		wxqShare=(LinearLayout) cView.findViewById(R.id.share_wxcId);
		cancel = (TextView) cView.findViewById(R.id.share_cancleId);
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		qqShare.setOnClickListener(onClickListener);
		wxqShare.setOnClickListener(onClickListener);
		wchatShare.setOnClickListener(onClickListener);
		// 点击弹出区域上方时关闭窗口
		cView.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// h is the panel's top within the content view, so an ACTION_UP above it counts as
				// a tap outside the panel; returning true consumes every touch on the content
				// view.
				int h=cView.findViewById(R.id.share_windowId).getTop();
				if (event.getAction()==MotionEvent.ACTION_UP) {
					if (event.getY()<h) {
						dismiss();
					}
				}
				return true;
			}});
			  
		setContext();
	}
	
	private void setContext(){
		//设置弹出窗体的view
		this.setContentView(cView);
		//设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		//设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, so the popup takes input focus while it is shown.
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setAnimationStyle(R.style.popupwindwo_anim);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}

}
