package com.dalvobex.business.entity.entity_house;

/**
 * 城市下的区域 (发布房源选地址).
 */
public class CityAreaBean {

    /**
     * 一个区域.
     */
    public static class DataEntity {
        private String areaId;
        private String areaName;

        public String getAreaId() {
            return areaId;
        }

        public void setAreaId(String areaId) {
            this.areaId = areaId;
        }

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }
    }
}
