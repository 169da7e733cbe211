package com.dalvobex.business.entity.entity_house;

/**
 * 按关键字搜索到的楼盘名.
 */
public class HouseName {

    /**
     * 一个楼盘.
     */
    public static class DataEntity {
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
}
