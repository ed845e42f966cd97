/*
 * Holds a teacher's id, name, avatar image and subject as plain values; no accessor does more than
 * store or return its field.
 */
package com.brivovel.education.models;

public class Teacher {

    private int id;
    private String name;
    private String headImg;
    private String subject;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
