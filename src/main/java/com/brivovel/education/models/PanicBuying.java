/*
 * Holds only a String id, which stays null until setId is called.
 */
package com.brivovel.education.models;

public class PanicBuying {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
