/*
 * Gathers fixed values shared by the API managers: the group id and OS name sent in every request,
 * help-topic ids, network timeout and retry settings, and feature switches.
 */
package com.draritor.ownNgobrol2.module.general.constant;

public class NgobrolConstant {
    public static final String D = "1";
    public static final String TAG = "NGOBROL API";
    public static final String FROM = "mobile android";
    public static final String OS = "ANDROID";
    /**
     * Every manager in this document sends this string as its group id; it matches
     * Config.GROUP_ID.
     */
    public static final String GROUP_ID = "26";
    public static final int HELP_CARA_MELAKUKAN_TRANSAKSI = 4;
    public static final int HELP_DAFTAR_UDIN_WALLET = 5;
    public static final int HELP_SETUP_DOWNLINE = 6;
    public static final int HELP_TARIK_TUNAI = 7;
    public static final int VOLLEY_TIMEOUT = 60000;
    /**
     * Zero retries means one attempt per request before failure is reported.
     */
    public static final int VOLLEY_RETRIES = 0;
    public static final boolean isCobrand = true;
    public static final boolean CEK_USER_DOKU_STATUS = true;
}
