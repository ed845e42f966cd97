/*
 * Supplies a wheel with its item count, each item's text by index, and a maximum length.
 */
package com.brivovel.education.Class.wheelview;

public interface WheelAdapter {

	int getItemsCount();

	String getItem(int idx);

	int getMaximumLength();
}
