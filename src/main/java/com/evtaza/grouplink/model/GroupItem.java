/*
 * Holds one row of a group list, either a parsed group or a filler told apart by type. Every
 * string field starts as "", so a filler item built with only setType returns "" rather than null
 * from each getter.
 */
package com.evtaza.grouplink.model;

public class GroupItem {
    public String getGroupKey() {
        return groupKey;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    private String groupKey = "";
    private String name = "";
    private String url = "";
    private String imageUrl = "";
    private String categoryName = "";
    /**
     * The API parsers set 1 for groups and 2 for fillers. An item never given a type reports 0.
     */
    private int type;

    public int getType() {
        return type;
    }
}
