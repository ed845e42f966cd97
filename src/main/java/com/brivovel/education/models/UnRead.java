/*
 * Pairs an unread String with an int count; the two are set independently and never checked
 * against each other.
 */
package com.brivovel.education.models;

public class UnRead {

    private String unread;
    private int count;

    public String getUnread() {
        return unread;
    }

    public void setUnread(String unread) {
        this.unread = unread;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
