/*
 * Carries one homework entry's id and title, an image URL, and class and type names as plain
 * strings.
 */
package com.brivovel.education.models;

public class HomeWork {

    private int id;
    private String title;
    private String imgUrl;
    /**
     * The class and the type are held only as name strings with no ids, so here they cannot be
     * matched to other records by id.
     */
    private String classname;
    private String typename;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }
}
