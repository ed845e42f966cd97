/*
 * A singleton created when the class loads; its closeDB has an empty body, so calling it has no
 * effect.
 */
package com.hyphenate.easeui.db;

/**
 * The chat SDK keeps each user's contacts and messages itself, so no per-user database stays open
 * here between logins.
 */
public class DemoDBManager {
    private static final DemoDBManager instance = new DemoDBManager();

    public static DemoDBManager getInstance() {
        return instance;
    }

    public void closeDB() {
    }
}
