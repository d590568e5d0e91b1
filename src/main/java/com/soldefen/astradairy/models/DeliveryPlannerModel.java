package com.soldefen.astradairy.models;

/**
 * One delivery status cell: its colour ("#RRGGBB") and quantity, as text.
 */
public class DeliveryPlannerModel {
    /**
     * Getters only; nothing in this class sets either field.
     */
    private String color;
    private String qty;

    public String getColor() {
        return color;
    }

    public String getQty() {
        return qty;
    }
}
