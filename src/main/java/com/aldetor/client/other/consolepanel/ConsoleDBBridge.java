/*
 * Base for console data sources that keep their records in a Vector. Subclasses give their table
 * name and load all records in gettingAllInformation, while insert, remove and update change only
 * the in-memory list. Two static helpers turn a location array into a quoted brace string and
 * parse a brace string back into an array.
 */
package com.aldetor.client.other.consolepanel;

import java.util.StringTokenizer;
import java.util.Vector;

public abstract class ConsoleDBBridge {
    protected final Vector data;

    public ConsoleDBBridge() {
        data = new Vector();
    }

    protected abstract String getTableName();

    protected abstract void gettingAllInformation() throws Exception;

    protected void removeData(Object object) {
        data.remove(object);
    }

    protected void insertData(Object object) {
        data.add(object);
    }

    /**
     * Removes the first equal element and then appends the object, so an updated record moves to
     * the end. If no element is equal, the object is simply appended.
     */
    protected void updateData(Object object) {
        removeData(object);
        insertData(object);
    }

    /**
     * Example: the location {8,12} (hall, room) gives '{8, 12}' with the quotes.
     */
    protected static String locToString(long[] loc) {
        return "'" + java.util.Arrays.toString(loc).replace('[', '{').replace(']', '}') + "'";
    }

    /**
     * Методу подается нечто подобное: {8,12,17}
     * Из полученной строки метод выделяет числа и формирует из них одномерный массив.
     */
    protected static long[] getLongArray(String array) {
        try {
            Vector v = new Vector();
            // Braces, commas and spaces all act as delimiters, so "{8, 12, 17}" yields the tokens
            // 8, 12 and 17, and "{}" yields an empty array.
            StringTokenizer st = new StringTokenizer(array, "{}, ");
            while (st.hasMoreTokens())
                v.add(st.nextToken());
            long[] data = new long[v.size()];
            for (int i = 0; i < data.length; i++)
                data[i] = Long.parseLong(v.get(i).toString());
            return data;
        } catch (Exception e) {
            // Any failure here, such as a non-numeric token or a null argument, is rethrown as a
            // NullPointerException without the original cause.
            throw new NullPointerException();
        }
    }
}
