/*
 * Holds one cart line as filled from a server response: product id and name, amount, required
 * date, quantity, cart id and image location. All but the image are strings, so no arithmetic or
 * date handling happens here.
 */
package com.soldefen.astradairy.models;

import android.net.Uri;

/**
 * One cart row. The amount, date and quantity are kept as the server sends them, as text.
 */
public class CartModel {
    /**
     * Has only a setter; nothing here reads it back.
     */
    private String product_id;
    private String product_name;
    private String amount;
    private String requirdDate;
    private String qty;
    /**
     * A Uri, while ProductModel keeps its image as a plain string.
     */
    private Uri product_image;
    private String cart_id;

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRequirdDate() {
        return requirdDate;
    }

    public void setRequirdDate(String requirdDate) {
        this.requirdDate = requirdDate;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public Uri getProduct_image() {
        return product_image;
    }

    public void setProduct_image(Uri product_image) {
        this.product_image = product_image;
    }

    public String getCart_id() {
        return cart_id;
    }

    public void setCart_id(String cart_id) {
        this.cart_id = cart_id;
    }
}
