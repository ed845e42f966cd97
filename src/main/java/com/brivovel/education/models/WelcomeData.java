/*
 * Holds a welcome image URL and an integer wait time, with plain accessors and no range checks.
 */
package com.brivovel.education.models;

public class WelcomeData {

    private String imgurl;
    private int waitTime;

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public int getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

}
