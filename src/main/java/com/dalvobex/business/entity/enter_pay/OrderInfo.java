package com.dalvobex.business.entity.enter_pay;

/**
 * 会员套餐 (product). title 形如 "198元/年"; discount 为空格表示无折扣; recommend "1" 表示推荐;
 * pPrice 是单价, price0 是原价, discount0 是折扣 ("10" 表示不打折).
 */
public class OrderInfo {

    public String pPrice;
    public String price0;
    public String discount0;

    private String id;
    private String title;
    private String price;
    private String discount;
    private String recommend;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }
}
