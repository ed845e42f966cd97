/*
 * Describes one forum post with text, an attached file's link and title, a duration, a creation
 * time, and discussion and praise counts. It implements Serializable, so a whole post can go
 * through Java serialization.
 */
package com.brivovel.education.models;

import java.io.Serializable;
import java.util.Date;

public class Forum implements Serializable {

    private int id;
    private String title;
    private String content;
    private String fileUrl;
    private String fileTitle;
    /**
     * Kept as a String, so its format is whatever the setter was given; nothing here parses it.
     */
    private String duration;
    /**
     * The mutable Date is serialized with the post, and the getter returns the stored instance.
     */
    private Date createTime;
    /**
     * Both counters start at 0 and are not range-checked.
     */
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileTitle() {
        return fileTitle;
    }

    public void setFileTitle(String fileTitle) {
        this.fileTitle = fileTitle;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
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
