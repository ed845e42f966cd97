/*
 * Serializable holder for one album image URL together with its class album id and a praise id,
 * with plain accessors and no checks.
 */
package com.brivovel.education.models;

import java.io.Serializable;

public class AlbumGroup implements Serializable {

    private String imgUrl;
    private int classAlbumId;
    private int praiseId;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getClassAlbumId() {
        return classAlbumId;
    }

    public void setClassAlbumId(int classAlbumId) {
        this.classAlbumId = classAlbumId;
    }

    public int getPraiseId() {
        return praiseId;
    }

    public void setPraiseId(int praiseId) {
        this.praiseId = praiseId;
    }

}
