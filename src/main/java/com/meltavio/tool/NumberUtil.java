/*
 * Null-aware equality of two numbers; Integer 1 and Long 1 are unequal under equals.
 */
package com.meltavio.tool;

public class NumberUtil {
    public static boolean equals(Number src1,Number src2){
        return src1==null&&src2==null||src1!=null&&src2!=null&&src1.equals(src2);
    }
}
