/*
 * Holds one training recommendation: title, two image URLs, address, phone, introduction, a video
 * URL and a coordinate, all as Strings.
 */
package com.brivovel.education.models;

import java.io.Serializable;

/**
 * Serializable works here because every field is a String; there is no id field, so instances
 * carry no key of their own.
 */
public class TrainRecommend implements Serializable {

    private String title;
    private String imgUrl;
    /**
     * Kept separate from imgUrl so a smaller image can be given on its own; the two are never
     * derived from each other.
     */
    private String smallImgUrl;
    private String address;
    private String phone;
    private String introduction;
    private String videoUrl;
    /**
     * Kept as one String; this class never parses it or splits it into separate numbers.
     */
    private String coordinate;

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

    public String getSmallImgUrl() {
        return smallImgUrl;
    }

    public void setSmallImgUrl(String smallImgUrl) {
        this.smallImgUrl = smallImgUrl;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }
}
