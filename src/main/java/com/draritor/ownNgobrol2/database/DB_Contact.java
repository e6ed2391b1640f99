/*
 * Opens the SQLite file ngobrol_contact.db with one table, contact, keyed by phone. onUpgrade does
 * nothing, so raising DB_VERSION leaves the existing table unchanged.
 */
package com.draritor.ownNgobrol2.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The user's Ngobrol contacts.
 */
public class DB_Contact extends SQLiteOpenHelper {

    private static final String DB_NAME = "ngobrol_contact.db";
    private static final int DB_VERSION = 1;

    public DB_Contact(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE contact (phone TEXT PRIMARY KEY, name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
