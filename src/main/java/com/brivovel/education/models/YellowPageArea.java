/*
 * Pairs an int id with a name; its two constructors build it either empty or filled.
 */
package com.brivovel.education.models;

public class YellowPageArea {

    private int id;
    private String name;

    /**
     * Leaves id at 0 and name null.
     */
    public YellowPageArea() {
    }

    /**
     * Arguments come name first, then id, the reverse of the field order, so swapping them at a
     * call site fails to compile.
     */
    public YellowPageArea(String name, int id) {
        this.name = name;
        this.id = id;
    }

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
}
