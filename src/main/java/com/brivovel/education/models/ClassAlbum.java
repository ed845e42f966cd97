/*
 * Describes one class album entry: its text, creation time and praise count, a User, and an
 * ArrayList of AlbumGroup items, all held by reference.
 */
package com.brivovel.education.models;

import java.util.ArrayList;
import java.util.Date;

public class ClassAlbum {

    private int id;
    private String introduction;
    private Date createTime;
    /**
     * An int counter; no lower bound is checked.
     */
    private int praiseCount;
    private User user;
    /**
     * The getter returns this very list and the setter stores the caller's list, so edits made on
     * either side show in both. It stays null until set.
     */
    private ArrayList<AlbumGroup> albumGroup;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public ArrayList<AlbumGroup> getAlbumGroup() {
        return albumGroup;
    }

    public void setAlbumGroup(ArrayList<AlbumGroup> albumGroup) {
        this.albumGroup = albumGroup;
    }
}
