/*
 * Carries one courseware item's text, image and video links, creation time and four counters,
 * exposed through plain accessors without validation.
 */
package com.brivovel.education.models;

import java.util.Date;

public class Courseware {

    private int id;
    private String title;
    private String content;
    private String imgUrl;
    /**
     * The video link and the image URL are separate strings, and either may be null while the
     * other is set.
     */
    private String videoLink;
    /**
     * The getter returns the stored Date itself, so a caller that changes it changes this object.
     */
    private Date createTime;
    /**
     * The four counters start at 0. Their setters store any int, including negatives, and nothing
     * updates them together.
     */
    private int browse;
    private int discussCount;
    private int praiseCount;
    private int shareCount;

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

    public String getVideoLink() {
        return videoLink;
    }

    public void setVideoLink(String videoLink) {
        this.videoLink = videoLink;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public int getBrowse() {
        return browse;
    }

    public void setBrowse(int browse) {
        this.browse = browse;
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
}
