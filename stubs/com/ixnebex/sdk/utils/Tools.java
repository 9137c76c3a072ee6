/*
 * Stand-in for the maker's SDK utilities (com.ixnebex.sdk, not in the repository): checks of an
 * 18-digit Chinese ID card number.
 */
package com.ixnebex.sdk.utils;

import java.util.Calendar;

public class Tools {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK = "10X98765432";

    /** 17 digits and the check character that their weighted sum gives. */
    public static boolean isValidate18Idcard(String number) {
        if (number == null || !number.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (number.charAt(i) - '0') * WEIGHTS[i];
        }
        return Character.toUpperCase(number.charAt(17)) == CHECK.charAt(sum % 11);
    }

    /** true when the holder, by the birth date in the number, is 18 or older today. */
    public static boolean IdCardNum(String number) {
        if (number == null || number.length() < 14 || !number.substring(6, 14).matches("\\d{8}")) {
            return false;
        }
        Calendar adult = Calendar.getInstance();
        adult.set(Integer.parseInt(number.substring(6, 10)) + 18, Integer.parseInt(number.substring(10, 12)) - 1,
                Integer.parseInt(number.substring(12, 14)), 0, 0, 0);
        return !adult.after(Calendar.getInstance());
    }
}
