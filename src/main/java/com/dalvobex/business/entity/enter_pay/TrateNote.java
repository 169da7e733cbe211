/*
 * Holds one payment order record as strings, each field reached only through its own getter and
 * setter with no logic between them. Amounts, quantity, state and times are all text, so any
 * arithmetic or comparison must parse them first.
 */
package com.dalvobex.business.entity.enter_pay;

public class TrateNote {
    /**
     * 订单号
     */
    private String orderNo;
    /**
     * 支付产品编号
     */
    private String pId;
    /**
     * 产品数量
     */
    private String pNum;
    /**
     * 产品价格
     */
    private String pPrice;
    /**
     * 支付金额
     */
    private String payPrice;
    /**
     * 支付单
     */
    private String payBill;
    /**
     * 订单状态
     */
    private String state;
    /**
     * 支付方式
     */
    private String payMethod;
    /**
     * 创建时间
     */
    private String timeCreate;
    /**
     * 支付时间
     */
    private String payTime;
    /**
     * 订单总价
     */
    private String price;

    /**
     * The accessors for pNum, pId and pPrice capitalize the p, as in setPNum and getPId, so bean
     * property names derived from them read PNum, PId and PPrice.
     */
    public void setPNum(String pNum) {
        this.pNum = pNum;
    }

    public void setPId(String pId) {
        this.pId = pId;
    }

    /**
     * payPrice, pPrice and price are three separate amounts; no setter derives one from another,
     * so each must be set on its own.
     */
    public void setPayPrice(String payPrice) {
        this.payPrice = payPrice;
    }

    public void setPayBill(String payBill) {
        this.payBill = payBill;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * state is free text here, and no set of allowed values is checked.
     */
    public void setState(String state) {
        this.state = state;
    }

    public void setPPrice(String pPrice) {
        this.pPrice = pPrice;
    }

    public void setTimeCreate(String timeCreate) {
        this.timeCreate = timeCreate;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public String getPNum() {
        return pNum;
    }

    public String getPId() {
        return pId;
    }

    public String getPayPrice() {
        return payPrice;
    }

    public String getPayBill() {
        return payBill;
    }

    public String getPrice() {
        return price;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getState() {
        return state;
    }

    public String getPPrice() {
        return pPrice;
    }

    public String getTimeCreate() {
        return timeCreate;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getPayMethod() {
        return payMethod;
    }

}
