package com.draritor.ownNgobrol2.module.general.localdata;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags of the Ngobrol API managers, kept in their own SharedPreferences file (for example
 * "checkCounter", set once the download counter was accepted).
 */
public class Ngobrol2Pref {

    private static final String PREF_NAME = "ngobrol2_pref";

    private final SharedPreferences pref;

    public Ngobrol2Pref(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void savePrefsBool(String key, boolean value) {
        pref.edit().putBoolean(key, value).apply();
    }

    public boolean getPrefsBool(String key) {
        return pref.getBoolean(key, false);
    }
}
