/*
 * Holds one subscribable milk plan: plan id, product id, name, price and plan quantity, with a
 * getter and a setter for each.
 */
package com.soldefen.astradairy.models;

/**
 * One milk plan offered for subscription.
 */
public class MilkModel {
    private String productPlanID;
    private String productID;
    private String productName;
    /**
     * Boxed, so getProductPrice returns null until setProductPrice is called, and unboxing that
     * null throws NullPointerException.
     */
    private Double productPrice;
    /**
     * Text, not a number, so callers must parse it before any arithmetic.
     */
    private String productPlanQuantity;

    public String getProductPlanID() {
        return productPlanID;
    }

    public void setProductPlanID(String productPlanID) {
        this.productPlanID = productPlanID;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public Double getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(Double productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductPlanQuantity() {
        return productPlanQuantity;
    }

    public void setProductPlanQuantity(String productPlanQuantity) {
        this.productPlanQuantity = productPlanQuantity;
    }
}
