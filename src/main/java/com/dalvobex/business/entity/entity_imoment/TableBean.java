package com.dalvobex.business.entity.entity_imoment;

/**
 * 圈子关系里的一个标签: 文字和底色 (不带 '#' 的十六进制颜色).
 */
public class TableBean {
    public String icon;
    public String tag;
}
