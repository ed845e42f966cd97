/*
 * Holds one daily reading item: a title, reading text, an audio link, and share, discussion and
 * praise counters.
 */
package com.brivovel.education.models;

public class DayNews {

    /**
     * An int id, so an unset item reads 0 rather than null.
     */
    private int id;
    private String title;
    /**
     * reading and audioLink are independent strings, and nothing here requires one when the other
     * is present.
     */
    private String reading;
    private String audioLink;
    /**
     * The counters start at 0 and accept any int through their setters.
     */
    private int shareCount;
    private int discussCount;
    private int praiseCount;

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

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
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
}
