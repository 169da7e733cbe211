package com.dalvobex.business.entity.entity_house;

/**
 * 区域下的商圈 (发布房源选地址).
 */
public class BusinessBean {

    /**
     * 一个商圈.
     */
    public static class DataEntity {
        private String businessId;
        private String businessName;

        public String getBusinessId() {
            return businessId;
        }

        public void setBusinessId(String businessId) {
            this.businessId = businessId;
        }

        public String getBusinessName() {
            return businessName;
        }

        public void setBusinessName(String businessName) {
            this.businessName = businessName;
        }
    }
}
