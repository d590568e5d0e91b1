/*
 * Holds a product name and the quantity used, both as text; the fields are package-private, so
 * classes in this package can also set them directly.
 */
package com.soldefen.astradairy.models;

public class BalanceBottleModel {
String product_name;
String quantity_used;

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getQuantity_used() {
        return quantity_used;
    }

    public void setQuantity_used(String quantity_used) {
        this.quantity_used = quantity_used;
    }
}
