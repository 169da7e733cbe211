/*
 * Runs a third-party sign-in: the caller sets a platform, then login() records an analytics event
 * through Um and asks UMShareAPI for the user's platform info. umAuthListener stores the returned
 * uid, token, name, avatar and gender in fields, then thirdLogin sends them to the server through
 * ClientLogin. A registered account's data is saved locally, followed by profile and contact
 * refreshes and YunxinLoginUtil.login. An unregistered one goes to BindUserActivity with the
 * gathered fields. setPlatform has to be called before login(), because both the event choice and
 * the request use that field.
 */
package com.dalvobex.business.util;

import com.dalvobex.business.entity.Login;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.localValue.UserInfoValue;
import com.dalvobex.business.net.ClientLogin;
import com.dalvobex.business.net.CommonClient;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.activity.BindUserActivity;
import com.dalvobex.business.ui.base.BaseActivity;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONException;

public class UMLoginUtil {
	private BaseActivity activity ;
	private String type ;										//登陆方式
	private String uid;											//登陆唯一标识
	private String token;										//	token
	private String avatar;										//第三方登录个人头像
	private String nick;										//第三方登录个人名字
	/**
	 * Raw platform value until thirdLogin rewrites it to 1, 0 or -1.
	 */
	private String gender	= "";								//第三方登录性别	选填 1为男

	private SHARE_MEDIA platfrom ;
	private UMShareAPI mShareAPI;

	public UMLoginUtil(BaseActivity activity){
		this.activity = activity ;
		mShareAPI = UMShareAPI.get(activity);
	}
	/**
	 * Returns this so it can be chained before login().
	 */
	public UMLoginUtil setPlatform(SHARE_MEDIA platfrom){
		this.platfrom = platfrom ;
		return this ;
	}

	public void login(){
		if (platfrom == SHARE_MEDIA.SINA){
			Um.get().eve_sinaLogin(activity);
		} else if (platfrom == SHARE_MEDIA.QQ){
			Um.get().eve_qqLogin(activity);
		} else if (platfrom == SHARE_MEDIA.WEIXIN){
			Um.get().eve_wxLogin(activity);
		}
		// The request runs whether or not an analytics event matched; the result arrives in
		// umAuthListener.
		mShareAPI.getPlatformInfo(activity, platfrom, umAuthListener);
	}

	private void thirdLogin(){	//第三方登录

		// Maps the platform to the server's type string; any other platform, including null, stops
		// here and nothing is sent.
		if (platfrom == SHARE_MEDIA.SINA){
			type = "sina" ;
		} else if (platfrom == SHARE_MEDIA.QQ){
			type = "qq" ;
		} else if (platfrom == SHARE_MEDIA.WEIXIN){
			type = "wechat" ;
		} else {
			return;
		}

		// For example, "1" or "男" become "1", any other non-empty value becomes "0", and null or
		// "" becomes "-1".
		if (gender != null && !gender.equals("")){
			if (gender.equals("1")||gender.equals("男"))
				gender = "1" ;
			else
				gender = "0" ;
		}else{
			gender = "-1" ;
		}
		//gender  1为男	0为女	-1为未知
		ClientLogin.thirdLogin(activity, type, uid, token, 			// 第三方授权登录
				new Client.RequestCallback<Login>() {
					public void onSuccess(Login data) throws JSONException {
						DLog.log("第三方登录登录成功"+data.toString());
						// "1" means the server already has a linked account; anything else needs
						// binding.
						if (data.isRegistered.equals("1")) {
							UserInfoValue.save(data);  					//保存信息到本地
							LocalValue.saveSingleObject("userInfo", data.userInfo);
							LocalValue.saveSingleString("verify", data.userInfo.getVerify());
							LocalValue.saveSingleString("type", data.userInfo.getType());
							CommonClient.ShowInfo(activity);            //刷新个人信息
							CommonClient.contact(activity, data.accid, data.access_token);            //获取圈子联系人
							YunxinLoginUtil.login(activity,data,"");

						} else {
							// Passes the platform fields on so the new account can be bound to
							// this third-party identity.
							BindUserActivity.start(activity, type, uid, token, avatar, nick, gender);
						}
					}

					@Override
					public void onStateError(int code, String msg) {
						ToastUtil.show(msg == null ? "server error " : msg);
					}

					@Override
					public void onNetError(int httpCode) {
						DLog.log("第三方登录登录onNetError"+httpCode);
						ToastUtil.show("第三方登录服务异常：" + httpCode);
					}
				});
	}

	public boolean hasWx(){

		boolean isInstall = mShareAPI.isInstall(activity, SHARE_MEDIA.WEIXIN);
		return isInstall;
	}
	private UMAuthListener umAuthListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			// Closes any UITool wait dialog before handling the result.
			UITool.dismissWaitDialog();
			try {
				if (platform==SHARE_MEDIA.SINA){
					uid = data.get("uid") ;									//登陆唯一标识
					nick = data.get("userName")==null?"":data.get("userName") ;	//第三方登录个人名字
					avatar = data.get("icon_url")==null?"":data.get("icon_url") ;	//第三方登录个人头像
				
				}else if(platform==SHARE_MEDIA.QQ){
					uid = data.get("uid") ;									//登陆唯一标识
				
				}else if(platform==SHARE_MEDIA.WEIXIN){
					uid = data.get("openid") ;									//登陆唯一标识
				
				}	
				token = data.get("access_token") ;							//	token
				DLog.log("获取信息---------"+data.toString());
				nick = data.get("screen_name") ;							//第三方登录个人名字
				avatar = data.get("profile_image_url") ;					//第三方登录个人头像
				gender = data.get("gender") ;								//第三方登录性别	选填 1为男
				
			} catch (Exception e) {
				e.printStackTrace();
				DLog.log("第三方登录授权结果处理异常  获取信息异常");
			} finally {
				// Runs in finally, so the server request is still sent if reading the map throws,
				// with whatever the fields hold by then.
				thirdLogin();		//第三方登陆
			}
		}
		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			DLog.log("onError"+platform.toString()+"__"+action+"__"+t.toString());
			UITool.dismissWaitDialog();
			// Matches on the throwable's string form to show a separate message for this case.
			if(t.toString().contains("2008")||t.toString().contains("没有安装应用")){
				ToastUtil.show("没有安装应用");
			} else{
				ToastUtil.show("第三方登录失败");
			}
		} 
		@Override 
		public void onCancel(SHARE_MEDIA platform,int action) {
			UITool.dismissWaitDialog();
			DLog.log("第三方登录取消");
		}
	};
}
