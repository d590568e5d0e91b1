package com.soldefen.astradairy.models;

import android.net.Uri;

/**
 * One product category of the home grid: its picture, title and id.
 */
public class ProductCategoryModel {
    /**
     * Only the title has a getter; the image is a Uri, the id text.
     */
    private Uri categoryImage;
    private String categoryTitle;
    private String id;

    public void setCategoryImage(Uri categoryImage) {
        this.categoryImage = categoryImage;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public void setId(String id) {
        this.id = id;
    }
}
