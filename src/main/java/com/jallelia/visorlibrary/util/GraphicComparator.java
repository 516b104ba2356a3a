/*
 * Orders Integer keys ascending by value, returning 0 only for equal values; both arguments must
 * be non-null.
 */
package com.jallelia.visorlibrary.util;

import java.util.Comparator;

public class GraphicComparator implements Comparator<Integer> {


    @Override
    public int compare(Integer obj1, Integer obj2) {
        return !obj1.equals(obj2) ? (obj1.intValue() > obj2.intValue() ? 1 : -1) : 0;

    }
}
