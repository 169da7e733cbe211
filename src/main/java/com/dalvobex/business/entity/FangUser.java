/*
 * Plain holder for a user's name, account, avatar and token.
 */
package com.dalvobex.business.entity;

/**
 * 用户相关信息
 *
 */
public class FangUser {
	public String name;
	public String account;// 第三方平台账号
	public String avatar;
	public String token;
}
