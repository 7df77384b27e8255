/*
 * Orders messages newest first by parsing each query time, a date, a 'T' and a time with a
 * fractional part, into milliseconds.
 */
package com.solmerel.edc.tools;

import com.galnevan.library.data.bean.Message;

import java.text.SimpleDateFormat;
import java.util.Comparator;

public class ComparatorMsg implements Comparator<Message> {
    private static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public int compare(Message message1, Message message2) {
        long time1 = getTime(message1);
        long time2 = getTime(message2);

        return compares(time1, time2);
    }

    private static long getTime(Message user) {
        long times = 0;
        try {
            // Cuts at the last '.' and swaps 'T' for a space, so "yyyy-MM-ddTHH:mm:ss.fff" fits
            // the format. Any failure leaves 0, which sorts that message last.
            times = format.parse(user.getQueryTime().substring(0, user.getQueryTime().lastIndexOf(".")).replace("T", " ")).getTime();
        } catch (Exception e) {

        }
        return times;
    }

    private static int compares(long y, long x) {
        // Returns 1 when the first time is earlier, which gives descending order.
        return (y < x) ? 1 : ((y == x) ? 0 : -1);
    }
}
