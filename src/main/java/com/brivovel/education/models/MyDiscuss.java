/*
 * Joins one of the user's comments with the news item it belongs to. It holds ids for both, the
 * item's type, title, media links and reading text, the commenter's name and head image, the
 * comment text, and a numeric creation time.
 */
package com.brivovel.education.models;

public class MyDiscuss {

    /**
     * newsId identifies the news item and discussId the comment. Both are ints that read 0 until
     * set.
     */
    private int newsId;
    private int discussId;
    /**
     * Kept as a String, unlike the int category in MyCollection.
     */
    private String newsType;
    private String newsTitle;
    private String imgUrl;
    /**
     * videoLink, imgUrl, reading and audioLink are independent, and each may be null.
     */
    private String videoLink;
    private String reading;
    private String audioLink;
    private String headImg;
    private String trueName;
    private String discussContent;
    /**
     * A long rather than a Date, so callers must convert it themselves; its unit is not fixed by
     * this class.
     */
    private long createTime;

    public int getNewsId() {
        return newsId;
    }

    public void setNewsId(int newsId) {
        this.newsId = newsId;
    }

    public int getDiscussId() {
        return discussId;
    }

    public void setDiscussId(int discussId) {
        this.discussId = discussId;
    }

    public String getNewsType() {
        return newsType;
    }

    public void setNewsType(String newsType) {
        this.newsType = newsType;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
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

    public String getReading() {
        return reading;
    }

    public void setReading(String reading) {
        this.reading = reading;
    }

    public String getAudioLink() {
        return audioLink;
    }

    public void setAudioLink(String audioLink) {
        this.audioLink = audioLink;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getDiscussContent() {
        return discussContent;
    }

    public void setDiscussContent(String discussContent) {
        this.discussContent = discussContent;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
