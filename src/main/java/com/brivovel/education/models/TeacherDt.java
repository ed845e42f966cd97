package com.brivovel.education.models;

/**
 * Holds a teacher's display details: name, school name, subject, avatar image and introduction.
 */
public class TeacherDt {

    /**
     * There is no id field, unlike Teacher, so two instances cannot be matched by id; the school
     * is kept as a name string only.
     */
    private String name;
    private String schoolName;
    private String subject;
    private String headImg;
    private String introduction;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
}
