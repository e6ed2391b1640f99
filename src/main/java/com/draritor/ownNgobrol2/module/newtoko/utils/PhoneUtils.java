package com.draritor.ownNgobrol2.module.newtoko.utils;

public class PhoneUtils {

    /**
     * Writes an Indonesian number in its local form: "62812..." and "+62812..." become "0812...".
     * Any other text is returned as it is.
     */
    public static String startWithZero(String number) {
        if (number == null) return null;
        if (number.startsWith("+62")) return "0" + number.substring(3);
        if (number.startsWith("62")) return "0" + number.substring(2);
        return number;
    }
}
