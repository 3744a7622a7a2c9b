/*
 * Groups a product category's id, display name and description with the list of MemberTypeEntity
 * options offered in it, as a Serializable bean with plain getters and setters and no validation.
 * Unlike the other entities here, it has no toString override.
 */
package com.beltenor.omnienjoy.projector.entity;

import java.io.Serializable;
import java.util.List;

public class MemberEntity implements Serializable {
    private String productCategory;
    private String productCategoryName;
    private String productDesc;
    /**
     * Null until set; the getter and setter pass the same list reference through without copying.
     */
    private List<MemberTypeEntity> products;

    public String getProductCategory() {
        return productCategory;
    }

    public String getProductCategoryName() {
        return productCategoryName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public List<MemberTypeEntity> getProducts() {
        return products;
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

    public void setProducts(List<MemberTypeEntity> products) {
        this.products = products;
    }

}
