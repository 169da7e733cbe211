package com.dalvobex.business.entity.entity_house;

/**
 * 经纪人发布的房源
 */

public class BrokerHouse {

    /**
     * 广告id
     */
    public String houseId;
    /**
     * 标题
     */
    public String title;
    /**
     * 图片连接
     */
    public String img;
    /**
     * 点击跳转的URL
     */
    public String url;
    /**
     * 经纪人name
     */
    public String name;
    /**
     * 经纪人accId
     */
    public String aAccId;

}
