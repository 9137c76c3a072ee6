/*
 * Stand-in for the account SDK (com.net1798.sdk, not served): checks of a Chinese ID card number.
 */
package com.net1798.sdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Tool {

    /** 15 digits, or 17 digits and a digit or X, with a real birth date in the past. */
    public static boolean IdentityNumber(String number) {
        if (number == null || !number.matches("\\d{15}|\\d{17}[\\dXx]")) {
            return false;
        }
        String birth = number.length() == 18 ? number.substring(6, 14) : "19" + number.substring(6, 12);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            Date date = format.parse(birth);
            return date.before(new Date()) && birth.compareTo("18000101") > 0;
        } catch (ParseException e) {
            return false;
        }
    }
}
