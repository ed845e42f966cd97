/*
 * Logging contract with five levels, v, d, i, w and e, each taking a prefix and message and, in a
 * second form, a Throwable; every method returns an int.
 */
package com.brivovel.education.Class.Log;

public interface Logger {

	public abstract int v(String prefix, String msg);

	public abstract int v(String prefix, String msg, Throwable tr);

	public abstract int d(String prefix, String msg);

	public abstract int d(String prefix, String msg, Throwable tr);

	public abstract int i(String prefix, String msg);

	public abstract int i(String prefix, String msg, Throwable tr);

	public abstract int w(String prefix, String msg);

	public abstract int w(String prefix, String msg, Throwable tr);

	public abstract int e(String prefix, String msg);

	public abstract int e(String prefix, String msg, Throwable tr);

}
