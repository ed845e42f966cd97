/*
 * Plain data holder for one charitable donation: when it was given and recorded, the amount, the
 * recipient, the related public-welfare news item, a name, a type code and an introduction. Each
 * accessor stores or returns the value without checks, so zero ids and null dates or strings pass
 * through unchanged.
 */
package com.brivovel.education.models;

import java.util.Date;

/**
 *  公益捐助
 */

public class Donors {

    private int id;

    /**
     * 捐助时间
     */
    private Date donorsTime;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * 捐助金额
     */
    private int donorsPrice;

    /**
     * The recipient object is stored apart from beDonorsId, and setting one does not update the
     * other.
     */
    private BeDonors beDonors;

    /**
     * 被捐助者ID
     */
    private int beDonorsId;

    /**
     * 公益新闻ID
     */
    private int publicWelfareNewsId;

    private String name;

    /**
     * 捐赠类型
     */
    private int type;

    /**
     * 捐赠介绍
     */
    private String introduction;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Date getDonorsTime() {
        return donorsTime;
    }

    public void setDonorsTime(Date donorsTime) {
        this.donorsTime = donorsTime;
    }

    /**
     * Returns the stored Date itself, so changes made to it by a caller reach this object.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public int getDonorsPrice() {
        return donorsPrice;
    }

    public void setDonorsPrice(int donorsPrice) {
        this.donorsPrice = donorsPrice;
    }

    public BeDonors getBeDonors() {
        return beDonors;
    }

    public void setBeDonors(BeDonors beDonors) {
        this.beDonors = beDonors;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPublicWelfareNewsId() {
        return publicWelfareNewsId;
    }

    public void setPublicWelfareNewsId(int publicWelfareNewsId) {
        this.publicWelfareNewsId = publicWelfareNewsId;
    }

    public int getBeDonorsId() {
        return beDonorsId;
    }

    public void setBeDonorsId(int beDonorsId) {
        this.beDonorsId = beDonorsId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
}
