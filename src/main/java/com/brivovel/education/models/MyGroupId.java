/*
 * Holds a single chat group id string with plain accessors.
 */
package com.brivovel.education.models;

public class MyGroupId {

    private String chatGroupId;

    public String getChatGroupId() {
        return chatGroupId;
    }

    public void setChatGroupId(String chatGroupId) {
        this.chatGroupId = chatGroupId;
    }

}
