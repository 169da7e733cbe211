package com.dalvobex.business.entity;

import java.io.Serializable;

/**
 * 购买服务
 */

public class Service implements Serializable {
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
    /**
     * 购买服务标记介绍说明
     */
    public String intro;
}
