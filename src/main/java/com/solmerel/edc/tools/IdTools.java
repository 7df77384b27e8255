/*
 * Builds a random number with the requested count of digits by drawing decimal characters and
 * parsing the resulting string.
 */
package com.solmerel.edc.tools;

import java.util.Random;

public class IdTools {
    public static final String ALLCHAR = "0123456789";

    public static int getRand(int ranNum) {
        StringBuffer sb = new StringBuffer();
        Random rd = new Random();
        for (int i = 0; i < ranNum; i++) {
            // A draw from 0 to 39 taken mod 10 still gives each digit equal odds. Leading zeros
            // disappear when the string is parsed.
            sb.append(ALLCHAR.charAt(rd.nextInt(ALLCHAR.length() * 4) % ALLCHAR.length()));
        }
        return Integer.parseInt(sb.toString());
    }
}
