/*
 * Wraps enrollment records in a static nested DataBean. The outer class has no fields or methods
 * of its own, so all the data lives in DataBean instances.
 */
package com.brivovel.education.models;

public class MyEnroll {

    /**
     * Static, so it can be built with just its implicit no-argument constructor and needs no
     * enclosing MyEnroll instance.
     */
    public static class DataBean {

        private int id;
        private String title;
        /**
         * Held as a long rather than a Date, and the unit is not fixed here.
         */
        private long createTime;
        private String trueName;
        /**
         * sex and identityType are bare ints with no coding defined in this class. Both read 0
         * until set, so 0 cannot be told apart from a missing value.
         */
        private int sex;
        private int identityType;
        /**
         * School, grade and class are stored only as names, with no ids kept here.
         */
        private String schoolName;
        private String gradeName;
        private String className;
        /**
         * remarksName and remarksIntroduction are free text stored as given.
         */
        private String remarksName;
        private String remarksIntroduction;
        /**
         * phone and telephone are two separate strings. Nothing here copies one into the other or
         * checks their format.
         */
        private String phone;
        /**
         * zipCode is a String, so leading zeros and any format are kept exactly as given.
         */
        private String zipCode;
        private String address;
        /**
         * Stored as given, with no length limit.
         */
        private String enrollDescription;
        private String telephone;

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

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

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

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getZipCode() {
            return zipCode;
        }

        public void setZipCode(String zipCode) {
            this.zipCode = zipCode;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getEnrollDescription() {
            return enrollDescription;
        }

        public void setEnrollDescription(String enrollDescription) {
            this.enrollDescription = enrollDescription;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }
    }
}
