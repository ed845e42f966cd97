/*
 * Pairs the int banjiid with an unread count, both defaulting to 0 when not set.
 */
package com.brivovel.education.models;

public class TeacherUnread {

    private int banjiid;
    private int count;

    public int getBanjiid() {
        return banjiid;
    }

    public void setBanjiid(int banjiid) {
        this.banjiid = banjiid;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
