package com.dalvobex.business.entity.entity_house;

/**
 * 项目类型 (写字楼 11, 12 ... 等).
 */
public class ProType {

    /**
     * 一个项目类型.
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
