/*
 * Wraps the two DBHelper tables with one method per query or change: screen JSON looked up by
 * screen name in DEVICE, and device types looked up by region name plus app type in DEVICE_DETAIL.
 * init must run first, because every other method dereferences dbHelper. Each method opens a
 * connection through the helper and stores it in the shared database field. It then runs one
 * statement and closes the cursor and then the connection before returning. Neither table is
 * unique on its lookup columns, so duplicate keys are possible, and the readers then return the
 * last matching row the cursor yields.
 */
package com.torrelia.mdesk.dbutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * <h1>DBWrapper Class</h1>
 * This class is used to handle all operations of database
 */
public class DBWrapper {

    private SQLiteDatabase database;
    /**
     * Package-private and null until init runs. Each init call replaces it with a new helper.
     */
    DBHelper dbHelper;

    public void init(Context context) {
        dbHelper = new DBHelper(context);
    }

    public boolean isRecordExist(String screenTitle) {
        boolean isExist;

        database = dbHelper.getDatabaseObj();
        // String.valueOf turns a null title into the text "null", so a null argument searches for
        // that literal name instead of failing.
        String[] selectionArgs = {String.valueOf(screenTitle)};
        String selection = DBHelper.COLUMN_SCREEN_NAME + " = ?";
        Cursor cursor = database.rawQuery("SELECT * FROM " + DBHelper.TABLE_DEVICE + " WHERE " + selection, selectionArgs);
        // Any count above zero, duplicates included, counts as present.
        isExist = cursor.getCount() > 0;
        cursor.close();
        database.close();
        return isExist;
    }

    public String getScreenData(String screenTitle) {
        String result = "";
        database = dbHelper.getDatabaseObj();
        String[] selectionArgs = {String.valueOf(screenTitle)};
        String selection = DBHelper.COLUMN_SCREEN_NAME + " = ?";
        Cursor cursor = database.rawQuery("SELECT * FROM " + DBHelper.TABLE_DEVICE + " WHERE " + selection, selectionArgs);
        if (cursor.getCount() > 0) {
            // Index 2 is SCREEN_JSON under SELECT * on DEVICE. The loop visits every match and
            // overwrites result each time, so with two rows for one name the last row read wins.
            // With no match, result stays the empty string.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                result = cursor.getString(2);
            }
        }
        cursor.close();
        database.close();
        return result;
    }

    /**
     * Always adds a new row; calling this for a name already stored leaves two rows with that
     * name.
     */
    public void insertScreenRecord(String screenTitle, String jsonData, String strAPI_TYPE) {
        database = dbHelper.getDatabaseObj();
        ContentValues values = new ContentValues();
        values.put(DBHelper.COLUMN_SCREEN_NAME, screenTitle);
        values.put(DBHelper.COLUMN_SCREEN_JSON, jsonData);
        values.put(DBHelper.COLUMN_SCREEN_JSON_TYPE, strAPI_TYPE);
        database.insert(DBHelper.TABLE_DEVICE, null, values);
        database.close();
    }

    /**
     * Rewrites the JSON and its type on every row whose SCREEN_NAME equals the title. A title with
     * no row changes nothing and is not inserted.
     */
    public void updateScreenRecord(String screenTitle, String jsonData, String strAPI_TYPE) {
        database = dbHelper.getDatabaseObj();
        ContentValues updateValues = new ContentValues();
        updateValues.put(DBHelper.COLUMN_SCREEN_JSON, jsonData);
        updateValues.put(DBHelper.COLUMN_SCREEN_JSON_TYPE, strAPI_TYPE);

        String whereClause = DBHelper.COLUMN_SCREEN_NAME + " =?";
        String whereArgs[] = {screenTitle};
        database.update(DBHelper.TABLE_DEVICE, updateValues, whereClause, whereArgs);
        database.close();
    }

    /**
     * Removes every row carrying that name, duplicates included.
     */
    public void deleteScreenRecord(String screenTitle) {
        database = dbHelper.getDatabaseObj();
        String whereClause = DBHelper.COLUMN_SCREEN_NAME + " =?";
        String whereArgs[] = {screenTitle};
        database.delete(DBHelper.TABLE_DEVICE, whereClause, whereArgs);
        database.close();
    }

    /**
     * Collects only the JSON column (index 2) of each DEVICE row in cursor order, without the
     * names. An empty table gives an empty list.
     */
    public ArrayList<String> getAllScreenRecords() {
        database = dbHelper.getDatabaseObj();
        Cursor cursor = database.query(DBHelper.TABLE_DEVICE, null, null, null, null, null, null);
        ArrayList<String> result = new ArrayList<String>();
        if (cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                result.add(cursor.getString(2));
            }
        }
        cursor.close();
        database.close();
        return result;
    }

    /**
     * Adds a row without checking whether the region and app type pair already exists.
     */
    public void insertDeviceRecord(String regionName, String countryName, String strDeviceType, String strDeviceAppType) {
        database = dbHelper.getDatabaseObj();
        ContentValues values = new ContentValues();
        values.put(DBHelper.COLUMN_REGION_NAME, regionName);
        values.put(DBHelper.COLUMN_COUNTRY_NAME, countryName);
        values.put(DBHelper.COLUMN_DEVICE_TYPES, strDeviceType);
        values.put(DBHelper.COLUMN_DEVICE_APP_TYPE, strDeviceAppType);
        database.insert(DBHelper.TABLE_DEVICE_DETAIL, null, values);
        database.close();
    }

    /**
     * Matches on region name plus app type, the same pair that deleteDeviceRecord,
     * isDeviceDetailExist and getDeviceDetailData use. Only country and device types are
     * rewritten, and a pair with no row stays absent.
     */
    public void updateDeviceRecord(String regionName, String countryName, String strDeviceType, String strDeviceAppType) {
        database = dbHelper.getDatabaseObj();
        ContentValues updateValues = new ContentValues();
        updateValues.put(DBHelper.COLUMN_COUNTRY_NAME, countryName);
        updateValues.put(DBHelper.COLUMN_DEVICE_TYPES, strDeviceType);

        String whereClause = DBHelper.COLUMN_REGION_NAME + " = ? AND " + DBHelper.COLUMN_DEVICE_APP_TYPE + " = ?";
        String whereArgs[] = {regionName, strDeviceAppType};
        database.update(DBHelper.TABLE_DEVICE_DETAIL, updateValues, whereClause, whereArgs);
        database.close();
    }

    public void deleteDeviceRecord(String regionName, String strDeviceAppType) {
        database = dbHelper.getDatabaseObj();
        String whereClause = DBHelper.COLUMN_REGION_NAME + " = ? AND " + DBHelper.COLUMN_DEVICE_APP_TYPE + " = ?";
        String whereArgs[] = {regionName, strDeviceAppType};
        database.delete(DBHelper.TABLE_DEVICE_DETAIL, whereClause, whereArgs);
        database.close();
    }

    /**
     * Index 3 is DEVICE_TYPES, so the list holds only that column; for example, two rows give two
     * strings with no region attached.
     */
    public ArrayList<String> getAllDeviceRecords() {
        database = dbHelper.getDatabaseObj();
        Cursor cursor = database.query(DBHelper.TABLE_DEVICE_DETAIL, null, null, null, null, null, null);
        ArrayList<String> result = new ArrayList<String>();
        if (cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                result.add(cursor.getString(3));
            }
        }
        cursor.close();
        database.close();
        return result;
    }

    public boolean isDeviceDetailExist(String regionName, String strDeviceAppType) {
        boolean isExist;

        database = dbHelper.getDatabaseObj();
        // As in isRecordExist, a null region or app type is searched as the text "null".
        String[] selectionArgs = {String.valueOf(regionName), String.valueOf(strDeviceAppType)};
        String selection = DBHelper.COLUMN_REGION_NAME + " = ? AND " + DBHelper.COLUMN_DEVICE_APP_TYPE + " = ?";
        Cursor cursor = database.rawQuery("SELECT * FROM " + DBHelper.TABLE_DEVICE_DETAIL + " WHERE " + selection, selectionArgs);
        isExist = cursor.getCount() > 0;
        cursor.close();
        database.close();
        return isExist;
    }

    /**
     * Returns the DEVICE_TYPES value of the last matching row read, or the empty string when
     * nothing matches.
     */
    public String getDeviceDetailData(String regionName, String strDeviceAppType) {
        String result = "";
        database = dbHelper.getDatabaseObj();
        String[] selectionArgs = {String.valueOf(regionName), String.valueOf(strDeviceAppType)};
        String selection = DBHelper.COLUMN_REGION_NAME + " = ?  AND " + DBHelper.COLUMN_DEVICE_APP_TYPE + " = ?";
        Cursor cursor = database.rawQuery("SELECT * FROM " + DBHelper.TABLE_DEVICE_DETAIL + " WHERE " + selection, selectionArgs);
        if (cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                result = cursor.getString(3);
            }
        }
        cursor.close();
        database.close();
        return result;
    }

    /**
     * Empties both tables but keeps their schema. Because SQLite keeps AUTOINCREMENT counters
     * across DELETE, new keys continue after the old maximum.
     */
    public void removeAll() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(DBHelper.TABLE_DEVICE, null, null);
        db.delete(DBHelper.TABLE_DEVICE_DETAIL, null, null);
        db.close();
    }
}
