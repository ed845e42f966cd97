/*
 * Holds a place's id, full name and short name. It implements Serializable, so it can go through
 * Java serialization.
 */
package com.brivovel.education.models;

import java.io.Serializable;

public class Location implements Serializable {

    private int id;
    private String name;
    /**
     * Independent of name; nothing here derives one from the other.
     */
    private String shortName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }
}
