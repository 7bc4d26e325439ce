package com.evtaza.grouplink.model;

/**
 * One category from the category list response. Fields hold the raw response strings; the title
 * already has "&amp;" turned into "&".
 */
public class CategoryItem {
    private String categoryId;
    private String title;
    private String image;
    private String count;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setCount(String count) {
        this.count = count;
    }

}
