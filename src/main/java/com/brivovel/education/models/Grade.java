/*
 * Holds a grade id and name. Implementing Serializable lets instances go through Java
 * serialization with both fields.
 */
package com.brivovel.education.models;

import java.io.Serializable;

public class Grade implements Serializable {

    private int id;
    private String name;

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
