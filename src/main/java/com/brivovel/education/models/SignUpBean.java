/*
 * Collects the values of a sign-up form: real name, sex, identity type, school, grade and class
 * names, remark fields and a phone number.
 */
package com.brivovel.education.models;

public class SignUpBean {

    /**
     * Every field is independent; no setter validates its value or keeps two fields consistent.
     */
    private String trueName;
    /**
     * sex and identityType are raw int codes; both default to 0, which this class cannot tell
     * apart from a chosen value of 0.
     */
    private int sex;
    private int identityType;
    /**
     * School, grade and class are kept as plain name strings, not as School or other model
     * objects, so no id travels with them.
     */
    private String schoolName;
    private String gradeName;
    private String className;
    private String remarksName;
    private String remarksIntroduction;
    /**
     * Stored as free text; nothing here checks its format or length.
     */
    private String telephone;

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getIdentityType() {
        return identityType;
    }

    public void setIdentityType(int identityType) {
        this.identityType = identityType;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getRemarksName() {
        return remarksName;
    }

    public void setRemarksName(String remarksName) {
        this.remarksName = remarksName;
    }

    public String getRemarksIntroduction() {
        return remarksIntroduction;
    }

    public void setRemarksIntroduction(String remarksIntroduction) {
        this.remarksIntroduction = remarksIntroduction;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
