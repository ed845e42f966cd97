/*
 * Wraps a list of Chapter entries as its only content.
 */
package com.brivovel.education.models;

import java.util.List;

/**
 * Holds only the section list, with no chapter title.
 */
public class HomeWorkSectionList {

    /**
     * Null until set; the getter returns the stored list itself.
     */
    private List<Chapter> sectionlist;

    public List<Chapter> getSectionlist() {
        return sectionlist;
    }

    public void setSectionlist(List<Chapter> sectionlist) {
        this.sectionlist = sectionlist;
    }

}
