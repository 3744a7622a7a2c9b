/*
 * Carries an order number, an int payment value, an int validity and a wechatMpPay string as a
 * Serializable bean with plain getters and setters and no logic.
 */
package com.beltenor.omnienjoy.projector.entity;

import java.io.Serializable;

public class OrderEntity implements Serializable {

    private String orderNo;
    /**
     * An int, so it reads 0 when never set and can hold no fractional part.
     */
    private int payment;
    private int validity;

    /**
     * Stored and returned as an opaque string; nothing here parses it.
     */
    private String wechatMpPay;

    public String getOrderNo() {
        return orderNo;
    }

    public int getPayment() {
        return payment;
    }

    public int getValidity() {
        return validity;
    }

    public String getWechatMpPay() {
        return wechatMpPay;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPayment(int payment) {
        this.payment = payment;
    }

    public void setValidity(int validity) {
        this.validity = validity;
    }

    public void setWechatMpPay(String wechatMpPay) {
        this.wechatMpPay = wechatMpPay;
    }
}
