/*
 * Declares the public class SettingDao in the db package, with no members.
 */
package com.brivovel.education.db;

public class SettingDao {
}
