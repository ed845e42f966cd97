/*
 * Groups four int counters. Each starts at 0 and is overwritten by its setter, and nothing
 * prevents negative values or keeps the counts in step with each other.
 */
package com.brivovel.education.models;

public class Count {

    private int discussCount;
    private int shareCount;
    private int praiseCount;
    private int browse;

    public int getDiscussCount() {
        return discussCount;
    }

    public void setDiscussCount(int discussCount) {
        this.discussCount = discussCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getBrowse() {
        return browse;
    }

    public void setBrowse(int browse) {
        this.browse = browse;
    }
}
