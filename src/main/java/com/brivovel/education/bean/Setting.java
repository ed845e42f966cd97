/*
 * Empty type with no fields or methods.
 */
package com.brivovel.education.bean;

public class Setting {
}
