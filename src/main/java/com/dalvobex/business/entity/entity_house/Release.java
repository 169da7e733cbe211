package com.dalvobex.business.entity.entity_house;

/**
 * 可发布的房源类型.
 */
public class Release {

    /**
     * 一个发布类型: 编号, 图标和名称.
     */
    public static class DataEntity {
        private String id;
        private String img;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
