/*
 * Wraps one SharedPreferences file. String getters return "" and the boolean getter returns false
 * when nothing is stored. Setters use apply(), which updates the in-memory values at once and
 * writes to disk in the background.
 */
package com.draritor.ownNgobrol2.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's own settings, kept in the SharedPreferences file "ngobrol_pref". The phone and name
 * are the ones the sign-in stored.
 */
public class Pref {

    /**
     * These key strings are the names stored on the device; renaming one makes its saved value
     * unreachable.
     */
    private static final String PREF_NAME = "ngobrol_pref";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_NAME = "name";
    private static final String KEY_ACTIVE_COUNTER_DATE = "active_counter_last_date";
    private static final String KEY_HAS_HIT_WELCOM = "has_hit_welcom_api";
    private static final String KEY_CURRENT_CHAT_ID = "current_chat_id";

    private final SharedPreferences pref;

    public Pref(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getPhone() {
        return pref.getString(KEY_PHONE, "");
    }

    public String getName() {
        return pref.getString(KEY_NAME, "");
    }

    public String getActiveUserCounterLastDate() {
        return pref.getString(KEY_ACTIVE_COUNTER_DATE, "");
    }

    /**
     * Act_Home compares this value with today's date to decide whether the active counter runs
     * again.
     */
    public void setActiveUserCounterLastDate(String date) {
        pref.edit().putString(KEY_ACTIVE_COUNTER_DATE, date).apply();
    }

    public boolean isHasHitWelcomApi() {
        return pref.getBoolean(KEY_HAS_HIT_WELCOM, false);
    }

    public void setHasHitWelcomApi(boolean hasHit) {
        pref.edit().putBoolean(KEY_HAS_HIT_WELCOM, hasHit).apply();
    }

    public void setCurrentChatId(String chatId) {
        pref.edit().putString(KEY_CURRENT_CHAT_ID, chatId).apply();
    }
}
