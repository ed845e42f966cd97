/*
 * Carries one inter-school item's image, video cover and video link, its discussion and praise
 * counts, and an int tYPE value.
 */
package com.brivovel.education.models;

public class InterschoolNews {

    private int id;
    private String imgUrl;
    /**
     * videoImg and videoLink are stored apart from imgUrl, and nothing here requires any of them
     * to be set.
     */
    private String videoImg;
    private String videoLink;
    private int discussCount;
    private int praiseCount;
    /**
     * Accessed through gettYPE and settYPE, which keep the field's spelling. It is a plain int
     * with no range check and reads 0 until set.
     */
    private int tYPE;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getVideoImg() {
        return videoImg;
    }

    public void setVideoImg(String videoImg) {
        this.videoImg = videoImg;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public void setVideoLink(String videoLink) {
        this.videoLink = videoLink;
    }

    public int getDiscussCount() {
        return discussCount;
    }

    public void setDiscussCount(int discussCount) {
        this.discussCount = discussCount;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int gettYPE() {
        return tYPE;
    }

    public void settYPE(int tYPE) {
        this.tYPE = tYPE;
    }
}
