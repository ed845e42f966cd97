/*
 * Holds one directory entry: title, image, video, contact person and phone, a location given by
 * province, city and area names plus an address, an optional linked activity, and several int
 * counters and flags, with a creation time.
 */
package com.brivovel.education.models;

import java.util.Date;

public class YellowPage {

    private int id;
    private String title;
    private String imgUrl;
    private String videoLink;
    private String contact;
    private String phone;
    /**
     * Location is kept as three name strings, unlike User, which holds Location objects; no ids
     * are stored for them.
     */
    private String provinceName;
    private String cityName;
    private String areaName;
    private String address;
    /**
     * activityId and activityTitle are set separately; the class does not keep them matched, and
     * an unset activityId reads as 0.
     */
    private int activityId;
    private String activityTitle;
    /**
     * An int counter defaulting to 0; no code here increments it.
     */
    private int browse;
    /**
     * top, supreme and onsale are raw ints with no range check; each reads 0 when never set.
     */
    private int top;
    private int supreme;
    private int onsale;
    /**
     * Stored apart from the onsale int; a text may be present whatever that int holds.
     */
    private String onsaleIntro;
    private Date createTime;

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

    public String getVideoLink() {
        return videoLink;
    }

    public void setVideoLink(String videoLink) {
        this.videoLink = videoLink;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public int getBrowse() {
        return browse;
    }

    public void setBrowse(int browse) {
        this.browse = browse;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getSupreme() {
        return supreme;
    }

    public void setSupreme(int supreme) {
        this.supreme = supreme;
    }

    public int getOnsale() {
        return onsale;
    }

    public void setOnsale(int onsale) {
        this.onsale = onsale;
    }

    public String getOnsaleIntro() {
        return onsaleIntro;
    }

    public void setOnsaleIntro(String onsaleIntro) {
        this.onsaleIntro = onsaleIntro;
    }

    /**
     * Returns the stored Date itself rather than a copy.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
