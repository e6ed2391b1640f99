/*
 * Stores the shop's user identity, one version string per catalog kind, a notification flag and
 * two downline totals in one private SharedPreferences file, reached through a per-application
 * singleton. Every write goes through an editor and apply(), so the in-memory value changes at
 * once and the disk write follows in the background. A get right after a set therefore sees the
 * new value. Absent keys read as empty strings, false, "0.0.0" or 0.
 */
package com.ralretra.shop;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The shop's settings: the registered user, the catalog versions and the bonus totals, kept in
 * SharedPreferences.
 */
public class ShopPreference {

    /**
     * The file name; renaming it makes every stored value unreachable, since a new name opens a
     * new, empty file.
     */
    private static final String PREF_NAME = "shop_pref";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_TOKEN = "user_token";
    private static final String KEY_USER_PHONE = "user_phone";
    private static final String KEY_VALID_USER = "valid_user";
    private static final String KEY_NOTIFICATION = "notification_state";
    private static final String KEY_BANNERS_VERSION = "banners_version";
    private static final String KEY_CATEGORIES_VERSION = "categories_version";
    private static final String KEY_SUBCATEGORIES_VERSION = "subcategories_version";
    private static final String KEY_PRODUCT_VERSION = "product_version";
    private static final String KEY_PROVIDER_VERSION = "provider_version";
    private static final String KEY_PREFIX_VERSION = "prefix_version";
    private static final String KEY_DOWNLINE_1 = "total_downline_1";
    private static final String KEY_DOWNLINE_2 = "total_downline_2";
    /**
     * Default for every version getter, so a catalog that was never stored reads as version
     * "0.0.0".
     */
    private static final String NO_VERSION = "0.0.0";

    /**
     * Read and replaced only inside the synchronized getInstance, so two threads can't build two
     * instances at once.
     */
    private static ShopPreference instance;
    private final Context appContext;
    private final SharedPreferences pref;

    private ShopPreference(Context appContext) {
        this.appContext = appContext;
        pref = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * One instance per application; a new application (a restarted process) gets its own.
     */
    public static synchronized ShopPreference getInstance(Context context) {
        // The application context is kept instead of the caller's, so the singleton holds no
        // Activity. The check compares by reference, so a different application context object
        // builds a fresh instance on the next call.
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new ShopPreference(appContext);
        }
        return instance;
    }

    private void put(String key, String value) {
        // apply() returns nothing and reports no disk error, so callers get no sign that a write
        // failed.
        pref.edit().putString(key, value).apply();
    }

    public String getUserId() {
        // An empty string comes back both when nothing was stored and when an empty id was stored,
        // so callers can't tell these apart.
        return pref.getString(KEY_USER_ID, "");
    }

    public void setUserId(String userId) {
        put(KEY_USER_ID, userId);
    }

    public String getUserToken() {
        return pref.getString(KEY_USER_TOKEN, "");
    }

    public void setUserToken(String token) {
        put(KEY_USER_TOKEN, token);
    }

    public String getUserPhone() {
        return pref.getString(KEY_USER_PHONE, "");
    }

    public void setUserPhone(String phone) {
        put(KEY_USER_PHONE, phone);
    }

    public boolean isValidUser() {
        // False until setIsValidUser(true) has been called.
        return pref.getBoolean(KEY_VALID_USER, false);
    }

    public void setIsValidUser(boolean valid) {
        pref.edit().putBoolean(KEY_VALID_USER, valid).apply();
    }

    public void setNotificationState(boolean state) {
        pref.edit().putBoolean(KEY_NOTIFICATION, state).apply();
    }

    public String getBannersVersion() {
        return pref.getString(KEY_BANNERS_VERSION, NO_VERSION);
    }

    public void setBannersVersion(String version) {
        put(KEY_BANNERS_VERSION, version);
    }

    public String getCategoriesVersion() {
        return pref.getString(KEY_CATEGORIES_VERSION, NO_VERSION);
    }

    public void setCategoriesVersion(String version) {
        put(KEY_CATEGORIES_VERSION, version);
    }

    public String getSubCategoriesVersion() {
        return pref.getString(KEY_SUBCATEGORIES_VERSION, NO_VERSION);
    }

    public void setSubCategoriesVersion(String version) {
        put(KEY_SUBCATEGORIES_VERSION, version);
    }

    public String getProductVersion() {
        return pref.getString(KEY_PRODUCT_VERSION, NO_VERSION);
    }

    public void setProductVersion(String version) {
        put(KEY_PRODUCT_VERSION, version);
    }

    public String getProviderVersion() {
        return pref.getString(KEY_PROVIDER_VERSION, NO_VERSION);
    }

    public void setProviderVersion(String version) {
        put(KEY_PROVIDER_VERSION, version);
    }

    public String getPrefixVersion() {
        return pref.getString(KEY_PREFIX_VERSION, NO_VERSION);
    }

    public void setPrefixVersion(String version) {
        put(KEY_PREFIX_VERSION, version);
    }

    /**
     * The downline totals of the last bonus check, by level; 0 before any check.
     */
    public int getTotalDownline1() {
        return pref.getInt(KEY_DOWNLINE_1, 0);
    }

    public int getTotalDownline2() {
        return pref.getInt(KEY_DOWNLINE_2, 0);
    }

    public void setTotalDownline(int level1, int level2) {
        // Both levels go into one editor and one apply(), so they are committed together rather
        // than as two separate writes.
        pref.edit().putInt(KEY_DOWNLINE_1, level1).putInt(KEY_DOWNLINE_2, level2).apply();
    }
}
