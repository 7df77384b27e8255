/*
 * Static helpers that turn text form values into derived values: body surface area and BMI from
 * height in centimetres and weight in kilograms, age and birthday from the eight-digit yyyyMMdd
 * birth date at indexes 6 to 13 of an identity number, and an inclusive day count between two
 * yyyy-MM-dd dates. Failure is signalled by a sentinel instead of an exception: null for string
 * results and 0 for numeric ones, so callers must read 0 as "no result". The three private
 * calculateAge overloads form a chain that parses strings into Dates and ends in a Calendar
 * comparison.
 */
package com.solmerel.edc.newclient.related.automatic.info;

import com.galnevan.library.utils.TextUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

class InfoTools {
    /**
     * Returns square metres to two decimals, or null when either input is empty, zero or not a
     * number. Example: 170 and 60 give 41.41 × 5.698 × 71.84 / 10000 ≈ 1.695, formatted as "1.70".
     */
    public static String calculateBodySurfaceArea(String height, String weight) {
        if (TextUtils.isEmpty(weight) || TextUtils.isEmpty(height)) {
            return null;
        }
        double ht = 0.00, wt = 0.00;
        double s = 0.00;
        String result = null;
        try {
            ht = Double.parseDouble(height);
            wt = Double.parseDouble(weight);
            if (ht == 0 || wt == 0) {
                return null;
            }
             /*公式：杜博伊斯公式（Dubois） BSA(m2)=71.84x体重(kg)0.425x身高(cm)0.725
             */
            s = Math.pow(ht, 0.725) * Math.pow(wt, 0.425) * 71.84 / 10000;
            // The "#.00" pattern drops the integer digit below 1 (0.5 becomes ".50") and uses the
            // default locale's decimal separator.
            result = new DecimalFormat("#.00").format(s);
        } catch (NumberFormatException e) {
            return null;
        }
        return result;
    }

    public static String calculateBodyBMI(String height, String weight) {
        if (TextUtils.isEmpty(weight) || TextUtils.isEmpty(height)) {
            return null;
        }
        double ht = 0.00, wt = 0.00;
        double s = 0.00;
        String result = null;
        try {
            ht = Double.parseDouble(height);
            wt = Double.parseDouble(weight);
            if (ht == 0 || wt == 0) {
                return null;
            }
            /* BMI公式：体重(kg) / 身高(m)的平方
             */
            ht = ht / 100;
            s = wt / (ht * ht);
            result = new DecimalFormat("#.00").format(s);
        } catch (NumberFormatException e) {
            return null;
        }
        return result;
    }

    public static int IdentityToAge(String idNO) {
        if (TextUtils.isEmpty(idNO)) {
            return 0;
        }
        try {
            // Only the birth-date digits are needed, so 14 characters suffice here while
            // IdentityToBirthday demands 18. Age is measured against today, and a real age of 0
            // looks the same as a failure.
            if (idNO.length() >= 14) {
                String birth = idNO.substring(6, 14);
                return calculateAge(birth, new Date());
            }
        } catch (Exception e) {
            return 0;
        }
        return 0;
    }

    private static int calculateAge(String birthDate, String appointedDate) {
        try {
            Date birth = new SimpleDateFormat("yyyyMMdd").parse(birthDate);
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(appointedDate);
            return calculateAge(birth, date);
        } catch (Exception e) {
            return 0;
        }
    }

    private static int calculateAge(String birth, Date date) {
        try {
            Date birthDate = new SimpleDateFormat("yyyyMMdd").parse(birth);
            return calculateAge(birthDate, date);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 通过生日和约定时期 计算年龄
     *
     * @param dateOfBirth 出生日期 date
     * @param dateOfAppo  约定日期 date
     */
    private static int calculateAge(Date dateOfBirth, Date dateOfAppo) {
        try {
            int years, months, days;
            // 从日期中得到年月日
            Calendar calendarNow = Calendar.getInstance();
            calendarNow.setTime(dateOfAppo);

            Calendar birthCalendar = Calendar.getInstance();
            birthCalendar.setTime(dateOfBirth);

            // One year comes off when the birthday has not yet come round in the appointed year.
            // Example: born 1990-06-15, appointed 2020-06-14 gives 30, then same month with day 14
            // < 15, so 29; on 2020-06-15 it stays 30.
            years = calendarNow.get(Calendar.YEAR)
                    - birthCalendar.get(Calendar.YEAR);

            if (birthCalendar.get(Calendar.MONTH) > calendarNow.get(Calendar.MONTH)) {
                years--;
            } else if (birthCalendar.get(Calendar.MONTH) == calendarNow.get(Calendar.MONTH)) {
                if (calendarNow.get(Calendar.DAY_OF_MONTH) < birthCalendar.get(Calendar.DAY_OF_MONTH)) {
                    years--;
                }
            }
            return years;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String IdentityToBirthday(String idNO) {
        if (TextUtils.isEmpty(idNO)) {
            return null;
        }
        if (idNO.length() < 18) {
            return null;
        }
        String birth = idNO.substring(6, 14);
        Date date = null;
        try {
            date = new SimpleDateFormat("yyyyMMdd").parse(birth);
            // Locale.US keeps the output digits ASCII on any device; "19900615" becomes
            // "1990-06-15".
            String dateString = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
            return dateString;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int calculateHospitalDays(String inDate, String outDate) {
        if (TextUtils.isEmpty(inDate) || TextUtils.isEmpty(outDate)) {
            return 0;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date dateInDate;
        Date dateOutDate;
        try {
            dateInDate = sdf.parse(inDate);
            dateOutDate = sdf.parse(outDate);
            long diff = 0;
            // 取两个日期之差的绝对天数
            if (dateInDate.getTime() > dateOutDate.getTime()) {
                diff = (dateInDate.getTime() - dateOutDate.getTime()) / (1000 * 60 * 60 * 24);
            } else {
                diff = (dateOutDate.getTime() - dateInDate.getTime()) / (1000 * 60 * 60 * 24);
            }
            return ((int) diff) + 1;
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 入院时年龄
     *
     * @param idNO  身份证号
     * @param date  入院日期 (yyyy-MM-dd)
     * @return int  年龄
     */
    public static int ageByIdentityDate(String idNO, String date) {
        if (TextUtils.isEmpty(idNO)) {
            return 0;
        }
        try {
            if (idNO.length() >= 14) {
                String birth = idNO.substring(6, 14);
                // With a String date this resolves to the overload that parses date as yyyy-MM-dd,
                // unlike IdentityToAge, which passes the current Date.
                return calculateAge(birth, date);
            }
        } catch (Exception e) {
            return 0;
        }
        return 0;
    }
}
