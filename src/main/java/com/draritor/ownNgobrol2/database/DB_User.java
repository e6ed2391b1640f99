/*
 * Opens ngobrol_user.db with one table, user, holding a name and status per user_id, one row per
 * id. onUpgrade does nothing when DB_VERSION changes.
 */
package com.draritor.ownNgobrol2.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Profiles of the users the chat has seen.
 */
public class DB_User extends SQLiteOpenHelper {

    private static final String DB_NAME = "ngobrol_user.db";
    private static final int DB_VERSION = 1;

    public DB_User(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE user (user_id TEXT PRIMARY KEY, name TEXT, status TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
