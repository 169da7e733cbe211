/*
 * Reports analytics events to MobclickAgent through a lazily created single instance. Each public
 * eve_ method stands for one user action and passes its fixed string id with the caller's Context
 * to the private event method. UMLoginUtil.login calls the Sina, QQ and WeChat events before it
 * requests platform info.
 */
package com.dalvobex.business.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class Um {
	/**
	 * Created on the first get() call; the class has no other state, so the instance only groups
	 * the event methods.
	 */
	private static Um um ;
	/**
	 * The first call builds the instance, and later calls return that same object.
	 */
	public static Um get(){
		if (um == null)
			um = new Um();
		return um;
	}

	/**
	 * The single path for every event: the id string is passed unchanged as the event identifier,
	 * and the Context goes straight to MobclickAgent.
	 */
	private void event(Context context,String id){
		MobclickAgent.onEvent(context, id);
	}

	/** QQ登陆 */
	public void eve_qqLogin(Context context){ event(context, "6"); }
	/** 微信登陆 */
	public void eve_wxLogin(Context context){ event(context, "7"); }
	/** 密码登陆*/
	public void eve_pwdLogin(Context context){ event(context, "2"); }
	/** 微博登陆 */
	public void eve_sinaLogin(Context context){ event(context, "5"); }
	/** 注册 */
	public void eve_register(Context context){ event(context, "3"); }
	/** 聊天室-创建普通群聊 */
	public void eve_createGroupChat(Context context){ event(context, "16"); }
	/** 聊天室-搜索群聊--进入 */
	public void eve_searchGroupChat(Context context){ event(context, "60"); }
	/** 聊天室-添加好友-进入 */
	public void eve_addFriend(Context context){ event(context, "17"); }
	/** 搜房-二手房、租房-城市选择 */
	public void eve_imomCity(Context context){ event(context, "10"); }
	/** 搜房-二手房、租房-获取位置 */
	public void eve_imomAddress(Context context){ event(context, "90"); }
	/** 搜房-二手房、租房-发布进入 */
	public void eve_imomPublish(Context context){ event(context, "8"); }
	/** 我的-团队-写字楼-发布*/
	public void eve_xiezilou_fabu(Context context){ event(context, "68"); }
	/** 我的-团队-写字楼-收藏*/
	public void eve_xiezilou_collection(Context context){ event(context, "69"); }
	/** 我的-团队-商铺-发布*/
	public void eve_shangpu_fabu(Context context){ event(context, "70"); }
	/** 我的-团队-商铺-收藏*/
	public void eve_shangpu_collection(Context context){ event(context, "71"); }
	/** 我的-团队-厂房-发布*/
	public void eve_changfang_fabu(Context context){ event(context, "72"); }
	/** 我的-团队-厂房-收藏*/
	public void eve_changfang_collection(Context context){ event(context, "73"); }
	/** 我的-团队-仓库-发布*/
	public void eve_dudai_fabu(Context context){ event(context, "74"); }
	/** 我的-团队-仓库-收藏*/
	public void eve_dudai_collection(Context context){ event(context, "75"); }
	/** 我的-团队-商务模式-发布*/
	public void eve_shangwu_fabu(Context context){ event(context, "76"); }
	/** 我的-团队-商务模式-收藏*/
	public void eve_shangwu_collection(Context context){ event(context, "77"); }
	/** 我的-团队-床位-发布*/
	public void eve_chuang_fabu(Context context){ event(context, "78"); }
	/** 我的-团队-床位-收藏*/
	public void eve_chuang_collection(Context context){ event(context, "79"); }
	/** 我的-团队-车位-发布*/
	public void eve_chewei_fabu(Context context){ event(context, "80"); }
	/** 我的-团队-车位-收藏*/
	public void eve_chewei_collection(Context context){ event(context, "81"); }
	/** 个客圈群发-全部房源筛选*/
	public void eve_house_qunfa(Context context){ event(context, "82"); }
	/** 我的-房源管理-写字楼出租-发布*/
	public void eve_xiezilou_rental_fabu(Context context){ event(context, "83"); }
	/** 我的-房源管理-写字楼出售-发布*/
	public void eve_xiezilou_sale_fabu(Context context){ event(context, "84"); }
	/** 我的-房源管理-商铺出租-发布*/
	public void eve_shangpu_rental_fabu(Context context){ event(context, "85"); }
	/** 我的-房源管理-商铺出售-发布*/
	public void eve_shangpu_sale_fabu(Context context){ event(context, "86"); }
	/** 我的-房源管理-厂房/仓库/商务/床位 -发布*/
	public void eve_chfcktd_fabu(Context context){ event(context, "87"); }
	/** 我的-房源管理-车位出售-发布*/
	public void eve_chewei_sale_fabu(Context context){ event(context, "89"); }
	/** 我的-房源管理-车位出租-发布*/
	public void eve_chewei_rental_fabu(Context context){ event(context, "88"); }
	/** 我的收藏*/
	public void eve_myCollection(Context context){ event(context, "50"); }
	/** 房源管理*/
	public void eve_managerHouse(Context context){ event(context, "39"); }
	/** 部门联系人最小化*/
	public void eve_friend_in_group(Context context){ event(context, "64"); }
	/** 部门联系人最大化*/
	public void eve_all_group(Context context){ event(context, "65"); }
	/** 我的人脉*/
	public void eve_myConnection(Context context){ event(context, "49"); }
	/** 圈友动态*/
	public void eve_friendActive(Context context){ event(context, "51"); }
	/** 手机通讯录*/
	public void eve_phone_contact(Context context){ event(context, "66"); }
	/** 新朋友*/
	public void eve_newFriend(Context context){ event(context, "47"); }
	/** 我的群组*/
	public void eve_myGroup(Context context){ event(context, "48"); }
	/** 手机联系人*/
	public void eve_contact(Context context){ event(context, "46"); }
	/** 个客圈身份验证*/
	public void eve_id_verify(Context context){ event(context, "61"); }
	/** 个客圈房源验证*/
	public void eve_house_verify(Context context){ event(context, "62"); }
	/** 个客圈营业执照验证*/
	public void eve_zhizhao_verify(Context context){ event(context, "63"); }
	/** 我的-房源管理-购买会员按钮*/
	public void eve_huiyuan_buy(Context context){ event(context, "67"); }




}
