/*
 * Shows a fixed list of report reasons in a BottomMenuDialog and sends the chosen reason through
 * ComClient.sysComplain, together with the ids and names given to the constructor. The outcome
 * comes back through OnReportResultListener: true on a successful response, false on a state or
 * network error.
 */
package com.dalvobex.business.ui.widget;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.dalvobex.business.net.ComClient;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportDialog {
	/**
	 * The index in this array is the menu position passed back to onSelected, so the order
	 * matters.
	 */
	private String[] reportMsgs={"广告", "色情低俗", "赌博","政治敏感","欺诈骗钱","违法","恶意谩骂"};
	private Context context;

	private OnReportResultListener reportResultListener;
	
	private String parentName;
	private String parentId;
	private String type;
	private String guid;
	private String cityId;
	private String parentType;
	
	public ReportDialog(Context context,String guid,String type,String cityId,String parentId,String parentType, String parentName, OnReportResultListener listener) {
		this.context = context;
		this.guid=guid;
		this.type=type;
		this.cityId=cityId;
		this.parentId=parentId;
		this.parentType=parentType;
		
		this.parentName=parentName;
		this.reportResultListener=listener;
	}
	
	/**
	 * The context must be an Activity, because the cast throws ClassCastException otherwise.
	 */
	public void show(){
		new BottomMenuDialog((Activity) context,reportMsgs, new BottomMenuDialog.OnBottomMenuSelectListener(){
			@Override
			public void onSelected(int position) {
				report(reportMsgs[position]);
                 
			}}).show();
	}
	
	private void report(String msg){
		ComClient.sysComplain(guid,msg,type,cityId,parentId,parentType,parentName,new Client.RequestCallback<JSONObject>(){

			@Override
			public void onSuccess(JSONObject data) throws JSONException {
				// The server message is shown only for code 200, but the listener still receives
				// true when a successful response carries any other code.
				if (200==data.getInt("code")) {
					String mm = (String) JSON.parseObject(data.getString("data")).get("msg");
					ToastUtil.show(mm);
				}
				if (reportResultListener!=null) {
					reportResultListener.onResult(true);
				}
				
			}

			@Override
			public void onStateError(int code, String msg) {
				DLog.log("code:"+code+"--msg:"+msg);
				ToastUtil.show(msg);
				if (reportResultListener!=null) {
					reportResultListener.onResult(false);
				}
				
			}

			@Override
			public void onNetError(int httpCode) {
				DLog.log("网络异常");
				if (reportResultListener!=null) {
					reportResultListener.onResult(false);
				}
				
			}});
	}
	
	
	public interface  OnReportResultListener {
		
		public void onResult(boolean isSuccess);
	}
}
