/*
 * Models a discussion comment that can hold replies of its own type, forming a tree through the
 * children list.
 */
package com.brivovel.education.models;

import java.util.Date;
import java.util.List;

public class ForumDiscuss {

    private int id;
    private int userId;
    /**
     * dayNewsId and officialNewsId are separate ints. Both read 0 when unset, and nothing here
     * enforces that only one of them is filled.
     */
    private int dayNewsId;
    private int officialNewsId;
    /**
     * The head image and name are kept as strings on the comment, apart from userId, and no link
     * between them is checked.
     */
    private String headImg;
    private String trueName;
    private String content;
    /**
     * The getter returns the stored mutable Date, not a copy.
     */
    private Date createTime;
    /**
     * Each child is a full ForumDiscuss, so replies can nest to any depth. The list is null until
     * set, and the getter returns the stored list, not a copy.
     */
    private List<ForumDiscuss> children;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getDayNewsId() {
        return dayNewsId;
    }

    public void setDayNewsId(int dayNewsId) {
        this.dayNewsId = dayNewsId;
    }

    public int getOfficialNewsId() {
        return officialNewsId;
    }

    public void setOfficialNewsId(int officialNewsId) {
        this.officialNewsId = officialNewsId;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public List<ForumDiscuss> getChildren() {
        return children;
    }

    public void setChildren(List<ForumDiscuss> children) {
        this.children = children;
    }
}
