/*
 * Pairs a class label with an unread count; the fields are public, so they can change without the
 * setters.
 */
package com.brivovel.education.models;

public class IndexUnread {
    public String myclass;
    public int count;

    public String getMyclass() {
        return myclass;
    }

    public void setMyclass(String myclass) {
        this.myclass = myclass;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
