/*
 * Pairs an int id with an image URL string; the bean keeps no other state and applies no checks.
 */
package com.brivovel.education.models;

public class PublicWelfareNews {

    private int id;
    private String imgUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
