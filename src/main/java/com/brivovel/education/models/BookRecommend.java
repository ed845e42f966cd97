/*
 * Carries the text, image link and publish date of one recommended book through plain accessors,
 * with no validation.
 */
package com.brivovel.education.models;

import java.util.Date;

public class BookRecommend {

    /**
     * Defaults to 0 when never set, so an id of 0 cannot be told apart from a missing id here.
     */
    private int id;
    private String title;
    private String author;
    private String press;
    private String imgUrl;
    private String introduction;
    /**
     * A java.util.Date is mutable and the getter returns the stored instance, so changing it also
     * changes this object.
     */
    private Date publishTime;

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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPress() {
        return press;
    }

    public void setPress(String press) {
        this.press = press;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public Date getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(Date publishTime) {
        this.publishTime = publishTime;
    }
}
