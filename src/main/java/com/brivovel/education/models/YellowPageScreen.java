/*
 * Carries three lists of filter options, area, education and subject type, all as YellowPageArea
 * entries, so one option type serves every filter category.
 */
package com.brivovel.education.models;

import java.util.List;

/**
 * 校园黄页筛选条件数据Model
 */

public class YellowPageScreen {

    /**
     * Despite the name, this holds option objects rather than bare ids, in the same form as the
     * other two lists.
     */
    private List<YellowPageArea> areaId;
    private List<YellowPageArea> education;
    private List<YellowPageArea> subjectType;

    public List<YellowPageArea> getAreaId() {
        return areaId;
    }

    public void setAreaId(List<YellowPageArea> areaId) {
        this.areaId = areaId;
    }

    public List<YellowPageArea> getEducation() {
        return education;
    }

    public void setEducation(List<YellowPageArea> education) {
        this.education = education;
    }

    public List<YellowPageArea> getSubjectType() {
        return subjectType;
    }

    public void setSubjectType(List<YellowPageArea> subjectType) {
        this.subjectType = subjectType;
    }

}
