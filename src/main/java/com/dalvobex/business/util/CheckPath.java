package com.dalvobex.business.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks for Chinese resident ID numbers.
 */
public class CheckPath {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'x', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * True for a valid 18-character ID number: 17 digits (a province code, then a real birth date
     * yyyyMMdd not in the future) and the check character of GB 11643 (digit or lower-case "x";
     * callers lower-case a trailing "X").
     */
    public static boolean IDCardValidate(String idNum) throws ParseException {
        if (idNum == null || !idNum.matches("\\d{17}[\\dx]")) {
            return false;
        }
        int province = Integer.parseInt(idNum.substring(0, 2));
        if (province < 11 || province > 91) {
            return false;
        }
        String birth = idNum.substring(6, 14);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        Date date = sdf.parse(birth);
        // A lenient parse rolls 19991340 over to another day, so the round trip finds bad dates.
        if (!sdf.format(date).equals(birth) || date.after(new Date()) || birth.compareTo("19000101") < 0) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNum.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES[sum % 11] == idNum.charAt(17);
    }
}
