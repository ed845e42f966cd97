/*
 * Describes one filter choice with an id, a display title and an int type; the type code is stored
 * as given and is not checked against any range.
 */
package com.brivovel.education.models;

public class ScreeningCondition {

    private int id;
    private String title;
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
