/*
 * Describes one purchasable membership option: prices, a recommendation flag and label, a benefit
 * text and a validity count. As a Comparable, options sort by their numeric memberType in
 * descending order. Every other member is a plain getter or setter.
 */
package com.beltenor.omnienjoy.projector.entity;

import java.io.Serializable;

public class MemberTypeEntity implements Comparable<MemberTypeEntity>, Serializable {
    private String benefit;
    /**
     * Both prices are doubles that read 0.0 when never set; nothing here compares favorablePrice
     * with price.
     */
    private double favorablePrice;
    private int isRecommend;
    private String memberId;
    private String memberType;
    /**
     * Starts with a fixed non-empty default, so this field is only null if a caller sets it to
     * null.
     */
    private String memberTypeName = "年度会员";
    private double price;
    private String recommendLabel;
    /**
     * Defaults to 1 rather than 0 when never set.
     */
    private int validity = 1;

    @Override
    public int compareTo(MemberTypeEntity memberTypeEntity) {
        String memberType = memberTypeEntity.getMemberType();
        int i = Integer.parseInt(memberType) - Integer.parseInt(getMemberType());

        return i;
    }

    public String getBenefit() {
        return benefit;
    }

    public double getFavorablePrice() {
        return favorablePrice;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getMemberType() {
        return memberType;
    }

    public String getMemberTypeName() {
        return memberTypeName;
    }

    public double getPrice() {
        return price;
    }

    public String getRecommendLabel() {
        return recommendLabel;
    }

    public int getValidity() {
        return validity;
    }

    public void setBenefit(String benefit) {
        this.benefit = benefit;
    }

    public void setFavorablePrice(double favorablePrice) {
        this.favorablePrice = favorablePrice;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public void setMemberTypeName(String memberTypeName) {
        this.memberTypeName = memberTypeName;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setRecommendLabel(String recommendLabel) {
        this.recommendLabel = recommendLabel;
    }

    public void setValidity(int validity) {
        this.validity = validity;
    }
}
