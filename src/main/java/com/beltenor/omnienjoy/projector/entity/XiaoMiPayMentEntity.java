/*
 * Holds the fields of one payment request as a Serializable bean: a boxed app id, an int biz
 * value, several id, channel and locale strings, an order description, a URL string and a long
 * transaction amount. Every member is a plain getter or setter with no validation or derived
 * values.
 */
package com.beltenor.omnienjoy.projector.entity;

import java.io.Serializable;

public class XiaoMiPayMentEntity implements Serializable{
    /**
     * appId is a boxed Long, so it can be null, unlike the primitive biz and trxAmount, which read
     * 0 when never set.
     */
    private Long appId;
    private int biz;
    private String bizChannel;
    private String codever;
    private String country;
    /**
     * An order id kept as a string; nothing here checks its format or uniqueness.
     */
    private String customerOrderId;
    private String language;
    private String orderDesc;
    /**
     * Held as a plain string; it is never parsed or checked as a URL here.
     */
    private String parUrl;
    private String platform;
    private String rid;
    private String sn;
    /**
     * A long, so the amount is a whole number; its unit is whatever the setter's caller supplies.
     */
    private long trxAmount;

    /**
     * Returns the boxed value, so unboxing it into a long throws NullPointerException if it was
     * never set.
     */
    public Long getAppId() {
        return appId;
    }

    public int getBiz() {
        return biz;
    }

    public String getBizChannel() {
        return bizChannel;
    }

    public String getCodever() {
        return codever;
    }

    public String getCountry() {
        return country;
    }

    public String getCustomerOrderId() {
        return customerOrderId;
    }

    public String getLanguage() {
        return language;
    }

    public String getOrderDesc() {
        return orderDesc;
    }

    public String getParUrl() {
        return parUrl;
    }

    public String getPlatform() {
        return platform;
    }

    public String getRid() {
        return rid;
    }

    public String getSn() {
        return sn;
    }

    public long getTrxAmount() {
        return trxAmount;
    }

    /**
     * Accepts null, which getAppId then returns unchanged.
     */
    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public void setBiz(int biz) {
        this.biz = biz;
    }

    public void setBizChannel(String bizChannel) {
        this.bizChannel = bizChannel;
    }

    public void setCodever(String codever) {
        this.codever = codever;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCustomerOrderId(String customerOrderId) {
        this.customerOrderId = customerOrderId;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setOrderDesc(String orderDesc) {
        this.orderDesc = orderDesc;
    }

    public void setParUrl(String parUrl) {
        this.parUrl = parUrl;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    /**
     * Takes a primitive long, so this field can never be null, unlike appId.
     */
    public void setTrxAmount(long trxAmount) {
        this.trxAmount = trxAmount;
    }
}
