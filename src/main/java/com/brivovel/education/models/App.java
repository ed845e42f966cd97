/*
 * Holds a URL and a description as plain strings with no checks; both stay null until set.
 */
package com.brivovel.education.models;

public class App {

    private String url;
    private String description;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
