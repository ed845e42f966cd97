/*
 * Parses strings into integers without throwing, and checks parsed values against bounds.
 */
package com.brivovel.education.util;

public class IntegerKit {
    /**
     * Null, non-numeric or out-of-range input is swallowed and gives null; surrounding spaces are
     * trimmed first.
     */
    public static Integer tryParse(String value) {
        Integer returnValue = null;
        try {
            returnValue = Integer.parseInt(value.trim());
        } catch (Exception ex) {
        }
        return returnValue;
    }

    public static int tryParse(String value, int defaultValue) {
        int returnValue = defaultValue;
        try {
            returnValue = Integer.parseInt(value.trim());
        } catch (Exception ex) {
        }
        return returnValue;
    }

    public static boolean validateLength(String str, int min, int max) {
        Integer temp = tryParse(str);
        return validateLength(temp, min, max);
    }

    public static boolean validateLength(Integer temp, int min, int max) {
        // Both bounds are exclusive: with min 1 and max 5, "3" passes but "5" and "1" fail.
        return temp != null && temp > min && temp < max;
    }
    public static boolean isInteger(String str) {
        Integer temp = tryParse(str);
        return temp != null;
    }
}
