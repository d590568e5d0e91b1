/*
 * Holds one product as shown on a category tab: ids and names, price, image reference, minimum
 * order, disclaimer text, stock flag and two type fields. Each has a getter and a setter, and the
 * class has no logic.
 */
package com.soldefen.astradairy.models;

/**
 * One product of a category tab. The price is kept boxed, so callers can call intValue() on it.
 */
public class ProductModel {
    private String productId;
    private String categoryName;
    /**
     * Null until setPrice is called, so intValue() then throws NullPointerException; on a set
     * value it truncates, so 45.75 becomes 45.
     */
    private Double price;
    private String productName;
    /**
     * A string here, while CartModel keeps its image as a Uri.
     */
    private String productImage;
    /**
     * A primitive, so it reads 0 when never set.
     */
    private int minimumOrder;
    private String disclaimerContent;
    private String type;
    /**
     * Text rather than a boolean; the meaning of its values is decided where it is set and read.
     */
    private String isOutofstock;
    /**
     * Kept apart from type; the two are set and read independently.
     */
    private String productType;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductImage() {
        return productImage;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public int getMinimumOrder() {
        return minimumOrder;
    }

    public void setMinimumOrder(int minimumOrder) {
        this.minimumOrder = minimumOrder;
    }

    public String getDisclaimerContent() {
        return disclaimerContent;
    }

    public void setDisclaimerContent(String disclaimerContent) {
        this.disclaimerContent = disclaimerContent;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIsOutofstock() {
        return isOutofstock;
    }

    public void setIsOutofstock(String isOutofstock) {
        this.isOutofstock = isOutofstock;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }
}
