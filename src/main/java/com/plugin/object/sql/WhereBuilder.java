/*
 * Combines two SQL WHERE fragments and wraps each in parentheses, so nested calls keep their
 * grouping. An empty or null operand is dropped and the other is returned alone.
 */
package com.plugin.object.sql;

import android.text.TextUtils;

public class WhereBuilder {

    /**
     * and("a=1", "b=2") gives (a=1) AND (b=2), and(null, "b=2") gives b=2, and two empty operands
     * give the empty string.
     */
    public static String and(String one, String other) {
        String hold = "";
        boolean oneEmpty = TextUtils.isEmpty(one);
        boolean otherEmpty = TextUtils.isEmpty(other);
        if (oneEmpty || otherEmpty) {
            if (oneEmpty && otherEmpty) {
            } else if (oneEmpty) {
                hold = other;
            } else if (otherEmpty) {
                hold = one;
            }
        } else {
            hold = String.format("(%s) AND (%s)", one, other);
        }
        return hold;
    }


    /**
     * Same empty-operand rules as and; or(and(x, y), z) gives ((x) AND (y)) OR (z).
     */
    public static String  or(String one, String other) {
        String hold = "";
        boolean oneEmpty = TextUtils.isEmpty(one);
        boolean otherEmpty = TextUtils.isEmpty(other);
        if (oneEmpty || otherEmpty) {

            if (oneEmpty && otherEmpty) {

            } else if (oneEmpty) {
                hold = other;
            } else if (otherEmpty) {
                hold = one;
            }
        } else {
            hold = String.format("(%s) OR (%s)", one, other);
        }
        return hold;
    }

}
