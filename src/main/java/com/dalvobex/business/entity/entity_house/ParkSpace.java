package com.dalvobex.business.entity.entity_house;

import java.util.List;

/**
 * 车位列表 (house/parking): data 是车位, sortData 是筛选菜单.
 */
public class ParkSpace {

    /**
     * 一个车位.
     */
    public static class DataBean {
        private String id;
        private String headline;
        private String title;
        private String position;
        private String price;
        private String priceUnit;
        private String address;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getHeadline() {
            return headline;
        }

        public void setHeadline(String headline) {
            this.headline = headline;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getPriceUnit() {
            return priceUnit;
        }

        public void setPriceUnit(String priceUnit) {
            this.priceUnit = priceUnit;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }

    /**
     * 筛选菜单: 出租/出售, 区域, 租金, 售价, 位置. 区域、价格和位置的第 0 行是"不限".
     */
    public static class SortDataBean {
        private List<TradeSortBean> tradeSort;
        private List<AreaSortBean> areaSort;
        private List<RentPriceSortBean> rentPriceSort;
        private List<SalePriceSortBean> salePriceSort;
        private List<String> positionSort;

        public List<TradeSortBean> getTradeSort() {
            return tradeSort;
        }

        public void setTradeSort(List<TradeSortBean> tradeSort) {
            this.tradeSort = tradeSort;
        }

        public List<AreaSortBean> getAreaSort() {
            return areaSort;
        }

        public void setAreaSort(List<AreaSortBean> areaSort) {
            this.areaSort = areaSort;
        }

        public List<RentPriceSortBean> getRentPriceSort() {
            return rentPriceSort;
        }

        public void setRentPriceSort(List<RentPriceSortBean> rentPriceSort) {
            this.rentPriceSort = rentPriceSort;
        }

        public List<SalePriceSortBean> getSalePriceSort() {
            return salePriceSort;
        }

        public void setSalePriceSort(List<SalePriceSortBean> salePriceSort) {
            this.salePriceSort = salePriceSort;
        }

        public List<String> getPositionSort() {
            return positionSort;
        }

        public void setPositionSort(List<String> positionSort) {
            this.positionSort = positionSort;
        }

        /**
         * 出租或出售.
         */
        public static class TradeSortBean {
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
        public static class AreaSortBean {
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
        public static class RentPriceSortBean extends TradeSortBean {
        }

        /**
         * 一个售价区间.
         */
        public static class SalePriceSortBean extends TradeSortBean {
        }
    }
}
