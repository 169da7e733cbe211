/*
 * Carries one property record as a response pair: an int status code and a DataEntity payload,
 * both reached only through plain setters and getters. DataEntity holds the record's fields,
 * mostly as strings, plus nested id-and-name holders for house type, area, city and business, and
 * lists of image strings, support strings and service items. No method here computes, validates or
 * converts anything: every value is stored and returned exactly as given, so checks and parsing
 * must happen in the code that fills or reads these objects. The outer class and the nested types
 * declared here are marked Serializable.
 */
package com.dalvobex.business.entity.entity_house;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Fields start as null and 0, and nothing requires setData or setCode to be called, so readers
 * must handle a null data and a code of 0 when the response never set them.
 */
public class HouseProInfo implements Serializable {

    private DataEntity data;
    private int code;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataEntity getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    /**
     * Every field is independent, so setting one never changes another. Nested objects such as
     * area, city and business are stored by reference, not copied, so changing a nested object
     * after setArea also changes what getArea returns.
     */
    public static class DataEntity implements Serializable {
        private String id;

        private String title;

        /**
         * Null until setHouseType2 is called, so a caller reading getHouseType2().getName() needs
         * a null check first.
         */
        private HouseType2Entity houseType2;

        //分类
        private String trade;
        //房源编号
        private String roomNo;

        /**
         * Floor values are kept as strings with no numeric check. Nothing here keeps floor within
         * totalFloors or rejects text such as an empty string.
         */
        private String floor;
        private String totalFloors;
        //面积
        private String acreage;
        //面向
        private String face;
        //地址
        private String address;

        /**
         * These are declared as ArrayList rather than List, so the setters only accept ArrayList
         * instances. All three lists are null until set, and the getters hand back the stored list
         * itself, so a caller adding to it changes this entity.
         */
        private ArrayList<String> img;
        private ArrayList<String> sImg;
        private ArrayList<String> yImg;
        //所属公司
        private String company;
        private String fitment;
        //租金
        private String rentPrice;
        //分割线======================================
        private String payMethod1;
        private String payMethod2;
        //分割线======================================
        //内容简述
        private String summary;

        /**
         * Holds the area's nested id and name. The flat public areaId and areaName fields below
         * hold the same kind of data but are not kept in step with this object.
         */
        private AreaEntity area;

        /**
         * Starts as an empty list, so getSupport returns a non-null list unless setSupport is
         * called with null. The setter replaces the list object rather than copying its contents.
         */
        private List<String> support = new ArrayList<>();

        /**
         * Follows the same rule as support: it is empty by default and replaced wholesale by
         * setService.
         */
        private List<ServiceItemEntity> service = new ArrayList<>();

        public List<String> getSupport() {
            return support;
        }

        public void setSupport(List<String> support) {
            this.support = support;
        }

        public List<ServiceItemEntity> getService() {
            return service;
        }

        public void setService(List<ServiceItemEntity> service) {
            this.service = service;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        //租金单位
        private String rentUnit;
        //是否有物业费
        private String hasPropertyCosts;
        //物业费
        private String propertyCosts;
        //			小区id
        private String communityId;
        //租房联系人
        private String contacts;
        //租房手机号
        private String phone;
        //建造年份
        private String buildYear;
        //单价
        public String price;
        //价格协商
        private String negotiable;
        //发票
        private String hasInvoice;
        /**
         * Like area, city and business have flat public counterparts (cityId, businessId,
         * businessName) that nothing here keeps consistent with them.
         */
        private CityEntity city;
        private BusinessEntity business;

        private String accId;

        /**
         * Public fields without accessors are read and written directly. Code that only uses the
         * getters and setters never touches them.
         */
        public String areaId;
        public String areaName;
        public String businessId;
        public String businessName;
        public String cityId;
        public String isBlack;
        public String payMethod;
        public String position;
        public String priceUnit;
        public String vi;

        public void setId(String id) {
            this.id = id;
        }

        public void setAccId(String accId) {
            this.accId = accId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setHouseType2(HouseType2Entity houseType2) {
            this.houseType2 = houseType2;
        }

        public void setTrade(String trade) {
            this.trade = trade;
        }

        public void setCommunityId(String communityId) {
            this.communityId = communityId;
        }

        public void setFloor(String floor) {
            this.floor = floor;
        }

        public void setTotalFloors(String totalFloors) {
            this.totalFloors = totalFloors;
        }

        public void setRoomNo(String roomNo) {
            this.roomNo = roomNo;
        }

        public void setAcreage(String acreage) {
            this.acreage = acreage;
        }

        public void setFace(String face) {
            this.face = face;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setBuildYear(String buildYear) {
            this.buildYear = buildYear;
        }

        public void setFitment(String fitment) {
            this.fitment = fitment;
        }

        public void setRentPrice(String rentPrice) {
            this.rentPrice = rentPrice;
        }

        public void setRentUnit(String rentUnit) {
            this.rentUnit = rentUnit;
        }

        public void setHasInvoice(String hasInvoice) {
            this.hasInvoice = hasInvoice;
        }

        public void setHasPropertyCosts(String hasPropertyCosts) {
            this.hasPropertyCosts = hasPropertyCosts;
        }

        public void setPropertyCosts(String propertyCosts) {
            this.propertyCosts = propertyCosts;
        }

        public void setNegotiable(String negotiable) {
            this.negotiable = negotiable;
        }

        /**
         * salePrice is declared near the end of the class, but Java lets a method use a field
         * declared later, so its position has no effect.
         */
        public void setSalePrice(String salePrice) {
            this.salePrice = salePrice;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public void setContacts(String contacts) {
            this.contacts = contacts;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setPayMethod1(String payMethod1) {
            this.payMethod1 = payMethod1;
        }

        public void setPayMethod2(String payMethod2) {
            this.payMethod2 = payMethod2;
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

        public void setImg(ArrayList<String> img) {
            this.img = img;
        }

        public void setSImg(ArrayList<String> sImg) {
            this.sImg = sImg;
        }

        public void setYImg(ArrayList<String> yImg) {
            this.yImg = yImg;
        }

        public String getId() {
            return id;
        }

        public String getAccId() {
            return accId;
        }

        public String getTitle() {
            return title;
        }

        public HouseType2Entity getHouseType2() {
            return houseType2;
        }

        public String getTrade() {
            return trade;
        }

        public String getCommunityId() {
            return communityId;
        }

        public String getFloor() {
            return floor;
        }

        public String getTotalFloors() {
            return totalFloors;
        }

        public String getRoomNo() {
            return roomNo;
        }

        public String getAcreage() {
            return acreage;
        }

        public String getFace() {
            return face;
        }

        public String getAddress() {
            return address;
        }

        public String getBuildYear() {
            return buildYear;
        }

        public String getFitment() {
            return fitment;
        }

        public String getRentPrice() {
            return rentPrice;
        }

        public String getRentUnit() {
            return rentUnit;
        }

        public String getHasInvoice() {
            return hasInvoice;
        }

        public String getHasPropertyCosts() {
            return hasPropertyCosts;
        }

        public String getPropertyCosts() {
            return propertyCosts;
        }

        public String getNegotiable() {
            return negotiable;
        }

        public String getSalePrice() {
            return salePrice;
        }

        public String getSummary() {
            return summary;
        }

        public String getContacts() {
            return contacts;
        }

        public String getPhone() {
            return phone;
        }

        public String getPayMethod1() {
            return payMethod1;
        }

        public String getPayMethod2() {
            return payMethod2;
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

        public ArrayList<String> getImg() {
            return img;
        }

        public ArrayList<String> getSImg() {
            return sImg;
        }

        public ArrayList<String> getYImg() {
            return yImg;
        }

        /**
         * An id and name pair for the house type; both strings are null until set.
         */
        public static class HouseType2Entity implements Serializable {
            private String houseType2Id;
            private String name;

            public void setHouseType2Id(String houseType2Id) {
                this.houseType2Id = houseType2Id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getHouseType2Id() {
                return houseType2Id;
            }

            public String getName() {
                return name;
            }
        }

        /**
         * The area counterpart of HouseType2Entity; aName is exposed through getAName and
         * setAName.
         */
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

        /**
         * Has the same id-plus-name shape as AreaEntity, with cName as the name.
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

        /**
         * Has the same id-plus-name shape as AreaEntity, with bName as the name.
         */
        public static class BusinessEntity implements Serializable {
            private String businessId;
            private String bName;

            public void setBusinessId(String businessId) {
                this.businessId = businessId;
            }

            public void setBName(String bName) {
                this.bName = bName;
            }

            public String getBusinessId() {
                return businessId;
            }

            public String getBName() {
                return bName;
            }
        }

        //总价
        private String salePrice;
        // 经纪人
        public String name;
        // 图标
        public String icon;
        public String type;
        //房源描述
        public String detailUrl;
        //判断是否收藏
        public String isCollected;
        //举报
        public String isReported;
        public CountCheck.DataEntity.Reported reported;

        /**
         * This is a non-static inner class, so each instance belongs to an enclosing DataEntity
         * and can only be created through one.
         */
        public class Reported implements Serializable{
            public String type1;
            public String type2;
            public String type3;
            public String type4;
        }

        /**
         * These flags and texts are stored as raw strings, and their allowed values are not
         * checked here.
         */
        public String isPay;
        public String headline;
        public String isPayMsg;
    }
}
