package com.dalvobex.business.entity.entity_house;

import com.dalvobex.business.entity.Service;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的房源 / 收藏的房源 / 某人的房源 列表.
 */
public class Manage {

    /**
     * 一条房源. type 是 houseType1 ("1.1", "1.2", "2.1", "2.2", "3", "4.1", "4.2"), houseType2 是细分类型
     * (13 商务中心, 14 创业园, 41 车位 ...). ulstate: 0 下架, 1 上架.
     */
    public static class DataEntity {
        public String houseType2;
        public String priceUnit;
        public String headline;
        public String position;
        public String vi;
        public List<Service> service = new ArrayList<>();

        private String id;
        private String type;
        private String img;
        private String title;
        private String address;
        private String acreage;
        private String price;
        private String ulstate;
        private String trade;
        private String salePrice;
        private String rentPrice;
        private String rentUnit;
        private String roomNo;
        private String name;
        private String company;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAcreage() {
            return acreage;
        }

        public void setAcreage(String acreage) {
            this.acreage = acreage;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getUlstate() {
            return ulstate;
        }

        public void setUlstate(String ulstate) {
            this.ulstate = ulstate;
        }

        public String getTrade() {
            return trade;
        }

        public void setTrade(String trade) {
            this.trade = trade;
        }

        public String getSalePrice() {
            return salePrice;
        }

        public void setSalePrice(String salePrice) {
            this.salePrice = salePrice;
        }

        public String getRentPrice() {
            return rentPrice;
        }

        public void setRentPrice(String rentPrice) {
            this.rentPrice = rentPrice;
        }

        public String getRentUnit() {
            return rentUnit;
        }

        public void setRentUnit(String rentUnit) {
            this.rentUnit = rentUnit;
        }

        public String getRoomNo() {
            return roomNo;
        }

        public void setRoomNo(String roomNo) {
            this.roomNo = roomNo;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public String getHouseType2() {
            return houseType2;
        }

        public String getPriceUnit() {
            return priceUnit;
        }

        public String getHeadline() {
            return headline;
        }

        public String getPosition() {
            return position;
        }

        public List<Service> getService() {
            return service;
        }
    }
}
