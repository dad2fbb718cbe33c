/*
 * Converts attribute strings from parsed XML into primitives without throwing. The numeric parsers
 * return -1 on null or malformed text, so a stored -1 cannot be told apart from a failure.
 */
package com.aldetor.server.gamesave;

public class ObjectToScalar
{
    public static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return -1;
        }
    }

    public static long toLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return -1;
        }
    }

    public static double toDouble(String value) {
        try {
            return (Double.parseDouble(value));
        } catch (Exception e) {
            return -1;
        }
    }

    public static float toFloat(String value) {
        try {
            return (Float.parseFloat(value));
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Only the exact lowercase text true gives true; a null value is caught and yields false.
     */
    public static boolean toBoolean(String value) {

        try {
            return (value.equals("true"));
        } catch (Exception e) {
            return false;
        }

    }
}
