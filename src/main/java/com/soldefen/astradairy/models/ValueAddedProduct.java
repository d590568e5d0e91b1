/*
 * Holds one product-plan entry for a list: item name, plan name, price, quantity text, image id,
 * product and plan ids, and a selected count. The plan quantity is text while the price is a
 * double and the count an int; nothing here combines them into a total.
 */
package com.soldefen.astradairy.models;

public class ValueAddedProduct {
    String itemName;
    String planNmae;
    /**
     * The price is a double, so a total worked out from it by a caller carries binary
     * floating-point rounding.
     */
    double planPrice;
    String planQuantity;
    /**
     * The value is 0 until setImageId is called.
     */
    private int imageId;
    public String getProductPlanId() {
        return productPlanId;
    }

    public void setProductPlanId(String productPlanId) {
        this.productPlanId = productPlanId;
    }

    String productPlanId;
    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    String productId;
    /**
     * The count starts at 0, and setQuantity accepts any int, including negatives, with no bound.
     */
    private int quantity = 0;



    public String getPlanNmae() {
        return planNmae;
    }

    public void setPlanNmae(String planNmae) {
        this.planNmae = planNmae;
    }

    public double getPlanPrice() {
        return planPrice;
    }

    public void setPlanPrice(double planPrice) {
        this.planPrice = planPrice;
    }

    public String getPlanQuantity() {
        return planQuantity;
    }

    public void setPlanQuantity(String planQuantity) {
        this.planQuantity = planQuantity;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
