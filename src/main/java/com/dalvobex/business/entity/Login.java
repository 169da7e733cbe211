package com.dalvobex.business.entity;

import java.io.Serializable;

/**
 * 登录返回信息
 */
public class Login implements Serializable {
    /**
     * 网易账号
     */
    public String accid;
    /**
     * 网易token
     */
    public String token;
    /**
     * 判断是否是新用户,yes-是,no-否
     */
    public String isRegistered;
    /**
     * 标志是哪个服务器,yes-新服务器,no-老服务器
     */
    public String refreshFlag;
    /**
     * 登录态
     */
    public String access_token;
    /**
     * 登录接口返回过期时间
     */
    public String expires_in;
    /**
     * 刷新token
     */
    public String refresh_token;

    /**
     * 用户信息
     */
    public User userInfo;

}
