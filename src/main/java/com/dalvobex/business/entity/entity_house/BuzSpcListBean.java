package com.dalvobex.business.entity.entity_house;

import java.util.ArrayList;
import java.util.List;

public class BuzSpcListBean {

    /**
     * 商家ID
     */
    public String id;
    /**
     * 商家的logo
     */
    public String img;
    /**
     * 名称
     */
    public String title;
    /**
     * 地址
     */
    public String address;
    /**
     * 公司
     */
    public String company;
    /**
     * 服务集合
     */
    public List<Service> service = new ArrayList<>();

    /**
     * Inside this file, Service means this inner class, not com.dalvobex.business.entity.Service.
     * It has no intro field, and being non-static it needs an enclosing BuzSpcListBean.
     */
    public class Service {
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
