/*
 * Bundles one city news item's text, image link and creation time behind plain accessors.
 */
package com.brivovel.education.models;

import java.util.Date;

public class CityNews {

    /**
     * Left at 0 when never set, since an int field has no null state.
     */
    private int id;
    private String title;
    private String content;
    private String imgUrl;
    /**
     * The getter returns the same mutable Date instance, not a copy. It is null until set.
     */
    private Date createTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
