/*
 * Carries one official news item: text, a picture, a video with its own cover image, remark fields
 * and four int counters; it is a plain bean whose accessors only store and return values.
 */
package com.brivovel.education.models;

/**
 * Unlike NoticeClass this type is not Serializable, so it cannot be passed where Java
 * serialization is required.
 */
public class OfficialNews {

    private int id;
    private String title;
    private String content;
    private String imgUrl;
    /**
     * Stored apart from imgUrl, so a video item can carry both a cover image and a general
     * picture.
     */
    private String videoImg;
    private String videoLink;
    private String remarksName;
    private String remarksIntroduction;
    /**
     * The four counters below start at 0 when unset, which the code cannot tell apart from a real
     * count of zero; nothing here keeps them non-negative or updates them.
     */
    private int discussCount;
    private int praiseCount;
    private int shareCount;
    /**
     * Plain int with no meaning enforced here; it defaults to 0.
     */
    private int enroll;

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

    public String getRemarksName() {
        return remarksName;
    }

    public void setRemarksName(String remarksName) {
        this.remarksName = remarksName;
    }

    public String getRemarksIntroduction() {
        return remarksIntroduction;
    }

    public void setRemarksIntroduction(String remarksIntroduction) {
        this.remarksIntroduction = remarksIntroduction;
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

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public int getEnroll() {
        return enroll;
    }

    public void setEnroll(int enroll) {
        this.enroll = enroll;
    }
}
