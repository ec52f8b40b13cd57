/*
 * Defines the local SQLite schema used by DBWrapper: a DEVICE table of screen JSON stored by
 * screen name, and a DEVICE_DETAIL table of region, country, device types and app type. Each table
 * has an autoincrement integer key. The framework calls onCreate the first time the file is opened
 * and calls onUpgrade when the stored version is lower than DATABASE_VERSION.
 */
package com.torrelia.mdesk.dbutils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * Under SELECT * these columns come back as indexes 0 to 3 in declaration order, and DBWrapper
     * reads SCREEN_JSON by its position, index 2.
     */
    public static final String TABLE_DEVICE = "DEVICE";
    public static final String SCREEN_ID = "ID";
    public static final String COLUMN_SCREEN_NAME = "SCREEN_NAME";
    public static final String COLUMN_SCREEN_JSON = "SCREEN_JSON";
    public static final String COLUMN_SCREEN_JSON_TYPE = "SCREEN_JSON_TYPE";

    public static final String TABLE_DEVICE_DETAIL = "DEVICE_DETAIL";
    public static final String REGION_ID = "REGION_ID";
    public static final String COLUMN_REGION_NAME = "REGION_NAME";
    public static final String COLUMN_COUNTRY_NAME = "COUNTRY_NAME";
    public static final String COLUMN_DEVICE_TYPES = "DEVICE_TYPES";
    public static final String COLUMN_DEVICE_APP_TYPE = "DEVICE_APP_TYPE";

    public static final String DATABASE_NAME = "mdesk.db";
    private static final int DATABASE_VERSION = 1;

    // Database creation sql statement
    private static final String CREATE_TABLE_DEVICE = "create table "
            + TABLE_DEVICE + " ( "
            + SCREEN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + COLUMN_SCREEN_NAME + " TEXT, "
            + COLUMN_SCREEN_JSON + " TEXT,"
            + COLUMN_SCREEN_JSON_TYPE + " TEXT);";

    /**
     * Column order fixes the indexes DBWrapper reads by position: REGION_ID is 0, REGION_NAME 1,
     * COUNTRY_NAME 2 and DEVICE_TYPES 3. Adding a column before DEVICE_TYPES would change what
     * getAllDeviceRecords and getDeviceDetailData return.
     */
    private static final String CREATE_TABLE_DEVICE_DETAIL = "create table "
            + TABLE_DEVICE_DETAIL + " ( "
            + REGION_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + COLUMN_REGION_NAME + " TEXT, "
            + COLUMN_COUNTRY_NAME + " TEXT,"
            + COLUMN_DEVICE_TYPES + " TEXT,"
            + COLUMN_DEVICE_APP_TYPE + " TEXT);";


    private SQLiteDatabase database;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(CREATE_TABLE_DEVICE);
        database.execSQL(CREATE_TABLE_DEVICE_DETAIL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising the version throws away every stored screen and device detail, and the tables
        // are rebuilt empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DEVICE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DEVICE_DETAIL);
        onCreate(db);
    }

    /**
     * All DBWrapper methods except removeAll get their connection here, so the first call is what
     * creates or upgrades the file.
     */
    public SQLiteDatabase getDatabaseObj() {
        return getReadableDatabase();
    }

}
