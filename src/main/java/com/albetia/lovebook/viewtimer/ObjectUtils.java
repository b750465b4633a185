/*
 * Null-tolerant equality: two nulls are equal; otherwise the first object's equals decides.
 */
package com.albetia.lovebook.viewtimer;

/**
 * Object的工具
 */
public class ObjectUtils {

    public static boolean equal(Object o1, Object o2) {
        if (o1 == null) {
            return o2 == null;
        }
        return o1.equals(o2);
    }
}
