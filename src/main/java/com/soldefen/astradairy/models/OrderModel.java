/*
 * Holds one invoice line: name, quantity, price and total.
 */
package com.soldefen.astradairy.models;

/**
 * One line of an invoice, all values as text.
 */
public class OrderModel {
    private String name;
    private String qty;
    private String price;
    /**
     * The total is stored as given and is never computed here from quantity and price, so the two
     * can disagree.
     */
    private String total;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
