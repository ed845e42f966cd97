/*
 * Describes one saved item: a news id, an int category, a title, media links, reading text and a
 * creation time.
 */
package com.brivovel.education.models;

public class MyCollection {

    private int newsId;
    /**
     * Stored as a bare int, and this class gives its values no meaning.
     */
    private int category;
    private String title;
    private String imgUrl;
    private String videoLink;
    private String reading;
    private String audioLink;
    /**
     * A long rather than a Date, so the time is kept as a number whose unit this class does not
     * fix. The accessors keep the creatTime spelling.
     */
    private long creatTime;

    public int getNewsId() {
        return newsId;
    }

    public void setNewsId(int newsId) {
        this.newsId = newsId;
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

    public long getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(long creatTime) {
        this.creatTime = creatTime;
    }
}
