/*
 * Pairs a class id and name with a count and an image URL, read and written through plain
 * accessors.
 */
package com.brivovel.education.models;

public class ClassTypeImage {

    private int classId;
    private String className;
    /**
     * Stored as given with no range check, and reads 0 until a value is set.
     */
    private int countNumberOfClass;
    private String imgUrl;

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getCountNumberOfClass() {
        return countNumberOfClass;
    }

    public void setCountNumberOfClass(int countNumberOfClass) {
        this.countNumberOfClass = countNumberOfClass;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
