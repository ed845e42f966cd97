/*
 * Holds one search result with an int type, title, name, image, content and creation time, stored
 * exactly as set.
 */
package com.brivovel.education.models;

import java.util.Date;

public class Search {

    private int id;
    /**
     * Stored as a raw int; nothing in this class checks or maps its values, and it defaults to 0.
     */
    private int type;
    private String title;
    private String name;
    private String imgUrl;
    private String content;
    private Date createTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the stored Date itself, so a caller that changes it also changes this result.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
