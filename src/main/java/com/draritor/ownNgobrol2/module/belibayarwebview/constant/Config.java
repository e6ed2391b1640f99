/*
 * Holds fixed log, preference-key and group-id constants as static fields; the private constructor
 * stops anyone from creating an instance.
 */
package com.draritor.ownNgobrol2.module.belibayarwebview.constant;

public final class Config {

    public static final String LOGTAG = "conversations";
    public static final String PPref ="pref";
    public static final String PrefUserId = "prefUserId";
    public static final String WalletPrefName = "NgobrolWallet";
    /**
     * Integer form of the group id; NgobrolConstant.GROUP_ID holds the same value as the string
     * "26".
     */
    public static final int GROUP_ID = 26;

    private Config() {
    }
}
