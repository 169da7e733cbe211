package com.dalvobex.business.entity.entity_house;

import java.io.Serializable;

/**
 * 商务中心/创业园提供的一项服务: 名称, 介绍, 价格和价格单位.
 */
public class ServiceItemEntity implements Serializable {

    private String name;
    private String intro;
    private String priceUnit;
    private String price;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public ServiceItemEntity() {
    }

    public ServiceItemEntity(String name, String intro, String priceUnit, String price) {
        this.name = name;
        this.intro = intro;
        this.priceUnit = priceUnit;
        this.price = price;
    }
}
