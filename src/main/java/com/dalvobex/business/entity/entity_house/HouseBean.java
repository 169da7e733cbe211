package com.dalvobex.business.entity.entity_house;

import java.util.List;

/**
 * 房源列表内部数据
 */
public class HouseBean {
    /**
     * 房源vi
     */
    public String vi;
    /**
     * 房源标题
     */
    public String headline;
    /**
     * 单价
     */
    public String price;
    /**
     * 价格单位
     */
    public String priceUnit;
    /**
     * 房源面积
     */
    public String acreage;
    /**
     * 房源户型1
     */
    public String houseType1;
    /**
     * 标题
     */
    public String title;
    /**
     * 房源户型2（ -1、0都表示没有数据）
     */
    public String houseType2;
    /**
     * 缩略图URL
     */
    public String img;

    /**
     * 详情页URL
     */
    public String url;
    /**
     * 小区名称
     */
    public String trade;
    /**
     * 小区地址
     */
    public String address;
    /**
     * 联系人
     */
    public String contacts;
    /**
     * 公司
     */
    public String company;
    /**
     * 描述
     */
    public String summary;
    /**
     * 标签
     */
    public String position;
    /**
     * 服务集合
     */
    public List<ServiceBean> service;

    /**
     * 房源编号
     */
    public String houseId;
    /**
     * 服务
     */
    public class ServiceBean {
        /**
         * 服务名称
         */
        public String name;
        /**
         * 服务费用
         */
        public String price;
        /**
         * 购买服务标记,add-新加，buy-购买
         */
        public String priceUnit;
    }
}
