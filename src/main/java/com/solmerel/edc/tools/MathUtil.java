/*
 * Tests whether a string holds only the digits 0-9. Because the pattern uses *, an empty string
 * also passes.
 */
package com.solmerel.edc.tools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MathUtil {

    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }
}
