/*
 * Serializable coupon record whose amount, limit and validity period are all held as strings.
 */
package com.dalvobex.business.entity.entity_purchase;

import java.io.Serializable;

/**
 * 优惠券
 */
public class Coupon implements Serializable{
    public String amount;
    public String id;
    public String limit_amount;
    public String period_end;
    public String period_start;
}
