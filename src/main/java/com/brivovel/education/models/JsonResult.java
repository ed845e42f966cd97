/*
 * Holds a reply envelope: an int status, a message, a token, and a data payload kept as a String.
 */
package com.brivovel.education.models;

public class JsonResult {

    /**
     * Reads 0 until set.
     */
    private int status;
    private String message;
    private String token;
    /**
     * Stored as text, so any nested structure it carries stays unparsed here.
     */
    private String data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
