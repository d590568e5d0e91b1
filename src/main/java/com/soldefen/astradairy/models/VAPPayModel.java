/*
 * Holds one order-summary line; the count and price are primitives, so an unset line reads 0 and
 * 0.0 instead of null.
 */
package com.soldefen.astradairy.models;

/**
 * One line of the order summary: item name, count, unit price and plan quantity ("NA" when none).
 */
public class VAPPayModel {
    private String itemName;
    private int itemCount;
    private double itemPrice;
    /**
     * Text; the "NA" convention for no plan quantity is not enforced here, so a line never set
     * still returns null.
     */
    private String itemPlanQuantity;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public double getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(double itemPrice) {
        this.itemPrice = itemPrice;
    }

    public String getItemPlanQuantity() {
        return itemPlanQuantity;
    }

    public void setItemPlanQuantity(String itemPlanQuantity) {
        this.itemPlanQuantity = itemPlanQuantity;
    }
}
