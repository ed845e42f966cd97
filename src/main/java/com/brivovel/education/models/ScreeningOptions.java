/*
 * Groups two lists of ScreeningCondition entries; each setter stores the caller's own list, not a
 * copy, so later changes to that list show through the getters.
 */
package com.brivovel.education.models;

import java.util.List;

/**
 * Two filter option lists, grade and type. Either stays null until set.
 */
public class ScreeningOptions {
    private List<ScreeningCondition> grade;
    private List<ScreeningCondition> type;

    public List<ScreeningCondition> getGrade() {
        return grade;
    }

    public void setGrade(List<ScreeningCondition> grade) {
        this.grade = grade;
    }

    public List<ScreeningCondition> getType() {
        return type;
    }

    public void setType(List<ScreeningCondition> type) {
        this.type = type;
    }

}
