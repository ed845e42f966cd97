/*
 * Holds one listed item with a title, image, sponsor, and a begin and end time.
 */
package com.brivovel.education.models;

import java.util.Date;

public class WeChatList {

    private int id;
    private String title;
    private String imgUrl;
    private String sponsor;
    /**
     * beginTime and endTime are set independently; nothing here checks that the begin time comes
     * before the end time.
     */
    private Date beginTime;
    private Date endTime;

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

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getSponsor() {
        return sponsor;
    }

    public void setSponsor(String sponsor) {
        this.sponsor = sponsor;
    }

    /**
     * Returns the stored Date object, so changing it changes this item.
     */
    public Date getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(Date beginTime) {
        this.beginTime = beginTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }
}
