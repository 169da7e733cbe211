package com.dalvobex.business.entity.entity_house;

import java.util.List;

/**
 * 房源列表 (house, house/search): data 是房源, sortData 是筛选菜单.
 */
public class Property {

    /**
     * 一条房源. trade: 1 出售, 2 出租. rentUnit: 租金单位 (1 元/平米/月, 2 元/平米/天, 3 元/月).
     */
    public static class DataEntity {
        public String vi;

        private String id;
        private String img;
        private String title;
        private String address;
        private String acreage;
        private String trade;
        private String salePrice;
        private String rentPrice;
        private String rentUnit;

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
    }

    /**
     * 筛选菜单: 面积, 区域, 租金, 售价, 出租/出售. 除 tradeSort 外第 0 行是"不限".
     */
    public static class SortDataEntity {
        private List<AcreageSortEntity> acreageSort;
        private List<AreaSortEntity> areaSort;
        private List<RentSortEntity> rentSort;
        private List<SaleSortEntity> saleSort;
        private List<TradeSortEntity> tradeSort;

        public List<AcreageSortEntity> getAcreageSort() {
            return acreageSort;
        }

        public void setAcreageSort(List<AcreageSortEntity> acreageSort) {
            this.acreageSort = acreageSort;
        }

        public List<AreaSortEntity> getAreaSort() {
            return areaSort;
        }

        public void setAreaSort(List<AreaSortEntity> areaSort) {
            this.areaSort = areaSort;
        }

        public List<RentSortEntity> getRentSort() {
            return rentSort;
        }

        public void setRentSort(List<RentSortEntity> rentSort) {
            this.rentSort = rentSort;
        }

        public List<SaleSortEntity> getSaleSort() {
            return saleSort;
        }

        public void setSaleSort(List<SaleSortEntity> saleSort) {
            this.saleSort = saleSort;
        }

        public List<TradeSortEntity> getTradeSort() {
            return tradeSort;
        }

        public void setTradeSort(List<TradeSortEntity> tradeSort) {
            this.tradeSort = tradeSort;
        }

        /**
         * 一个面积区间.
         */
        public static class AcreageSortEntity {
            private String id;
            private String type;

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
        }

        /**
         * 一个区域.
         */
        public static class AreaSortEntity {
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

        /**
         * 一个租金区间.
         */
        public static class RentSortEntity extends AcreageSortEntity {
        }

        /**
         * 一个售价区间.
         */
        public static class SaleSortEntity extends AcreageSortEntity {
        }

        /**
         * 出租或出售.
         */
        public static class TradeSortEntity extends AcreageSortEntity {
        }
    }
}
