/*
 * Carries a result string and two lines of message text for display.
 */
package com.dalvobex.business.entity;

/**
 * 显示信息列表
 */
public class ShowInfo {
    public String result;
    /**
     * 显示信息内容1
     */
    public String msg1;
    /**
     * 显示信息内容2
     */
    public String msg2;
}
