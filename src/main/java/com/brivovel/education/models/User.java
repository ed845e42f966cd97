/*
 * Profile of the logged-in user with identity, contact, location, school, grade and class data;
 * BookRecommend_CreateActivity reads getCity().getId() from it when saving a book.
 */
package com.brivovel.education.models;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Serializing a User also serializes the Location, School, Grade and Clazz objects it references,
 * so those types must be Serializable too; School is.
 */
public class User implements Serializable {

    private int id;
    private String trueName;
    private String phone;
    /**
     * A single identityType and an identityTypes array are kept side by side, and no code here
     * keeps them in agreement.
     */
    private int identityType;
    /**
     * The getter returns the stored array itself, so changes made through it alter this user.
     */
    private int[] identityTypes;
    private int sex;
    private String headImg;
    private String description;
    private Date birthDate;
    /**
     * province, city and area are separate Location references; each may stay null, and callers
     * such as getCity().getId() need city to be set first.
     */
    private Location province;
    private Location city;
    private Location area;
    private School school;
    /**
     * grade/grades and clazz/classes each keep a single value and a list separately; neither
     * setter updates the other.
     */
    private Grade grade;
    private List<Grade> grades;
    private List<Clazz> classes;
    private Clazz clazz;
    /**
     * Stored and returned as the same list object, with no copy.
     */
    private List<String> gradeandclassname;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getIdentityType() {
        return identityType;
    }

    public void setIdentityType(int identityType) {
        this.identityType = identityType;
    }

    public int[] getIdentityTypes() {
        return identityTypes;
    }

    public void setIdentityTypes(int[] identityTypes) {
        this.identityTypes = identityTypes;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the stored Date itself, not a copy.
     */
    public Date getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }

    public Location getProvince() {
        return province;
    }

    public void setProvince(Location province) {
        this.province = province;
    }

    public Location getCity() {
        return city;
    }

    public void setCity(Location city) {
        this.city = city;
    }

    public Location getArea() {
        return area;
    }

    public void setArea(Location area) {
        this.area = area;
    }

    public School getSchool() {
        return school;
    }

    public void setSchool(School school) {
        this.school = school;
    }

    public Grade getGrade() {
        return grade;
    }

    public void setGrade(Grade grade) {
        this.grade = grade;
    }

    public List<Grade> getGrades() {
        return grades;
    }

    public void setGrades(List<Grade> grades) {
        this.grades = grades;
    }

    public List<Clazz> getClasses() {
        return classes;
    }

    public void setClasses(List<Clazz> classes) {
        this.classes = classes;
    }

    public Clazz getClazz() {
        return clazz;
    }

    public void setClazz(Clazz clazz) {
        this.clazz = clazz;
    }

    public List<String> getGradeandclassname() {
        return gradeandclassname;
    }

    public void setGradeandclassname(List<String> gradeandclassname) {
        this.gradeandclassname = gradeandclassname;
    }
}
