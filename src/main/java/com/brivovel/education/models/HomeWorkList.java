/*
 * Pairs one chapter title with its list of sections, each typed as Chapter, using unchecked
 * accessors.
 */
package com.brivovel.education.models;

import java.util.List;

public class HomeWorkList {

    private String chaptertitle;
    private List<Chapter> sectionlist;

    public String getChaptertitle() {
        return chaptertitle;
    }

    public void setChaptertitle(String chaptertitle) {
        this.chaptertitle = chaptertitle;
    }

    public List<Chapter> getSectionlist() {
        return sectionlist;
    }

    public void setSectionlist(List<Chapter> sectionlist) {
        this.sectionlist = sectionlist;
    }

}
