/*
 * Wraps a list of TeacherDt entries; the getter returns the stored list itself, which stays null
 * until it is set.
 */
package com.brivovel.education.models;

import java.util.List;

public class TeacherDtList {

    private List<TeacherDt> teacherDts;

    public List<TeacherDt> getTeacherDts() {
        return teacherDts;
    }

    public void setTeacherDts(List<TeacherDt> teacherDts) {
        this.teacherDts = teacherDts;
    }

}
