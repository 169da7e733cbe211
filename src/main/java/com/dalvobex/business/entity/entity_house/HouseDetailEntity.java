/*
 * Carries the full detail of one listing, mixing private fields reached through getters and
 * setters with public fields read and written directly. The class and each nested type implement
 * Serializable, so an instance can be written with Java serialization as long as its list element
 * types can be too. Location appears twice: as the CityEntity, AreaEntity and BusinessEntity
 * objects and as the flat cityId, areaId, businessId, areaName and businessName strings. No method
 * copies one form into the other.
 */
package com.dalvobex.business.entity.entity_house;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 房源详情内部数据
 */
public class HouseDetailEntity implements Serializable {

    /**
     * Private fields such as id and accId have getters and setters, while the public fields
     * declared below have none and are accessed directly.
     */
    private String id;
    private String accId;
    private String title;
    private String trade;
    private String communityId;
    private String floor;

    private String totalFloors;
    private String roomNo;
    private String acreage;
    private String face;
    private String address;
    private String buildYear;
    private String fitment;
    /**
     * 租房价格
     */
    private String rentPrice;
    /**
     * 租房价格单位
     */
    private String rentUnit;
    /**
     * hasInvoice and hasPropertyCosts are stored as text like every other flag here, and
     * propertyCosts is kept apart from hasPropertyCosts with nothing linking the two.
     */
    private String hasInvoice;
    private String hasPropertyCosts;
    private String propertyCosts;
    /**
     * 是否可议价，0-否，大于0：可议价金额
     */
    private String negotiable;
    /**
     * 售房价格
     */
    private String salePrice;
    private String summary;
    private String contacts;
    private String phone;
    /**
     * 租售(0:出售，1：出租)
     */
    private String payMethod1;
    /**
     * payMethod2 sits beside payMethod1, which per its comment holds "0" for sale and "1" for
     * rent, so rentPrice and rentUnit go with "1" and salePrice with "0"; the public payMethod
     * lower down is a different field that holds an amount.
     */
    private String payMethod2;
    /**
     * These three objects hold the id and name pairs for the location; they start null and are
     * filled only through their setters.
     */
    private CityEntity city;
    private AreaEntity area;
    private BusinessEntity business;
    /**
     * The three image lists start null, unlike service and support, so getImg, getYImg and getSImg
     * may return null.
     */
    private ArrayList<String> img;
    private ArrayList<String> yImg;
    private ArrayList<String> sImg;
    /**
     * 价格
     */
    public String price;
    /**
     * 单价
     */
    public String priceUnit;
    /**
     * 户型1
     */
    public String houseType1;
    /**
     * 户型
     */
    public String houseType2;
    /**
     * 该房源所在社区
     */
    public String name;
    /**
     * 是否收藏(0：否，1：是)
     */
    public String isCollected;
    /**
     * 是否举报(0：否，1：是)
     */
    public String isReported;
    /**
     * 是否拉黑(0：否，1：是)
     */
    public String isBlack;
    /**
     * 来源类型(B：B区房源，E：E区房源，Q：求租房源，h：好房)
     */
    public String type;
    /**
     * 经纪人图像连接
     */
    public String icon;
    /**
     * 公司
     */
    private String company;
    /**
     * 服务
     */
    private List<ServiceItemEntity> service = new ArrayList<>();
    /**
     * 支持项
     */
    private List<String> support = new ArrayList<>();
    /**
     * 标签
     */
    public String position;
    /**
     * 标题
     */
    public String headline;

    /**
     * 被举报的类型
     */
    public Reported reported;
    /**
     * 详情URL
     */
    public String detailUrl;
    /**
     * 发布者的认证状态
     */
    public String vi;
    /**
     * 是否需要支付1：0否，1是
     */
    public String isPay;
    /**
     * 支付说明
     */
    public String isPayMsg;
    /**
     * 支付金额
     */
    public String payMethod;
    /**
     * 区域
     */
    public String areaId;
    /**
     * 商圈
     */
    public String businessId;
    /**
     * 区域名称
     */
    public String areaName;
    /**
     * 商圈名称
     */
    public String businessName;
    /**
     * 市区
     */
    public String cityId;

    /**
     * support and service start as empty lists, so their getters return a non-null list unless a
     * setter was given null; the list returned is the stored one, not a copy.
     */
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

    public void setId(String id) {
        this.id = id;
    }

    public void setAccId(String accId) {
        this.accId = accId;
    }

    public void setTitle(String title) {
        this.title = title;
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

    /**
     * negotiable mixes a flag and an amount in one string: "0" means no bargaining and a larger
     * value is the negotiable amount, so "500" reads as negotiable by 500. Callers must parse it
     * before comparing against zero.
     */
    public void setNegotiable(String negotiable) {
        this.negotiable = negotiable;
    }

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

    /**
     * Replacing city does not update the public cityId field, and setArea and setBusiness likewise
     * leave areaId, areaName, businessId and businessName as they were.
     */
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

    /**
     * The accessor names capitalize the second letter, as in setSImg and setYImg, so bean tools
     * see the properties as SImg and YImg rather than sImg and yImg.
     */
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

    /**
     * Returns the stored list itself, so adding to it changes this entity.
     */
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
     * Static nested, so it can be created without a HouseDetailEntity; its own Serializable keeps
     * the outer object serializable when city is set.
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
     * Same shape as CityEntity: an id and a name, each a String with a plain getter and setter.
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
    /**
     * Unlike the three classes above, Reported is an inner class, so each instance holds a
     * reference to its enclosing HouseDetailEntity, which Java serialization writes out along with
     * it. type1 through type4 are plain strings with no accessors.
     */
    public class Reported implements Serializable {
        public String type1;
        public String type2;
        public String type3;
        public String type4;
    }
}
