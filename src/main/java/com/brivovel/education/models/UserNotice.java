/*
 * Groups notices into three NoticeClass lists, official, discussion and praise, each stored and
 * returned as given.
 */
package com.brivovel.education.models;

import java.util.List;

public class UserNotice {
    /**
     * Each list stays null until its setter runs, so callers must check before iterating.
     */
    private List<NoticeClass> officialList;
    private List<NoticeClass> discussList;
    private List<NoticeClass> praiseList;

    public List<NoticeClass> getOfficialList() {
        return officialList;
    }

    public void setOfficialList(List<NoticeClass> officialList) {
        this.officialList = officialList;
    }

    public List<NoticeClass> getDiscussList() {
        return discussList;
    }

    public void setDiscussList(List<NoticeClass> discussList) {
        this.discussList = discussList;
    }

    public List<NoticeClass> getPraiseList() {
        return praiseList;
    }

    public void setPraiseList(List<NoticeClass> praiseList) {
        this.praiseList = praiseList;
    }
}
