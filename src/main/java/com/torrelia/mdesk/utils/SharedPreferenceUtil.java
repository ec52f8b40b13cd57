/*
 * Stores and reads the app's saved settings (server base, session token, user id, password, flags
 * and counters) in one private SharedPreferences file, with one key per value. Each saver writes
 * with apply(), which updates the in-memory preferences at once and writes to disk in the
 * background, so a read right after a save already sees the new value. The file is opened by
 * init(Context), or on first use through get(), which falls back to the AppController instance, so
 * callers need not call init first. Each getter returns a fixed default when its key was never
 * saved.
 */
package com.torrelia.mdesk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * The app's settings, kept in its SharedPreferences: one key per saved value.
 */
public class SharedPreferenceUtil {

    private static final String PREFERENCES = "mdesk_preferences";
    private static final String API_TYPE = "api_type";
    private static final String LOGIN_TOKEN = "login_token";
    private static final String DEVICE_TOKEN = "device_token";
    private static final String USER_ID = "user_id";
    private static final String PASSWORD = "password";
    private static final String REMEMBER_PASSWORD = "remember_password";
    private static final String CONFIG_COUNT = "config_count";
    private static final String NOTIFICATION_COUNT = "notification_count";
    private static final String SATELLITE = "satellite";
    private static final String FAB_SELECTION = "fab_selection";
    private static final String ALL_DEVICE_CALL = "all_device_call";
    private static final String SERVICE_UPDATE_LIST = "service_update_list";

    /**
     * Shared by every method; it stays null until init runs, and every later call reuses the same
     * handle.
     */
    private static SharedPreferences preferences;

    /**
     * Calling init again replaces the handle, but the file name and mode are fixed, so it opens
     * the same stored data.
     */
    public static void init(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Every read and write goes through here, so a call made before any explicit init still works
     * as long as AppController.getInstance() gives a usable Context.
     */
    private static SharedPreferences get() {
        if (preferences == null) {
            init(AppController.getInstance());
        }
        return preferences;
    }

    public static void saveapitype(String apiType) {
        get().edit().putString(API_TYPE, apiType).apply();
    }

    public static String getapitype() {
        // Returns an empty string when nothing has been saved yet.
        return get().getString(API_TYPE, "");
    }

    public static void saveLoginToken(String token) {
        get().edit().putString(LOGIN_TOKEN, token).apply();
    }

    public static String getLoginToken() {
        return get().getString(LOGIN_TOKEN, "");
    }

    public static void saveDeviceToken(String token) {
        get().edit().putString(DEVICE_TOKEN, token).apply();
    }

    public static String getDeviceToken() {
        return get().getString(DEVICE_TOKEN, "");
    }

    public static void saveUserId(String userId) {
        get().edit().putString(USER_ID, userId).apply();
    }

    public static String getUserId() {
        return get().getString(USER_ID, "");
    }

    public static void savePassword(String password) {
        get().edit().putString(PASSWORD, password).apply();
    }

    public static String getPASSWORD() {
        return get().getString(PASSWORD, "");
    }

    public static void saveRememberPassword(boolean remember) {
        get().edit().putBoolean(REMEMBER_PASSWORD, remember).apply();
    }

    public static boolean getIsRememberPassword() {
        // Defaults to false, so remembering the password stays off until
        // saveRememberPassword(true) runs.
        return get().getBoolean(REMEMBER_PASSWORD, false);
    }

    public static void saveConficCount(int count) {
        get().edit().putInt(CONFIG_COUNT, count).apply();
    }

    public static int getconfigCount() {
        return get().getInt(CONFIG_COUNT, 0);
    }

    public static void saveNotificationCount(int count) {
        get().edit().putInt(NOTIFICATION_COUNT, count).apply();
    }

    public static int getNotificationCount() {
        return get().getInt(NOTIFICATION_COUNT, 0);
    }

    public static void saveSatelliteToggle(boolean satellite) {
        get().edit().putBoolean(SATELLITE, satellite).apply();
    }

    public static boolean getSatelliteState() {
        return get().getBoolean(SATELLITE, false);
    }

    public static void savefabelection(int selection) {
        get().edit().putInt(FAB_SELECTION, selection).apply();
    }

    public static int getfabelection() {
        return get().getInt(FAB_SELECTION, 0);
    }

    public static void savealldevicecall(boolean call) {
        get().edit().putBoolean(ALL_DEVICE_CALL, call).apply();
    }

    public static boolean getalldevicecall() {
        // Unlike the other boolean flags, this one defaults to true, so an install that never
        // saved it behaves as if the flag were on.
        return get().getBoolean(ALL_DEVICE_CALL, true);
    }

    public static Set<String> getServiceUpdateList() {
        // Returns null rather than an empty set when the key is absent, so a caller must check for
        // null before iterating.
        return get().getStringSet(SERVICE_UPDATE_LIST, null);
    }
}
