/*
 * Holds one day's date, quantity, item name and status as text; every field has only a setter, so
 * none can be read through this class.
 */
package com.soldefen.astradairy.models;

/**
 * One day of the delivery calendar.
 */
public class DailyDeliveryPlanModel {
    private String date;
    private String quantity;
    private String itemName;
    private String status;

    public void setDate(String date) {
        this.date = date;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
