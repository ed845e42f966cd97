/*
 * Maps string keys to UserNotice groups; the map is stored and returned without copying.
 */
package com.brivovel.education.models;

import java.util.Map;

public class UserNoticeMap {
    private Map<String,UserNotice> noticeMap;

    public Map<String, UserNotice> getNoticeMap() {
        return noticeMap;
    }

    public void setNoticeMap(Map<String, UserNotice> noticeMap) {
        this.noticeMap = noticeMap;
    }
}
