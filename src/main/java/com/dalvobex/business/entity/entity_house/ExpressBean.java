package com.dalvobex.business.entity.entity_house;

import java.util.List;

/**
 * 快递
 */
public class ExpressBean {
    /**
     * 经纪人图像连接
     */
    public String img;
    /**
     * 经纪人昵称
     */
    public String nick;
    /**
     * 快递公司的名称
     */
    public String vi;
    /**
     * accId
     */
    public String accId;
    /**
     * type
     */
    public String type;
    /**
     * 时间
     */
    public String timeCreate;
    /**
     * 房源列表
     */
    public List<HouseBean> houses;
}
