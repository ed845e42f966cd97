/*
 * Holds one chapter's int id, title and teacher id; HomeWorkSectionList keeps these as its
 * entries.
 */
package com.brivovel.education.models;

public class Chapter {

    private int id;
    private String title;
    /**
     * Stored as a String, unlike the int id, and kept exactly as given.
     */
    private String teacherId;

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

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }
}
