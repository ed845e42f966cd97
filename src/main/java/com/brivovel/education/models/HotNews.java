/*
 * Holds one news item's text, reading and audio link, share count, creator id, three dates and a
 * read flag, all through plain accessors.
 */
package com.brivovel.education.models;

import java.util.Date;

public class HotNews {

    private int id;
    private String title;
    private String content;
    private String reading;
    private String audioLink;
    private int shareCount;
    /**
     * An int, so an unset creator reads 0.
     */
    private int creator;
    /**
     * day, releaseTime and createTime are three separate Dates. Nothing here orders them or keeps
     * them consistent, and each getter returns the stored instance.
     */
    private Date day;
    private Date releaseTime;
    private Date createTime;
    /**
     * Unlike the other fields this one is public, so it can be read and written directly as well
     * as through getReadFlag and setReadFlag. It is a String rather than a boolean, so it holds
     * whatever value was set.
     */
    public String readFlag;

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

    public int getCreator() {
        return creator;
    }

    public void setCreator(int creator) {
        this.creator = creator;
    }

    public Date getDay() {
        return day;
    }

    public void setDay(Date day) {
        this.day = day;
    }

    public Date getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(Date releaseTime) {
        this.releaseTime = releaseTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(String readFlag) {
        this.readFlag = readFlag;
    }
}
