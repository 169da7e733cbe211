/*
 * Wraps an int code with a DataEntity describing a community: its name, id, address, build year
 * and nested city, area and business objects. Everything is reached through plain getters and
 * setters, and every type here implements Serializable.
 */
package com.dalvobex.business.entity.entity_house;

import java.io.Serializable;

/**
 * 发布房源
 */

public class HouseProHint implements Serializable {

    /**
     * code defaults to 0 and data to null until their setters run; nothing here checks one against
     * the other.
     */
    private int code;
    private DataEntity data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * Static nested, so a DataEntity can exist without a HouseProHint around it.
     */
    public static class DataEntity implements Serializable {

        private String communityName;
        private String id;
        private String address;
        private String buildYear;
        private CityEntity city;
        private AreaEntity area;
        /**
         * business, like city and area, starts null, so getBusiness must be checked before reading
         * its fields.
         */
        private BusinessEntity business;

        public void setCommunityName(String communityName) {
            this.communityName = communityName;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setBuildYear(String buildYear) {
            this.buildYear = buildYear;
        }

        public void setCity(CityEntity city) {
            this.city = city;
        }

        public void setArea(AreaEntity area) {
            this.area = area;
        }

        public void setBusiness(BusinessEntity business) {
            this.business = business;
        }

        public String getCommunityName() {
            return communityName;
        }

        public String getId() {
            return id;
        }

        public String getAddress() {
            return address;
        }

        public String getBuildYear() {
            return buildYear;
        }

        public CityEntity getCity() {
            return city;
        }

        public AreaEntity getArea() {
            return area;
        }

        public BusinessEntity getBusiness() {
            return business;
        }

        /**
         * These city, area and business classes mirror those in HouseDetailEntity field for field
         * but are distinct types, so a value from one cannot be assigned to the other. Moving data
         * across means copying each id and name through the setters.
         */
        public static class CityEntity implements Serializable {

            private String cityId;
            private String cName;

            public void setCityId(String cityId) {
                this.cityId = cityId;
            }

            public void setCName(String cName) {
                this.cName = cName;
            }

            public String getCityId() {
                return cityId;
            }

            public String getCName() {
                return cName;
            }
        }

        public static class AreaEntity implements Serializable {

            private String areaId;
            private String aName;

            public void setAreaId(String areaId) {
                this.areaId = areaId;
            }

            public void setAName(String aName) {
                this.aName = aName;
            }

            public String getAreaId() {
                return areaId;
            }

            public String getAName() {
                return aName;
            }
        }

        public static class BusinessEntity implements Serializable {

            private String bName;
            private String businessId;

            /**
             * setBName and getBName capitalize the B, so bean tools name the property BName,
             * matching CName and AName in the sibling classes.
             */
            public void setBName(String bName) {
                this.bName = bName;
            }

            public void setBusinessId(String businessId) {
                this.businessId = businessId;
            }

            public String getBName() {
                return bName;
            }

            public String getBusinessId() {
                return businessId;
            }
        }
    }
}
