/*
 * Holds a user's profile fields together with two lists, members and products. Their element types
 * carry the same five field names but differ in type. MembersDTO keeps the category name and
 * description as Object, while ProductsDTO keeps them as String. Every class here is a plain bean
 * with getters and setters, and the toString methods cascade from the outer object into both
 * lists.
 */
package com.beltenor.omnienjoy.projector.entity;

import java.io.Serializable;
import java.util.List;

public class MemberInfoEntity implements Serializable {
    private String alias;
    private String avatar;
    /**
     * Boxed, so it stays null when never set, and unboxing a null into an int throws
     * NullPointerException.
     */
    private Integer isMember;
    private List<MembersDTO> members;
    private List<ProductsDTO> products;
    private String userId;
    private String userName;

    /**
     * One membership entry with an open date and an expiration date.
     */
    public static class MembersDTO {
        private String productCategory;
        /**
         * Typed as Object, so it holds whatever value is set; toString prints it unquoted through
         * that value's own toString.
         */
        private Object productCategoryName;
        private Object productDesc;
        /**
         * Kept as a raw string; nothing here parses it or compares it with memberOpenDate.
         */
        private String memberExpirationDate;
        private String memberOpenDate;

        /**
         * Here the category id and both dates are quoted, while the two Object fields print bare.
         */
        @Override
        public String toString() {
            return "MembersDTO{" +
                    "productCategory='" + productCategory + '\'' +
                    ", productCategoryName=" + productCategoryName +
                    ", productDesc=" + productDesc +
                    ", memberExpirationDate='" + memberExpirationDate + '\'' +
                    ", memberOpenDate='" + memberOpenDate + '\'' +
                    '}';
        }

        public String getMemberExpirationDate() {
            return memberExpirationDate;
        }

        public String getMemberOpenDate() {
            return memberOpenDate;
        }

        public String getProductCategory() {
            return productCategory;
        }

        public Object getProductCategoryName() {
            return productCategoryName;
        }

        public Object getProductDesc() {
            return productDesc;
        }

        public void setMemberExpirationDate(String memberExpirationDate) {
            this.memberExpirationDate = memberExpirationDate;
        }

        public void setMemberOpenDate(String memberOpenDate) {
            this.memberOpenDate = memberOpenDate;
        }

        public void setProductCategory(String productCategory) {
            this.productCategory = productCategory;
        }

        public void setProductCategoryName(Object productCategoryName) {
            this.productCategoryName = productCategoryName;
        }

        public void setProductDesc(Object productDesc) {
            this.productDesc = productDesc;
        }
    }

    /**
     * Same field names as MembersDTO, but every field is a String.
     */
    public static class ProductsDTO {
        private String productCategory;
        private String productCategoryName;
        private String productDesc;
        private String memberExpirationDate;
        private String memberOpenDate;

        /**
         * The quoting is the reverse of MembersDTO: the category fields are quoted and the two
         * dates print bare.
         */
        @Override
        public String toString() {
            return "ProductsDTO{" +
                    "productCategory='" + productCategory + '\'' +
                    ", productCategoryName='" + productCategoryName + '\'' +
                    ", productDesc='" + productDesc + '\'' +
                    ", memberExpirationDate=" + memberExpirationDate +
                    ", memberOpenDate=" + memberOpenDate +
                    '}';
        }

        public String getMemberExpirationDate() {
            return memberExpirationDate;
        }

        public String getMemberOpenDate() {
            return memberOpenDate;
        }

        public String getProductCategory() {
            return productCategory;
        }

        public String getProductCategoryName() {
            return productCategoryName;
        }

        public String getProductDesc() {
            return productDesc;
        }

        public void setMemberExpirationDate(String memberExpirationDate) {
            this.memberExpirationDate = memberExpirationDate;
        }

        public void setMemberOpenDate(String memberOpenDate) {
            this.memberOpenDate = memberOpenDate;
        }

        public void setProductCategory(String productCategory) {
            this.productCategory = productCategory;
        }

        public void setProductCategoryName(String productCategoryName) {
            this.productCategoryName = productCategoryName;
        }

        public void setProductDesc(String productDesc) {
            this.productDesc = productDesc;
        }
    }

    /**
     * avatar is left out of this text; both lists print through each element's toString.
     */
    @Override
    public String toString() {
        return "MemberInfoEntity{" +
                "members=" + members +
                ", alias='" + alias + '\'' +
                ", isMember=" + isMember +
                ", userName='" + userName + '\'' +
                ", userId='" + userId + '\'' +
                ", products=" + products +
                '}';
    }

    public String getAlias() {
        return alias;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Returns the boxed value as is, so callers must handle null before comparing it as an int.
     */
    public Integer getIsMember() {
        return isMember;
    }

    /**
     * Returns the stored list itself; it may be null if never set.
     */
    public List<MembersDTO> getMembers() {
        return members;
    }

    /**
     * Same as getMembers: no copy, and null when never set.
     */
    public List<ProductsDTO> getProducts() {
        return products;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setIsMember(Integer isMember) {
        this.isMember = isMember;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list are seen here.
     */
    public void setMembers(List<MembersDTO> members) {
        this.members = members;
    }

    public void setProducts(List<ProductsDTO> products) {
        this.products = products;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
