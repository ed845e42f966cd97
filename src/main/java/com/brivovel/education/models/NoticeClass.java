/*
 * Holds one notice record tied to a class, with title, type, image, author name, reading text,
 * audio and video links, and a creation time; it is a plain bean with no logic between its fields.
 */
package com.brivovel.education.models;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable lets a whole instance be written out with Java serialization, and every field here
 * is a String, int or Date, all of which are serializable.
 */
public class NoticeClass implements Serializable {

    private int id;
    private int classId;
    private String type;
    private String title;
    private String imgUrl;
    private String userName;
    private String reading;
    private String audioLink;
    private String videoLink;
    private Date createTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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

    public String getVideoLink() {
        return videoLink;
    }

    public void setVideoLink(String videoLink) {
        this.videoLink = videoLink;
    }

    /**
     * Returns the stored Date itself rather than a copy, so changing the returned object changes
     * this notice as well.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
