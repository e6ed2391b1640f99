package com.draritor.ownNgobrol2.ui;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class Monetary {

    /**
     * An amount in rupiah with dots between the thousands, e.g. 1500000 gives "Rp 1.500.000".
     */
    public static String showRupiah(long amount) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator('.');
        symbols.setMinusSign('-');
        DecimalFormat format = new DecimalFormat("#,##0", symbols);
        return "Rp " + format.format(amount);
    }
}
