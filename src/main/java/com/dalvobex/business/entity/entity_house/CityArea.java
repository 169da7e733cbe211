package com.dalvobex.business.entity.entity_house;

/**
 * 房源列表筛选用的商圈 (house/business); 第 0 行是整个区域.
 */
public class CityArea {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
