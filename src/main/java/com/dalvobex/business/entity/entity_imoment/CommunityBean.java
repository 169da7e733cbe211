package com.dalvobex.business.entity.entity_imoment;

/**
 * 关注的社区: 名称, 底色 (不带 '#' 的十六进制颜色), 首字和最新一条动态.
 */
public class CommunityBean {
    public String name;
    public String icon;
    public String nFirst;
    public String lastMoment;
}
