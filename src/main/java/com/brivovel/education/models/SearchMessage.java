/*
 * Holds a search message row: id, an int category, a title and a creation time.
 */
package com.brivovel.education.models;

import java.util.Date;

public class SearchMessage {

    private int id;
    /**
     * A raw int with no range check; 0 when never set.
     */
    private int category;
    private String title;
    private Date createTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the same Date object that was stored, not a copy.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
